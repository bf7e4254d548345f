/*
 * Shows a form for entering or editing one vehicle and copies it to and from the
 * SubmittedVehiclePrint in mVehicle. Free-text fields are typed, and the IME Next action moves
 * focus along a fixed field order. Enum-backed fields take no typing; a click or gaining focus
 * opens an AlertDialog list whose choice is written into the field as text. The vehicle is loaded
 * into the fields in onCreateView, read back when the toolbar add or save item is chosen, and
 * passed to the host activity stored in onAttach. Enum values and their labels are matched by
 * array position, not by name.
 */
package com.cyvotra.texasdps.fragment.iwatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.trapwire.enums.sar.AddressCountry;
import com.cyvotra.texasdps.trapwire.enums.sar.AddressState;
import com.cyvotra.texasdps.trapwire.enums.sar.VehicleColor;
import com.cyvotra.texasdps.trapwire.enums.sar.VehicleCondition;
import com.cyvotra.texasdps.trapwire.enums.sar.VehicleType;
import com.cyvotra.texasdps.trapwire.models.sar.SubmittedVehiclePrint;
import com.cyvotra.texasdps.widget.iWatchVehicleListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class IWatchAddVehicleInvolvedFragment extends Fragment implements iWatchVehicleListAdapter.VehicleCallbacks {

    /**
     * Log tag for this class, taken from the class's simple name.
     */
    public static final String TAG = IWatchAddVehicleInvolvedFragment.class.getSimpleName();

    private EditText mLicensePlateField;
    private EditText mLicensePlateCountryField;
    private EditText mLicensePlateStateField;
    private EditText mMakeField;
    private EditText mModelField;
    private EditText mModelYearField;
    private EditText mTypeField;
    private EditText mColorField;
    private EditText mInteriorColorField;
    private EditText mConditionField;
    private EditText mDistinguishingCharField;

    /**
     * Set to true only in onCreateView when no vehicle was supplied beforehand;
     * onCreateOptionsMenu uses it to choose between the add item and the save item.
     */
    private boolean isNewVehicle;

    /**
     * Built with empty data in onCreateView; updateVehicleWithTempValues reads its temporary
     * values.
     */
    private iWatchVehicleListAdapter mListAdapter;

    private ExpandableListView mListView;

    /**
     * A host may assign this before the view is created to edit an existing vehicle; if it is
     * still null then, onCreateView creates a fresh one.
     */
    public SubmittedVehiclePrint mVehicle;

    /**
     * Host activity cast in onAttach and cleared in onDetach, so the menu handlers need the
     * fragment to be attached.
     */
    private OnFragmentInteractionListener mListener;


    public static IWatchAddVehicleInvolvedFragment newInstance() {
        return new IWatchAddVehicleInvolvedFragment();
    }
    public IWatchAddVehicleInvolvedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_iwatch_add_vehicle_involved, container, false);

        mLicensePlateField = view.findViewById(R.id.iwatch_vehicle_lic_plate);
        addEditorListenerToEditText(mLicensePlateField);

        mLicensePlateCountryField = view.findViewById(R.id.iwatch_vehicle_lic_plate_country);
        // TYPE_NULL stops the soft keyboard from typing into this field; it is filled only
        // through the picker.
        mLicensePlateCountryField.setInputType(InputType.TYPE_NULL);
        mLicensePlateCountryField.setOnClickListener(mClickListener);
        mLicensePlateCountryField.setOnFocusChangeListener(mFocusListener);

        mLicensePlateStateField = view.findViewById(R.id.iwatch_vehicle_lic_plate_state);
        mLicensePlateStateField.setInputType(InputType.TYPE_NULL);
        mLicensePlateStateField.setOnClickListener(mClickListener);
        mLicensePlateStateField.setOnFocusChangeListener(mFocusListener);

        mMakeField = view.findViewById(R.id.iwatch_vehicle_make);
        addEditorListenerToEditText(mMakeField);

        mModelField = view.findViewById(R.id.iwatch_vehicle_model);
        addEditorListenerToEditText(mModelField);

        mModelYearField = view.findViewById(R.id.iwatch_vehicle_model_year);
        addEditorListenerToEditText(mModelYearField);

        mTypeField = view.findViewById(R.id.iwatch_vehicle_type);
        mTypeField.setInputType(InputType.TYPE_NULL);
        mTypeField.setOnClickListener(mClickListener);
        mTypeField.setOnFocusChangeListener(mFocusListener);

        mColorField = view.findViewById(R.id.iwatch_vehicle_color);
        mColorField.setInputType(InputType.TYPE_NULL);
        mColorField.setOnClickListener(mClickListener);
        mColorField.setOnFocusChangeListener(mFocusListener);

        mInteriorColorField = view.findViewById(R.id.iwatch_vehicle_int_color);
        mInteriorColorField.setInputType(InputType.TYPE_NULL);
        // no data entry, just bring up a picker on-click
        mInteriorColorField.setOnClickListener(mClickListener);
        mInteriorColorField.setOnFocusChangeListener(mFocusListener);

        mConditionField = view.findViewById(R.id.iwatch_vehicle_condition);
        mConditionField.setInputType(InputType.TYPE_NULL);
        // no data entry, just bring up a picker on-click
        mConditionField.setOnClickListener(mClickListener);
        mConditionField.setOnFocusChangeListener(mFocusListener);

        mDistinguishingCharField = view.findViewById(R.id.iwatch_vehicle_dist_char);
        addEditorListenerToEditText(mDistinguishingCharField);

        // Deciding here, after the fields exist and before updateFieldsWithVehicle, means a
        // supplied vehicle stays in edit mode and a missing one becomes a new, empty record.
        if (mVehicle == null) {
            this.isNewVehicle = true;
            mVehicle = new SubmittedVehiclePrint(getActivity());
        }

        // Rebuilds the options menu so onCreateOptionsMenu reads the isNewVehicle value just
        // decided.
        getActivity().invalidateOptionsMenu();
        mListAdapter = new iWatchVehicleListAdapter(getActivity(), new ArrayList<String>(), new HashMap<String, List<String>>(), this);
        updateFieldsWithVehicle();
        return view;
    }


    /**
     * Only the typed fields get this listener: plate, make, model, model year and distinguishing
     * characteristics. Next moves focus to the field nextEditText returns, and Done hides the
     * keyboard.
     */
    private void addEditorListenerToEditText(final EditText finalText) {
        finalText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    EditText nextText = nextEditText(finalText);
                    if (nextText != null) {
                        nextText.requestFocus();
                        return true;
                    }
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    return true;
                }

                // Returning false covers other actions and a Next with no following field, such as
                // from the distinguishing characteristics field. The EditText then applies its
                // default handling.
                return false;
            }
        });
    }


    /**
     * Fixed tab order, compared by reference. A picker field can be returned here. Moving focus to
     * it fires mFocusListener, so Next from model year focuses the type field and opens the type
     * picker right away.
     */
    private EditText nextEditText(EditText prevText) {
        if (prevText == mLicensePlateField) return mLicensePlateCountryField;
        if (prevText == mLicensePlateCountryField) return mLicensePlateStateField;
        if (prevText == mLicensePlateStateField) return mMakeField;
        if (prevText == mMakeField) return mModelField;
        if (prevText == mModelField) return mModelYearField;
        if (prevText == mModelYearField) return mTypeField;
        if (prevText == mTypeField) return mColorField;
        if (prevText == mColorField) return mInteriorColorField;
        if (prevText == mInteriorColorField) return mConditionField;
        if (prevText == mConditionField) return mDistinguishingCharField;

        return null;
    }

    /**
     * Fields for null enum values are left untouched, and a model year of zero or less leaves that
     * field blank. Plate, make, model and comments are set directly even when null.
     */
    private void updateFieldsWithVehicle() {
        mLicensePlateField.setText(mVehicle.LicensePlate);
        if (mVehicle.LicenseCountry != null) {
            mLicensePlateCountryField.setText(AddressCountry.strings[mVehicle.LicenseCountry.ordinal()]);
        }
        // State labels are offset by one from the enum. The constant at ordinal 3 shows
        // strings[2], and the constant at ordinal 0 has no label. updateVehicleFromFields applies
        // the matching +1.
        if (mVehicle.LicenseState != null) {
            mLicensePlateStateField.setText(AddressState.strings[mVehicle.LicenseState.ordinal() - 1]);
        }
        mMakeField.setText(mVehicle.Make);
        mModelField.setText(mVehicle.Model);
        if (mVehicle.ModelYear > 0) {
            mModelYearField.setText(String.valueOf(mVehicle.ModelYear));
        }
        if (mVehicle.vehicleType != null) {
            mTypeField.setText(VehicleType.strings[mVehicle.vehicleType.ordinal()]);
        }
        if (mVehicle.Color != null) {
            mColorField.setText(VehicleColor.strings[mVehicle.Color.ordinal()]);
        }
        if (mVehicle.interiorColor != null) {
            mInteriorColorField.setText(VehicleColor.strings[mVehicle.interiorColor.ordinal()]);
        }
        // Condition is shown by its enum name, matching the VehicleCondition.names() list the
        // picker offers.
        if (mVehicle.Condition != null) {
            mConditionField.setText(mVehicle.Condition.name());
        }

        mDistinguishingCharField.setText(mVehicle.Comments);
    }


    //
    // we use a bunch of editText fields that are actually used like spinners.
    // That is, an OnClickListener pops up a dialog that allows the user to select one of a fixed number
    // of options that are set into the field's string.
    //
    private void showPickerWithChoices(View view, List<String> toChoices, String type) {
        // The keyboard is hidden first so it does not stay open over the dialog.
        hideKeyboard();
        final EditText myView = (EditText) view;
        // setItems takes an array, and the click handler indexes this same array with `which`.
        // That way the text written into the field is exactly the label that was chosen.
        final String[] finalPickerChoices = toChoices.toArray(new String[toChoices.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Select " + type);
        // With no choices, such as the state field when the country does not allow states, the
        // dialog shows a message and an OK button instead of an empty list.
        if (finalPickerChoices.length > 0) {
            builder.setItems(finalPickerChoices, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "Selected item " + finalPickerChoices[which]);
                    myView.setText(finalPickerChoices[which]);
                    dialog.dismiss();
                }
            });
        } else {
            builder.setMessage("No options available");
            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        AlertDialog alert = builder.create();
        alert.show();
    }



    //
    // gaining focus on a picker field brings up its picker, just like a click
    //
    private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Only gaining focus counts; losing focus does nothing. Each listed field reuses
            // mClickListener through callOnClick, so a focus change and a click open the same
            // picker.
            if (hasFocus) {
                if (view == mConditionField) view.callOnClick();
                else if (view == mTypeField) view.callOnClick();
                else if (view == mLicensePlateCountryField) view.callOnClick();
                else if (view == mLicensePlateStateField) view.callOnClick();
                else if (view == mColorField || view == mInteriorColorField) view.callOnClick();
            }
        }
    };

    //
    // OnClickListener simply brings up the picker with the set of choices of that field
    //
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            List<String> pickerChoices;
            String choiceType;

            // Each branch picks the label list and title wording for the tapped field. Exterior
            // and interior color share the VehicleColor labels and differ only in title.
            if (view == mConditionField) {
                pickerChoices = Arrays.asList(VehicleCondition.names());
                choiceType = " a vehicle condition";
            } else if (view == mTypeField) {
                pickerChoices = Arrays.asList(VehicleType.strings);
                choiceType = " a vehicle type";
            } else if (view == mLicensePlateCountryField) {
                pickerChoices = Arrays.asList(AddressCountry.strings);
                choiceType = " a license plate country";
            } else if (view == mLicensePlateStateField) {
                Editable currentCountryChoiceText = mLicensePlateCountryField.getText();
                // The country is found by exact text match against the labels. The field accepts
                // no typing, so its text is either empty or a label from the picker. An empty
                // field gives -1 here and leads to the empty-list dialog.
                int currentCountryChoiceIndex = Arrays.asList(AddressCountry.strings).indexOf(currentCountryChoiceText.toString());
                // states are only offered for the country at index 1
                if (currentCountryChoiceIndex == 1) {
                    pickerChoices = Arrays.asList(AddressState.strings);
                } else {
                    pickerChoices = new ArrayList<>();
                }
                choiceType = "a license plate state";
            } else if (view == mColorField || view == mInteriorColorField) {
                pickerChoices = Arrays.asList(VehicleColor.strings);
                if (view == mColorField) {
                    choiceType = " a vehicle color";
                } else {
                    choiceType = " an interior color";
                }
            } else {
                // Fallback for any other view; it opens the "No options available" dialog.
                pickerChoices = new ArrayList<>();
                choiceType = " an option";
            }

            showPickerWithChoices(view, pickerChoices, choiceType);
        }
    };


    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // Uses the activity's content view token, so the keyboard closes whichever field holds
            // focus.
            inputManager.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    // inflate toolbar menu items from xml
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // hide the submit-iWatchReport button if it's showing
        MenuItem hideMe = menu.findItem(R.id.iwatch_submit_menu_button);
        // An item with this id may already be in the menu when this runs, and it is hidden while
        // this form is showing.
        if (hideMe != null) hideMe.setVisible(false);
        inflater.inflate(R.menu.iwatch_add_menu, menu);

        MenuItem addInvolved = menu.findItem(R.id.iwatch_submit_add_involved);
        MenuItem saveChanges = menu.findItem(R.id.iwatch_submit_save);
        // Only one of add and save is visible. A new vehicle offers add, and a supplied vehicle
        // offers save.
        addInvolved.setVisible(this.isNewVehicle);
        saveChanges.setVisible(!this.isNewVehicle);
        super.onCreateOptionsMenu(menu, inflater);
    }


    // handle toolbar menu item clicks here.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.iwatch_submit_add_cancel) {
            // user chose to leave without submitting a report;
            mListener.requestsDismissalOfIWatchAddVehicleInvolvedFragment();
        } else
        if (id == R.id.iwatch_submit_add_involved) {
            // Fields are copied into mVehicle before it is handed to the host, so the host
            // receives the edited values.
            updateVehicleFromFields();
            mListener.userAddedVehicle(mVehicle);
        } else if (id == R.id.iwatch_submit_save) {
            updateVehicleFromFields();
            mListener.userUpdatedVehicle(mVehicle);
        }

        // Every item is still passed to the base class, and its result is returned.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reads every field back into mVehicle. Text that matches no label, including empty text,
     * leaves that enum value as it was.
     */
    private void updateVehicleFromFields() {
        Editable _licensePlate = mLicensePlateField.getText();
        Editable _make = mMakeField.getText();
        Editable _model = mModelField.getText();
        Editable _modelYear = mModelYearField.getText();
        Editable _distinguishingChar = mDistinguishingCharField.getText();

        Editable _licenseCountry = mLicensePlateCountryField.getText();
        Editable _licenseState = mLicensePlateStateField.getText();
        Editable _vehicleType = mTypeField.getText();
        Editable _vehicleColor = mColorField.getText();
        Editable _vehicleIntColor = mInteriorColorField.getText();
        Editable _condition = mConditionField.getText();

        // An empty plate field keeps the previous plate, while make, model and comments are always
        // overwritten, empty text included.
        if (_licensePlate.length() > 0)
            mVehicle.LicensePlate = _licensePlate.toString();
        mVehicle.Make = _make.toString();
        mVehicle.Model = _model.toString();
        // Model-year text that does not parse as an int makes Integer.valueOf throw
        // NumberFormatException.
        if (_modelYear.length() > 0)
            mVehicle.ModelYear = Integer.valueOf(_modelYear.toString());
        mVehicle.Comments = _distinguishingChar.toString();

        // Country, type and color labels line up with values() by position, so label index i maps
        // to the constant at ordinal i.
        int _licenseCountryIndex = Arrays.asList(AddressCountry.strings).indexOf(_licenseCountry.toString());
        if (_licenseCountryIndex != -1) {
            mVehicle.LicenseCountry = AddressCountry.values()[_licenseCountryIndex];
        }

        int _licenseStateIndex = Arrays.asList(AddressState.strings).indexOf(_licenseState.toString());
        if (_licenseStateIndex != -1) {
            // State labels start one constant later, so choosing strings[2] sets the constant at
            // ordinal 3. This reverses the -1 used in updateFieldsWithVehicle.
            mVehicle.LicenseState = AddressState.values()[_licenseStateIndex + 1];
        }

        int _vehicleTypeIndex = Arrays.asList(VehicleType.strings).indexOf(_vehicleType.toString());
        if (_vehicleTypeIndex != -1) {
            mVehicle.vehicleType = VehicleType.values()[_vehicleTypeIndex];
        }

        int _vehicleColorIndex = Arrays.asList(VehicleColor.strings).indexOf(_vehicleColor.toString());
        if (_vehicleColorIndex != -1) {
            mVehicle.Color = VehicleColor.values()[_vehicleColorIndex];
        }

        int _vehicleIntColorIndex = Arrays.asList(VehicleColor.strings).indexOf(_vehicleIntColor.toString());
        if (_vehicleIntColorIndex != -1) {
            mVehicle.interiorColor = VehicleColor.values()[_vehicleIntColorIndex];
        }

        // Condition is matched against enum names, not a label array, to agree with how the field
        // is filled and picked.
        int _vehicleConditionIndex = Arrays.asList(VehicleCondition.names()).indexOf(_condition.toString());
        if (_vehicleConditionIndex != -1) {
            mVehicle.Condition = VehicleCondition.values()[_vehicleConditionIndex];
        }

    }

    /**
     * Applies the adapter's temporary values to mVehicle by key. Integer values are treated as the
     * selected option index in that group, and non-empty Strings as text for that group. Empty
     * strings and any other value types are skipped.
     */
    private void updateVehicleWithTempValues() {
        HashMap<String, Object> temps = mListAdapter.getTempValues();
        final Iterator<String> keys = temps.keySet().iterator();
        while(keys.hasNext()) {
            String key =  keys.next();
            Object value = temps.get(key);
            System.out.print("Key "+key+" Value "+value+" of type "+value.getClass());
            if (value instanceof Integer) {
                // set the correct integer value from the index of the spinner
                Integer index = (Integer) value;
                mVehicle.setValueFromSelectedOptionInGroup(getActivity(), key, index.intValue());
            } else if (value instanceof String) {
                // simply set the correct string value
                String stringValue = (String) value;
                // set the temp value if we have it
                if (stringValue.length()>0) {
                    mVehicle.setValueFromStringInGroup(key, stringValue);
                }
            }
        }

        // Logs the whole vehicle after all temporary values are applied.
        Log.d("Vehicle", mVehicle.toString());
    }


    //
    // for Vehicle callbacks
    //
    @Override
    public void userSelectedOption(String optionGroup, int choice) {
    }

    /**
     * Text changes from the adapter are not stored here.
     */
    @Override
    public void userUpdatedText(String fieldName, String changedText) {
        ;       // ignore these;
    }


    //
    // We need to receive all of the callbacks for a vehicle
    //
    public interface OnFragmentInteractionListener {
        /**
         * Called with mVehicle after the fields are copied in, when the add item is chosen.
         */
        void userAddedVehicle(SubmittedVehiclePrint vehicle);
        /**
         * Called with the same vehicle object after its fields are copied in, when the save item
         * is chosen.
         */
        void userUpdatedVehicle(SubmittedVehiclePrint vehicle);
        /**
         * Called for the cancel item; the vehicle is not updated first.
         */
        void requestsDismissalOfIWatchAddVehicleInvolvedFragment();
    }



    //
    // Set the host's listener to retrieve transmitted values from this class
    //
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener. Otherwise the failed cast is rethrown
            // with a message naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // The keyboard is hidden before super.onDetach, while getActivity() still returns the
        // host.
        hideKeyboard();
        super.onDetach();
        // Cleared after detaching so this fragment keeps no reference to the old activity.
        mListener = null;
    }
}
