/*
 * Describes a drawer section title row: it is disabled, has view type 0 and never updates the
 * action bar title, while its id and label are fixed when it is built.
 */
package com.cyvotra.texasdps.model.nav_drawer;

import com.cyvotra.texasdps.adapter.NavDrawerAdapter;

/**
 * A section title in the drawer (view type 0). It cannot be selected.
 */
public class NavMenuHeaderRow implements NavDrawerAdapter.NavDrawerItem {

    public static final int ITEM_TYPE = 0;

    private final int mId;
    private final String mLabel;

    public NavMenuHeaderRow(int id, String label) {
        mId = id;
        mLabel = label;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean updateActionBarTitle() {
        return false;
    }

    @Override
    public int getType() {
        return ITEM_TYPE;
    }

    @Override
    public int getId() {
        // The left drawer gives its headers the ids 300, 400, 500 and 600, each one less than the
        // first row of its section.
        return mId;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }
}
