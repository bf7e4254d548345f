/*
 * Lists offender search results from a name or zip search and fills in each row's details lazily
 * as rows are drawn. query turns a JSON filter, or the map built by the filterBy methods, into one
 * search through SexOffender's static loaders, shows a progress dialog, and swaps in the returned
 * list. getView starts an HTTP detail request per row the first time it is drawn, keyed by
 * position. Past the request limit, positions wait in a FIFO queue, and each finished request
 * starts the next one and redraws its own row if visible. A request older than the timeout is
 * cancelled and restarted only when its row is drawn again.
 */
package com.cyvotra.texasdps.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.activity.SexOffenderSearchResultsActivity;
import com.cyvotra.texasdps.model.Address;
import com.cyvotra.texasdps.model.OffenderPhoto;
import com.cyvotra.texasdps.model.SexOffender;
import com.cyvotra.texasdps.util.CyvoTraAPIHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SexOffenderAdapter extends BaseAdapter {
	
	/**
	 * Keys of the filter map; the same strings are the JSON keys query reads and
	 * getContentRequestBody writes.
	 */
	static class Constants {
		public static final String QueryByFirstNameConstant		= "$FirstName";
		public static final String QueryByMiddleNameConstant	= "$MiddleName";
		public static final String QueryByLastNameConstant		= "$LastName";
		public static final String QueryByCityConstant			= "$City";
		public static final String QueryByCountyConstant		= "$County";
		public static final String QueryByZipConstant			= "$Zip";
	}
	
	private static final String TAG = "TexasDPS";
	
	private Context mContext;
	private Activity mCallingActivity;
	/**
	 * Static, so each new adapter reassigns one client shared by all instances.
	 */
	private static AsyncHttpClient mHttpClient;
	private HashMap<String, String> mFilter;
	
	/**
	 * False until the first search reports back, which keeps isEmpty false while loading.
	 */
	private boolean queryExecuted;
	
	private ArrayList<SexOffender> mArray;
	
	private static int requestLimit = 4;
	/**
	 * In-flight detail requests by list position; an entry is added when a request starts and
	 * removed when it succeeds or fails.
	 */
	private HashMap<Integer, RequestHandle> mHandlesInProgress;
	/**
	 * Positions waiting for a request slot, in arrival order, without duplicates.
	 */
	private ArrayList<Integer> mOffenderQueue;
	/**
	 * Start time in milliseconds per in-flight position, created on first use.
	 */
	private HashMap<Integer, Long> handleTimes;
	private static long timeoutInMillis = 5000;
	
	/**
	 * Taken from the first getView parent and used to find on-screen rows by position.
	 */
	private ListView mListView;
	
	
	public SexOffenderAdapter() {
		super();
		resetFilter();
		mHttpClient = CyvoTraAPIHelper.getInstance().getmHTTPClient();
		queryExecuted = false;
		mArray = new ArrayList<SexOffender>();
		mHandlesInProgress = new HashMap<Integer, RequestHandle>();
		mOffenderQueue = new ArrayList<Integer>();
	}
	
	public void query(Context context, final Activity callingActivity, String encodedFilter) {
				
		mContext = context;
		mCallingActivity = callingActivity;
		context.getString(R.string.url_search_offender);
		
		// A non-null filter replaces the whole map with exactly the JSON's keys, so omitted keys
		// are absent rather than empty; a null filter keeps the map built by resetFilter and the
		// filterBy methods.
		if (encodedFilter != null) {
			mFilter = new HashMap<String, String>();
			

			try {
				JSONObject params = new JSONObject(encodedFilter);
				Iterator keys = params.keys();
				while (keys.hasNext()) {
					String key = (String)keys.next();
					String value = params.getString(key);
					mFilter.put(key, value);
				}
				
			} catch (JSONException e) {
				// The map keeps only entries read before the error, possibly none; an empty map
				// starts no search and yields an empty result.
				Log.w(TAG, "Failed to deserialize filter json:", e);
			}
		}
		
		final ProgressDialog progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("Loading offenders");
		progressDialog.show();
		
		boolean searchByFullName = false;
		boolean searchByZip		 = false;
		
		// HashMap order is unspecified, so both flags can end up true. Name is tested first below,
		// so it wins. For example, last "Smith" with zip "78701" searches by name. If neither flag
		// is set, no search starts and the query ends as an empty result.
		for (String key : mFilter.keySet()) {
			switch (key) {
			case Constants.QueryByFirstNameConstant:
			case Constants.QueryByLastNameConstant:
				// Either name being non-empty picks a name search; both entries are read, so the
				// map needs both keys once either is present.
				if (mFilter.get(Constants.QueryByFirstNameConstant).length() > 0 || mFilter.get(Constants.QueryByLastNameConstant).length() > 0) {
					searchByFullName = true;
					searchByZip = false;
				}
				break;
			case Constants.QueryByZipConstant:
				if (mFilter.get(Constants.QueryByZipConstant).length() > 0) {
					searchByZip = true;
				}
				break;
			}
		}
		
		SexOffender.OnLoadListComplete onLoadListTaskComplete = new SexOffender.OnLoadListComplete() {
			
			@Override
			public void onLoadComplete(ArrayList<SexOffender> list) {
				// Results are dropped when the caller's class is exactly
				// SexOffenderSearchResultsActivity and it is destroyed or finishing; a subclass or
				// other activity is not checked.
				if (mCallingActivity !=null && mCallingActivity.getClass() == SexOffenderSearchResultsActivity.class) {
					if (((SexOffenderSearchResultsActivity)mCallingActivity).getIsDestroyed() || mCallingActivity.isFinishing() ) return;
				}
				queryExecuted = true;
				progressDialog.dismiss();
				mArray = list;
				// Queued positions refer to the old list, so the queue is cleared along with the
				// swap.
				mOffenderQueue.clear();
				notifyDataSetChanged();

			}

			@Override
			public void onError(Exception e) {
				if (mCallingActivity !=null && mCallingActivity.getClass() == SexOffenderSearchResultsActivity.class) {
					if (((SexOffenderSearchResultsActivity)mCallingActivity).getIsDestroyed() || mCallingActivity.isFinishing() ) return;
				}
				// A failed or skipped search shows as an empty list, and isEmpty turns true since
				// queryExecuted is set.
				mArray = new ArrayList<SexOffender>();
				mOffenderQueue.clear();
				queryExecuted = true;
				progressDialog.dismiss();
				notifyDataSetChanged();

			}
		};
		
		if (searchByFullName) {
			// Only first and last name reach the search; middle name, city and county are stored
			// but play no part in choosing or running it.
			SexOffender.loadSearchByName(mFilter.get(Constants.QueryByFirstNameConstant), 
										 mFilter.get(Constants.QueryByLastNameConstant), 
										 context, 
										 onLoadListTaskComplete);
		} else if (searchByZip) {
			SexOffender.loadSearchByZip(mFilter.get(Constants.QueryByZipConstant), 
										context, 
										onLoadListTaskComplete);
		} else {
			// Neither flag set: reports an error with no exception object, which the callback
			// ignores, so the list ends empty.
			onLoadListTaskComplete.onError(null);
		}
	}
	
	public boolean isEmpty() {
		return queryExecuted && mArray.size() == 0;
	}
	
	public void apply(Context context, Activity callingActivity) {
		// Runs the search with the current filter map, as set through the filterBy methods.
		query(context, callingActivity, null);
	}
	
	public void resetFilter() {
		// Every key starts as an empty string, so the length checks in query can read any of them.
		mFilter = new HashMap<String, String>();
		mFilter.put(Constants.QueryByFirstNameConstant, "");
		mFilter.put(Constants.QueryByMiddleNameConstant, "");
		mFilter.put(Constants.QueryByLastNameConstant, "");
		mFilter.put(Constants.QueryByCityConstant, "");
		mFilter.put(Constants.QueryByCountyConstant, "");
		mFilter.put(Constants.QueryByZipConstant, "");
	}
	
	/**
	 * Returns the adapter so filters chain, e.g. filterByLastName("Smith").filterByZip("78701")
	 * before apply.
	 */
	public SexOffenderAdapter filterByFirstName(String firstName) {
		if (mFilter == null) {
			resetFilter();
		}
		mFilter.put(Constants.QueryByFirstNameConstant, firstName);
		
		return this;
	}

	public SexOffenderAdapter filterByLastName(String lastName) {
		if (mFilter == null) {
			resetFilter();
		}
		mFilter.put(Constants.QueryByLastNameConstant, lastName);
		
		return this;
	}

	public SexOffenderAdapter filterByMiddleName(String middleName) {
		if (mFilter == null) {
			resetFilter();
		}
		mFilter.put(Constants.QueryByMiddleNameConstant, middleName);
		
		return this;
	}

	public SexOffenderAdapter filterByCity(String city) {
		if (mFilter == null) {
			resetFilter();
		}
		mFilter.put(Constants.QueryByCityConstant, city);
		
		return this;
	}

	public SexOffenderAdapter filterByCounty(String county) {
		if (mFilter == null) {
			resetFilter();
		}
		mFilter.put(Constants.QueryByCountyConstant, county);
		
		return this;
	}

	public SexOffenderAdapter filterByZip(String zip) {
		if (mFilter == null) {
			resetFilter();
		}
		mFilter.put(Constants.QueryByZipConstant, zip);
		
		return this;
	}

	@Override
	public int getCount() {
		return (mArray==null) ? 0 : mArray.size();
	}

	@Override
	public Object getItem(int position) {
		// Past the end returns null; getView casts and uses this result, so positions must be in
		// range.
		if (position >= mArray.size()) return null;
		
		return mArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Before query has run there is no context, so no row view is built.
		if (mContext == null) return null;
		
		View item = null;
		item = (convertView == null) ? View.inflate(mContext, R.layout.listitem_sex_offender, null) : convertView;
		
		// Kept from the first call; the cast requires the adapter to back a ListView.
		if (mListView == null) mListView = (ListView)parent;
		
		SexOffender offender = (SexOffender) getItem(position);
		
		// A row without details and without a pending request starts one, or is queued at the
		// limit.
		if (!offender.isDetailsLoaded() && mHandlesInProgress.get(position) == null) {
			loadDetailsForOffender(mContext.getApplicationContext(), offender, position);
		} else if (mHandlesInProgress.get(position) != null) {
			RequestHandle handle = mHandlesInProgress.get(position);
			Log.d(TAG, "Request in progress for " + offender.getFullNameString());
			// A handle both cancelled and finished is dropped without a restart here; a later draw
			// of the row starts a new request if details are still missing.
			if (handle.isCancelled() && handle.isFinished()) {
				mHandlesInProgress.remove(position);
			} else {
				if (handleTimes != null) {
					Long startTime = handleTimes.get(position);
					if (startTime != null) {
						// Example: a request started at t=1000 ms and checked at t=7000 ms is 6000
						// ms old, over 5000, so it is cancelled and reissued; at the limit the
						// reissue only queues the position.
						if (System.currentTimeMillis() - startTime > timeoutInMillis) {
							// request timeout reached. Cancel, clear and restart
							Log.d(TAG, "Timeout reached. Cancel, clear and restart");
							handle.cancel(true);
							mHandlesInProgress.remove(position);
							loadDetailsForOffender(mContext.getApplicationContext(), offender, position);
						}
					}
				}
			}
		}
		
		configureViewItem(item, offender);
		return item;
	}
	
	public String getContentRequestBody(Context context) {
		// Serializes the current filter map to JSON, the form query accepts; the context argument
		// is not read.
		JSONObject params = new JSONObject(mFilter);
		return params.toString();
	}
	
	private String getAssetAsString(Context context, String path) {
		String result = null;
		
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = null;
		try {
			InputStream ins = context.getAssets().open(path);
			reader = new BufferedReader(new InputStreamReader(ins));
			String line;
			boolean isFirst = true;
			
			// Lines are joined with '\n' and the last line ending is dropped, so "a\nb\n" becomes
			// "a\nb"; a read error returns null.
			while ((line = reader.readLine()) != null) {
				if (isFirst == true) {
					isFirst = false;
				} else {
					builder.append('\n');
				}
				builder.append(line);
			}

			result = builder.toString();
		} catch (IOException e) {
			Log.e(TAG, "Error opening asset " + path);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.e(TAG, "Error closing asset " + path);
				}
			}
		}
		
		return result;
	}
	
	private void loadDetailsForOffender(Context context, final SexOffender offender, final int position) {
		String url_format = context.getString(R.string.url_offender_details);
		final String url = String.format(url_format, offender.getDpsId());
		Log.d(TAG, "loading details from URL " + url);
		
		// New requests queue only once the in-flight count exceeds requestLimit, so up to 5 run at
		// once: with 4 running, 4 > 4 is false and a fifth starts; with 5 running, the position is
		// queued.
		if (mHandlesInProgress.size() > requestLimit) {
			if (!mOffenderQueue.contains(position)) {
				Log.d(TAG, "Request limit reached, put position "+ position + " into queue");
				mOffenderQueue.add(position);
			}
		} else {
		
			if (handleTimes == null) {
				handleTimes = new HashMap<Integer, Long>(mArray.size());
			}
			handleTimes.put(position, System.currentTimeMillis());
			
			Log.d(TAG, "Start loading details for " + offender.getFullNameString());
			
			// The handle is stored by position right after starting, so getView sees the request
			// as pending.
			RequestHandle handle = mHttpClient.get(context, url, new JsonHttpResponseHandler() {
				
				@Override
				public void onStart() {
					super.onStart();
					Log.d(TAG, "Started request for " + offender.getFullNameString());
				}
	
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					Log.d(TAG, "Response for offender " + offender.getFirstName() + " " + offender.getLastName() + ". \n");
					// Frees the slot and timing entry before starting the next queued request, so
					// that request is counted against the limit correctly.
					mHandlesInProgress.remove(position);
					handleTimes.remove(position);
					SexOffender.loadFromJsonObject(offender, response, null);
					
					startNextPendingRequestIfNecessary();
					configureViewAtPosition(position);
					// Redraws the visible row directly, then notifies the list so other rows
					// rebind too.
					SexOffenderAdapter.this.notifyDataSetChanged();
				}
	
				@Override
				public void onFailure(String s, Throwable throwable) {
					super.onFailure(s, throwable);
					// A failure frees the slot and redraws the row with the data it already has.
					mHandlesInProgress.remove(position);
					handleTimes.remove(position);
					startNextPendingRequestIfNecessary();
					configureViewAtPosition(position);
					Log.e(TAG, "Error loading details " + throwable.getLocalizedMessage());
				}
				
			});
			mHandlesInProgress.put(position, handle);
		}
	}
	
	private void configureViewItem(final View view, final SexOffender offender) {
		
		TextView tv_name = (TextView) view.findViewById(R.id.text_name);
		// Shows "LAST, FIRST" in capitals, e.g. "Smith" and "Ann" give "SMITH, ANN".
		tv_name.setText((offender.getLastName() + ", " + offender.getFirstName()).toUpperCase());
		
		TextView tv_risk = (TextView) view.findViewById(R.id.text_risk);
		tv_risk.setText(offender.getRiskDescription());
		tv_risk.setTextColor(mContext.getResources().getColor(offender.getRiskColor()));
		
		TextView tv_address = (TextView) view.findViewById(R.id.text_address);
		TextView tv_city_state_zip = (TextView) view.findViewById(R.id.text_city_state_zip);
		tv_city_state_zip.setVisibility(View.VISIBLE);
		// Address falls back in order: the offender's address string with city/state; else the
		// primary Address's two lines; else a blank street line with city/state.
		if (offender.getAddress() != null) {
			tv_address.setText(offender.getAddress());
			tv_city_state_zip.setText(offender.formattedCityState());
		} else {
			Address address = offender.primaryAddress();
			if (address != null) {
				tv_address.setText(address.mAddressLine1);
				tv_city_state_zip.setText(address.mAddressLine2);
			} else {
				tv_address.setText("");
				tv_city_state_zip.setText(offender.formattedCityState());
			}
		}
		
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_featured_fugitive_image);
		String photoUrl;
		OffenderPhoto photo = offender.primaryPhoto();
		// Without a primary photo the offender's own photo URL loads, with the launcher icon as
		// placeholder and on failure.
		if (photo == null) {
			Picasso.with(mContext)
			.load(offender.getPhotoUrl())
			.placeholder(R.drawable.ic_launcher)
			.into(iv, new Callback() {
				
				@Override
				public void onSuccess() {
				
				}
				
				@Override
				public void onError() {
					Log.d(TAG, "Failed to load offender image");
					iv.setImageResource(R.drawable.ic_launcher);
				}
			});
		}
		
		// With a primary photo, its id fills the photo URL format and that image is loaded
		// instead.
		if (photo != null) {
			String url_format = mContext.getString(R.string.url_offender_photo);
			photoUrl = String.format(url_format, photo.mPhotoId);
			
			if (photoUrl != null && photoUrl.length() > 0) {
				Picasso.with(mContext)
				.load(photoUrl)
				.into(iv, new Callback() {
					
					@Override
					public void onSuccess() {
					}
					
					@Override
					public void onError() {
						Log.d(TAG, "Failed to load offender image");
						iv.setImageResource(R.drawable.ic_launcher);
					}
				});
		
			}
		} else if (offender.getPhotoUrl() == null) {
			// Neither a primary photo nor a photo URL: the launcher icon is set directly.
			Log.d(TAG, "No photos for " + offender.getFullNameString());
			iv.setImageResource(R.drawable.ic_launcher);
		}	
		
		
	}
	
	private void configureViewAtPosition(final int position) {
		Log.d(TAG, "Configure view at " + position);
		int firstVisiblePosition = mListView.getFirstVisiblePosition();
		int lastVisiblePosition = mListView.getLastVisiblePosition();
		
		// Only an on-screen row has a child view; its child index is position minus the first
		// visible position, e.g. position 12 with first visible 10 is child 2.
		if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
			final View view = mListView.getChildAt(position - firstVisiblePosition);
			
			if (view == null) return;
			
			// Posted to the list so the update runs on the list's thread; the item is read again
			// by position when it runs.
			mListView.post(new Runnable(){
			    public void run(){
			    	Log.d(TAG, "Update view at " + position);
			    	SexOffender offender = (SexOffender)getItem(position);
					configureViewItem(view, offender);
			    }
			});
			
			
		}
	}
	
	private void startNextPendingRequestIfNecessary() {
		synchronized (this) {
			if (mOffenderQueue.size() <= 0) return;
			
			// Takes the oldest queued position: queue [7, 8] starts 7 and leaves [8]; if the limit
			// is still exceeded, loadDetailsForOffender puts 7 back at the end.
			int position = mOffenderQueue.get(0);
			SexOffender offender = (SexOffender)getItem(position);
			mOffenderQueue.remove(0);
			Log.d(TAG, "Starting next request for position " + position);
			loadDetailsForOffender(mContext.getApplicationContext(), offender, position);
		}
	}
	

}
