/*
 * Shows the user's saved items from a SavedAdapter of ParseObjects, in either a horizontal list or
 * a grid chosen from the fragment arguments and the screen size. onCreateView runs initViews,
 * which picks the view and calls loadListView to wire up the adapter, then initActions for taps.
 * Tapping an item opens a screen chosen by the item's type. A long press, or a tap in edit mode,
 * toggles an animated delete button on that row; the button asks for confirmation before the
 * adapter removes the item. The edit button's visibility depends on both showsEditButton and
 * whether the adapter has any items.
 */
package com.cyvotra.texasdps.fragment.saved;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.activity.BaseDPSActivity;
import com.cyvotra.texasdps.activity.NearbySexOffenderMapActivity;
import com.cyvotra.texasdps.activity.OffenderDetailsActivity;
import com.cyvotra.texasdps.activity.SexOffenderSearchResultsActivity;
import com.cyvotra.texasdps.model.SavedObject;
import com.cyvotra.texasdps.util.OrientationUtil;
import com.cyvotra.texasdps.view.HorizontalListView;
import com.cyvotra.texasdps.widget.SavedAdapter;
import com.parse.ParseObject;

import org.apache.commons.lang3.StringUtils;

public class SavedFragment extends Fragment {

    /**
     * Argument key; missing arguments or a missing key count as being in the nav drawer.
     */
    public static final String IN_NAV_DRAWER_EXTRA = "in_nav_drawer";

    /**
     * Can be set before the view exists: initViews applies it at creation, and setShowsEditButton
     * applies it right away once the button exists.
     */
    private boolean showsEditButton;

    private ScrollView mScrollView;
    private View mView;

    /**
     * Holds either the HorizontalListView or the GridView; typing it as AdapterView lets the rest
     * of the code handle both.
     */
    private AdapterView<ListAdapter> mListView;
    private SavedAdapter mAdapter;
    private Button mEditButton;

    /**
     * Decides what a row tap does: in edit mode it toggles the delete button instead of opening
     * the item.
     */
    public boolean isEditing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_saved, container, false);
        // initViews has to run first because it assigns mListView, which initActions uses.
        initViews();
        initActions();
        return mView;
    }

    public void loadListView() {
        // Casts the host to BaseDPSActivity, so the host must be one. The returned scroll view may
        // be null, and setScrollHack handles both cases.
        mScrollView = ((BaseDPSActivity) getActivity()).getScrollView();
        mAdapter = new SavedAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // When the adapter is empty, the empty view is shown and the edit button hidden even if
        // showsEditButton is true. When it has items, the edit button is shown only if the flag is
        // set.
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                View empty = mView.findViewById(android.R.id.empty);
                if (empty == null)
                    return;
                if (mAdapter.getCount() == 0) {
                    empty.setVisibility(View.VISIBLE);
                    mEditButton.setVisibility(View.GONE);
                } else {
                    empty.setVisibility(View.GONE);
                    if (showsEditButton)
                        mEditButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // A long press works whether or not edit mode is on. Returning true consumes the event, so
        // no item click follows.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("Saved", "Long click " + position);
                toggleDeleteButtonForView(view, position);
                return true;
            }
        });
        setScrollHack();
    }

    private void initViews() {
        int screenSize = OrientationUtil.GetSCREENLAYOUT_SIZE(getActivity());
        Bundle b = getArguments();
        boolean inNavDrawer = b == null || b.getBoolean(IN_NAV_DRAWER_EXTRA, true);
        // The horizontal list is used outside the nav drawer, or when the size is below large.
        // The grid is used only in the drawer at large or more. The unused view is hidden.
        if (!inNavDrawer || screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            mListView = (HorizontalListView) mView.findViewById(R.id.hlv_saved_items);
            mView.findViewById(R.id.gridview_saved_items).setVisibility(View.GONE);
        } else {
            mListView = (GridView) mView.findViewById(R.id.gridview_saved_items);
            mView.findViewById(R.id.hlv_saved_items).setVisibility(View.GONE);
        }

        // Makes sure the chosen view is visible, whatever visibility the layout gave it.
        mListView.setVisibility(View.VISIBLE);

        mEditButton = (Button) mView.findViewById(R.id.edit_button);
        if (showsEditButton)
            mEditButton.setVisibility(View.VISIBLE);
        else
            mEditButton.setVisibility(View.GONE);

        // Must come after mEditButton is assigned, because the observer registered in loadListView
        // uses it.
        loadListView();

        // setup edit button
        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleEditMode();
            }
        });
    }

    public void setShowsEditButton(boolean show) {
        showsEditButton = show;
        if (mEditButton != null)
            mEditButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses isOpaque() as the button's current state: opaque means it is showing, so this call
     * hides it, and otherwise shows it. The row is disabled while the button is showing, so
     * onItemClick ignores taps on that row.
     */
    private void toggleDeleteButtonForView(View view, final int position) {
        final Button deleteButton = (Button) view.findViewById(R.id.iv_delete_button);
        ViewPropertyAnimator animation = deleteButton.animate();
        if (deleteButton.isOpaque()) {
            // hide delete button
            deleteButton.setScaleX(1.0f);
            deleteButton.setScaleY(1.0f);
            view.setEnabled(true);
            deleteButton.setOnClickListener(null);
            animation.setDuration(250);
            animation.alpha(0.0f);
            animation.scaleX(0.0f);
            animation.scaleY(0.0f);
        } else {
            // show delete button
            deleteButton.setScaleX(0.0f);
            deleteButton.setScaleY(0.0f);
            // The button is made visible at scale 0 so the animation can grow it from nothing. The
            // click listener captures this position for the confirmation dialog.
            deleteButton.setVisibility(View.VISIBLE);
            view.setEnabled(false);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSavedDeleteDialog(position);
                }
            });
            animation.setDuration(250);
            animation.alpha(1.0f);
            animation.scaleX(1.0f);
            animation.scaleY(1.0f);
        }
        animation.start();
        // When the animation ends, the button's enabled state and visibility are set from its
        // opacity. A hidden button becomes INVISIBLE, so it keeps its space in the row.
        animation.setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                deleteButton.setEnabled(deleteButton.isOpaque());
                deleteButton.setVisibility(deleteButton.isOpaque() ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
    }

    private void toggleEditMode() {
        setEditing(!isEditing);
    }

    /**
     * Button labels are literal strings. Leaving edit mode notifies the adapter's observers,
     * including the one from loadListView.
     */
    private void setEditing(boolean editing) {
        isEditing = editing;
        if (isEditing) {
            mEditButton.setText("Done");
        } else {
            mEditButton.setText("Edit");
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showSavedDeleteDialog(final int position) {
        // Looks up the item by the position captured when the delete button was shown; its "name"
        // appears in the message.
        ParseObject object = mAdapter.getItem(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Delete saved item");
        builder.setMessage("Are you sure you want to remove " + object.getString("name") + " from your saves?");
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Children are indexed from the first visible position. getChildAt returns null
                // when the row is no longer shown; then there is no button to hide.
                View v = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
                if (v != null) {
                    toggleDeleteButtonForView(v, position);
                }
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The adapter handles the removal; the change reaches the empty-view observer
                // through the adapter.
                mAdapter.removeObjectAtIndex(position);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Builds the menu only when the view is this fragment's list.
        if (view == mListView) {
            menu.setHeaderTitle("Options");
            menu.add("Delete");
            menu.add("Cancel");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // menu.add(title) gives each item the id 0, so this branch matches either Delete or
        // Cancel; it only logs the row id.
        if (item.getItemId() == 0) {
            Log.d("Saved", "Offender index " + info.id);
        }
        return true;
    }

    /**
     * Depends on loadListView having created mAdapter.
     */
    public void refreshAdapter() {
        mAdapter.loadObjects();
    }

    /**
     * With a host scroll view, touches on it clear the list's disallow-intercept request. Without
     * one, touches on the list ask its parent not to intercept, so the list keeps the gesture.
     * Both listeners return false, so normal touch handling goes on.
     */
    private void setScrollHack() {
        if (mScrollView != null) {
            mScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mListView.requestDisallowInterceptTouchEvent(false);
                    return false;
                }
            });
            return;
        }
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    private void initActions() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row whose delete button is showing was disabled in toggleDeleteButtonForView,
                // so taps on it are ignored.
                if (!view.isEnabled())
                    return;
                if (isEditing) {
                    toggleDeleteButtonForView(view, position);
                } else {
                    ParseObject object = mAdapter.getItem(position);
                    switch (object.getInt("type")) {

                        case SavedObject.MAP_TYPE:
                            // Map content is "longitude;latitude;distance;zoom". Example:
                            // "-97.7;30.2;5;12" gives latitude 30.2, longitude -97.7, distance 5
                            // and zoom 12. Null content, fewer than four parts or a non-numeric
                            // part throws, is caught, and the tap does nothing.
                            String data[] = StringUtils.split(object.getString("content"), ";");
                            double latitude;
                            double longitude;
                            int distance;
                            int zoom;
                            try {
                                latitude = Double.valueOf(data[1]);
                                longitude = Double.valueOf(data[0]);
                                distance = Integer.valueOf(data[2]);
                                zoom = Integer.valueOf(data[3]);
                            } catch (Exception e) { return; }
                            Intent intentZ = new Intent(getActivity(), NearbySexOffenderMapActivity.class);
                            intentZ.putExtra("last_lat", latitude);
                            intentZ.putExtra("last_lon", longitude);
                            intentZ.putExtra("zoom", zoom);
                            intentZ.putExtra("radius", distance);
                            startActivity(intentZ);
                            break;

                        case SavedObject.SEARCH_TYPE:
                            // A saved search stores its query string, which is passed on as
                            // "soap_query" instead of the separate form fields.
                            String query = object.getString("content");
                            Intent intentY = new Intent(getActivity(), SexOffenderSearchResultsActivity.class);
                            intentY.putExtra("soap_query", query);
                            startActivity(intentY);
                            break;

                        case SavedObject.FUGITIVE_TYPE:
                            String fugitiveID = object.getString("content");
                            Intent intentX = new Intent(getActivity(), OffenderDetailsActivity.class);
                            intentX.putExtra("fugitiveID", fugitiveID);
                            startActivity(intentX);
                            break;

                        // Fugitives and offenders open the same details activity and are told
                        // apart only by the extra key, "fugitiveID" or "offenderID".
                        case SavedObject.OFFENDER_TYPE:
                            String sorID = object.getString("content");
                            Intent intent = new Intent(getActivity(), OffenderDetailsActivity.class);
                            intent.putExtra("offenderID", sorID);
                            startActivity(intent);
                            break;

                        // Items of any other type do nothing when tapped.
                        default:
                            break;
                    }
                }
            }
        });
    }
}
