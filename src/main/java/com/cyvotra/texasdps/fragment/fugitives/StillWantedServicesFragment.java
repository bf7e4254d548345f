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
import com.cyvotra.texasdps.model.Fugitive;
import com.cyvotra.texasdps.view.HorizontalListView;
import com.cyvotra.texasdps.widget.StillWantedAdapter;

/**
 * Shows still wanted fugitives in a horizontal list. The host activity must be a BaseDPSActivity
 * and implement StillWantedFugitivesCallbacks.
 */
public class StillWantedServicesFragment extends Fragment {


    private View mView;

    private HorizontalListView mFugitivesListView;
    private TextView mFugitivesSeeAllTextView;
    private RelativeLayout mFugitiveTitleContainer;
    private ScrollView mScrollView;


    private RelativeLayout mFugitivesListViewLoadingContainer;

    private StillWantedAdapter mFugitiveAdapter;


    private StillWantedFugitivesCallbacks mCallbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_still_wanted_fugitives, container, false);

        // Initialize views
        initViews();

        // Initialize actions
        initActions();

        // Start loading data
        loadStillWanted();

        return mView;
    }

    /**
     * Binds a new adapter to the list, then polls until that adapter reports items.
     */
    private void loadStillWanted() {
        mFugitiveAdapter = new StillWantedAdapter(getActivity());
        mFugitivesListView.setAdapter(mFugitiveAdapter);

        checkIfLoaded();
    }


    /**
     * Checks to see if data has been correctly loaded.
     * If not, calls itself again after 100 ms.
     */
    private void checkIfLoaded() {

        // Loading counts as done only once the adapter has at least one item. Until then the
        // spinner stays up and the check repeats every 100 ms.
        boolean hasBeenLoaded = false;

        // Check if fugitives has been loaded
        if (mFugitivesListView.getAdapter() != null && !mFugitivesListView.getAdapter().isEmpty()) {
            hasBeenLoaded = true;
            mFugitivesListViewLoadingContainer.setVisibility(View.GONE);
        }


        // A removed fragment stops checking, so the chain does not keep it alive.
        if (!hasBeenLoaded && isAdded()) {
            // The Handler binds to the calling thread's looper, so retries run on the UI thread,
            // where visibility may be changed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkIfLoaded();
                }
            }, 100);
        }
    }


    /**
     * Initialize the views variables.
     */
    private void initViews() {
        mFugitivesListView = (HorizontalListView) mView.findViewById(R.id.hlv_still_wanted_fugitives);
        mFugitivesListViewLoadingContainer = (RelativeLayout) mView.findViewById(R.id.rl_still_wanted_fugitive_loading_container);
        mFugitiveTitleContainer = (RelativeLayout) mView.findViewById(R.id.rl_still_wanted_fugitive_title_container);
        mFugitivesSeeAllTextView = (TextView) mView.findViewById(R.id.tv_still_wanted_fugitives_see_all);


        // The cast requires a BaseDPSActivity host. A null scroll view selects the other branch in
        // setScrollHack.
        mScrollView = ((BaseDPSActivity) getActivity()).getScrollView();

        // Scrolling Hack
        setScrollHack();
    }

    /**
     * Set's up the scroll hack on the child listviews
     */
    private void setScrollHack() {
        // With a shared scroll view, touching it re-enables interception. Without one, touching
        // the list blocks its parent from stealing the gesture.
        if (mScrollView != null) {
            mScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Let the parent intercept touches again when the scroll view is touched
                    mFugitivesListView.requestDisallowInterceptTouchEvent(false);
                    // Returning false leaves the event unconsumed, so the scroll view still
                    // scrolls.
                    return false;
                }
            });

        } else {
            // Without a scroll view, keep the parent from intercepting touches on the listview.
            mFugitivesListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning false lets the list still receive the touch for its own scrolling
                    // and clicks.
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

                    // The selection is stored first so the activity can read it from the
                    // application when it reacts.
                    mCallbacks.onStillWantedFugitiveClicked();
                }

            }
        });

        // Listener for the see all clicked
        mFugitiveTitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallbacks != null) {
                    mCallbacks.onSeeAllStillWantedFugitivesClicked();
                }
            }
        });



    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time, with a clear message, when the host lacks the callback interface.
        try {
            mCallbacks = (StillWantedFugitivesCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement StillWantedFugitivesCallbacks.");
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
    public interface StillWantedFugitivesCallbacks {

        /**
         * A still wanted fugitive was clicked.
         */
        void onStillWantedFugitiveClicked();

        /**
         * All still wanted fugitives see all was clicked.
         */
        void onSeeAllStillWantedFugitivesClicked();
    }


}
