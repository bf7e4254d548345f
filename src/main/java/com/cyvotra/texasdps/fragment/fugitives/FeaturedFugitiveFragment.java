package com.cyvotra.texasdps.fragment.fugitives;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.model.Fugitive;
import com.cyvotra.texasdps.task.FetchFugitiveImageTask;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the single top-ranked fugitive from the local datastore, or a placeholder image when none
 * is found.
 */
public class FeaturedFugitiveFragment extends Fragment {

    private View mView;
    private ArrayList<Fugitive> mFugitives;

    private TextView mName;
    private TextView mReward;
    private TextView mDetail;

    private TextView mNoFeaturedFugitive;
    private ProgressBar mProgBar;

    private RelativeLayout mEntireLayout;

    private ImageView mImage;


    private FeaturedFugitivesCallbacks mCallbacks;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public FeaturedFugitiveFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_featured_fugitive, container, false);

        // Initialize views
        initViews();

        // Initialize actions
        initActions();

        // Hides all content until fillViews picks either the fugitive layout or the empty layout.
        showProgressBar();

        // Start loading data
        loadFugitive();

        return mView;
    }

    private void loadFugitive() {
        // Load from local datastore
        ParseQuery<Fugitive> query = new ParseQuery<>("Fugitive");
        // Reads only pinned local data, so the result depends on what was pinned earlier.
        query.fromLocalDatastore();

        // Load the featured fugitive
        String portal = getString(R.string.parse_function_featured);
        // An empty pin name skips fromPin, and the query then covers every locally stored
        // Fugitive.
        if (portal != null && portal.length() > 0) {
            query.fromPin(portal);
        }

        // Additional parameters
        query.orderByDescending("points");
        // The order is highest points first, with ties broken by last name and then first name.
        // Element 0 is the featured one. For example, 50 points beats 30, and two at 50 list Adams
        // before Baker.
        query.addAscendingOrder("lName");
        query.addAscendingOrder("fName");


        // fillViews runs the query and picks the layout from the result.
        fillViews(query);
    }


    /**
     * Initialize the views.
     */
    private void initViews() {
        mName = (TextView) mView.findViewById(R.id.tv_featured_fugitive_name);
        mReward = (TextView) mView.findViewById(R.id.tv_featured_fugitive_reward);
        mDetail = (TextView) mView.findViewById(R.id.tv_featured_fugitive_detail);
        mNoFeaturedFugitive = (TextView) mView.findViewById(R.id.tv_featured_fugitive_no_fugitives);
        mProgBar = (ProgressBar) mView.findViewById(R.id.pb_featured_fugitive_services_screen);
        mImage = (ImageView) mView.findViewById(R.id.iv_featured_fugitive_image);
        mEntireLayout = (RelativeLayout) mView.findViewById(R.id.featured_fugitive_layout);
    }


    /**
     * Initialize the interaction actions.
     */
    private void initActions() {
        mEntireLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallbacks != null) {
                    Fugitive newFeatured = getFeaturedFugitive();

                    // A tap on the placeholder layout finds no fugitive and does nothing.
                    if (newFeatured != null) {
                        // Start view fugitive details screen
                        ((TexasDPSApplication) getActivity().getApplication()).setSelectedFugitive(newFeatured);
                        // The selection is stored first so the activity can read it when it opens
                        // the details.
                        mCallbacks.onFeaturedFugitiveClicked();
                    }
                }

            }
        });
    }


    /**
     * Shows the various views on a blank featured fugitive screen.
     */
    private void showNoFeaturedFugitives() {
        mName.setVisibility(View.GONE);
        mReward.setVisibility(View.GONE);
        mDetail.setVisibility(View.GONE);
        mNoFeaturedFugitive.setVisibility(View.VISIBLE);
        mImage.setVisibility(View.VISIBLE);
        mImage.setImageResource(R.drawable.nofeatured_fugitive);
        mProgBar.setVisibility(View.GONE);
    }

    /**
     * Shows the views for a featured fugitive.
     */
    private void showFeaturedFugitivesViews() {
        mName.setVisibility(View.VISIBLE);
        mReward.setVisibility(View.VISIBLE);
        mDetail.setVisibility(View.VISIBLE);
        mNoFeaturedFugitive.setVisibility(View.GONE);
        mImage.setVisibility(View.VISIBLE);
        mProgBar.setVisibility(View.GONE);

    }

    /**
     * Shows the progress bar  for featured fugitive screen.
     */
    private void showProgressBar() {
        mName.setVisibility(View.GONE);
        mReward.setVisibility(View.GONE);
        mDetail.setVisibility(View.GONE);
        mNoFeaturedFugitive.setVisibility(View.GONE);
        mImage.setVisibility(View.GONE);
        mProgBar.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the views with data.
     *
     * @param query The query to execute and then fill the views with data from its.
     */
    private void fillViews(ParseQuery<Fugitive> query) {
        List<Fugitive> tempFugitives;
        try {
            tempFugitives = query.find();
        } catch (ParseException e) {
            // Query failed; treat it as having no results.
            tempFugitives = new ArrayList<>();
        }

        // Check if fugitives is empty or null
        if (tempFugitives == null || tempFugitives.size() == 0) {
            // Null and empty results both show the placeholder. mFugitives stays null, so clicks
            // do nothing.
            showNoFeaturedFugitives();
        } else {
            // Save fugitives
            mFugitives = new ArrayList<>(tempFugitives);

            mFugitives.addAll(tempFugitives);

            // Make the views visible
            showFeaturedFugitivesViews();

            // We have fugitives. Fill the views.
            Fugitive featured = getFeaturedFugitive();
            // featured is non-null here because the list holds at least one item.
            mName.setText(featured.getFirstName() + " " + featured.getLastName());

            String desc = featured.getFeaturedNotice();
            // The notice holds HTML markup, which is rendered as styled text.
            mDetail.setText(Html.fromHtml(desc));

            mReward.setText(featured.getRewardString());

            displayImage(featured);
        }
    }

    /**
     * Attempts to load image from given Fugitive into mImage ImageView
     * @param f Fugitive whose image to display
     */
    private void displayImage(Fugitive f) {
        // The fugitive and the target view are handed to FetchFugitiveImageTask to fill the image.
        new FetchFugitiveImageTask(f, mImage).execute();
    }

    /**
     * Check if a featured fugitive has been set.
     *
     * @return The featured fugitive. Or null if it has not been set.
     */
    private Fugitive getFeaturedFugitive() {
        // Returns the first, highest-ranked entry. Returns null before loading or when nothing was
        // found; the click listener checks for that.
        if (mFugitives != null && mFugitives.size() > 0) {
            return mFugitives.get(0);
        }
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time when the host does not implement FeaturedFugitivesCallbacks.
        try {
            mCallbacks = (FeaturedFugitivesCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement CapturedFugitivesCallbacks.");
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
    public interface FeaturedFugitivesCallbacks {

        /**
         * The featured fugitive was clicked.
         */
        void onFeaturedFugitiveClicked();
    }

}
