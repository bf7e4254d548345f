/*
 * Edits one involved person for a report: if no person was set before the view is built, a new one
 * is created and the menu offers "add"; otherwise it offers "save". Text fields live in a list
 * footer, are filled from the person, and are chained through the keyboard's Next action in the
 * order they were added. The state field opens a picker dialog instead of a keyboard. On add or
 * save, the adapter's temporary values and then the text fields are copied into the person, which
 * is handed to the host activity through the listener interface.
 */
package com.cyvotra.texasdps.fragment.iwatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.trapwire.enums.sar.AddressState;
import com.cyvotra.texasdps.trapwire.models.sar.SubmittedPersonPrint;
import com.cyvotra.texasdps.widget.iWatchReportPersonListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IWatchAddPersonInvolvedFragment extends Fragment {

    public static final String TAG = "IWatchAddPersonInvolvedFragment";

    private OnFragmentInteractionListener mListener;
    private ExpandableListView mExpandableListView;
    /**
     * Callers may assign an existing person here before onCreateView runs to edit it; when it is
     * still null there, a fresh person is created and the fragment treats it as new.
     */
    public SubmittedPersonPrint mPerson;
    private iWatchReportPersonListAdapter mAdapter;
    /**
     * Set to true only in onCreateView, when no person was supplied; it decides whether the add or
     * the save menu item is shown.
     */
    private boolean isNewPerson;
    EditText mLastNameField;
    EditText mFirstNameField;
    EditText mMiddleNameField;
    EditText mStreetAddressField;
    EditText mCityField;
    EditText mStateField;
    EditText mZIPField;
    EditText mCommentField;
    /**
     * Holds the footer fields in the order they are added in onCreateView, which is the order the
     * Next key walks through them.
     */
    private ArrayList<EditText> textViews;
    private int editTextCounter;

    /**
     * Tapping the state field opens the picker with the state options supplied by the current
     * person.
     */
    View.OnClickListener mStateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showPickerWithChoices(mPerson.stateOptions(getActivity()), "a State");
        }
    };

    public static IWatchAddPersonInvolvedFragment newInstance() {
        return new IWatchAddPersonInvolvedFragment();
    }

    public IWatchAddPersonInvolvedFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        textViews = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_iwatch_add_person_involved, container, false);
        mExpandableListView = view.findViewById(R.id.iwatch_person_list);

        // This check must run before the adapter is built below, because the adapter and its
        // headers and options all read from mPerson.
        if (mPerson == null) {
            isNewPerson = true;
            mPerson = new SubmittedPersonPrint(getActivity());
        }

        LinearLayout mFooterLayout = (LinearLayout) inflater.inflate(R.layout.footer_report_person, null);
        mExpandableListView.addFooterView(mFooterLayout);

        mLastNameField = mFooterLayout.findViewById(R.id.iwatch_person_lastname);
        textViews.add(mLastNameField);
        addEditorListenerToEditText(mLastNameField);

        mFirstNameField = mFooterLayout.findViewById(R.id.iwatch_person_firstname);
        textViews.add(mFirstNameField);
        addEditorListenerToEditText(mFirstNameField);

        mMiddleNameField = mFooterLayout.findViewById(R.id.iwatch_person_middlename);
        textViews.add(mMiddleNameField);
        addEditorListenerToEditText(mMiddleNameField);

        mStreetAddressField = mFooterLayout.findViewById(R.id.iwatch_person_streetaddress);
        textViews.add(mStreetAddressField);
        addEditorListenerToEditText(mStreetAddressField);

        mCityField = mFooterLayout.findViewById(R.id.iwatch_person_city);
        textViews.add(mCityField);
        addEditorListenerToEditText(mCityField);

        mStateField = mFooterLayout.findViewById(R.id.iwatch_person_state);
        textViews.add(mStateField);
        // With no input type, the state field never brings up a soft keyboard; its value comes
        // only from the picker opened by the click listener.
        mStateField.setInputType(InputType.TYPE_NULL);
        addEditorListenerToEditText(mStateField);
        mStateField.setOnClickListener(mStateListener);

        mZIPField = mFooterLayout.findViewById(R.id.iwatch_person_zip);
        textViews.add(mZIPField);
        addEditorListenerToEditText(mZIPField);

        mCommentField = mFooterLayout.findViewById(R.id.iwatch_person_comments);
        textViews.add(mCommentField);
        addEditorListenerToEditText(mCommentField);

        //Setup adapter
        mAdapter = new iWatchReportPersonListAdapter(mPerson,
                getActivity(),
                mPerson.generatedHeaders(getActivity()),
                mPerson.generatedSectionedOptions(getActivity()));

        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                //Consume header taps so sections don't collapse
                return true;
            }
        });
        mExpandableListView.setOnChildClickListener(mChildClickListener);

        // Rebuilds the options menu now that isNewPerson is known, so onCreateOptionsMenu shows
        // the right add or save item.
        getActivity().invalidateOptionsMenu();
        // Runs after every field has been looked up, since it writes into all of them.
        updateFieldsWithPersonInfo();

        return view;
    }

    private void updateFieldsWithPersonInfo() {
        mFirstNameField.setText(mPerson.firstName);
        mLastNameField.setText(mPerson.lastName);
        mMiddleNameField.setText(mPerson.middleName);
        mStreetAddressField.setText(mPerson.StreetAddress);
        mCityField.setText(mPerson.City);
        mZIPField.setText(mPerson.Zip);
        mCommentField.setText(mPerson.Comments);
        //address state needs special handling
        if (mPerson.State != null){
            AddressState stateRef = mPerson.State;
            // Display strings are offset by one from the enum ordinals, for example ordinal 3
            // shows strings[2]; updatePersonWithFields applies the inverse mapping.
            mStateField.setText(AddressState.strings[stateRef.ordinal() -1]);
        }

    }

    private void addEditorListenerToEditText(EditText finalText) {
        finalText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
                if (actionID == EditorInfo.IME_ACTION_NEXT) {
                    // The position in textViews picks the next field; for example, Next on City
                    // (index 4) reaches the state field (index 5), which hides the keyboard and
                    // opens the picker instead of taking focus.
                    int index = textViews.indexOf(finalText);
                    // On the last field, Comments, there is no next entry, so the handler returns
                    // false and the default editor behaviour applies.
                    if (index < (textViews.size() - 1)) {
                        EditText nextEditText = textViews.get(index + 1);
                        if (nextEditText != null) {
                            if (nextEditText == mStateField) {

                                killKeyboard();
                                nextEditText.callOnClick();
                            } else {

                                nextEditText.requestFocus();
                            }
                            return true;
                        }
                    }
                } else if (actionID == EditorInfo.IME_ACTION_DONE) {

                    //Hide the keyboard
                    killKeyboard();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Guards against stacking several picker dialogs; it is cleared when an item is picked or the
     * dialog is cancelled.
     */
    private boolean showingStatePicker = false;

    private void showPickerWithChoices(List<String> pickerChoices, final String title) {

        // The keyboard is hidden even when the guard below returns early because a picker is
        // already open.
        killKeyboard();

        if (showingStatePicker) return;

        showingStatePicker = true;

        AlertDialog.Builder
                builder = new AlertDialog.Builder(getActivity());

        // With the title passed by mStateListener this reads "Select a State".
        String selectString = "Select " + title;
        builder.setTitle(selectString);

        //Prepare selectable choices
        final String[] finalPickerChoices = pickerChoices.toArray(new String[pickerChoices.size()]);

        builder.setItems(finalPickerChoices, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The picked text is written only into the state field; the enum value is resolved
                // later in updatePersonWithFields.
                mStateField.setText(finalPickerChoices[item]);
                Log.d(TAG, "Selected item " + finalPickerChoices[item]);
                dialog.dismiss();

                showingStatePicker = false;

                // After a state is chosen, input moves on to ZIP. About 200 ms later, a synthetic
                // down and up touch at the field's origin makes it behave as if the user had
                // tapped it.
                mZIPField.requestFocus();
                mZIPField.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Simulate a tap on the ZIP field
                        mZIPField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                        mZIPField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));

                    }
                }, 200);

            }
        });

        // Back or an outside tap cancels the dialog without choosing anything, so the guard must
        // be reset here as well, or the picker could never open again.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showingStatePicker = false;
            }
        });

        AlertDialog
                alert = builder.create();

        alert.show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the interface; a failed cast is rethrown with a
            // message naming the activity.
            mListener = (OnFragmentInteractionListener) activity;

            activity.invalidateOptionsMenu();

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // The keyboard is hidden before detaching, while getActivity still returns the host.
        killKeyboard();
        super.onDetach();
        mListener = null;
    }

    private void killKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {

            // Uses the window token of the activity's content view, so it works whichever field
            // currently holds focus.
            imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // If the host's submit item is present, it is hidden so only this fragment's items show.
        MenuItem uselessItem = menu.findItem(R.id.iwatch_submit_menu_button);
        if (uselessItem != null) {
            uselessItem.setVisible(false);
        }
        menuInflater.inflate(R.menu.iwatch_add_menu, menu);

        MenuItem addBtn = menu.findItem(R.id.iwatch_submit_add_involved);
        MenuItem saveBtn = menu.findItem(R.id.iwatch_submit_save);

        // Exactly one of add and save is visible, chosen by whether the person was created here.
        addBtn.setVisible(isNewPerson);
        saveBtn.setVisible(!isNewPerson);

        super.onCreateOptionsMenu(menu, menuInflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int selectedItem = item.getItemId();
        // Cancel only asks the host to dismiss; nothing typed is copied into the person.
        if (selectedItem == R.id.iwatch_submit_add_cancel) {
            mListener.requestsDismissalOfIWatchAddPersonInvolvedFragment();
        } else if (selectedItem == R.id.iwatch_submit_add_involved) {

            // The adapter's temporary values are applied first, then the text fields, and only
            // then is the person passed to the host; mListener must be set, which holds between
            // onAttach and onDetach.
            mAdapter.updatePersonObjectWithTempValuesIfNeeded();
            updatePersonWithFields();
            mListener.userAddedPerson(mPerson);
        } else if (selectedItem == R.id.iwatch_submit_save) {
            mAdapter.updatePersonObjectWithTempValuesIfNeeded();
            updatePersonWithFields();
            mListener.userUpdatedPerson(mPerson);
        }


        // Returns the superclass result even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    private void updatePersonWithFields() {

            Editable first = mFirstNameField.getText();
            Editable last = mLastNameField.getText();
            Editable middle = mMiddleNameField.getText();
            Editable streetAddress = mStreetAddressField.getText();
            Editable city = mCityField.getText();
            Editable state = mStateField.getText();
            Editable zip = mZIPField.getText();
            Editable comment = mCommentField.getText();
            mPerson.firstName = first.toString();
            mPerson.lastName = last.toString();
            mPerson.middleName = middle.toString();
            mPerson.StreetAddress = streetAddress.toString();
            mPerson.City = city.toString();
            mPerson.Zip = zip.toString();
            mPerson.Comments = comment.toString();
            //address state needs special handling
            int stateIndex = Arrays.asList(AddressState.strings).indexOf(state.toString());
            if (stateIndex >= 0){
                int statesOrdinal = stateIndex + 1;
                for(AddressState addressState: AddressState.values()){
                    if(addressState.ordinal() == statesOrdinal){
                        mPerson.State = addressState;
                        break;
                    }
                }
            }

    }

    /**
     * A tap on an option records it in the adapter for that section and redraws the list;
     * returning true marks the tap as handled.
     */
    ExpandableListView.OnChildClickListener mChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view, final int sectionIndex, final int option, long id) {
            Log.d(TAG, "Selected child " + option);

            mAdapter.updateTempValueWithIndex(sectionIndex, option);
            mAdapter.notifyDataSetChanged();
            return true;
        }
    };

    /**
     * Hosting activities implement this: the add item calls userAddedPerson, the save item calls
     * userUpdatedPerson, and cancel calls the dismissal method.
     */
    public interface OnFragmentInteractionListener {
        void requestsDismissalOfIWatchAddPersonInvolvedFragment();

        void userAddedPerson(SubmittedPersonPrint person);

        void userUpdatedPerson(SubmittedPersonPrint person);
    }


}
