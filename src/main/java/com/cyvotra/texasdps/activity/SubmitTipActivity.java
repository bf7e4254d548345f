/*
 * Screen for submitting a tip about fugitives, in one of two modes chosen by the intent extras.
 * List mode shows a horizontal list of fugitives of one type, loaded by an adapter built from a
 * function name. Individual mode shows one fugitive taken from the application object. onCreate
 * finds the views, reads the extras, builds the chosen mode and then attaches list click handling;
 * this order matters because building needs both the views and the mode flags. The phone section
 * opens the dialer, and the SMS handler prefills a message with a fugitive's SID number. The
 * static helpers build the extras bundles that start this screen.
 */
package com.cyvotra.texasdps.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.adapter.SubmitTipArrayAdapter;
import com.cyvotra.texasdps.adapter.SubmitTipParseAdapter;
import com.cyvotra.texasdps.model.EFugitiveType;
import com.cyvotra.texasdps.model.Fugitive;
import com.cyvotra.texasdps.util.AlertUtil;
import com.cyvotra.texasdps.view.HorizontalListView;

import java.util.List;

public class SubmitTipActivity extends BaseDPSActivity implements View.OnClickListener {
	public static final String TAG = "SubmitTipActivity";
	
	//extras
	public static final String EXTRA_KEY_IS_LIST="ExtraIsList";
	/**
	 * The type is passed as its ordinal int and read back by indexing EFugitiveType.values.
	 */
	public static final String EXTRA_KEY_LIST_FUGITIVE_TYPE="ExtraKeyListFugitiveType";
	public static final String EXTRA_KEY_IS_INDIVIDUAL="ExtraIsIndividual";
	
	//views
	private RelativeLayout mRelativeLayoutSubmitByPhone;
	private RelativeLayout mRelativeLayoutSubmitBySMS;
	private HorizontalListView mAdapterView;
	private TextView selectFugitivePrompt;

	private RelativeLayout individualFugitiveLayout;
	private ImageView mImageViewHeadshot;
	private TextView mTextViewReward;
	private TextView mTextViewName;
	private TextView mTextViewCity;
	private ImageView mImageViewFeatured;
	
	private ScrollView mScrollView;

	
	
	/**
	 * Loads the fugitives for list mode. Each change that brings at least one item replaces
	 * mSubmitTipArrayAdapter with a fresh adapter over those items.
	 */
	private SubmitTipParseAdapter mSubmitTipParseAdapter;
	/**
	 * Null until the first load that returns items; it holds the selected position used by the SMS
	 * handler.
	 */
	private SubmitTipArrayAdapter mSubmitTipArrayAdapter = null;

	
	//Extra
	private boolean isIndividual;
	private boolean isList;
	
	/**
	 * Non-null only in list mode when the extras carry a type.
	 */
	private EFugitiveType listingFugitiveType;
	private Bitmap mBitmapHeadshot;
	
	private Fugitive individualFugitive;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_tip);
		
		initViews();
		loadIntentExtras();
		buildSubmitTipListing();
		initActions();
		
	}
	
	private void loadIntentExtras() {
		if ( getIntent() != null ) {
			Bundle extras = getIntent().getExtras();
			if ( extras != null ) {
				// The list flag is checked first; the individual flag is read only when the screen
				// is not a list.
				isList = extras.getBoolean(EXTRA_KEY_IS_LIST);
				if ( isList ) {
					// The int must be a valid ordinal, as generateIntentBundleForListing writes. A
					// missing key gives getInt's default of 0, which is the first constant.
					listingFugitiveType = EFugitiveType.values[extras.getInt(EXTRA_KEY_LIST_FUGITIVE_TYPE)];
					if ( listingFugitiveType == EFugitiveType.CAPTURED ) {
					}
				}
				else {
					isIndividual = extras.getBoolean(EXTRA_KEY_IS_INDIVIDUAL);
					if( isIndividual ) {
						// The fugitive comes from the application's current selection, not from
						// the extras.
						individualFugitive = ((TexasDPSApplication)getApplication()).getSelectedFugitive();
					}
				}
			}
		}
	}
	
	
	private void buildSubmitTipListing() {
		// Both views are hidden first, so a bundle with neither flag leaves the prompt and the
		// individual layout hidden.
		selectFugitivePrompt.setVisibility(View.GONE);
		individualFugitiveLayout.setVisibility(View.GONE);
		if ( isList && listingFugitiveType != null ) {
			selectFugitivePrompt.setVisibility(View.VISIBLE);
			individualFugitiveLayout.setVisibility(View.GONE);
			
			mSubmitTipParseAdapter = createAdapterForListType();
			final SubmitTipActivity context = this;
			mSubmitTipParseAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					super.onChanged();

						// An empty result keeps the previous array adapter, if any, on the list.
						if(mSubmitTipParseAdapter.getCount() > 0)
						{
							mSubmitTipArrayAdapter = new SubmitTipArrayAdapter(context, R.layout.listitem_submit_tip_most_wanted, mSubmitTipParseAdapter.getItems());
							mAdapterView.setAdapter(mSubmitTipArrayAdapter);
						}
						
				}
			});
			
			mAdapterView.setVisibility(View.VISIBLE);
		}
		else if ( isIndividual ) {
			mAdapterView.setVisibility(View.GONE);
			individualFugitiveLayout.setVisibility(View.VISIBLE);

			loadFugitiveDetails();
			//Plug in our individual guy
		}
	}
	
	/**
	 * Maps the list type to a function name resource. MOST_WANTED, MOST_WANTED_SEX_OFFENDER,
	 * MOST_WANTED_FUGITIVES and any unlisted type all use the most-wanteds function. The caller
	 * has already checked that the type is non-null.
	 */
	private SubmitTipParseAdapter createAdapterForListType() {
		String functionName = "";
		switch (listingFugitiveType) {
		case MOST_WANTED:{
			functionName = getResources().getString(R.string.parse_function_most_wanteds);
			break;
		}
		case FEATURED:{
			functionName = getResources().getString(R.string.parse_function_featured);
			break;
		}
		case MOST_WANTED_SEX_OFFENDER:
		case MOST_WANTED_FUGITIVES:{
			functionName = getResources().getString(R.string.parse_function_most_wanteds);
			break;
		}
		case CAPTURED:{
			functionName = getResources().getString(R.string.parse_function_captured_fugitives);
			break;
		}
		case STILL_WANTEDS:{
			functionName = getResources().getString(R.string.parse_function_still_wanteds);
			break;
		}
		default:
			functionName = getResources().getString(R.string.parse_function_most_wanteds);
			break;
		}
		
		return new SubmitTipParseAdapter(this, functionName);
	}
	
	private void initViews() {
		mAdapterView = (HorizontalListView) findViewById(R.id.submit_tip_list);
		mRelativeLayoutSubmitByPhone = (RelativeLayout) findViewById(R.id.submit_tip_phone_section);
		// Only the phone section gets this activity as its click listener; the SMS section is
		// hidden.
		mRelativeLayoutSubmitByPhone.setOnClickListener(this);
		mRelativeLayoutSubmitBySMS = (RelativeLayout) findViewById(R.id.submit_tip_sms_section);
		mRelativeLayoutSubmitBySMS.setVisibility(View.GONE);
		mScrollView = (ScrollView) findViewById(R.id.submit_tip_scrollview);
		selectFugitivePrompt = (TextView) findViewById(R.id.submit_tip_select_fugitive_prompt);

		individualFugitiveLayout = (RelativeLayout) findViewById(R.id.submit_tip_individual_headshot_outter);
		mImageViewHeadshot = (ImageView) findViewById(R.id.submit_tip_individual_headshot_imageview);
		mTextViewReward = (TextView) findViewById(R.id.submit_tip_individual_headshot_textview_reward);
		mTextViewName = (TextView) findViewById(R.id.submit_tip_individual_headshot_textview_name);
		mTextViewCity = (TextView) findViewById(R.id.submit_tip_individual_headshot_textview_city);
		mImageViewFeatured = (ImageView) findViewById(R.id.submit_tip_individual_headshot_imageview_featured);
		
		// Needs mAdapterView, so it must run after that view is found above.
		setScrollHack();

		setupActionBarForChildren();
	}
	
	private void initActions() {
		mAdapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click can only come from items supplied by mSubmitTipArrayAdapter, so the
				// adapter is set by the time this runs.
				mSubmitTipArrayAdapter.setSelectedPosition(position);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home: {
			// Home acts the same as the back button.
			onBackPressed();
			return true;
		}
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if ( v.getId() == R.id.submit_tip_phone_section ) {
			handleClickPhoneButton();
		}
		else if ( v.getId() == R.id.submit_tip_sms_section ) {
			handleClickSMSButton();
		}
	}
	
	private void handleClickPhoneButton() {
		// Builds a "tel:" URI from the trimmed resource number. ACTION_DIAL only opens the dialer
		// with the number filled in; the user must still place the call.
		String phoneNumber = "tel:" + getResources().getString(R.string.submit_tip_phone_number).trim();
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse(phoneNumber));
		startActivity(callIntent);
	}
	
	private void handleClickSMSButton() {
		// The body reads "DPS Fugitive" followed by the SID, e.g. SID 12345 gives "DPS Fugitive
		// 12345". Nothing is sent when the SID is null.
		String smsNumber = "sms:" + getResources().getString(R.string.submit_tip_sms_number).trim();
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setData(Uri.parse(smsNumber));
		
		try {
			if ( isIndividual ) {
				String sidNumber = individualFugitive.getSidNumber();
				if ( sidNumber != null ) {
					smsIntent.putExtra("sms_body", String.format("DPS %s %s", "Fugitive", sidNumber));
					startActivity(smsIntent);
				}
			}
			else if ( isList ) {
				// List mode uses whichever item the array adapter marks as selected.
				int currentSelectedPosition = mSubmitTipArrayAdapter.getSelectedPosition();
				Fugitive selectedFugitive = mSubmitTipArrayAdapter.getItem(currentSelectedPosition);
				
				String sidNumber = selectedFugitive.getSidNumber();
				if ( sidNumber != null ) {
					smsIntent.putExtra("sms_body", String.format("DPS %s %s", "Fugitive", sidNumber));
					startActivity(smsIntent);
				}
				
			}
		} catch (ActivityNotFoundException e) {
			// Reached when no installed app handles the sms: URI.
			AlertUtil.SimpleAlertDialog(this, "No SMS Text Messaging On Device", "It doesn't appear that your device handles SMS text messaging. Please try a different method to submit a tip.");
		}
	}
	
	/**
	 * With a scroll view present, each touch on it lets the horizontal list's parents intercept
	 * touches again. Without one, touching the list stops its parent from intercepting, so
	 * horizontal drags reach the list. Both listeners return false, so events still continue
	 * through normal handling.
	 */
	private void setScrollHack() {
		if ( mScrollView != null ) {
			mScrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mAdapterView.requestDisallowInterceptTouchEvent(false);
					return false;
				}
			});
		}
		else {
			mAdapterView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Disallow the touch request for parent scroll on touch
					// of child view
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
		}
	}
	
	
	static Bundle generateIntentBundleForListing(Context context) {
		Bundle returnBundle = new Bundle();
		// The context must be the TexasDPSApplication instance because of the cast. With no type
		// on display, an empty bundle is returned, and the screen then shows neither mode.
		EFugitiveType fugitiveType = ((TexasDPSApplication)context).getCurrentFugitiveTypeBeingDisplayedInAList();
		if ( fugitiveType != null ) {
			returnBundle.putBoolean(EXTRA_KEY_IS_LIST, true);
			returnBundle.putInt(EXTRA_KEY_LIST_FUGITIVE_TYPE, fugitiveType.ordinal());
		}
		return returnBundle;
	}
	
	static Bundle generateIntentBundleForIndividual() {
		Bundle returnBundle = new Bundle();
		
		returnBundle.putBoolean(EXTRA_KEY_IS_INDIVIDUAL, true);
		
		return returnBundle;
	}
	
	private void loadFugitiveDetails() {
		// Re-reads the selection from the application, so it is set even if loadIntentExtras did
		// not run this branch.
		individualFugitive = ((TexasDPSApplication)getApplication()).getSelectedFugitive();
		if ( individualFugitive != null ) {
			tryLazyLoadBitmapForOffender();
			if ( mTextViewReward != null ) {
				mTextViewReward.setText(individualFugitive.getRewardString());
			}
			if ( mTextViewName != null ) {
				mTextViewName.setText(individualFugitive.getLastName());
			}
			if ( mTextViewCity != null ) {
				mTextViewCity.setText(individualFugitive.getLastKnownCity());
			}
			// The featured badge is only ever shown here, never hidden, so non-featured fugitives
			// rely on the layout's default visibility.
			if ( individualFugitive.isFeatured() ) {
				mImageViewFeatured.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void tryLazyLoadBitmapForOffender() {
		// Only the first thumbnail URL is fetched, and the response handler accepts PNG and JPEG
		// data only.
		List<String> thumbnailUrls = individualFugitive != null ? individualFugitive.getImageThumbnailUrls() : null;
		if ( thumbnailUrls != null && !thumbnailUrls.isEmpty() && thumbnailUrls.get(0) != null ) {
			AsyncHttpClient client = new AsyncHttpClient();
			String[] mimeType = new String[] { "image/png", "image/jpeg" };
			client.get(thumbnailUrls.get(0), new BinaryHttpResponseHandler(mimeType) {
				@Override
				public void onSuccess(byte[] fileData) {
					// decodeByteArray returns null for undecodable data; the image view then keeps
					// its current content.
					mBitmapHeadshot = BitmapFactory.decodeByteArray(fileData, 0, fileData.length);
					if ( mBitmapHeadshot != null && mImageViewHeadshot != null ) {
						mImageViewHeadshot.setImageBitmap(mBitmapHeadshot);
					}
					if ( mTextViewReward != null ) {
						// Matches the reward label's width to the headshot drawable's intrinsic
						// width so the label spans the photo.
						mTextViewReward.setWidth( mImageViewHeadshot.getDrawable().getIntrinsicWidth() );
					}
					
				}
			});
		}
		else {
			mBitmapHeadshot = null;
		}
	}
	
	@Override
	public String getActionBarTitle() {
		// The action bar shows the cancel string as this screen's title.
		return getResources().getString(R.string.cancel);
	}


}
