/*
 * Shows sex offender search results in a list. The results come either from a raw query string
 * passed in the intent or from name and location filters applied to the adapter. An observer on
 * the adapter shows the Save menu item only while there are results. Tapping a row opens the
 * details screen for that offender's DPS id. Saving takes a bitmap of the list, asks for a name,
 * and stores the adapter's request body with that picture. If the user hasn't yet been asked to
 * log in, the login prompt comes first, and a FIRST_LOGIN result, OK or canceled, then opens the
 * save dialog.
 */
package com.cyvotra.texasdps.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.model.SavedObject;
import com.cyvotra.texasdps.model.SexOffender;
import com.cyvotra.texasdps.util.ShareUtil;
import com.cyvotra.texasdps.widget.SexOffenderAdapter;

public class SexOffenderSearchResultsActivity extends BaseDPSActivity {
	public static final String EXTRA_SOAP_QUERY = "soap_query";
	public static final String EXTRA_FIRST_NAME = "first_name";
	public static final String EXTRA_MIDDLE_NAME = "middle_name";
	public static final String EXTRA_LAST_NAME = "last_name";
	public static final String EXTRA_CITY = "city";
	public static final String EXTRA_COUNTY = "county";
	public static final String EXTRA_ZIP = "zip";

	SexOffenderAdapter mAdapter;
	ListView mListView;
	MenuItem mSaveMenuItem;
	
	/**
	 * Set to true in onDestroy before super runs. The adapter receives this activity in query and
	 * apply, and code holding it can check getIsDestroyed to tell whether the screen is gone.
	 */
	private boolean isDestroyed = false;

	public boolean getIsDestroyed() {
		return this.isDestroyed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.isDestroyed = false;
		setContentView(R.layout.activity_offender_list);

		// The shared layout's button bar is hidden here; the empty-results view added at the end
		// of onCreate is shown in its place.
		View buttonGroup = findViewById(R.id.buttonGroup);
        buttonGroup.setVisibility(View.GONE);
		
		mAdapter = new SexOffenderAdapter();

		// The intent must carry extras: getExtras() returns null otherwise, and the containsKey
		// calls below would fail.
		Bundle bundle = getIntent().getExtras();

        // A query string takes precedence, and any filter extras in the same bundle are then
        // ignored.
        if (bundle.containsKey(EXTRA_SOAP_QUERY)) {
            mAdapter.query(this, this, bundle.getString(EXTRA_SOAP_QUERY));
        }

        else {
            // Each filter is applied only when its key is present, so a bundle holding only
            // EXTRA_ZIP searches by zip alone.
            if (bundle.containsKey(EXTRA_FIRST_NAME)) {
                mAdapter.filterByFirstName(bundle.getString(EXTRA_FIRST_NAME));
            }

            if (bundle.containsKey(EXTRA_MIDDLE_NAME)) {
                mAdapter.filterByMiddleName(bundle.getString(EXTRA_MIDDLE_NAME));
            }

            if (bundle.containsKey(EXTRA_LAST_NAME)) {
                mAdapter.filterByLastName(bundle.getString(EXTRA_LAST_NAME));
            }

            if (bundle.containsKey(EXTRA_CITY)) {
                mAdapter.filterByCity(bundle.getString(EXTRA_CITY));
            }

            if (bundle.containsKey(EXTRA_COUNTY)) {
                mAdapter.filterByCounty(bundle.getString(EXTRA_COUNTY));
            }

            if (bundle.containsKey(EXTRA_ZIP)) {
                mAdapter.filterByZip(bundle.getString(EXTRA_ZIP));
            }

            // Runs the combined search once, after all filters are set; filters set after this
            // call would not be part of it.
            mAdapter.apply(this,this);
        }

		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();

				// The menu may not exist yet when the first data change arrives; Save's visibility
				// is then left for later changes to decide.
				if ( mSaveMenuItem == null ) return;

				if ( mAdapter == null || mAdapter.getCount() == 0 ) {
					mSaveMenuItem.setVisible(false);
				}
				else {
					mSaveMenuItem.setVisible(true);
				}
			}
		});

		mListView = (ListView) findViewById(R.id.listView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				SexOffender offender = (SexOffender) mAdapter.getItem(position);
				Intent intent = new Intent(getApplicationContext(),
						OffenderDetailsActivity.class);
				// The details screen reads the offender id under the key "offenderID".
				intent.putExtra("offenderID", offender.getDpsId());
				startActivity(intent);
			}
		});

		//And since we are removing the fugitive list button bar, lets add in our empty results view


        View emptySearchResultsView = getLayoutInflater().inflate(R.layout.empty_search_results, null);
        // The empty view is added with the list's own layout params so it covers the same area;
        // setEmptyView then swaps between the list and this view based on the adapter's count.
        addContentView(emptySearchResultsView, mListView.getLayoutParams());
        mListView.setEmptyView(emptySearchResultsView);
	}
	
	@Override
	protected void onDestroy() {
		this.isDestroyed = true;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For FIRST_LOGIN, both OK and canceled go on to the save dialog. Any other code or result
		// does nothing.
		if ( requestCode == FIRST_LOGIN ) {
			if ( resultCode == RESULT_OK || resultCode == RESULT_CANCELED ) {
				if ( mSaveMenuItem != null ) {
					saveObject(mSaveMenuItem);
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// mSaveMenuItem is only assigned here, so while the drawer is open it keeps its earlier
		// value, which may be null.
		if (!isNavigationDrawerOpen()) {
			getMenuInflater().inflate(R.menu.offender_details, menu);
			mSaveMenuItem = menu.findItem(R.id.action_save);
			setupActionBarForChildren();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.action_settings: {
				toggleNavigationDrawer();
				break;
			}
			case R.id.action_save: {
				// The first Save tap only asks for login and returns; the save dialog then opens
				// from onActivityResult.
				if ( ! userHasBeenAskedToLogin() ) {
					presentLoginToUser();
					return true;
				}
				if ( canSave() ) saveObject(mSaveMenuItem);
				break;
			}
			case R.id.action_share: {
				new ShareUtil(this).shareApp();
				break;
			}
			case android.R.id.home: {
				finish();
				break;
			}
		}

		// Every handled case except the login prompt still passes the item on to the superclass.
		return super.onOptionsItemSelected(item);
	}

	public void saveObject(final MenuItem item) {
		// The request body and snapshot are taken before the dialog opens, so the saved entry
		// reflects the list as it is at the time of the tap. The picture is recycled on either
		// dialog button.
		final String contents = mAdapter.getContentRequestBody(this);
		final Bitmap picture = snapshot();



		final View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_save_as, null);
		if ( dialogLayout != null ) {
			// Numbers the default name one past the saved-search count, e.g. with 2 saved searches
			// it becomes "Search3".
			final String placeholderName = "Search" + ( SavedObject.numberOfSavedObjects(SavedObject.SEARCH_TYPE) + 1 );

			final EditText et = (EditText)dialogLayout.findViewById(R.id.save_as_field);
			if ( et != null ) {

				et.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}

					@Override
					public void afterTextChanged(Editable s) {

                        // The clear button is visible only while the field has text.
                        ImageButton deleteButtonImageButton = (ImageButton) dialogLayout.findViewById(R.id.ib_sor_search_first_name_delete);

                        if(s.length() > 0) {
                            deleteButtonImageButton.setVisibility(View.VISIBLE);
                        }
                        else{
                            deleteButtonImageButton.setVisibility(View.GONE);
                        }
					}
				});

				// Set after the watcher is attached so the watcher runs and shows the clear button
				// for the placeholder; the cursor then moves to the end.
				et.setText(placeholderName);
				et.setSelection(et.getText().length());
			}

			ImageButton clearTextImageButton = (ImageButton) dialogLayout.findViewById(R.id.ib_sor_search_first_name_delete);

			clearTextImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					et.setText("");
				}
			});

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.save_as_title);
			builder.setView(dialogLayout);
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					picture.recycle();
				}
			});
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if ( et != null ) {
						// An emptied field falls back to the placeholder, so a search is never
						// stored with an empty name.
						if ( et.length() == 0 ) {
							et.setText(placeholderName);
						}
						SavedObject.saveSearch(et.getText().toString(), contents, picture);
						picture.recycle();
						// Save is hidden once stored; the adapter observer can show it again on a
						// later data change.
						item.setVisible(false);
					}
				}
			});
			builder.show();
		}

	}

	@Override
	public String getActionBarTitle() {
		return getString(R.string.so_search_results_activity_title);
	}

	private Bitmap snapshot() {
		if ( mListView == null ) return null;

		// Uses the list's measured size; Bitmap.createBitmap throws if either dimension is zero,
		// so the list must already have been measured.
		Bitmap bitmap = Bitmap.createBitmap(mListView.getMeasuredWidth(), mListView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		// Lays the list out at its current bounds before drawing so it renders into the bitmap as
		// it appears on screen.
		mListView.layout(mListView.getLeft(), mListView.getTop(), mListView.getRight(), mListView.getBottom());
		mListView.draw(canvas);

		return bitmap;
	}
}
