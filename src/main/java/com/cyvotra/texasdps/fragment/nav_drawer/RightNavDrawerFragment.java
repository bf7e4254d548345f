package com.cyvotra.texasdps.fragment.nav_drawer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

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
public class RightNavDrawerFragment extends Fragment {

    public static final String TAG = "RightNavDrawerFragment";

    /**
     * Implemented by activities that host this drawer.
     */
    public interface RightNavDrawerCallbacks {
        /**
         * Called when a row of the right drawer is selected.
         *
         * @param position the id of the selected row (-700, -102, -600, -101, -103)
         */
        void onRightNavDrawerItemSelected(int position);
    }

    /**
     * The view of this fragment in the hosting layout: the drawer view inside the DrawerLayout.
     */
    public View mFragmentContainerView;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_right_nav_drawer, container, false);
        mDrawerListView = (ListView) view.findViewById(R.id.right_nav_drawer_list);
        mDrawerListView.setAdapter(new NavDrawerAdapter(getActivity(), R.layout.nav_drawer_row_normal, getMenuItems()));
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem((NavDrawerAdapter.NavDrawerItem) parent.getItemAtPosition(position));
            }
        });
        return view;
    }

    /**
     * The rows of the drawer, with the ids BaseDPSActivity routes.
     */
    private NavDrawerAdapter.NavDrawerItem[] getMenuItems() {
        return new NavDrawerAdapter.NavDrawerItem[]{
                new NavMenuNormalRow(-700, getString(R.string.nav_drawer_submit_tip), android.R.drawable.ic_menu_send, false),
                new NavMenuNormalRow(-102, getString(R.string.nav_drawer_connect), android.R.drawable.ic_menu_info_details, false),
                new NavMenuNormalRow(-600, getString(R.string.nav_drawer_share), android.R.drawable.ic_menu_share, false),
                new NavMenuNormalRow(-101, getString(R.string.nav_drawer_settings), android.R.drawable.ic_menu_preferences, false),
                new NavMenuNormalRow(-103, getString(R.string.nav_drawer_help), android.R.drawable.ic_menu_help, false)
        };
    }

    /**
     * Closes the drawer and tells the activity which row was selected.
     */
    private void selectItem(NavDrawerAdapter.NavDrawerItem item) {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
        mCallbacks.onRightNavDrawerItemSelected(item.getId());
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Opens the drawer when it is closed and closes it when it is open.
     */
    public void toggleDrawer() {
        if (isDrawerOpen()) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        } else {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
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
