/*
 * Backs a ListView of nearby offenders: mapped individuals come first, then, when any exist, one
 * header row followed by the individuals that could not be mapped. Rows are bound through a
 * ViewHolder kept as the view tag, and binding a row whose details are not yet loaded asks for a
 * detail request keyed by its list position. Requests start directly while mRequestsInProgress
 * holds fewer than MAX_REQUESTS positions; otherwise the position waits in mPendingRequests. Each
 * finished request is handed back to the UI thread, where it starts the next waiting position and
 * rebinds its own row in place. The Context must be an Activity, since work is posted through
 * runOnUiThread.
 */
package com.cyvotra.texasdps.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.model.MapIndividual;
import com.cyvotra.texasdps.model.SexOffender;
import com.cyvotra.texasdps.util.CyvoTraAPIHelper;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbySexOffenderAdapter extends BaseAdapter {
    private static String TAG = "NearbyAdapter";

    /**
     * Threshold on how many positions may be tracked in mRequestsInProgress before new loads are
     * queued instead of started.
     */
    private static Integer MAX_REQUESTS = 10;
    private static Integer INVALID_POSITION = -1;

    /**
     * Mapped individuals, shown at positions 0 to size-1; held by reference, so addItem and
     * addItems also change the caller's list.
     */
    private List<MapIndividual> mArray;
    /**
     * Individuals without a map location, shown after the header row; replaced as a whole by
     * addUnmappables.
     */
    private List<MapIndividual> mUnmappables;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Positions waiting for a detail load, taken oldest first by
     * startNextPendingRequestIfNecessary.
     */
    private ArrayList<Integer> mPendingRequests;
    /**
     * Positions with a detail request in flight; only key presence matters, and because keys are
     * list positions, any reorder of mArray must clear it.
     */
    private HashMap<Integer, Boolean> mRequestsInProgress;
    /**
     * Captured from the first parent passed to getView and used to find on-screen rows for
     * in-place rebinding; it stays null until then, so updateVisibleRows needs a prior getView.
     */
    private ListView mListView;
    private AdapterLocationCallbacks mCallback;
    /**
     * Text for the header label; set by addUnmappables.
     */
    private String mZipCode;

    /**
     * When false, rows rebound from recycled views start no detail loads; newly inflated rows load
     * regardless.
     */
    public boolean mScrollingSlowed = true;
    private int LIST_ITEM_TYPE_HEADER = 0;
    private int LIST_ITEM_TYPE_CONTENT = 1;

    /**
     * Cached child views of a row, stored as its tag so rebinding skips findViewById;
     * isUnmappableHeader marks holders made for the header layout, whose view fields stay null.
     */
    static class ViewHolder {
        TextView     nameTV;
        TextView     riskTV;
        TextView     addressTV;
        ImageView    iv;
        ImageButton  locationButton;
        boolean      isUnmappableHeader;
        int          position;
    }

    public interface AdapterLocationCallbacks {
        public void selectedLocationButtonAtIndex(int index);
    }

    /**
     * Without a callback, taps on a row's location button do nothing.
     */
    public NearbySexOffenderAdapter(Context context, List<MapIndividual> array) {
        mContext = context;
        mArray = array;
        mUnmappables = new ArrayList<MapIndividual>();
        mPendingRequests = new ArrayList<Integer>();
        mRequestsInProgress = new HashMap<Integer, Boolean>();
    }

    public NearbySexOffenderAdapter(Context context, List<MapIndividual> array, AdapterLocationCallbacks callback) {
        mCallback = callback;
        mContext = context;
        mArray = array;
        mUnmappables = new ArrayList<MapIndividual>();
        mPendingRequests = new ArrayList<Integer>();
        mRequestsInProgress = new HashMap<Integer, Boolean>();
    }

    public void addItem(MapIndividual offender) {
        mArray.add(offender);
        notifyDataSetChanged();
    }

    public void addItems(List<MapIndividual> offendersList) {
        mArray.addAll(offendersList);
        notifyDataSetChanged();
    }

    /**
     * Replaces rather than appends; a null list just clears the unmappables, which also removes
     * the header because getCount adds it only for a non-empty list.
     */
    public void addUnmappables(List<MapIndividual> unmappables, String zipCode) {
        mUnmappables.clear();
        mZipCode = zipCode;
        if (unmappables != null)
            mUnmappables.addAll(unmappables);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 3 mapped and 2 unmappable individuals give 3 + 1 + 2 = 6 rows, with positions
        // 0-2 mapped, 3 the header and 4-5 unmappable.
        int count = 0;

        if (mArray != null)
            count += mArray.size();

        if (mUnmappables != null && mUnmappables.size() > 0)
            count += 1 + mUnmappables.size();

        return count;
    }

    @Override
    public Object getItem(int position) {
        if (position >= mArray.size()) {
            // Position n (the size of mArray) is the header and gives offset -1, hence null; with
            // n = 3, position 5 maps to mUnmappables index 1.
            int offset = position - mArray.size() - 1;

            Log.d(TAG, "Offset position " + offset);
            if (offset != -1) {
                return mUnmappables.get(offset);
            }
            return null;
        } else {
            return mArray.get(position);
        }

    }

    @Override
    public long getItemId(int position) {
        // Ids encode the row kind: -1 for the header, 0 for every unmappable row, otherwise the
        // individual's map id; getItemViewType and createView branch on these values.
        if (position == mArray.size()) {
            // Unmappables type
            return -1;

        } else if (position > mArray.size()) {
            // Invalid ID
            return 0;
        }

        // List item
        return mArray.get(position).getMapId();
    }

    @Override
    public int getItemViewType(int position) {
        if (getItemId(position) == -1)
            return LIST_ITEM_TYPE_HEADER;

        return LIST_ITEM_TYPE_CONTENT;
    }

    @Override
    public int getViewTypeCount() {
        // Header and content rows use different layouts, so the ListView recycles them in separate
        // pools.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // createNew is true only when no recycled view was supplied; createView uses it to start
        // detail loads even while mScrollingSlowed is false.
        if (view == null) {
            view = createView(position, view, parent, getItemViewType(position), true);
        } else {
            view = createView(position, view, parent, getItemViewType(position), false);
        }

        return view;
    }

    private View createView(final int position, View convertView, ViewGroup parent, int viewType, boolean createNew) {
        View view = convertView;
        final MapIndividual offender;

        // The parent handed in by the ListView is cached once for later in-place rebinding.
        if (mListView == null) {
            mListView = (ListView) parent;
        }

        if (mInflater == null)
            mInflater = LayoutInflater.from(mContext);

        // The header is always inflated fresh, and isUnmappableHeader on its holder makes
        // configureViewItem inflate a new row if such a view reaches a content position.
        if (viewType == LIST_ITEM_TYPE_HEADER) {
            view = mInflater.inflate(R.layout.list_unmappable_header, parent, false);
            TextView label = (TextView) view.findViewById(R.id.unmappable_header);
            label.setText("Unmappable Sex Offenders in " + mZipCode);

            ViewHolder tag = new ViewHolder();
            tag.nameTV = null;
            tag.riskTV = null;
            tag.addressTV = null;
            tag.iv = null;
            tag.isUnmappableHeader = true;
            view.setTag(tag);
        } else {

            offender = (MapIndividual) getItem(position);
            // A recycled content view is reused as is; configureViewItem fills it and returns its
            // holder.
            if (convertView == null)
                view = mInflater.inflate(R.layout.listitem_sex_offender, parent, false);

            if (offender != null) {
                ViewHolder tag = configureViewItem(view, parent, offender, position);
                ImageButton locationButton = null;

                if (tag != null)
                    locationButton = tag.locationButton;
                else {
                    locationButton = (ImageButton) view.findViewById(R.id.location_button);
                }
                // Unmappable rows (id 0) get an unknown-location icon, no background and no click
                // handler, which also clears any listener left from a recycled mapped row.
                if (this.getItemId(position) == 0) {
                    // Unknown mapping ID
                    if (locationButton != null) {
                        locationButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.unknownlocation));

                        // setBackground exists only from API 16, so older releases fall back to
                        // the deprecated setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                            locationButton.setBackground(null);
                        else
                            locationButton.setBackgroundDrawable(null);
                        locationButton.setOnClickListener(null);
                    }
                } else {
                    // Known mapping ID
                    if (locationButton != null) {
                        locationButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_location_button));

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                            locationButton.setBackground(mContext.getResources().getDrawable(R.drawable.round_button));
                        else
                            locationButton.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.round_button));

                        // A new listener is set on every bind, so a recycled button reports the
                        // position it currently shows through mCallback.
                        locationButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mCallback != null) {
                                    mCallback.selectedLocationButtonAtIndex(position);
                                }
                            }
                        });
                    }
                }

                // Rows already loaded are skipped; a row rebound from a recycled view starts a
                // load only while mScrollingSlowed is true.
                if (!offender.hasDetailsLoaded() && (createNew || mScrollingSlowed)) {
                    loadDetailsForOffenderAtPosition(position);
                }
            }
        }

        return view;
    }

    /**
     * Configures the row contents at the provided list position.
     */
    private ViewHolder configureViewItem(View convertView, ViewGroup parent, MapIndividual offender, int position) {
        View view;
        ViewHolder tag = null;

        if (convertView == null) {
            view = mInflater.inflate(R.layout.listitem_sex_offender, parent, false);
        } else {
            view = convertView;
            tag = (ViewHolder) view.getTag();

            if (tag != null && tag.isUnmappableHeader) {
                view = mInflater.inflate(R.layout.listitem_sex_offender, parent, false);
            }
        }

        if (tag == null) {
            tag = new ViewHolder();
            view.setTag(tag);
        }


        // Each child is looked up only while its holder field is null, so a holder reused across
        // binds does each lookup once.
        if (tag.nameTV == null) {
            tag.nameTV = (TextView) view.findViewById(R.id.text_name);
        }

        if (tag.riskTV == null) {
            tag.riskTV = (TextView) view.findViewById(R.id.text_risk);
        }

        if (tag.addressTV == null) {
            tag.addressTV = (TextView) view.findViewById(R.id.text_address);
        }

        if (tag.iv == null) {
            tag.iv = (ImageView) view.findViewById(R.id.iv_featured_fugitive_image);
        }

        if (tag.locationButton == null) {
            tag.locationButton = (ImageButton) view.findViewById(R.id.location_button);
        }

        tag.isUnmappableHeader = false;
        if (tag.nameTV != null)
            tag.nameTV.setText(offender.getName() == null ? "" : offender.getName());

        if (tag.riskTV != null) {
            // capitalizeFully lowercases and then capitalizes each word, e.g. "HIGH MEDIUM"
            // becomes "High Medium".
            tag.riskTV.setText(offender.getRiskDescription() == null ? "" : WordUtils.capitalizeFully(offender.getRiskDescription()));
            if (offender.getRiskDescription() != null) {
                tag.riskTV.setTextColor(mContext.getResources().getColor(offender.getRiskColor()));
            }
        }
        if (tag.addressTV != null) {
            tag.addressTV.setText(offender.getAddress() != null ? offender.getAddress() : "");
        }

        if (tag.iv != null) {
            if (offender.getImageUrl() != null && offender.getImageUrl().length() > 0) {
               // Picasso loads asynchronously into the ImageView, showing the launcher icon until
               // then, and scales the image to fit within 200 by 200 pixels.
               Picasso.with(mContext)
                        .load(offender.getImageUrl())
                        .placeholder(R.drawable.ic_launcher)
                        .resize(200, 200)
                        .centerInside()
                        .into(tag.iv);
            } else {
                // Without a URL the launcher icon is set directly.
                tag.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_launcher));
            }
        }

        if (tag.locationButton != null)
            tag.locationButton.setVisibility(View.VISIBLE);

        // *MUST* keep position information
        tag.position = position;
        
        // Return the completed view holder
        return tag;
    }

    /**
     * Rebinds the row at position only if it is on screen, passing its existing child back to
     * getView so it updates without notifyDataSetChanged; off-screen rows bind when scrolled in.
     * With first visible 10, position 12 uses child 2.
     */
    private void configureViewAtPosition(final int position) {
        final ListView listView = mListView;
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = listView.getLastVisiblePosition();

        for (int index=firstListItemPosition; index <= lastListItemPosition; index++) {
            if (position == index) {
                final View view = listView.getChildAt(index - firstListItemPosition);
                listView.getAdapter().getView(index, view, listView);
                break;
            }
        }
    }

    /**
     * Rebinds every on-screen row in place, skipping indexes at or beyond the list's count.
     */
    public void updateVisibleRows() {
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int lastVisiblePosition = mListView.getLastVisiblePosition();
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            if (i < mListView.getCount()) {
                updateItemAtPosition(i);
            }
        }
    }

    private void updateItemAtPosition(int position) {
        // Child indexes start at the first visible position, e.g. position 14 with first visible
        // 12 is child 2.
        View view = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
        mListView.getAdapter().getView(position, view, mListView);
    }

    /**
     * Starts or queues the detail request for the row at position; bookkeeping is keyed by the
     * position, not by the offender.
     */
    private void loadDetailsForOffenderAtPosition(final int position) {
        final MapIndividual offender = (MapIndividual) getItem(position);

        // Only begin loading if a request at this position is not currently loading
        if (mRequestsInProgress.get(position) == null) {
            // Begin loading now IFF we are allowed to have MAX_REQUESTS requests simultaneously, otherwise
            // append this request to the list of pending requests
            if (mRequestsInProgress.size() < MAX_REQUESTS || mPendingRequests.contains(position)) {
                Boolean addedSuccessfully = mRequestsInProgress.get(position);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });

                // Also starts the oldest queued position, if there is one, before this one is
                // marked in progress.
                mRequestsInProgress.remove(position);
                startNextPendingRequestIfNecessary();

                // Marking comes before the call, so rebinding the same row while the request runs
                // only logs and sends no second request.
                mRequestsInProgress.put(position, true);
                // Details are fetched by the offender's DpsId; OkHttp runs these callbacks off the
                // UI thread.
                CyvoTraAPIHelper.loadOffenderDetailsWithID(mContext, offender.getDpsId(), new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // A network failure still releases the position, so the queue keeps
                        // draining.
                        finishedLoadingDetailsAtPosition(position);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        try {
                            // Fields are copied onto the captured offender object, so they land on
                            // the right individual even after a re-sort; the loaded flag is set
                            // only when parsing reports details, leaving a failed row eligible for
                            // another load.
                            SexOffender details = SexOffender.loadFromJsonObject(new SexOffender(), new JSONObject(response.body().string()), null);
                            if (details != null && details.isDetailsLoaded()) {
                                offender.setName(details.getFullNameString());
                                // A missing primary address becomes an empty string, and the photo
                                // URL is replaced only when a primary photo exists.
                                offender.setAddress(details.primaryAddress() != null ? details.primaryAddress().formattedAddress() : "");
                                if (details.primaryPhoto() != null) offender.setImageurl(details.primaryPhoto().photoUrl());
                                offender.setDetailsLoaded(true);
                            }
                        } catch (JSONException e) {
                            Log.w(TAG, "Error parsing details", e);
                        }
                        // Runs after both success and a JSON failure, so every started request
                        // releases its position.
                        finishedLoadingDetailsAtPosition(position);
                    }
                });
            } else {
                // Queued positions start later, oldest first, when a running request finishes.
                mPendingRequests.add(position);
            }
        } else {
            Log.d(TAG, "Request in progress at " + position);
        }
    }

    /**
     * Runs the next waiting load and redraws the row on the UI thread, whatever the answer was.
     */
    private void finishedLoadingDetailsAtPosition(final int position) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All three steps run on the UI thread, so the in-progress map, the pending queue
                // and the row views are changed here from that one thread.
                mRequestsInProgress.remove(position);
                startNextPendingRequestIfNecessary();
                // Rebinds only the finished row, and only if it is still visible; a successfully
                // loaded offender then reports its details as loaded, so no new request starts.
                configureViewAtPosition(position);
            }
        });
    }

    /**
     * Drops the in-progress marker for position so a later bind can request again, and lets the
     * offender cancel its own load.
     */
    private void cancelLoadingDetailsForOffenderAtPosition(int position) {
        MapIndividual offender = (MapIndividual) getItem(position);

        if (mRequestsInProgress.get(position) != null) {
            mRequestsInProgress.remove(position);
        }

        offender.cancelLoadingDetails(position);
    }

    private void startNextPendingRequestIfNecessary() {
        // Locks the adapter while popping the head, so each call starts at most one waiting
        // position directly.
        synchronized (this) {
            if (mPendingRequests.size() > 0) {
                loadDetailsForOffenderAtPosition(mPendingRequests.remove(0));
            }
        }
    }

    public void sortByRisk() {
        Log.d(TAG, "Sort by risk");
        // Positions change with the sort, so markers keyed by old positions are dropped; requests
        // already in flight still fill their captured offender.
        mRequestsInProgress.clear();
        Collections.sort(mArray, new Comparator<MapIndividual>() {
            @Override
            public int compare(MapIndividual lhs, MapIndividual rhs) {

                // Ascending severity: a negative difference puts lhs first, e.g. severities 1 and
                // 3 give -2.
                return lhs.getRiskSeverity() - rhs.getRiskSeverity();
            }
        });
        notifyDataSetChanged();

    }

    public void sortByName() {
        Log.d(TAG, "Sort by name");
        mRequestsInProgress.clear();
        Collections.sort(mArray, new Comparator<MapIndividual>() {
            @Override
            public int compare(MapIndividual lhs, MapIndividual rhs) {
                // Ascending by name using String.compareTo, which is case-sensitive.
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        notifyDataSetChanged();
    }

}
