/*
 * Shows every headshot of the hosting OffenderDetailsActivity as a grid of thumbnails. When the
 * view is created, the bitmaps are taken from the activity's headshot pager adapter and placed in
 * a private adapter. Tapping a thumbnail asks the host for a fullscreen view at that grid
 * position, and tapping the background asks the host to dismiss the gallery. The host must be an
 * OffenderDetailsActivity, because convertThumbnailAdapter casts to it, and it must also implement
 * OnFragmentInteractionListener, which onAttach checks.
 */
package com.cyvotra.texasdps.fragment.offender_details;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.activity.OffenderDetailsActivity;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link HeadshotGalleryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HeadshotGalleryFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "HeadshotGalleryFragment";

    private GalleryAdapter mGalleryAdapter;
    private GridView mGridView;

    private OnFragmentInteractionListener mListener;

    public HeadshotGalleryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment.
     */
    public static HeadshotGalleryFragment newInstance() {
        return new HeadshotGalleryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_headshot_gallery, container, false);

        mGridView = (GridView) view.findViewById(R.id.headshot_gallery_gridview);
        // A fresh adapter is built each time the view is created, so the grid shows the activity's
        // list as it is at that moment.
        mGalleryAdapter = convertThumbnailAdapter();
        mGridView.setAdapter(mGalleryAdapter);
        // The fragment itself handles thumbnail taps in onItemClick; the background listener below
        // handles taps outside the thumbnails.
        mGridView.setOnItemClickListener(this);

        FrameLayout parentFrame = (FrameLayout) view.findViewById(R.id.headshot_gallery_background);
        parentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Only a tap on the background frame dismisses the gallery; taps on thumbnails
                    // go to the grid's item listener instead.
                    mListener.headshotGalleryFragmentRequestsDismissal();
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting when the fragment attaches makes a host without the interface fail at once
            // with a ClassCastException naming that host.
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
        void headshotGalleryFragmentRequestsDismissal();

        /**
         * position is the grid index, which is also the index into the bitmap list, because the
         * adapter shows that list in order.
         */
        void requestFullScreenHeadshotForPosition(int position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            // The position is passed on unchanged, so index 0 asks for the first bitmap in the
            // pager adapter's list.
            mListener.requestFullScreenHeadshotForPosition(position);
        }
    }

    private GalleryAdapter convertThumbnailAdapter() {
        GalleryAdapter adapter = new GalleryAdapter(getActivity());
        // Requires the host to be an OffenderDetailsActivity. The adapter keeps the list reference
        // it is handed here and does not copy it.
        adapter.setHeadshots(((OffenderDetailsActivity) getActivity()).getHeadshotPagerAdapter().getHeadshotBitmaps());
        return adapter;
    }

    private class GalleryAdapter extends BaseAdapter {

        private final Context mContext;
        /**
         * Starts as an empty list, so getCount returns 0 until setHeadshots supplies the real one.
         */
        private ArrayList<Bitmap> headshots;

        public GalleryAdapter(Context context) {
            mContext = context;
            headshots = new ArrayList<>();
        }

        public void setHeadshots(ArrayList<Bitmap> headshots) {
            this.headshots = headshots;
            // Tells the grid that the data changed so it redraws with the new list.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return headshots.size();
        }

        @Override
        public Bitmap getItem(int position) {
            return headshots.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, because the bitmaps have no ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // A new ImageView is sized and set to CENTER_CROP only once. A recycled convertView
            // keeps those settings and just receives the bitmap for the new position.
            if (convertView == null) {
                imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // getDimension returns pixels as a float and the cast truncates it, so 120.7
                // becomes a width of 120.
                imageView.setLayoutParams(new AbsListView.LayoutParams((int) getActivity().getResources().getDimension(R.dimen.offender_details_header_headshot_section_max_width),
                        (int) getActivity().getResources().getDimension(R.dimen.offender_details_header_headshot_section_max_height)));
            } else {
                imageView = (ImageView) convertView;
            }
            imageView.setImageBitmap(headshots.get(position));
            return imageView;
        }
    }

}
