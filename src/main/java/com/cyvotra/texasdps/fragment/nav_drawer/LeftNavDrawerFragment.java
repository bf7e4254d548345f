package com.cyvotra.texasdps.fragment.nav_drawer;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.adapter.NavDrawerAdapter;
import com.cyvotra.texasdps.model.nav_drawer.NavMenuHeaderRow;
import com.cyvotra.texasdps.model.nav_drawer.NavMenuNormalRow;

/**
 * Left navigation drawer: the app's sections (portal, featured news, fugitives, sex offenders,
 * human trafficking, iWatch). Selecting a row closes the drawer and hands the row's id to the
 * hosting activity through {@link LeftNavDrawerCallbacks}; BaseDPSActivity routes the ids.
 */
public class LeftNavDrawerFragment extends NavDrawerFragment {

    public static final String TAG = "LeftNavDrawerFragment";

    /**
     * Implemented by activities that host this drawer.
     */
    public interface LeftNavDrawerCallbacks {
        /**
         * Called when a row of the left drawer is selected.
         *
         * @param id the id of the selected row (101, 201, 301 ... 601)
         */
        void onLeftNavDrawerItemSelected(int id);
    }

    /**
     * Toggle that ties the action bar's home icon to the drawer. BaseDPSActivity forwards the
     * drawer events of this fragment's view to it.
     */
    public ActionBarDrawerToggle mDrawerToggle;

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

    /**
     * Normal rows carry the ids BaseDPSActivity routes; header rows only title the sections and
     * cannot be selected.
     */
    @Override
    protected NavDrawerAdapter.NavDrawerItem[] getMenuItems() {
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

    @Override
    protected void onItemSelected(int id) {
        mCallbacks.onLeftNavDrawerItemSelected(id);
    }

    /**
     * Also ties the action bar's home icon to the drawer.
     */
    @Override
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        super.setUp(fragmentId, drawerLayout);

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
