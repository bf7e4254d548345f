/*
 * Lists nearby offenders from MapIndividual's cached results, adds individuals without map
 * positions for the passed zip code, and lets the user sort, open details, or pick one to return.
 * A scroll listener estimates scroll speed and sets the adapter's mScrollingSlowed flag, and
 * refreshes visible rows when scrolling stops. Tapping a row opens OffenderDetailsActivity when
 * the individual has a DPS id. The adapter's location-button callback returns the index and id
 * with RESULT_OK and finishes.
 */
package com.cyvotra.texasdps.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.model.MapIndividual;
import com.cyvotra.texasdps.widget.NearbySexOffenderAdapter;

import java.util.List;

public class NearbySexOffenderListActivity extends BaseDPSActivity implements NearbySexOffenderAdapter.AdapterLocationCallbacks{

	/**
	 * Result extra keys that the caller reads after selectedLocationButtonAtIndex.
	 */
	public static String SELECTED_INDEX = "selectedIndex";
	public static String SELECTED_INDIVIDUAL = "selectedIndividual";

	NearbySexOffenderAdapter mAdapter;
	ListView mListView;
	/**
	 * Stays null when no zip extra is passed, and is then handed as null to the load and to the
	 * adapter.
	 */
	String mZipCode;
   /**
    * Scroll-speed state: the last first-visible row, the time it last changed, and the derived
    * rows per second.
    */
   private int mPreviousFirstVisibleListItem = 0;
   private long mPreviousEventTime = 0;
   private double speed = 0;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offender_list);
		setupActionBarForChildren();
		mListView = (ListView)findViewById(R.id.listView);
		mAdapter = new NearbySexOffenderAdapter(this, MapIndividual.getCachedResults(), this);
		mListView.setAdapter(mAdapter);
      mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@SuppressLint("LongLogTag")
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	         if (mPreviousFirstVisibleListItem != firstVisibleItem) {
	             // Elements scrolled per second since the first visible row last changed
	             long currTime = System.currentTimeMillis();
	             // Speed is one row divided by the elapsed milliseconds, scaled to a second: 500
	             // ms gives 2 rows/s and 2000 ms gives 0.5. On the first change mPreviousEventTime
	             // is 0, so the interval is the whole clock time and speed is near zero.
	             long timeToScrollOneElement = currTime - mPreviousEventTime;
	             // If two changes land in the same millisecond, dividing by zero in double gives
	             // infinity, which counts as fast below.
	             speed = ((double) 1 / timeToScrollOneElement) * 1000;

	             mPreviousFirstVisibleListItem = firstVisibleItem;
	             mPreviousEventTime = currTime;

	             Log.d("NearbySexOffenderListActivity", " Scroll Speed: " + speed + " elements/second");
                // Below one row per second the adapter is told that scrolling has slowed; what the
                // flag does is up to the adapter.
                if (speed < 1) {
                	mAdapter.mScrollingSlowed = true;
                }
                else {
                	mAdapter.mScrollingSlowed = false;
                }
	          }
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Idle marks scrolling as slowed and refreshes the visible rows; any active scroll
				// state clears the flag.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mAdapter.mScrollingSlowed = true;
					mAdapter.updateVisibleRows();
				} else {
					mAdapter.mScrollingSlowed = false;
				}
			}
		});

		Bundle extras = getIntent().getExtras();
		if(extras != null &&extras.containsKey("zip")){
			mZipCode = extras.getString("zip");
		}

		// Appends individuals without map positions once loaded; on error only a warning is logged
		// and the list keeps the cached results.
		MapIndividual.loadUnmappedIndividuals(mZipCode, this, new MapIndividual.OnLoadComplete() {

			@Override
			public void onError() {
				Log.w(TAG, "Error loadind upmappable response:");
			}

			@Override
			public void onLoadComplete(List<MapIndividual> individuals) {
				Log.d(TAG, "JSON response "+(individuals != null ? individuals.toString() : "<empty>"));
				mAdapter.addUnmappables(individuals,mZipCode);
			}
		});

		mListView.setOnItemClickListener(new ListView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows whose individual has no DPS id ignore taps.
				MapIndividual clickedIndividual =  (MapIndividual) mAdapter.getItem(position);
				if(clickedIndividual.getDpsId() != null){
					Intent intent = new Intent(getApplicationContext(), OffenderDetailsActivity.class);
					intent.putExtra("offenderID", clickedIndividual.getDpsId());
					startActivity(intent);
				}
			}
		});

		final Spinner spinner = (Spinner) findViewById(R.id.spinnerSortBy);
		final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
						R.array.sortby, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

			 	// Matches the displayed label: "Risk" sorts by risk and any other entry sorts by
			 	// name. The spinner also fires for its first selection, so the list is sorted once
			 	// at start.
			 	if("Risk".equals(adapter.getItem(pos).toString())){
			 		mAdapter.sortByRisk();
			 	}else{
			 		mAdapter.sortByName();
			 	}
			 }
				
			@Override
				public void onNothingSelected(AdapterView<?> parent) { }
			});
	}

	@Override
	public void setupActionBar(){
		super.setupActionBar();
		// Sets the title from the string resource returned by getActionBarTitle.
		mActionBar.setTitle(getActionBarTitle());
	}



	@Override
	public String getActionBarTitle() {
	    Resources res = this.getResources();
	    return res.getString(R.string.so_search_results_activity_title);
	}
	
	@Override
	public void selectedLocationButtonAtIndex(int index) {
	
		// Returns the position and the individual's DPS id, which may be null, to the caller and
		// closes the list.
		final MapIndividual individual = (MapIndividual) mAdapter.getItem(index);
		Intent returnIntent = new Intent();
		returnIntent.putExtra(SELECTED_INDEX, index);
		returnIntent.putExtra(SELECTED_INDIVIDUAL, individual.getDpsId());
		setResult(RESULT_OK,returnIntent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up navigation finishes without setting a result, so the caller gets the default
			// RESULT_CANCELED.
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
