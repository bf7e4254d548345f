package com.cyvotra.texasdps.fragment.nav_drawer;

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

/**
 * What the left and right navigation drawers share: the list of rows shown through
 * NavDrawerAdapter, and opening and closing the drawer view inside the activity's DrawerLayout.
 * Selecting a row closes the drawer and hands the row's id to {@link #onItemSelected(int)}.
 *
 * The hosting layout holds the fragment with the id passed to setUp, inside a DrawerLayout.
 */
public abstract class NavDrawerFragment extends Fragment {

    /**
     * The view of this fragment in the hosting layout: the drawer view inside the DrawerLayout.
     */
    public View mFragmentContainerView;

    protected DrawerLayout mDrawerLayout;

    /**
     * The rows of the drawer, with the ids BaseDPSActivity routes.
     */
    protected abstract NavDrawerAdapter.NavDrawerItem[] getMenuItems();

    /**
     * Tells the hosting activity which row was selected.
     */
    protected abstract void onItemSelected(int id);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView drawerListView = (ListView) inflater.inflate(R.layout.fragment_nav_drawer, container, false);
        drawerListView.setAdapter(new NavDrawerAdapter(getActivity(), R.layout.nav_drawer_row_normal, getMenuItems()));
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(mFragmentContainerView);
                onItemSelected(((NavDrawerAdapter.NavDrawerItem) parent.getItemAtPosition(position)).getId());
            }
        });
        return drawerListView;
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
}
