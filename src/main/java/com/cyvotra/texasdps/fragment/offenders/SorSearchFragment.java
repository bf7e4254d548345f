/*
 * Runs the offender search form, which has a name group (first, middle and last) and a location
 * group (city, county and zip). The two text watchers keep the groups apart: text in the name
 * fields hides the location rows, and text in city or county hides the name rows. The Go button
 * checks which fields are filled and then either shows the missing-fields alert or calls
 * startResultsIntent, which passes all six values to the results activity. City and zip can also
 * be filled from a contacts dialog that has this fragment as its target, and the returned values
 * arrive in onActivityResult.
 */
package com.cyvotra.texasdps.fragment.offenders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.activity.SexOffenderSearchResultsActivity;

public class SorSearchFragment extends Fragment {

    /**
     * Request code that onActivityResult accepts; it has the same value, 1, as the DIALOG_FRAGMENT
     * code given to the contacts dialog.
     */
    private static final int PICK_CONTACT = 1;

    /**
     * Keys read from the result Bundle in onActivityResult.
     */
    private static final String CITY_LABEL = "city";
    private static final String ZIP_LABEL = "zip";

    private EditText mFirstNameET;
    private EditText mMiddleNameET;
    private EditText mLastNameET;

    private EditText mCityET;
    private EditText mCountyET;
    private EditText mZipET;

    /**
     * Row layouts whose visibility is switched as a group by toggleNameSearchFields and
     * toggleLocationSearchFields.
     */
    private RelativeLayout mFirstNameRL;
    private RelativeLayout mMiddleNameRL;
    private RelativeLayout mLastNameRL;
    private RelativeLayout mCityRL;
    private RelativeLayout mCountyRL;
    private RelativeLayout mZipRL;

    /**
     * Clear buttons, one per field except city, shown by showDeleteTextIcon only while their field
     * has focus and holds text.
     */
    private ImageButton mFirstNameIB;
    private ImageButton mMiddleNameIB;
    private ImageButton mLastNameIB;
    /**
     * City gets a contacts button instead of a clear button, so showDeleteTextIcon and deleteText
     * never handle city.
     */
    private ImageButton mCityContacts;
    private ImageButton mCountyIB;
    private ImageButton mZipIB;

    private ScrollView mScrollView;
    private LinearLayout mContainer;

    /**
     * Request code passed to setTargetFragment when the contacts dialog is shown.
     */
    private static final int DIALOG_FRAGMENT = 1;

    private static final String TAG = "TexasDPS.SorSearchFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_sor_search, container, false);
        if (view == null)
            return null;

        mContainer = (LinearLayout)view.findViewById(R.id.ll_sor_search_container);
        mScrollView = (ScrollView)view.findViewById(R.id.sv_sor_search_container);
        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);

        mFirstNameRL = (RelativeLayout)view.findViewById(R.id.layout_sor_search_first_name);
        mFirstNameET = (EditText)view.findViewById(R.id.et_sor_search_first_name);
        mFirstNameIB = (ImageButton)view.findViewById(R.id.ib_sor_search_first_name_delete);

        mMiddleNameRL = (RelativeLayout)view.findViewById(R.id.layout_sor_search_middle_name);
        mMiddleNameET = (EditText)view.findViewById(R.id.et_sor_search_middle_name);
        mMiddleNameIB = (ImageButton)view.findViewById(R.id.ib_sor_search_middle_name_delete);

        mLastNameRL = (RelativeLayout)view.findViewById(R.id.layout_sor_search_last_name);
        mLastNameET = (EditText)view.findViewById(R.id.et_sor_search_last_name);
        mLastNameIB = (ImageButton)view.findViewById(R.id.ib_sor_search_last_name_delete);

        mCityRL = (RelativeLayout)view.findViewById(R.id.layout_sor_search_city);
        mCityET = (EditText)view.findViewById(R.id.et_sor_search_city);

        mCityContacts = (ImageButton)view.findViewById(R.id.ib_sor_search_contacts);


        mCountyRL = (RelativeLayout)view.findViewById(R.id.layout_sor_search_county);
        mCountyET = (EditText)view.findViewById(R.id.et_sor_search_county);
        mCountyIB = (ImageButton)view.findViewById(R.id.ib_sor_search_county_delete);

        mZipRL = (RelativeLayout)view.findViewById(R.id.layout_sor_search_zip);
        mZipET = (EditText)view.findViewById(R.id.et_sor_search_zip);
        mZipIB = (ImageButton)view.findViewById(R.id.ib_sor_search_zip_delete);

        // fields textwatchers
        TextWatcher nameFieldsTyping = new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any text in any name field makes the sum positive. Example: first name "A" gives
                // 1 + 0 + 0 = 1, so the location rows are hidden. Clearing all three gives 0,
                // which brings the location rows back and restores Next on the last name keyboard.
                // The else branch leaves the name rows as they are, since they are visible while
                // the user types in them.
                if ((mFirstNameET.length() + mMiddleNameET.length() + mLastNameET.length()) > 0 ) {

                    toggleNameSearchFields(View.VISIBLE);
                    // The keyboard action on last name follows the mode: Done while the location
                    // rows are hidden, Next otherwise.
                    mLastNameET.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    toggleLocationSearchFields(View.GONE);
                }
                else {
                    mLastNameET.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    toggleLocationSearchFields(View.VISIBLE);
                }

                // Called on every keystroke because a field that goes from empty to non-empty (or
                // back) changes whether its clear button shows.
                showDeleteTextIcon();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };

        TextWatcher locationFieldsTyping = new TextWatcher(){

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only city and county are counted, so a zip on its own leaves the name rows
                // visible. Example: zip "75001" with empty city and county gives a sum of 0, so
                // the name rows are shown.
                if ((mCityET.length() + mCountyET.length()) > 0 ) {

                    toggleLocationSearchFields(View.VISIBLE);

                    // hide name search fields
                    toggleNameSearchFields(View.GONE);
                }
                else {
                    // show the name search fields
                    toggleNameSearchFields(View.VISIBLE);
                }

                showDeleteTextIcon();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };

        // Clear buttons depend on focus as well as text, so each focus change recomputes all of
        // them.
        View.OnFocusChangeListener listener = new View.OnFocusChangeListener () {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showDeleteTextIcon();
            }
        };

        // One handler serves every clear button; deleteText works out which field to clear by
        // comparing button ids.
        View.OnClickListener ibHandler = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ImageButton ibView = (ImageButton)view;
                deleteText(ibView);
            }
        };

        mFirstNameET.addTextChangedListener(nameFieldsTyping);
        mFirstNameET.setOnFocusChangeListener(listener);
        mFirstNameIB.setOnClickListener(ibHandler);

        mMiddleNameET.addTextChangedListener(nameFieldsTyping);
        mMiddleNameET.setOnFocusChangeListener(listener);
        mMiddleNameIB.setOnClickListener(ibHandler);

        mLastNameET.addTextChangedListener(nameFieldsTyping);
        mLastNameET.setOnFocusChangeListener(listener);
        mLastNameIB.setOnClickListener(ibHandler);

        // City gets the location watcher but no focus listener, because it has no clear button
        // whose visibility depends on its focus.
        mCityET.addTextChangedListener(locationFieldsTyping);
        mCityContacts.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // get FragmentManager from the current activity
                FragmentManager fm =
                        getActivity().getSupportFragmentManager();

                // create the fragment to be shown and set it target
                ContactsListFragment listFragment = new ContactsListFragment();
                // Registers this fragment and DIALOG_FRAGMENT as the dialog's target, so the
                // dialog can hand a picked contact back to it.
                listFragment.setTargetFragment(SorSearchFragment.this, DIALOG_FRAGMENT);
                // show the fragment
                listFragment.show(fm, "dialog");
            }
        });

        mCountyET.addTextChangedListener(locationFieldsTyping);
        mCountyET.setOnFocusChangeListener(listener);
        mCountyIB.setOnClickListener(ibHandler);

        mZipET.addTextChangedListener(locationFieldsTyping);
        mZipET.setOnFocusChangeListener(listener);
        mZipIB.setOnClickListener(ibHandler);

        Button go = (Button)view.findViewById(R.id.button_sor_search_go);
        go.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String firstName = mFirstNameET.getText().toString();
                String middleName = mMiddleNameET.getText().toString();
                String lastName = mLastNameET.getText().toString();
                String city =mCityET.getText().toString();
                String county = mCountyET.getText().toString();
                String zip = mZipET.getText().toString();

                // A name search needs both first and last name. Example: only a middle name "J"
                // fails the second test because the first name is empty, so the alert is shown.
                if(firstName.length() > 0 || middleName.length() > 0 || lastName.length() > 0) {

                    if(firstName.length() == 0 || lastName.length() == 0) {
                        showMissingFieldsAlert();
                        return;
                    }
                    // startResultsIntent rereads the fields rather than using these locals, and
                    // sends all six values, empty ones included.
                    startResultsIntent();
                }

                else if(city.length() > 0 || county.length() > 0) {

                    // A location search with a city or county needs both city and zip. A county
                    // alone fails, as do county and zip without a city.
                    if(city.length() == 0 || zip.length() == 0) {
                        showMissingFieldsAlert();
                        return;
                    }
                    startResultsIntent();
                }
                // only zip
                else if(zip.length() > 0) {
                    startResultsIntent();
                }
                else {
                    showMissingFieldsAlert();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for focus on the scroll view on each resume. When a text field gives up focus this
        // way, the focus listener hides its clear button.
        mScrollView.requestFocus();
    }

    private void toggleNameSearchFields(int visibility) {

        mFirstNameRL.setVisibility(visibility);
        mMiddleNameRL.setVisibility(visibility);
        mLastNameRL.setVisibility(visibility);
    }

    private void toggleLocationSearchFields(int visibility) {

        mCityRL.setVisibility(visibility);
        mCountyRL.setVisibility(visibility);
        mZipRL.setVisibility(visibility);
    }

    /**
     * Recomputes all five clear buttons on every call, so it does not matter which watcher or
     * focus change triggered it.
     */
    private void showDeleteTextIcon() {

        if(mFirstNameET.hasFocus() && mFirstNameET.length() > 0)
            mFirstNameIB.setVisibility(View.VISIBLE);
        else
            mFirstNameIB.setVisibility(View.GONE);

        if(mMiddleNameET.hasFocus() && mMiddleNameET.length() > 0)
            mMiddleNameIB.setVisibility(View.VISIBLE);
        else
            mMiddleNameIB.setVisibility(View.GONE);

        if(mLastNameET.hasFocus() && mLastNameET.length() > 0)
            mLastNameIB.setVisibility(View.VISIBLE);
        else
            mLastNameIB.setVisibility(View.GONE);

        if(mCountyET.hasFocus() && mCountyET.length() > 0)
            mCountyIB.setVisibility(View.VISIBLE);
        else
            mCountyIB.setVisibility(View.GONE);

        if(mZipET.hasFocus() && mZipET.length() > 0)
            mZipIB.setVisibility(View.VISIBLE);
        else
            mZipIB.setVisibility(View.GONE);

    }

    /**
     * Relies on every clear button having a distinct id. Setting "" fires that field's text
     * watcher, which re-toggles the rows and hides the button because the length is now 0.
     */
    private void deleteText(ImageButton ib) {

        if(ib.getId() == mFirstNameIB.getId())
            mFirstNameET.setText("");

        else if(ib.getId() == mMiddleNameIB.getId())
            mMiddleNameET.setText("");

        else if(ib.getId() == mLastNameIB.getId())
            mLastNameET.setText("");

        else if(ib.getId() == mCountyIB.getId())
            mCountyET.setText("");

        else if(ib.getId() == mZipIB.getId())
            mZipET.setText("");
    }

    /**
     * Shows a single-button alert that only dismisses itself; the form keeps what was typed.
     */
    private void showMissingFieldsAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.sor_search_missing_title));
        builder.setMessage(getString(R.string.sor_search_missing_content));
        builder.setNegativeButton(getString(R.string.sor_search_missing_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void startResultsIntent() {

        // The extra keys are the contract with the results activity. Values are always strings and
        // may be empty.
        Intent searchIntent = new Intent(getActivity(), SexOffenderSearchResultsActivity.class);
        searchIntent.putExtra("first_name", mFirstNameET.getText().toString());
        searchIntent.putExtra("middle_name", mMiddleNameET.getText().toString());
        searchIntent.putExtra("last_name", mLastNameET.getText().toString());
        searchIntent.putExtra("city", mCityET.getText().toString());
        searchIntent.putExtra("county", mCountyET.getText().toString());
        searchIntent.putExtra("zip", mZipET.getText().toString());

        startActivity(searchIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // check that it is the contacts picker with an OK result
        if (requestCode == PICK_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {

                // A null value for either key leaves that field as it was. Setting the city fires
                // the location watcher, which hides the name rows.
                Bundle extras = data.getExtras();
                String city = extras.getString(CITY_LABEL);
                String zip = extras.getString(ZIP_LABEL);
                if (city != null) {
                    mCityET.setText(city);
                }

                if (zip != null) {
                    mZipET.setText(zip);
                }
            }
        }
    }
}
