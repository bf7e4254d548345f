/*
 * Shows human trafficking content in a single container and swaps in a new
 * TraffickingContentFragment set to overview, indicators or reports whenever the segmented radio
 * group selection changes. onCreate inflates the layout first. initViews must then run before
 * initActions, because initActions attaches the listener to the radio group that initViews looks
 * up. The overview fragment is shown before any selection is made, and the home button acts as
 * back.
 */
package com.cyvotra.texasdps.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.fragment.trafficking.TraffickingContentFragment;
import com.cyvotra.texasdps.model.ETrafficContentType;
import com.cyvotra.texasdps.widget.SegmentedRadioGroup;

/**
 * Activity for human trafficking content
 */

public class HumanTraffickingActivity extends BaseDPSActivity {

    private static final String CONTENT_TYPE = "contentType";
    private static final String IS_ACTIVITY = "isActivity";
    /**
     * Tab chooser for the three content types; it stays null until initViews assigns it, and
     * initActions relies on it being set.
     */
    private SegmentedRadioGroup mSegmentedRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trafficking);
        setupActionBarForChildren();
        initViews();
        initActions();
    }

    private void initActions() {
        // Loads the overview fragment up front so the container is not empty before the user picks
        // a segment.
        showOverViewFragment();
        mSegmentedRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                //accepts either the button position (0, 1, 2) or the button id
                switch (checkedId) {
                    // Each position and its matching button id lead to the same fragment; any
                    // other id falls through the switch and leaves the current fragment in place.
                    case 0:
                    case R.id.rb_trafficking_chooser_overview:
                        showOverViewFragment();
                        break;

                    case 1:
                    case R.id.rb_trafficking_chooser_indicators:
                        showIndicatorsFragment();
                        break;

                    case 2:
                    case R.id.rb_trafficking_chooser_reports:
                        showReportsFragment();
                        break;
                }

            }
        });
    }

    /**
     * Each show method builds a fresh fragment and replaces whatever is in the container, so
     * switching tabs does not stack fragments. The transaction is not added to the back stack, so
     * pressing back does not step through earlier tabs.
     */
    private void showOverViewFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        TraffickingContentFragment traffickingContentFragment = new TraffickingContentFragment();
        // The view mode is set before the fragment is committed; all three show methods pass true
        // as the second argument and differ only in the content type.
        traffickingContentFragment.setFragmentViewMode(ETrafficContentType.OVERVIEW, true);
        fragmentTransaction.replace(R.id.fl_trafficking_screen_container, traffickingContentFragment);
        fragmentTransaction.commit();
    }

    private void showIndicatorsFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        TraffickingContentFragment traffickingContentFragment = new TraffickingContentFragment();
        traffickingContentFragment.setFragmentViewMode(ETrafficContentType.INDICATORS, true);
        fragmentTransaction.replace(R.id.fl_trafficking_screen_container, traffickingContentFragment);
        fragmentTransaction.commit();
    }

    private void showReportsFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        TraffickingContentFragment traffickingContentFragment = new TraffickingContentFragment();
        traffickingContentFragment.setFragmentViewMode(ETrafficContentType.REPORTS, true);
        fragmentTransaction.replace(R.id.fl_trafficking_screen_container, traffickingContentFragment);
        fragmentTransaction.commit();
    }

    private void initViews() {
        mSegmentedRadioGroup = (SegmentedRadioGroup) findViewById(R.id.srg_trafficking_chooser);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle presses on the action bar items
        int itemId = item.getItemId();

        //navigate to landing page
        if (itemId == android.R.id.home) {
            // Home behaves like the system back button.
            onBackPressed();
            return true;
        }

        //do nothing - return super of menu item select
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.human_trafficking_activity_title);
    }

}
