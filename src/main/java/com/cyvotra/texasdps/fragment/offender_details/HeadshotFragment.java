/*
 * Shows one offender headshot bitmap with an optional reward banner and an optional featured
 * marker. newInstance puts the reward and the featured flag in the arguments but sets the bitmap
 * straight on the field. onCreate reads the arguments back, and onCreateView binds the views and
 * applies all three values. setFeatured can switch the marker on later, once the view exists.
 */
package com.cyvotra.texasdps.fragment.offender_details;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvotra.texasdps.R;

public class HeadshotFragment extends Fragment {

    public static final String TAG = "HeadshotFragment";

    private static final String ARG_REWARD = "ARG_REWARD";
    private static final String ARG_HEADSHOT = "ARG_HEADSHOT";
    private static final String ARG_FEATURED = "ARG_FEATURED";

    private String mReward;
    private ImageView mImageViewHeadshot;
    private ImageView mImageViewFeatured;
    private TextView mTextViewRewardBanner;

    private Bitmap mHeadshot;
    /**
     * Defaults to false, so the marker stays in its layout state unless the arguments or
     * setFeatured say otherwise.
     */
    private boolean isFeatured = false;

    public static HeadshotFragment newInstance(String reward, Bitmap headshot, boolean isFeatured) {
        HeadshotFragment fragment = new HeadshotFragment();
        Bundle args = new Bundle();
        args.putString(ARG_REWARD, reward);
        // The bitmap goes on the instance field, not into the bundle; only the reward and the flag
        // travel as arguments.
        fragment.mHeadshot = headshot;
        args.putBoolean(ARG_FEATURED, isFeatured);
        fragment.setArguments(args);
        return fragment;
    }

    public HeadshotFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mReward = getArguments().getString(ARG_REWARD);
            isFeatured = getArguments().getBoolean(ARG_FEATURED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_headshot, container, false);
        mImageViewHeadshot = (ImageView) view.findViewById(R.id.fragment_headshot_imageview);
        mTextViewRewardBanner = (TextView) view.findViewById(R.id.fragment_headshot_reward);
        mImageViewFeatured = (ImageView) view.findViewById(R.id.fragment_headshot_featured);

        // With no bitmap the image view keeps whatever the layout supplies.
        if (mHeadshot != null) {
            mImageViewHeadshot.setImageBitmap(mHeadshot);
        }

        // A reward of "5,000" shows "Up to $5,000". A null or empty reward hides the banner with
        // GONE, so it takes no space.
        if (mReward != null && !mReward.isEmpty()) {
            mTextViewRewardBanner.setText(String.format("Up to $%s", mReward));
            //set the width of the banner to match the image.
            mTextViewRewardBanner.setWidth(mImageViewHeadshot.getDrawable().getIntrinsicWidth());
        } else {
            mTextViewRewardBanner.setVisibility(View.GONE);
        }

        // The marker is only ever made visible here, never hidden, so a false flag leaves the
        // layout's default visibility.
        if (mImageViewFeatured != null && isFeatured) {
            mImageViewFeatured.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    public boolean isFeatured() {
        return isFeatured;
    }

    /**
     * Stores the flag and, when the view exists, shows the marker; passing false does not hide a
     * marker already shown.
     */
    public void setFeatured(boolean isFeatured) {
        this.isFeatured = isFeatured;
        if (mImageViewFeatured != null && isFeatured) {
            mImageViewFeatured.setVisibility(View.VISIBLE);
        }
    }
}
