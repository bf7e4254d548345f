/*
 * Turns a typed, suggested or contact-picked address into coordinates and opens the
 * nearby-offender map centred on them. Text in the autocomplete field reaches GeocoderTask by
 * three paths: choosing a suggestion, pressing the keyboard's Done action, or pressing the search
 * button, which shows an alert when the field is empty. The contacts button opens
 * ContactsListFragment with this fragment as its target, and onActivityResult joins the returned
 * address parts back into the field. GeocoderTask tries the device geocoder first and falls back
 * to a places text search. On success it starts the map activity with latitude, longitude and a
 * radius of 5; otherwise it shows a toast.
 */
package com.cyvotra.texasdps.fragment.offenders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.m4b.maps.model.LatLng;
import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.activity.NearbySexOffenderMapActivity;
import com.cyvotra.texasdps.util.TDGeocodeUtil;
import com.cyvotra.texasdps.widget.PlacesAutoCompleteAdapter;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.brinoto.googleplaces.GooglePlaces;
import org.brinoto.googleplaces.models.Place;
import org.brinoto.googleplaces.models.PlacesResult;
import org.json.JSONException;

/**
 * Registered as the autocomplete field's item listener, so onItemClick below handles the choice of
 * a suggestion.
 */
public class SorLocationCustomSearchFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final int DIALOG_FRAGMENT = 1;
    private View mView;

    private AutoCompleteTextView mAutoCompleteTextView;
    private ImageButton mContacts;

    /**
     * Equals the code ContactsListFragment reports with (both are 1); it is also the code passed
     * to setTargetFragment.
     */
    private static final int PICK_CONTACT = 1;
    /**
     * Extra keys shared with ContactsListFragment. A key that does not match reads back null, and
     * that address part is dropped.
     */
    private static final String STREET_LABEL = "street";
    private static final String CITY_LABEL = "city";
    private static final String STATE_LABEL = "state";
    private static final String ZIP_LABEL = "zip";

    private static final String TAG = "TexasDPS.SorLocationCustomSearchFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	
        mView = inflater.inflate(R.layout.fragment_sor_location, container, false);

        initLocationView();

        initContactsView();

        initSearchButton();

        return mView;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // The cast assumes the autocomplete adapter holds String items; the chosen text is
        // geocoded as it is.
        String address = (String) l.getItemAtPosition(position);

        new GeocoderTask(address, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Only PICK_CONTACT results are handled; any other request code does nothing here.
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    String street, city, state, zip;

                    Bundle bundle = data.getExtras();
                    street = bundle.getString(STREET_LABEL);
                    city = bundle.getString(CITY_LABEL);
                    state = bundle.getString(STATE_LABEL);
                    zip = bundle.getString(ZIP_LABEL);

                    // Builds "street, city, state zip" and skips absent parts, adding a separator
                    // only when text already comes before the part. For example, street null, city
                    // "A", state "B" and zip "1" give "A, B 1".
                    if (street == null) street = "";
                    if (city != null) {
                        if (!street.isEmpty()) {
                            street = String.format("%s, %s", street, city);
                        } else {
                            street = city;
                        }
                    }
                    if (state != null) {
                        if (!street.isEmpty()) {
                            street = String.format("%s, %s", street, state);
                        } else {
                            street = state;
                        }
                    }
                    if (zip != null) {
                        if (!street.isEmpty()) {
                            street = String.format("%s %s", street, zip);
                        } else {
                            street = zip;
                        }
                    }

                    // If every part was null or empty, the field keeps its current text.
                    if (!street.isEmpty()) {
                        mAutoCompleteTextView.setText(street);
                    }
                }
                break;
        }
    }

    private void initLocationView() {

        mAutoCompleteTextView = (AutoCompleteTextView) mView.findViewById(R.id.et_sor_location_address_or_zip_code);

        // Suggestions come from the places adapter and are shown in the one-line platform list
        // item layout.
        PlacesAutoCompleteAdapter adapter = new PlacesAutoCompleteAdapter(getActivity(), android.R.layout.simple_list_item_1);
        mAutoCompleteTextView.setAdapter(adapter);

        mAutoCompleteTextView.setOnItemClickListener(this);
        mAutoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Ignore key events other than key-down
                if ((event != null) && (event.getAction() != KeyEvent.ACTION_DOWN)) {
                    return false;
                }
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Hide keyboard
                    String address = mAutoCompleteTextView.getText().toString();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mAutoCompleteTextView.getWindowToken(), 0);

                    // Do geocoder search
                    new GeocoderTask(address, SorLocationCustomSearchFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                // Returns true for every key-down or editor action, so the event is consumed even
                // when the action is not Done.
                return true;
            }
        });
    }

    private void initContactsView() {
        mContacts = (ImageButton) mView.findViewById(R.id.ib_sor_search_contacts);
        mContacts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                ContactsListFragment contactsListFragment = new ContactsListFragment();
                // Setting this fragment as the target makes the chosen contact come back through
                // onActivityResult with PICK_CONTACT.
                contactsListFragment.setTargetFragment(SorLocationCustomSearchFragment.this, PICK_CONTACT);
                contactsListFragment.show(fm, "dialog");
            }
        });
    }

    private void initSearchButton() {
        Button search = (Button) mView.findViewById(R.id.button_sor_search_go);

        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String address = mAutoCompleteTextView.getText().toString();

                // Only the length is tested, so text made of spaces counts as present.
                if (address.length() > 0) {
                    new GeocoderTask(address, SorLocationCustomSearchFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    showMissingFieldsAlert();
                }

            }
        });
    }

    private void showMissingFieldsAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle("Unable to search");
        String message = "Location is missing";
        alert.setMessage(message);
        alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * Resolves mAddress to a single LatLng off the UI thread, then opens the map or reports
     * failure on the UI thread. The fragment is held weakly and checked again at each stage.
     */
    private static class GeocoderTask extends AsyncTask<Void, Void, LatLng> {
        WeakReference<SorLocationCustomSearchFragment> _fragment;

        String mAddress;

        GeocoderTask(String address, SorLocationCustomSearchFragment fragment) {
            _fragment = new WeakReference<SorLocationCustomSearchFragment>(fragment);

            // Newlines and tabs become spaces, so text spread over several lines is searched as
            // one line.
            address = address.replace('\n', ' ');
            address = address.replace('\t', ' ');

            mAddress = address;
        }

        @SuppressLint("LongLogTag")
        @Override
        protected LatLng doInBackground(Void... params) {
            if (_fragment.get() == null) return null;
            SorLocationCustomSearchFragment fragment = _fragment.get();
            // The lookup needs an attached activity; a detached fragment ends it with null, and
            // onPostExecute then returns early as well.
            if (fragment.getActivity() == null) return null;
            TDGeocodeUtil geocodeUtil = new TDGeocodeUtil();
            try {
                if (mAddress.length() > 0) {
                    List<Address> addresses = geocodeUtil.getFromLocationName(mAddress);
                    // Only the first geocoder match is used. An empty result falls through to the
                    // places search, just as an IOException does.
                    if (addresses.size() > 0) {
                        Address address = addresses.get(0);
                        return new LatLng(address.getLatitude(),
                                address.getLongitude());
                    }
                }
                Log.w(TAG, "Cannot find location using geocoder");

            } catch (IOException e) {
                Log.w(TAG, "Cannot find location using geocoder", e);
            }

            // Fall back to the places service
            if (_fragment.get() == null) return null;
            fragment = _fragment.get();
            if (fragment.getActivity() == null) return null;
            GooglePlaces places = new GooglePlaces(fragment.getActivity().getString(R.string.places_autocomplete_api_key));
            try {
                PlacesResult result = places.getPlaces(mAddress);

                // The first places match is used; when there is none, the status code and its
                // value are logged.
                if (result.getPlaces().size() > 0) {
                    Place address = result.getPlaces().get(0);
                    return new LatLng(
                            address.getLatitude(), address.getLongitude());
                } else {
                    Log.w(TAG, "Could not find location using places: " + result.getStatusCode().toString() + " :: " + result.getStatusCodeValue());
                }

            } catch (JSONException | IOException e) {
                Log.w(TAG, "Could not find location using places", e);
            }

            Log.w(TAG, "Could not find location for: " + mAddress);

            return null;
        }

        @Override
        protected void onPostExecute(LatLng latLng) {
            // Skips all UI work if the fragment was collected or detached while the lookup ran.
            if (_fragment.get() == null) return;
            SorLocationCustomSearchFragment fragment = _fragment.get();
            if (fragment.getActivity() == null) return;

            Activity activity = fragment.getActivity();
            if (latLng != null) {
                // Hide keyboard
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                // The keyboard is hidden here because the search-button and suggestion paths do
                // not hide it themselves.
                imm.hideSoftInputFromWindow(fragment.mAutoCompleteTextView.getWindowToken(), 0);

                //Open map
                Intent locationOffendersIntent = new Intent(activity, NearbySexOffenderMapActivity.class);

                locationOffendersIntent.putExtra("last_lat", latLng.latitude);
                locationOffendersIntent.putExtra("last_lon", latLng.longitude);
                // The coordinates are sent as double extras and the radius as the int 5.
                locationOffendersIntent.putExtra("radius", 5);
                fragment.startActivity(locationOffendersIntent);
            } else {
                Toast.makeText(activity, "Cannot find location", Toast.LENGTH_LONG).show();
            }
        }
    }

}
