package com.cyvotra.texasdps.fragment.nav_drawer;

import android.content.Context;
import android.view.View;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.adapter.NavDrawerAdapter;
import com.cyvotra.texasdps.model.nav_drawer.NavMenuNormalRow;

/**
 * Right navigation drawer: submit a tip, connect, share, settings and help. It is opened from
 * the activities' action bar menu item rather than the home icon, so it has no drawer toggle and
 * handles its own drawer events, which BaseDPSActivity forwards to it.
 *
 * Selecting a row closes the drawer and hands the row's id to the hosting activity through
 * {@link RightNavDrawerCallbacks}; BaseDPSActivity routes the ids.
 */
public class RightNavDrawerFragment extends NavDrawerFragment {

    public static final String TAG = "RightNavDrawerFragment";

    /**
     * Implemented by activities that host this drawer.
     */
    public interface RightNavDrawerCallbacks {
        /**
         * Called when a row of the right drawer is selected.
         *
         * @param id the id of the selected row (-700, -102, -600, -101, -103)
         */
        void onRightNavDrawerItemSelected(int id);
    }

    private RightNavDrawerCallbacks mCallbacks;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallbacks = (RightNavDrawerCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    protected NavDrawerAdapter.NavDrawerItem[] getMenuItems() {
        return new NavDrawerAdapter.NavDrawerItem[]{
                new NavMenuNormalRow(-700, getString(R.string.nav_drawer_submit_tip), android.R.drawable.ic_menu_send, false),
                new NavMenuNormalRow(-102, getString(R.string.nav_drawer_connect), android.R.drawable.ic_menu_info_details, false),
                new NavMenuNormalRow(-600, getString(R.string.nav_drawer_share), android.R.drawable.ic_menu_share, false),
                new NavMenuNormalRow(-101, getString(R.string.nav_drawer_settings), android.R.drawable.ic_menu_preferences, false),
                new NavMenuNormalRow(-103, getString(R.string.nav_drawer_help), android.R.drawable.ic_menu_help, false)
        };
    }

    @Override
    protected void onItemSelected(int id) {
        mCallbacks.onRightNavDrawerItemSelected(id);
    }

    /**
     * The drawer moved. There is no toggle icon to animate for the right drawer.
     */
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // The drawer view slides by itself; nothing else follows its offset.
    }

    /**
     * The drawer finished opening: the activity rebuilds its menu and title for the new state.
     */
    public void onDrawerOpened(View drawerView) {
        getActivity().invalidateOptionsMenu();
    }

    /**
     * The drawer finished closing: the activity rebuilds its menu and title for the new state.
     */
    public void onDrawerClosed(View drawerView) {
        getActivity().invalidateOptionsMenu();
    }
}
