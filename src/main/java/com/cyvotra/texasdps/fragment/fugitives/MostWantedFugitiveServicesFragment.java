package com.cyvotra.texasdps.fragment.fugitives;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.activity.BaseDPSActivity;
import com.cyvotra.texasdps.adapter.FugitiveHorizontalListAdapter;
import com.cyvotra.texasdps.adapter.MostWantedFeaturedSexOffenderListAdapter;
import com.cyvotra.texasdps.model.Fugitive;
import com.cyvotra.texasdps.view.HorizontalListView;

/**
 * Shows two horizontal lists, most wanted fugitives and sex offenders. Each has its own adapter,
 * loading container and see-all header. The host must be a BaseDPSActivity implementing
 * MostWantedFugitivesCallbacks.
 */
public class MostWantedFugitiveServicesFragment extends Fragment {


    private View mView;

    private HorizontalListView mFugitivesListView;
    private TextView mFugitivesSeeAllTextView;
    private RelativeLayout mFugitiveTitleContainer;
    private RelativeLayout mFugitivesListViewLoadingContainer;
    private FugitiveHorizontalListAdapter mFugitiveAdapter;

    private HorizontalListView mSexOffenderListView;
    private MostWantedFeaturedSexOffenderListAdapter mSexOffenderAdapter;
    private TextView mSexOffenderSeeAllTextView;
    private RelativeLayout mSexOffenderTitleContainer;
    private RelativeLayout mSexOffenderListViewLoadingContainer;

    private ScrollView mScrollView;

    private MostWantedFugitivesCallbacks mCallbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_most_wanted_fugitives, container, false);

        // Initialize views
        initViews();

        // Initialize actions
        initActions();

        // Start loading data
        loadMostWanted();

        return mView;
    }

    private void loadMostWanted() {

        // Fugitives
        mFugitiveAdapter = new FugitiveHorizontalListAdapter(getActivity());
        mFugitivesListView.setAdapter(mFugitiveAdapter);
        // Each list is polled separately, so one can finish while the other still shows its
        // spinner.
        checkIfLoaded(dataType.FUGITIVE);

        // Sex Offenders
        mSexOffenderAdapter = new MostWantedFeaturedSexOffenderListAdapter(getActivity());
        mSexOffenderListView.setAdapter(mSexOffenderAdapter);
        checkIfLoaded(dataType.SEX_OFFENDER);
    }


    /**
     * Checks to see if data has been correctly loaded.
     * If not, calls itself again after 100 ms.
     */
    private void checkIfLoaded(final dataType dataType) {
        // Only the list named by dataType is inspected. The other list's state does not affect
        // this chain.
        boolean hasBeenLoaded = false;

        switch (dataType) {
            case FUGITIVE:
                // Check if fugitives has been loaded
                if (mFugitivesListView.getAdapter() != null && !mFugitivesListView.getAdapter().isEmpty()) {
                    hasBeenLoaded = true;
                    mFugitivesListViewLoadingContainer.setVisibility(View.GONE);
                }
                break;
            case SEX_OFFENDER:
                // Check if sex offenders has been loaded
                if (mSexOffenderListView.getAdapter() != null && !mSexOffenderListView.getAdapter().isEmpty()) {
                    hasBeenLoaded = true;
                    mSexOffenderListViewLoadingContainer.setVisibility(View.GONE);
                }
                break;
        }


        if (!hasBeenLoaded && isAdded()) {
            // The same type is reposted, so each list keeps its own retry chain every 100 ms until
            // its adapter has items or the fragment is removed. The Handler runs on the calling UI
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkIfLoaded(dataType);
                }
            }, 100);
        }
    }

    /**
     * Selects which list, adapter and loading container checkIfLoaded works on.
     */
    private enum dataType {
        FUGITIVE,
        SEX_OFFENDER
    }


    /**
     * Initialize the views variables.
     */
    private void initViews() {
        mFugitivesListView = (HorizontalListView) mView.findViewById(R.id.hlv_most_wanted_fugitives);
        mFugitivesListViewLoadingContainer = (RelativeLayout) mView.findViewById(R.id.rl_most_wanted_fugitive_loading_container);
        mSexOffenderListView = (HorizontalListView) mView.findViewById(R.id.hlv_most_wanted_sex_offenders);
        mSexOffenderListViewLoadingContainer = (RelativeLayout) mView.findViewById(R.id.rl_most_wanted_sex_offender_loading_container);
        mFugitiveTitleContainer = (RelativeLayout) mView.findViewById(R.id.rl_most_wanted_fugitive_title_container);
        mSexOffenderTitleContainer = (RelativeLayout) mView.findViewById(R.id.rl_most_wanted_sex_offender_title_container);
        mFugitivesSeeAllTextView = (TextView) mView.findViewById(R.id.tv_most_wanted_fugitives_see_all);
        mSexOffenderSeeAllTextView = (TextView) mView.findViewById(R.id.tv_most_wanted_sex_offender_see_all);

        // The cast requires a BaseDPSActivity host. A null scroll view selects the per-list branch
        // in setScrollHack.
        mScrollView = ((BaseDPSActivity) getActivity()).getScrollView();

        // Scrolling Hack
        setScrollHack();
    }

    /**
     * Set's up the scroll hack on the child listviews
     */
    private void setScrollHack() {
        // Touching the shared scroll view re-enables interception for both lists at once.
        if (mScrollView != null) {
            mScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Let the parent intercept touches again when the scroll view is touched
                    mFugitivesListView.requestDisallowInterceptTouchEvent(false);
                    mSexOffenderListView.requestDisallowInterceptTouchEvent(false);
                    // Returning false leaves the event unconsumed, so the scroll view still
                    // scrolls.
                    return false;
                }
            });

        } else {
            // Without a scroll view, keep the parent from intercepting touches on the listviews.
            mSexOffenderListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning false lets the list still receive the touch for its own scrolling
                    // and clicks.
                    return false;
                }
            });

            // The fugitive list needs its own listener, since each list asks only its own parent.
            mFugitivesListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }
    }


    /**
     * Initialize the listener actions.
     */
    private void initActions() {
        // Fugitive click
        mFugitivesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mCallbacks is null after onDetach, so clicks arriving then are ignored.
                if (mCallbacks != null) {
                    // Set the global fugitive
                    ((TexasDPSApplication) getActivity().getApplication()).setSelectedFugitive((Fugitive) mFugitivesListView.getItemAtPosition(position));

                    // false marks a fugitive, and the sex offender list passes true. Both store
                    // their item in the same selected-fugitive slot.
                    mCallbacks.onMostWantedFugitiveClicked(false);
                }

            }
        });

        // Sex Offender Click
        mSexOffenderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCallbacks != null) {
                    // Set the global fugitive
                    ((TexasDPSApplication) getActivity().getApplication()).setSelectedFugitive((Fugitive) mSexOffenderListView.getItemAtPosition(position));

                    // Sex offender items are also cast to Fugitive before being stored.
                    mCallbacks.onMostWantedFugitiveClicked(true);
                }

            }
        });

        // Listener for the see all fugitives click
        mFugitiveTitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallbacks != null) {
                    // Here true means fugitives. This is the reverse of
                    // onMostWantedFugitiveClicked, where true means sex offender.
                    mCallbacks.onSeeAllMostWantedFugitivesClicked(true);
                }
            }
        });

        // Listener for the see all sex offenders click
        mSexOffenderTitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onSeeAllMostWantedFugitivesClicked(false);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time, with a clear message, when the host lacks the callback
            // interface.
            mCallbacks = (MostWantedFugitivesCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement MostWantedFugitivesCallbacks.");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so a detached fragment neither holds nor calls it.
        mCallbacks = null;
    }


    /**
     * A callback interface that all activities containing this fragment
     * must implement. This mechanism allows activities to be notified of
     * item selections.
     */
    public interface MostWantedFugitivesCallbacks {

        /**
         * A most wanted fugitive or sex offender was clicked.
         */
        void onMostWantedFugitiveClicked(boolean isSexOffender);

        /**
         * See all most wanted fugitives or sex offenders was clicked.
         */
        void onSeeAllMostWantedFugitivesClicked(boolean isFugitive);
    }
}
