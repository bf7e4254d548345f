/*
 * Shows human-trafficking news items as map markers and opens a news detail screen when a marker's
 * info window is tapped. onCreate takes the starting center from the caller's last-known
 * coordinates or falls back to Austin. onResume gets the map lazily and then plots markers, either
 * from the cached incident list or from a fresh load filtered by category title. mMarkers maps
 * each marker to its article, so the info-window listener set in setupMap can find the article to
 * pass on.
 */
package com.cyvotra.texasdps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.MapFragment;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.model.FeaturedNews;
import com.cyvotra.texasdps.model.FeaturedNewsCategory;
import com.cyvotra.texasdps.model.IParseLoadComplete;
import com.cyvotra.texasdps.model.proxy.ParseProxyObject;
import com.cyvotra.texasdps.util.LocationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearbyFeaturedNewsMapActivity extends BaseDPSActivity {

	/**
	 * Optional extras; both must be present, otherwise the Austin default is kept.
	 */
	public static final String EXTRA_LAST_LATITUDE = "last_lat";
	public static final String EXTRA_LAST_LONGITUDE = "last_lon";

	/**
	 * Fallback center used when no coordinates are passed, paired with the starting zoom below.
	 */
	static final LatLng AUSTIN = new LatLng(30.25, -97.75);
	static final int DEFAULT_ZOOM = 7;

	private GoogleMap mMap;
	private Menu mOptionsMenu;
	private LatLng mLastLocation = AUSTIN;
	private LatLng mMapCenter;
	private int mMapZoom = DEFAULT_ZOOM;
	/**
	 * Rebuilt on each plotting pass, so after a clear it holds only the markers currently on the
	 * map.
	 */
	private HashMap<Marker, FeaturedNews> mMarkers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_news);

		Bundle extras = getIntent().getExtras();
		// Requiring both keys avoids pairing a real latitude with the 0.0 that getDouble returns
		// for a missing longitude.
		if (extras != null && extras.containsKey(EXTRA_LAST_LATITUDE) && extras.containsKey(EXTRA_LAST_LONGITUDE)) {
			mLastLocation = new LatLng(extras.getDouble(EXTRA_LAST_LATITUDE), extras.getDouble(EXTRA_LAST_LONGITUDE));
		}
		// The camera and the my-location marker both use this center, which stays fixed after
		// onCreate.
		mMapCenter = mLastLocation;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.nearby_featured_news, menu);
		setupActionBarForChildren();
		mOptionsMenu = menu;

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case android.R.id.home:
				onBackPressed();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public String getActionBarTitle() {

		// Fixed title, matching the category this screen plots.
		return "Human Trafficking";
	}

	@Override
	public void onResume() {

		super.onResume();
		setupMapIfNeeded();
		// Without a map yet there is nothing to plot on; the next resume tries again.
		if (mMap == null) {
			return;
		}

		// The cache is used only when it holds at least one item; null or empty triggers a load.
		if (FeaturedNews.getCachedHTIncidents() != null && FeaturedNews.getCachedHTIncidents().size() > 0) {

			ArrayList<FeaturedNews> HTIncidents = FeaturedNews.getCachedHTIncidents();

			// Clearing removes markers left by an earlier resume, including the my-location
			// marker, which is added again after the loop.
			mMap.clear();
			mMarkers = new HashMap<Marker, FeaturedNews>();
			for (FeaturedNews article : HTIncidents) {
				LatLng location = article.getLocation();
				// Articles without a location are skipped and get no marker.
				if (location != null) {
					MarkerOptions options = new MarkerOptions().position(location)
														.icon(BitmapDescriptorFactory.fromResource(R.drawable.ht_location))
														.title(article.getTitle());
					Marker marker = mMap.addMarker(options);
					mMarkers.put(marker, article);
				}
			}
			// Marks mMapCenter, the passed or default position, because the built-in location
			// layer is turned off in setupMap.
			LocationUtil.addMyLocationMarker(mMap, mMapCenter);
		}
		else {

			// onError, onPreLoad and onPostLoad do nothing, so a failed load leaves the map as it
			// was.
			FeaturedNews.getFeaturedNewsItemsWithLocations(this, new IParseLoadComplete<List<FeaturedNews>>() {

				@Override
				public void onError(Exception e) {

				}

				@Override
				public void onPreLoad() {

				}

				@Override
				public void onLoadComplete(List<FeaturedNews> articles) {

					mMap.clear();
					mMarkers = new HashMap<Marker, FeaturedNews>();
					for (FeaturedNews article : articles) {
						List<FeaturedNewsCategory> hashTags = article.getCategories();
						// Each matching category entry adds a marker, so an article tagged twice
						// gets two markers at the same spot.
						for (FeaturedNewsCategory tag : hashTags) {
							if ("Human Trafficking".equals(tag.getTitle())) {
								LatLng location = article.getLocation();
								if (location != null) {
									MarkerOptions options = new MarkerOptions().position(location)
																		.icon(BitmapDescriptorFactory.fromResource(R.drawable.ht_location))
																		.title(article.getTitle());
									Marker marker = mMap.addMarker(options);
									mMarkers.put(marker, article);
								}
							}
						}
					}
					LocationUtil.addMyLocationMarker(mMap, mMapCenter);
				}

				@Override
				public void onPostLoad() {

				}
			});
		}
	}

	private void setupMapIfNeeded() {

		if (mMap != null) {
			return;
		}

		// getMap can return null while the map isn't ready; mMap then stays null and a later call
		// retries.
		mMap = ((MapFragment)getFragmentManager().findFragmentById(R.id.map)).getMap();

		if (mMap != null) {
			setupMap();
		}
	}

	private void setupMap() {

		// Runs once, right after the map is first obtained: it resets the map, turns off the
		// built-in location layer and centers the camera.
		LocationUtil.clearMap(mMap);
		mMap.setMyLocationEnabled(false);
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMapCenter, mMapZoom));

		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				// Finds the article for the tapped marker and wraps it in ParseProxyObject so it
				// can travel as an intent extra.
				FeaturedNews article = mMarkers.get(marker);
				ParseProxyObject proxyObject = new ParseProxyObject(article);
				Intent intent = new Intent(NearbyFeaturedNewsMapActivity.this, NewsDetailActivity.class);
				intent.putExtra("featuredNewsExtra", proxyObject);
				startActivity(intent);
			}
		});
	}

}
