package com.cyvotra.texasdps.model.nav_drawer;

import com.cyvotra.texasdps.adapter.NavDrawerAdapter;

/**
 * A selectable drawer row (view type 1) with a label and an icon. The id tells BaseDPSActivity
 * which screen or section the row opens, e.g. 101 for the services portal.
 */
public class NavMenuNormalRow implements NavDrawerAdapter.NavDrawerItem {

    public static final int ITEM_TYPE = 1;

    private final int mId;
    private final String mLabel;
    private final int mIcon;
    private final boolean mUpdateActionBarTitle;

    /**
     * @param icon a drawable resource id.
     * @param updateActionBarTitle whether selecting the row sets the action bar title to the
     *                             label.
     */
    public NavMenuNormalRow(int id, String label, int icon, boolean updateActionBarTitle) {
        mId = id;
        mLabel = label;
        mIcon = icon;
        mUpdateActionBarTitle = updateActionBarTitle;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean updateActionBarTitle() {
        return mUpdateActionBarTitle;
    }

    @Override
    public int getType() {
        return ITEM_TYPE;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    public int getIcon() {
        return mIcon;
    }
}
