/*
 * Shows a map of registered individuals around a chosen point, with a swipeable details panel and
 * tools to change the search. The start point comes from the launching Intent: explicit
 * coordinates, a geocoded contact address, or Austin by default. Camera moves, radius buttons and
 * finger-drawn shapes all go through onLocationChanged or LocationUtil.updateMarkers, which report
 * results back through onDataSetChanged. Those results feed the details pager, and paging in it
 * starts SelectIndividualTask, which re-clusters the map so the shown individual is highlighted.
 * The map center, zoom, radius and drawn points are shared fields that the save dialog also reads.
 */
package com.cyvotra.texasdps.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapFragment;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;
import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.model.Contact;
import com.cyvotra.texasdps.model.MapIndividual;
import com.cyvotra.texasdps.model.SavedObject;
import com.cyvotra.texasdps.util.ClusterManager;
import com.cyvotra.texasdps.util.LocationUtil;
import com.cyvotra.texasdps.util.ShareUtil;
import com.cyvotra.texasdps.util.TDGeocodeUtil;
import com.cyvotra.texasdps.widget.NearbySexOffenderPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements LocationUtil.OnDataSetChanged so that the marker queries started here can hand their
 * result list back to this screen.
 */
public class NearbySexOffenderMapActivity extends BaseDPSActivity implements LocationUtil.OnDataSetChanged
{
	private final static String TAG = "TexasDPS";

	/**
	 * Extras read in onCreate. The latitude and longitude are used only when both are present, and
	 * then take priority over a contact.
	 */
	public final static String EXTRA_LAST_LATITUDE = "last_lat";
	public final static String EXTRA_LAST_LONGITUDE = "last_lon";
	/**
	 * Contact extra, used only when no latitude/longitude pair is given. Its address is geocoded
	 * on the calling thread in onCreate.
	 */
	public final static String EXTRA_CONTACT = "contact";

	public final static String EXTRA_ZOOM = "zoom";
	/**
	 * Whole miles, converted to meters on read: a value of 3 gives 3 * 1609.34 = 4828.02 meters.
	 */
	public final static String EXTRA_RADIUS = "radius";
	/**
	 * Postal code given to the list screen. When it is set, the list action skips reverse
	 * geocoding.
	 */
	public final static String EXTRA_ZIP = "zip";

	/**
	 * Fallback center when the Intent gives neither coordinates nor a contact.
	 */
	static final LatLng AUSTIN = new LatLng(30.25, -97.75);

	static final float METERS_PER_MILE = 1609.34f;

	static final int DEFAULT_ZOOM = 14;

	/**
	 * Set in onDestroy and checked by callbacks that can arrive after the screen is gone, such as
	 * onDataSetChanged and setupClusterManager. It is volatile so the flag can be read from other
	 * threads.
	 */
	private volatile boolean isDestroyed = false;

	private GoogleMap mMap;

	private LatLng mLastLocation = AUSTIN;
	/**
	 * Current search center. It starts at mLastLocation and is then updated from the camera's
	 * visible region. It is used for the query circle and when saving.
	 */
	private LatLng mMapCenter;
	
	private LatLng mContactLocation;
	
	private Contact mContact;
	
	/**
	 * Integer zoom level. Fractional camera zoom is cut off when it is stored here.
	 */
	private int mMapZoom = DEFAULT_ZOOM;

	private String mZipCode;
	
	/**
	 * Search radius in meters. The default of 1609.34 equals exactly one mile.
	 */
	private float mQueryRadius = METERS_PER_MILE;

	private ClusterManager<MapIndividual> mClusterManager;

	private NearbySexOffenderPagerAdapter mMarkerDetailsAdapter;
	private GestureDetector mGestureDetector;
	private GestureDetector mDetailsGestureDetector;

	private Menu mOptionsMenu;

	/**
	 * Only the latest selection task is kept, so the one before it can be cancelled when the page
	 * changes again.
	 */
	private SelectIndividualTask mSelectIndividualTask;
	/**
	 * While true, a transparent frame over the map takes touches as drawing points instead of map
	 * gestures.
	 */
	private boolean mUserDrawingMode = false;
	/**
	 * Points of the shape drawn by the user. While it is non-empty, camera moves do not start the
	 * radius query, so markers from the drawing stay on screen.
	 */
	private List<LatLng> mUserDrawnPositions = new ArrayList<>();

	Button backButton, nextButton;
	
	/**
	 * Installed both on the pager and on the page indicator. It reacts in onPageScrolled, so it
	 * runs many times during one swipe.
	 */
	private ViewPager.OnPageChangeListener mOnPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Display working number of individual
			TextView listPositionText = (TextView) findViewById(R.id.text_list_position);
			// Shows a one-based position. For example, page index 2 of 12 items shows "3/12".
			listPositionText.setText(String.format("%d/%d", position + 1, mMarkerDetailsAdapter.getCount()));

			// Cancels the previous selection so that quick scrolling does not leave several tasks
			// changing the selected flags at once.
			if (mSelectIndividualTask != null) {
				mSelectIndividualTask.cancel(true);
			}
			MapIndividual individual = mMarkerDetailsAdapter.getListData().get(position);
			mSelectIndividualTask = new SelectIndividualTask(NearbySexOffenderMapActivity.this);
			mSelectIndividualTask.execute(individual);
			
			// Keeps the back and next buttons in step with pages reached by swiping, not only
			// those reached through the buttons.
			updateButtonsForIndex(position);
		}

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Clears the selected flag on every individual the pager holds. Does nothing before the
	 * adapter has data.
	 */
	public void clearAllSelected()
	{
		if (mMarkerDetailsAdapter != null && mMarkerDetailsAdapter.getListData() != null) 
		{
			for (MapIndividual mapIndividual : mMarkerDetailsAdapter.getListData()) 
			{
				mapIndividual.select(false);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Bundle extras;
		
		super.onCreate(savedInstanceState);

		isDestroyed = false;
		
		setContentView(R.layout.activity_nearby_sex_offender);
		
		extras = getIntent().getExtras();
		// Checks the coordinate pair first, so a contact is ignored whenever both coordinates are
		// supplied.
		if (extras != null && extras.containsKey(EXTRA_LAST_LATITUDE) && extras.containsKey(EXTRA_LAST_LONGITUDE)) {
			mLastLocation = new LatLng(extras.getDouble(EXTRA_LAST_LATITUDE), extras.getDouble(EXTRA_LAST_LONGITUDE));
		}else if (extras != null && extras.containsKey(EXTRA_CONTACT))
		{
			mContact = (Contact) extras.getSerializable(EXTRA_CONTACT);		
			// If geocoding finds nothing or fails, getLatLngByAddress returns latitude 0,
			// longitude 0, and the map opens there.
			mContactLocation = getLatLngByAddress(mContact.displayableAddress);			
			mLastLocation = mContactLocation;
			mMapZoom = mContact.getZoomLevel();
		}
		
		// An explicit zoom extra overrides both the default and the contact's zoom level.
		if (extras != null && extras.containsKey(EXTRA_ZOOM)) {
			mMapZoom = extras.getInt(EXTRA_ZOOM);
		}
		
		if (extras != null && extras.containsKey(EXTRA_RADIUS)) {
			mQueryRadius = extras.getInt(EXTRA_RADIUS) * METERS_PER_MILE;
		}
		
		if (extras != null && extras.containsKey(EXTRA_ZIP)) {
			mZipCode = extras.getString(EXTRA_ZIP);
		}
		
		// The map itself is not ready yet. setupMapIfNeeded in onResume moves the camera to this
		// center and starts the first query.
		mMapCenter = mLastLocation;
		
		setupMarkerDetails();

		setupDrawButton();

		setupLegend();
		
		setupMapNotice();
		
		// Runs last so that the button matching mQueryRadius is highlighted once the extras have
		// been read.
		setupRadiusButtons();
	}

	@Override
	protected void onDestroy()
	{
		// Clears the selected flags before the flag is raised, so list items do not keep a stale
		// selection after this screen is gone.
		clearAllSelected();
		isDestroyed = true;
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Obtains the map on the first resume, or on a later one if the fragment could not supply
		// it before. setupMap then starts the first marker query.
		setupMapIfNeeded();
		// The manager made with the map keeps its markers when the screen comes back, e.g. from
		// the list or the login screen.
		if (mClusterManager == null) {
			setupClusterManager();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// FIRST_LOGIN is the login prompt
		if (requestCode == FIRST_LOGIN)
		{
			// Both outcomes of the login prompt, OK and cancelled, continue into the save dialog,
			// as long as the menu has been created.
			if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)
			{
				// Go directly on to final save on users request to do so
				if (mOptionsMenu != null)
					saveObject(mOptionsMenu.findItem(R.id.action_save));
			}
		}
		else
		{
			// Any other request code here is the list screen started by presentListForZip with
			// code 0. Its result carries the id of the individual the user picked.
			if (resultCode == RESULT_OK)
			{
				String selectedIndividualId = data.getStringExtra(NearbySexOffenderListActivity.SELECTED_INDIVIDUAL);
				Log.d(TAG,  "Selected individual " + selectedIndividualId);
				if (mMarkerDetailsAdapter != null) {
					final int offenderIndex = mMarkerDetailsAdapter.indexOfOffenderWithId(selectedIndividualId);
					Log.d(TAG, "Determined index of offender " + offenderIndex);
					// indexOfOffenderWithId returns -1 when the id is not in the current pager
					// data. In that case the panel stays as it is.
					if (offenderIndex != -1) {
						// Only open the offender details if we have actually found the offender
						closeMarkerDetails();

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_sex_offenders);
								// Resets the adapter before changing the page, so the pager shows
								// the adapter's current data.
								viewPager.setAdapter(mMarkerDetailsAdapter);
								viewPager.setCurrentItem(offenderIndex);
								viewPager.setOffscreenPageLimit(1);
								openMarkerDetails();
							}
						});
					}
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.nearby_sex_offender, menu);
		setupActionBarForChildren();
		// Kept so that later code can reach the save item to show or hide it.
		mOptionsMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handled cases return true directly. Cases that break fall through to the superclass
		// handler.
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.action_list:
				// Without a zip, the camera target is reverse-geocoded. No matching address, or a
				// geocoding error, opens the list unfiltered.
				if (mZipCode == null)
				{
					TDGeocodeUtil geocodeUtil = new TDGeocodeUtil();
					// Reverse-geocodes the camera target. The postal code of the first match,
					// which may itself be null, refines the list.
					LatLng cameraPosition = mMap.getCameraPosition().target;
					try
					{
						List<Address> addresses = geocodeUtil.getFromLocation(cameraPosition.latitude, cameraPosition.longitude);
						Log.d(TAG, "Geocoded addresses " + addresses);
						String addressZip = null;
						if (addresses.size() > 0)
						{
							addressZip = addresses.get(0).getPostalCode();
						}
						presentListForZip(addressZip);
					}
					catch (IOException ex)
					{ // just redisplay the list w/o zip
						presentListForZip(null);
					}
				}
				else
				{
					presentListForZip(mZipCode);
				}
				break;
			case R.id.action_save:
				// The first save attempt only opens the login prompt. The save continues from
				// onActivityResult with FIRST_LOGIN.
				if (!userHasBeenAskedToLogin())
				{
					presentLoginToUser();
					return true;
				}

				if (canSave())
				{
					saveObject(item);
				}
				break;
			case R.id.action_settings:
				toggleNavigationDrawer();
				break;
			case R.id.action_share:
				new ShareUtil(this).shareApp();
				break;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds a "save as" dialog with an editable name. OK stores the current map, center and
	 * radius.
	 */
	private void saveObject(final MenuItem item)
	{
		final View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_save_as, null);
		if (dialogLayout != null)
		{
			// The default name counts the saved maps so far. With two saved maps it is "Map3".
			final String defaultName = "Map" + (SavedObject.numberOfSavedObjects(SavedObject.MAP_TYPE) + 1);
			final EditText et = (EditText) dialogLayout.findViewById(R.id.save_as_field);
			if (et != null)
			{
				// Show the delete button only if there's text
				et.addTextChangedListener(new TextWatcher()
				{
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
					}

					@Override
					public void afterTextChanged(Editable s)
					{
						ImageButton delete = (ImageButton)dialogLayout.findViewById(R.id.ib_sor_search_first_name_delete);
						delete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
					}
				});

				et.setText(defaultName);
				// Puts the cursor after the default name so the user can add to it or delete it.
				et.setSelection(et.getText().length());
			}

			ImageButton delete = (ImageButton)dialogLayout.findViewById(R.id.ib_sor_search_first_name_delete);
			delete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					et.setText("");
				}
			});

			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.save_as_title);
			builder.setView(dialogLayout);

			// Cancel
			builder.setNegativeButton(android.R.string.cancel, null);
			// OK
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (et != null)
					{
						// An empty name is replaced with the default before saving, so a map is
						// never stored without a name.
						if (et.length() == 0)
						{
							et.setText(defaultName);
						}
						SavedObject.saveMap(
							et.getText().toString(),
							mMap,
							mMapCenter,
							(int)(mQueryRadius/METERS_PER_MILE));
						// Hides the save item once the map is saved. onLocationChanged shows it
						// again after the search changes.
						item.setVisible(false);
					}
				}
			});

			builder.show();
		}
	}

	/**
	 * Opens the list screen for a result, so that a pick made there comes back through
	 * onActivityResult.
	 */
	private void presentListForZip(String postalCode)
	{
		Intent listActivity = new Intent(NearbySexOffenderMapActivity.this,
			NearbySexOffenderListActivity.class);

		// Pass along the zip code so the list results are already refined
		if (postalCode != null)
		{
			Bundle extras = new Bundle();
			extras.putString(EXTRA_ZIP, postalCode);
			listActivity.putExtras(extras);
		}

		// Uses request code 0, which onActivityResult handles in its non-login branch.
		startActivityForResult(listActivity, 0);
	}

	@Override
	public void onDataSetChanged(List<MapIndividual> newDataSet) {
		// Results can arrive after the screen is destroyed. In that case they are dropped.
		if (isDestroyed) {
			return;
		}
		mMarkerDetailsAdapter.setListData(newDataSet);
		ViewPager mainPager = (ViewPager) findViewById(R.id.viewpager_sex_offenders);
		// Setting the adapter again makes the pager rebuild its pages from the new list.
		mainPager.setAdapter(mMarkerDetailsAdapter);
		mainPager.setOffscreenPageLimit(1);

		TextView listPositionText = (TextView) findViewById(R.id.text_list_position);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.text_list_position_indicators);
		indicator.setViewPager(mainPager);
		indicator.setSnap(false);
		// Listener for page changes made through the indicator, which forwards the pager's page
		// events.
		indicator.setOnPageChangeListener(mOnPageListener);

		final int listSize = mMarkerDetailsAdapter.getCount();
		// With more than 10 results, dots become impractical, so a "1/N" label is shown instead.
		// For example, 25 results show "1/25".
		if (listSize > 10) {
			listPositionText.setVisibility(View.VISIBLE);
			indicator.setVisibility(View.GONE);

			if (listSize > 0) {
				listPositionText.setText(String.format("1/%d", listSize));
			} else {
				listPositionText.setText("");
			}
		} else {
			listPositionText.setVisibility(View.GONE);
			indicator.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reloads the radius query around the given point. Nothing happens while drawing mode is on or
	 * a drawn shape exists, so those results are not replaced.
	 */
	private void onLocationChanged(LatLng center) {
		// Without a map there is nothing to draw on. setupMapIfNeeded runs this again once the map
		// exists.
		if (mMap == null) {
			return;
		}

		if (mUserDrawingMode == false && mUserDrawnPositions.size() <= 0) {
			// Builds a fresh cluster manager so that markers from the previous query are dropped
			// before new ones load.
			setupClusterManager();
			closeMarkerDetails();

			if (mOptionsMenu != null) {
				MenuItem savedItem = mOptionsMenu.findItem(R.id.action_save);
				if (savedItem != null) {
					// The search changed, so the save item is shown again even if this map was
					// saved before.
					savedItem.setVisible(true);
				}
			}

			LocationUtil.updateQueryCircle(this, mMap, mMapCenter, mQueryRadius);
			// Passes this activity as the listener, so the results come back through
			// onDataSetChanged.
			LocationUtil.updateMarkers(this, mMap, mClusterManager, mLastLocation, center, mMapZoom, true, this);
		}
	}

	/**
	 * Sets up the map if it has not already been instantiated, so that {@link #setupMap()} is only
	 * called when {@link #mMap} has just been obtained. Called from {@link #onResume()}.
	 */
	private void setupMapIfNeeded()
	{
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null)
		{
			// Try to obtain the map from the MapFragment.
			mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null)
			{
				// Runs only once a map was obtained, so setupMap never sees a null map.
				setupMap();
			}
		}
	}

	/**
	 * Clears the map, moves the camera to the current center and zoom and loads the markers.
	 * <p>
	 * This should only be called when we are sure that {@link #mMap} is not null.
	 */
	private void setupMap()
	{
		// Removes any markers and shapes left from before, then positions the camera and loads
		// markers.
		LocationUtil.clearMap(mMap);

		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
			mMapCenter,
			mMapZoom));

		// Turns off the device location layer, so the map is driven only by the center and
		// searches from this screen.
		mMap.setMyLocationEnabled(false);

		// Starts the first query at the initial center.
		onLocationChanged(mMapCenter);
	}

	/**
	 * Replaces the cluster manager and wires it into the map, so each camera move and marker tap
	 * goes through the clustering code.
	 */
	private void setupClusterManager()
	{
		// Clears the old manager's items before it is replaced.
		if (mClusterManager != null)
		{
			// allow the items to be collected
			mClusterManager.clearItems();
		}

		setupMapIfNeeded();

		// Stops here if the screen is going away, so no new manager is attached to a map that is
		// no longer shown.
		if (isDestroyed || isFinishing()) {
			return;
		}

		mClusterManager = new ClusterManager<MapIndividual>(this, mMap);
		// The manager receives the map's camera events so it can re-cluster. It then calls the
		// listener set below.
		mMap.setOnCameraChangeListener(mClusterManager);
		mMap.setOnMarkerClickListener(mClusterManager);

		mClusterManager.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener()
		{
			@Override
			public void onCameraChange(CameraPosition cameraPosition)
			{
				if (mMap == null) {
					return;
				}

				// Uses the center of the visible region as the new search center. For example,
				// after a pan it is the point in the middle of the screen.
				LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
				LatLng point = bounds.getCenter();

				// Cuts off the fraction: a camera zoom of 14.7 is stored as 14.
				mMapZoom = (int) mMap.getCameraPosition().zoom;
				mMapCenter = point;
				onLocationChanged(point);
			}
		});
		mClusterManager.setOnClusterClickListener(new com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<MapIndividual>()
		{
			@Override
			public boolean onClusterClick(Cluster<MapIndividual> clickedItem)
			{
				ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_sex_offenders);
				// Opens the details at the cluster's first item. Which item comes first depends on
				// the order of the cluster's collection.
				MapIndividual markerToSearch = (MapIndividual) clickedItem.getItems().toArray()[0];
				int index = markerToSearch != null ? mMarkerDetailsAdapter.getListData().indexOf(markerToSearch)
					: 0;
				// indexOf returns -1 if the item is not in the pager list. Clamping to 0 opens the
				// first page instead.
				viewPager.setCurrentItem(Math.max(0, index));
				openMarkerDetails();
				return true;
			}
		});
		mClusterManager.setOnClusterItemClickListener(new com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener<MapIndividual>()
		{
			@Override
			public boolean onClusterItemClick(MapIndividual clickedItem)
			{
				ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_sex_offenders);
				viewPager.setOffscreenPageLimit(1);

				int index = clickedItem != null ? mMarkerDetailsAdapter.getListData().indexOf(clickedItem) : 0;
				viewPager.setCurrentItem(Math.max(0, index));
				openMarkerDetails();
				return true;
			}
		});
	}

	/**
	 * Slides the details panel away and restores the drawing controls that fit the current drawing
	 * state.
	 */
	private void closeMarkerDetails()
	{
		ViewGroup details = (ViewGroup) findViewById(R.id.container_marker_details);
		
		// Already closed
		if (details.getVisibility() == View.GONE)
		{
			return;
		}

		details.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_down_and_out));
		details.setVisibility(View.GONE);
		findViewById(R.id.buttonBackInList).setVisibility(View.GONE);
		findViewById(R.id.buttonNextInList).setVisibility(View.GONE);

		// restore the draw view
		findViewById(R.id.layoutDraw).setVisibility(View.VISIBLE);
		// While drawing, the reset button is shown. After a shape is finished, the cancel button
		// is shown so the user can clear it.
		if (mUserDrawingMode)
		{
			findViewById(R.id.buttonResetDraw).setVisibility(View.VISIBLE);
		}
		else if (mUserDrawnPositions != null && mUserDrawnPositions.size() > 0)
		{
			findViewById(R.id.buttonCancelDraw).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Slides the details panel in and shows the back and next buttons.
	 */
	private void openMarkerDetails()
	{
		ViewGroup details = (ViewGroup) findViewById(R.id.container_marker_details);
		details.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up_and_in));
		details.setVisibility(View.VISIBLE);
		findViewById(R.id.buttonBackInList).setVisibility(View.VISIBLE);
		findViewById(R.id.buttonNextInList).setVisibility(View.VISIBLE);

		// gone but maintain its space so that map buttons do not move
		findViewById(R.id.layoutDraw).setVisibility(View.INVISIBLE);
		findViewById(R.id.buttonCancelDraw).setVisibility(View.INVISIBLE);
	}

	/**
	 * Connects the details panel to its close actions and sets up the pager with its back and next
	 * buttons. Called once from onCreate.
	 */
	private void setupMarkerDetails()
	{
		final ViewGroup details = (ViewGroup) findViewById(R.id.container_marker_details);
		if (details != null)
		{
			mDetailsGestureDetector = new GestureDetector(this, new DetailsGestureListener());

			// A downward swipe on the panel closes it through DetailsGestureListener.
			details.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					return mDetailsGestureDetector.onTouchEvent(event);
				}
			});
		}

		Button closeBtn = (Button) findViewById(R.id.button_close);
		closeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				closeMarkerDetails();
			}
		});

		//
		// Setup the pager
		//
		final ViewPager pager = (ViewPager) findViewById(R.id.viewpager_sex_offenders);
		pager.setOffscreenPageLimit(1);
		// Creates the pager's only adapter. onDataSetChanged later swaps new result lists into it.
		mMarkerDetailsAdapter = new NearbySexOffenderPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(mMarkerDetailsAdapter);
		pager.setOnPageChangeListener(mOnPageListener);

		backButton = (Button) findViewById(R.id.buttonBackInList);
		
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final int curIndex = pager.getCurrentItem();
				// Stays on the first page instead of moving to index -1.
				if (curIndex >= 1) {
					final int offenderPosition = curIndex - 1;
					pager.setCurrentItem(offenderPosition);
					updateButtonsForIndex(offenderPosition);
				}
			}
	
		});
		
		nextButton = (Button) findViewById(R.id.buttonNextInList);
		
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final int curIndex = pager.getCurrentItem();
				// Stays on the last page, and does nothing when the list is empty.
				if (curIndex < mMarkerDetailsAdapter.getCount() - 1) {
					final int offenderPosition = curIndex + 1;
					pager.setCurrentItem(offenderPosition);
					updateButtonsForIndex(offenderPosition);
				}				
			}
	
		});
	}
	
	/**
	 * Greys out and disables the button that would go past an end. For example, with 5 items,
	 * index 0 disables back and index 4 disables next. With a single item, both are disabled.
	 */
	private void updateButtonsForIndex(int curIndex) {
		final int lastIndex = mMarkerDetailsAdapter.getCount() - 1;
		
		if (curIndex == 0) {
			disableButton(backButton);
		} else {
			enableButton(backButton);
		}
		if (curIndex == lastIndex) {
			disableButton(nextButton);
		} else {
			enableButton(nextButton);
		}
		
	}
	
	private void disableButton(Button b) {
		int disabledColor = getResources().getColor(R.color.gray_text);
		b.setTextColor(disabledColor);
		// Only clicks are stopped. The button stays visible with gray text.
		b.setClickable(false);
	}
	
	private void enableButton(Button b) {
		int enabledColor = getResources().getColor(R.color.white);
		b.setTextColor(enabledColor);
		b.setClickable(true);
	}

	/**
	 * Switches drawing mode on or off and shows or hides the overlay frame that captures finger
	 * strokes.
	 */
	private void setDrawingMode(boolean mode)
	{
		mUserDrawingMode = mode;
		ViewGroup drawPanel = (ViewGroup)findViewById(R.id.layoutDraw);
		ImageView resetBtn = (ImageView)findViewById(R.id.buttonResetDraw);
		ImageView cancelBtn = (ImageView)findViewById(R.id.buttonCancelDraw);
		FrameLayout drawFrame = (FrameLayout)findViewById(R.id.frameMapDraw);
		if (mUserDrawingMode)
		{
			// Reset paths
			mUserDrawnPositions.clear();
			LocationUtil.updateUserDrawnPolygon(this, mMap, mUserDrawnPositions);

			drawPanel.setBackgroundResource(R.color.draw_button_active);

			// Leave the button up, but clearly active
			resetBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.GONE);

			// Shows the frame that receives the touch events handled in setupDrawButton.
			drawFrame.setVisibility(View.VISIBLE);
		}
		else
		{
			drawFrame.setVisibility(View.GONE);

			drawPanel.setBackgroundResource(R.color.draw_button_inactive);

			// Hide the draw buttons
			resetBtn.setVisibility(View.GONE);

			// Display the cancel button if it was drawing already
			if (mUserDrawnPositions.size() > 0)
			{
				cancelBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Wires the draw controls. If the panel, the frame or the reset button is missing from the
	 * layout, drawing is turned off.
	 */
	private void setupDrawButton()
	{
		final FrameLayout drawFrame = (FrameLayout)findViewById(R.id.frameMapDraw);
		final ViewGroup drawPanel = (ViewGroup)findViewById(R.id.layoutDraw);
		final ImageView resetBtn = (ImageView)findViewById(R.id.buttonResetDraw);
		final ImageView cancelBtn = (ImageView)findViewById(R.id.buttonCancelDraw);

		if (drawPanel == null || drawFrame == null || resetBtn == null)
		{
			Log.i(TAG, "Cannot find map drawing components, freehand drawing on map is disabled");
			return;
		}

		drawPanel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Turning drawing on does not reload, because onLocationChanged skips while
				// drawing. Turning it off without a shape restores the radius query.
				setDrawingMode(!mUserDrawingMode);
				onLocationChanged(mMapCenter);
			}
		});

		resetBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mUserDrawnPositions.clear();
				// Because drawing mode is still on here, this call does not reload markers. The
				// cleared points are used by the next stroke.
				onLocationChanged(mMapCenter);
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mUserDrawnPositions.clear();
				// Clears the shape and leaves drawing mode, so the following call runs the radius
				// query again.
				mUserDrawingMode = false;
				cancelBtn.setVisibility(View.GONE);
				onLocationChanged(mMapCenter);
			}
		});

		drawFrame.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Outside drawing mode, returning false lets the touch go on to the views below.
				if (mUserDrawingMode == false)
				{
					return false;
				}

				final float x = event.getX();
				final float y = event.getY();
				Point point = new Point((int) x, (int) y);
				// Converts the touch point in screen pixels to a map position, using the map's
				// current projection.
				LatLng convertedLatLng = mMap.getProjection().fromScreenLocation(point);

				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						mUserDrawnPositions.add(convertedLatLng);
						LocationUtil.updateUserDrawnPolygon(NearbySexOffenderMapActivity.this, mMap, mUserDrawnPositions);
						break;
					case MotionEvent.ACTION_UP:
						// Add it again in case they lifted quickly
						mUserDrawnPositions.add(convertedLatLng);
						setupClusterManager();
						LocationUtil.updateUserDrawnPolygon(NearbySexOffenderMapActivity.this, mMap, mUserDrawnPositions);
						// Loads markers for the drawn shape, using the last touched point as the
						// center. Results arrive through onDataSetChanged.
						LocationUtil.updateMarkers(NearbySexOffenderMapActivity.this, mMap, mClusterManager, mLastLocation, convertedLatLng, mMapZoom, true, NearbySexOffenderMapActivity.this);
						// Leaves drawing mode. Since points remain, the cancel button is shown.
						setDrawingMode(false);
						break;
					case MotionEvent.ACTION_MOVE:
						mUserDrawnPositions.add(convertedLatLng);
						LocationUtil.updateUserDrawnPolygon(NearbySexOffenderMapActivity.this, mMap, mUserDrawnPositions);
						break;
				}
				// Takes the whole gesture while drawing, so the map does not pan under the finger.
				return true;
			}
		});
	}

	/**
	 * Attaches a listener for each radius button and highlights the one that matches the starting
	 * radius.
	 */
	private void setupRadiusButtons() {
		final View oneMile = findViewById(R.id.buttonOneMile);
		if (oneMile != null) {
			oneMile.setOnClickListener(new RadiusButtonOnClickListener(1));

			// The default radius, 1609.34 / 1609.34, is exactly 1. The click only highlights the
			// button, because the radius does not change and so no reload starts.
			if (mQueryRadius / METERS_PER_MILE == 1) {
				oneMile.callOnClick();
			}
		}

		final View twoMile = findViewById(R.id.buttonTwoMile);
		if (twoMile != null) {
			twoMile.setOnClickListener(new RadiusButtonOnClickListener(2));

			if (mQueryRadius / METERS_PER_MILE == 2) {
				twoMile.callOnClick();
			}
		}

		final View threeMile = findViewById(R.id.buttonThreeMile);
		if (threeMile != null) {
			threeMile.setOnClickListener(new RadiusButtonOnClickListener(3));

			if (mQueryRadius / METERS_PER_MILE == 3) {
				threeMile.callOnClick();
			}
		}

		final View fourMile = findViewById(R.id.buttonFourMile);
		if (fourMile != null) {
			fourMile.setOnClickListener(new RadiusButtonOnClickListener(4));

			if (mQueryRadius / METERS_PER_MILE == 4) {
				fourMile.callOnClick();
			}
		}

		final View fiveMile = findViewById(R.id.buttonFiveMile);
		if (fiveMile != null) {
			fiveMile.setOnClickListener(new RadiusButtonOnClickListener(5));

			if (mQueryRadius / METERS_PER_MILE == 5) {
				fiveMile.callOnClick();
			}
		}
	}

	/**
	 * Handles a tap on a radius button: it highlights the chosen button and reloads only when the
	 * radius actually changes.
	 */
	private class RadiusButtonOnClickListener implements View.OnClickListener {
		int mRadiusInMiles;

		RadiusButtonOnClickListener(int radiusInMiles) {
			mRadiusInMiles = radiusInMiles;
		}

		@Override
		public void onClick(View v) {
			final TextView oneMile = (TextView) findViewById(R.id.buttonOneMile);
			final TextView twoMile = (TextView) findViewById(R.id.buttonTwoMile);
			final TextView threeMile = (TextView) findViewById(R.id.buttonThreeMile);
			final TextView fourMile = (TextView) findViewById(R.id.buttonFourMile);
			final TextView fiveMile = (TextView) findViewById(R.id.buttonFiveMile);

			unselect(oneMile);
			unselect(twoMile);
			unselect(threeMile);
			unselect(fourMile);
			unselect(fiveMile);

			// Any value other than 1 to 4 highlights the five-mile button.
			switch (mRadiusInMiles) {
				case 1:
					select(oneMile);
					break;
				case 2:
					select(twoMile);
					break;
				case 3:
					select(threeMile);
					break;
				case 4:
					select(fourMile);
					break;
				default:
					select(fiveMile);
					break;
			}

			float newQueryRadius = mRadiusInMiles * METERS_PER_MILE;
			// Tapping the button that is already selected only repaints the buttons. It does not
			// reload markers.
			if (newQueryRadius != mQueryRadius) {
				mQueryRadius = newQueryRadius;
				onLocationChanged(mMapCenter);
			}
		}

		void unselect(TextView view) {
			view.setBackgroundResource(android.R.color.transparent);
			view.setTextColor(getResources().getColor(R.color.map_radius_text));
		}

		void select(TextView view) {
			view.setBackgroundResource(R.color.map_radius_selected_background);
			view.setTextColor(getResources().getColor(R.color.map_radius_selected_text));
		}
	}

	/**
	 * Makes the key button toggle the legend popup, and lets an upward swipe on the popup close
	 * it.
	 */
	private void setupLegend()
	{
		ViewGroup legendAnchor = (ViewGroup) findViewById(R.id.layoutMapKey);
		final ViewGroup popupLegend = (ViewGroup) findViewById(R.id.layoutMapLegend);

		if (legendAnchor != null)
		{
			legendAnchor.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (popupLegend != null)
					{
						if (popupLegend.getVisibility() == View.VISIBLE) {
							hideLegend();
						}
						else
						{
							showLegend();
						}
					}
				}
			});
		}

		if (popupLegend != null)
		{
			// setupMapNotice later replaces this detector. Since GestureListener closes both
			// popups anyway, both popups share the same swipe behavior.
			mGestureDetector = new GestureDetector(this, new GestureListener());

			popupLegend.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					return mGestureDetector.onTouchEvent(event);
				}
			});
		}
	}

	/**
	 * Plays the slide-up animation, sets the key button to its inactive look, and hides the
	 * legend.
	 */
	private void hideLegend()
	{
		final TextView label = (TextView) findViewById(R.id.layoutMapKeyText);
		label.setTextColor(getResources().getColor(R.color.map_legend_button_inactive));

		final ImageView icon = (ImageView) findViewById(R.id.layoutMapKeyImage);
		icon.setImageResource(R.drawable.mapkey_icon);

		ViewGroup legend = (ViewGroup) findViewById(R.id.layoutMapLegend);
		legend.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up_and_out));
		legend.setVisibility(View.INVISIBLE); // hides but maintains location
	}

	/**
	 * Sets the key button to its active look and shows the legend above other views.
	 */
	private void showLegend()
	{
		final TextView label = (TextView) findViewById(R.id.layoutMapKeyText);
		label.setTextColor(getResources().getColor(R.color.map_legend_button_active));

		final ImageView icon = (ImageView) findViewById(R.id.layoutMapKeyImage);
		icon.setImageResource(R.drawable.mapkeyicon_active);

		ViewGroup legend = (ViewGroup) findViewById(R.id.layoutMapLegend);
		legend.setVisibility(View.VISIBLE);
		// Brings the legend to the front so that sibling views, such as the map controls, do not
		// cover it.
		legend.bringToFront();
		legend.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_down_and_in));
	}

	/**
	 * Same toggle and swipe-to-close wiring as setupLegend, for the info notice popup.
	 */
	private void setupMapNotice()
	{
		ViewGroup legendAnchor = (ViewGroup) findViewById(R.id.layoutMapInfoKey);
		final ViewGroup popupLegend = (ViewGroup) findViewById(R.id.layoutMapNotice);

		if (legendAnchor != null)
		{
			legendAnchor.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (popupLegend != null)
					{
						if (popupLegend.getVisibility() == View.VISIBLE) {
							hideMapNotice();
						}
						else
						{
							showMapNotice();
						}
					}
				}
			});
		}

		if (popupLegend != null)
		{
			mGestureDetector = new GestureDetector(this, new GestureListener());

			popupLegend.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					return mGestureDetector.onTouchEvent(event);
				}
			});
		}
	}

	private void hideMapNotice()
	{
		final ImageView icon = (ImageView) findViewById(R.id.layoutMapNoticeImage);
		icon.setImageResource(R.drawable.info_key_white);

		ViewGroup legend = (ViewGroup) findViewById(R.id.layoutMapNotice);
		legend.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up_and_out));
		legend.setVisibility(View.INVISIBLE); // hides but maintains location
	}

	private void showMapNotice()
	{
		final ImageView icon = (ImageView) findViewById(R.id.layoutMapNoticeImage);
		icon.setImageResource(R.drawable.info_key_red);

		ViewGroup legend = (ViewGroup) findViewById(R.id.layoutMapNotice);
		legend.setVisibility(View.VISIBLE);
		legend.bringToFront();
		legend.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_down_and_in));
	}
	
	/**
	 * Geocodes an address to its first match. If there is no match or an IOException, it returns
	 * latitude 0, longitude 0 instead of null.
	 */
	private LatLng getLatLngByAddress(String address) {
		TDGeocodeUtil geocodeUtil = new TDGeocodeUtil();
		double lat = 0.0, lng = 0.0;
		try {
			List<Address> addresses = geocodeUtil.getFromLocationName(address);
			if (addresses.size() > 0) {
				{
				    lat = addresses.get(0).getLatitude();
				    lng = addresses.get(0).getLongitude();
				}				
			}
		} catch (IOException e) {
			 e.printStackTrace();
		}

		return new LatLng(lat,lng);
		
	}

	/**
	 * Handler for swipe gestures on the map legend
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		/**
		 * Thresholds for closing a popup by swiping: at least 60 pixels of upward travel, at more
		 * than 200 pixels per second.
		 */
		private static final int SWIPE_MIN_DISTANCE = 60;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onDown(MotionEvent e)
		{
			// Returning true on the down event lets the detector receive the rest of the gesture,
			// so it can report a fling.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			// Positive when the finger moved up. For example, going from y=300 to y=220 gives 80,
			// which is past the 60-pixel minimum.
			float distanceY = e1.getY() - e2.getY();

			boolean result= false;
			// Only care for "up" swipe on the legend to close it
			if (distanceY > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
			{
				hideLegend();
				// Closes both popups, because one detector object serves both of them.
				hideMapNotice();
				result = true;
			}

			return result;
		}
	}

	/**
	 * Handler for swipe gestures on the details panel
	 */
	private class DetailsGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		/**
		 * Smaller thresholds than the legend uses: 40 pixels of downward travel at more than 100
		 * pixels per second.
		 */
		private static final int SWIPE_MIN_DISTANCE = 40;
		private static final int SWIPE_THRESHOLD_VELOCITY = 100;

		@Override
		public boolean onDown(MotionEvent e)
		{
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			// Positive when the finger moved down, the opposite sign to the legend's listener.
			float distanceY = e2.getY() - e1.getY();

			boolean result= false;
			// Only care for "down" swipe on the details panel to close it
			if (distanceY > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
			{
				closeMarkerDetails();
				result = true;
			}

			return result;
		}
	}

	@Override
	public String getActionBarTitle()
	{
		return "Map";
	}

	/**
	 * Marks one individual as selected off the main thread, then re-clusters the map on the main
	 * thread. It is static and holds the activity only through a WeakReference, so a running task
	 * does not keep the activity in memory.
	 */
	private static class SelectIndividualTask extends AsyncTask<MapIndividual, Void, Void>
	{
		WeakReference<NearbySexOffenderMapActivity> _activity;

		public SelectIndividualTask(NearbySexOffenderMapActivity activity)
		{
			_activity = new WeakReference<NearbySexOffenderMapActivity>(activity);
		}

		@Override
		protected Void doInBackground(MapIndividual... params)
		{
			MapIndividual newMapItem = params[0];

			// Stops early if the item is already selected. In that case nothing is re-clustered in
			// onPostExecute.
			if (newMapItem.isSelected())
			{
				return null;
			}

			if (_activity.get() != null)
			{
				for (MapIndividual mapItem : _activity.get().mMarkerDetailsAdapter.getListData())
				{
					// Checks for cancellation on each item, so a newer page change can stop a pass
					// that is no longer needed.
					if (isCancelled())
					{
						return null;
					}

					if (mapItem.isSelected())
					{
						mapItem.select(false);
					}
				}
			}

			// Selects the new item last, so at most one item in the list ends up selected.
			newMapItem.select(true);

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Cancelled tasks skip the map update, so only the most recent page change redraws the
			// markers.
			if (_activity.get() != null && !isCancelled())
			{
				// Need to retrigger the clustering and selected icon by retriggering exact same object list
				NearbySexOffenderMapActivity activity = _activity.get();
				activity.setupClusterManager();
				// Clustering with the same list again redraws the markers, so the new selection
				// shows its highlighted icon. The query circle is then drawn again over them.
				LocationUtil.reclusterMap(activity, activity.mMap, activity.mClusterManager, activity.mLastLocation,
					activity.mMarkerDetailsAdapter.getListData(), null);
				LocationUtil.updateQueryCircle(activity, activity.mMap, activity.mMapCenter, activity.mQueryRadius);
			}
		}
	}
}
