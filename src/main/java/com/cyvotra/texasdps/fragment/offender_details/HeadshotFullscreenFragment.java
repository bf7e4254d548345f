package com.cyvotra.texasdps.fragment.offender_details;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.cyvotra.texasdps.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link HeadshotFullscreenFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HeadshotFullscreenFragment extends Fragment {

    public static final String TAG = "HeadshotFullscreenFragment";
    public static final String ARG_BITMAP = "Bitmap";

    /**
     * Held only in this field; the arguments bundle stays empty. After the system recreates the
     * fragment, the image view receives null.
     */
    private Bitmap mBitmap;

    private ImageView mImageView;

    private OnFragmentInteractionListener mListener;

    public HeadshotFullscreenFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment showing the given headshot.
     *
     * @return A new instance of fragment.
     */
    public static HeadshotFullscreenFragment newInstance(Bitmap headshot) {
        HeadshotFullscreenFragment fragment = new HeadshotFullscreenFragment();
        Bundle args = new Bundle();
        // An empty bundle, so getArguments() is non-null.
        fragment.setArguments(args);
        fragment.mBitmap = headshot;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_headshot_fullscreen, container, false);

        mImageView = (ImageView) view.findViewById(R.id.headshot_fullscreen_image);
        mImageView.setImageBitmap(mBitmap);
        // A tap on the image or on the surrounding frame asks the host to dismiss. The null check
        // covers taps after onDetach has cleared the listener.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.headshotFullScreenFragmentRequestsDismissal();
                }
            }
        });

        FrameLayout parentFrame = (FrameLayout) view.findViewById(R.id.headshot_fullscreen_background);
        parentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.headshotFullScreenFragmentRequestsDismissal();
                }
            }
        });

        return view;
    }

    /**
     * This only affects the next onCreateView. An image view that is already showing keeps its
     * current bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener, or attaching throws
            // with the activity's name in the message.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void headshotFullScreenFragmentRequestsDismissal();
    }

}
