package com.cyvotra.texasdps.fragment.nav_drawer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.adapter.NavDrawerAdapter;
import com.cyvotra.texasdps.model.nav_drawer.NavMenuHeaderRow;
import com.cyvotra.texasdps.model.nav_drawer.NavMenuNormalRow;

/**
 * Left navigation drawer: the app's sections (portal, featured news, fugitives, sex offenders,
 * human trafficking, iWatch). Selecting a row closes the drawer and hands the row's id to the
 * hosting activity through {@link LeftNavDrawerCallbacks}; BaseDPSActivity routes the ids.
 *
 * The hosting layout holds this fragment with the id passed to setUp, inside a DrawerLayout.
 */
public class LeftNavDrawerFragment extends Fragment {

    public static final String TAG = "LeftNavDrawerFragment";

    /**
     * Implemented by activities that host this drawer.
     */
    public interface LeftNavDrawerCallbacks {
        /**
         * Called when a row of the left drawer is selected.
         *
         * @param position the id of the selected row (101, 201, 301 ... 601)
         */
        void onLeftNavDrawerItemSelected(int position);
    }

    /**
     * Toggle that ties the action bar's home icon to the drawer. BaseDPSActivity forwards the
     * drawer events of this fragment's view to it.
     */
    public ActionBarDrawerToggle mDrawerToggle;

    /**
     * The view of this fragment in the hosting layout: the drawer view inside the DrawerLayout.
     */
    public View mFragmentContainerView;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private LeftNavDrawerCallbacks mCallbacks;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallbacks = (LeftNavDrawerCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The home (hamburger) item of the action bar reaches this fragment's
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_left_nav_drawer, container, false);
        mDrawerListView = (ListView) view.findViewById(R.id.left_nav_drawer_list);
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
     * The rows of the drawer. Normal rows carry the ids BaseDPSActivity routes; header rows only
     * title the sections and cannot be selected.
     */
    private NavDrawerAdapter.NavDrawerItem[] getMenuItems() {
        return new NavDrawerAdapter.NavDrawerItem[]{
                new NavMenuNormalRow(101, getString(R.string.nav_drawer_home), R.drawable.ic_launcher, false),
                new NavMenuNormalRow(201, getString(R.string.nav_drawer_featured_news), R.drawable.txlogo_news, false),

                new NavMenuHeaderRow(300, getString(R.string.nav_drawer_header_fugitives)),
                new NavMenuNormalRow(301, getString(R.string.nav_drawer_fugitives_featured), R.drawable.featured, false),
                new NavMenuNormalRow(302, getString(R.string.nav_drawer_fugitives_most_wanted), R.drawable.mostwanted, false),
                new NavMenuNormalRow(303, getString(R.string.nav_drawer_fugitives_still_wanted), R.drawable.stillwanted, false),
                new NavMenuNormalRow(304, getString(R.string.nav_drawer_fugitives_captured), R.drawable.captured, false),

                new NavMenuHeaderRow(400, getString(R.string.nav_drawer_header_sex_offenders)),
                new NavMenuNormalRow(401, getString(R.string.nav_drawer_sex_offenders_location), R.drawable.location, false),
                new NavMenuNormalRow(402, getString(R.string.nav_drawer_sex_offenders_name), R.drawable.search, false),
                new NavMenuNormalRow(403, getString(R.string.nav_drawer_sex_offenders_near_me), R.drawable.nearme, false),
                new NavMenuNormalRow(404, getString(R.string.nav_drawer_sex_offenders_saved), R.drawable.saved, false),

                new NavMenuHeaderRow(500, getString(R.string.nav_drawer_header_human_trafficking)),
                new NavMenuNormalRow(501, getString(R.string.nav_drawer_trafficking_overview), R.drawable.overview, false),
                new NavMenuNormalRow(502, getString(R.string.nav_drawer_trafficking_indicators), R.drawable.indicators, false),
                new NavMenuNormalRow(503, getString(R.string.nav_drawer_trafficking_reports), R.drawable.reports, false),
                new NavMenuNormalRow(504, getString(R.string.nav_drawer_trafficking_near_me), R.drawable.nearme, false),

                new NavMenuHeaderRow(600, getString(R.string.nav_drawer_header_iwatch)),
                new NavMenuNormalRow(601, getString(R.string.nav_drawer_iwatch_report), android.R.drawable.ic_menu_edit, false)
        };
    }

    /**
     * Closes the drawer and tells the activity which row was selected.
     */
    private void selectItem(NavDrawerAdapter.NavDrawerItem item) {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
        mCallbacks.onLeftNavDrawerItemSelected(item.getId());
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

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
                R.string.nav_drawer_open, R.string.nav_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The activities set their title and menu by whether the drawer is open.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }
        };

        // Shows the drawer indicator on the home icon once the layout is in place.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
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
     * Syncs the home icon with the drawer's state.
     */
    public void syncDrawerToggleState() {
        mDrawerToggle.syncState();
    }

    /**
     * The home item opens and closes the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
