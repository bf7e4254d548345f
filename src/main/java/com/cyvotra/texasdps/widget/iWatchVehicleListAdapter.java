/*
 * Drives an expandable list in which getChildrenCount, getChildType and getChildView all branch on
 * isTextSection, so a section whose option list is empty gets one EditText row while every other
 * section gets the base adapter's option rows. Taps and edits are written into mTempValues before
 * the callbacks run, and getChildView reads the map back on every redraw, so the map is the
 * adapter's record of what the user entered; callers read it through getTempValues.
 */
package com.cyvotra.texasdps.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotra.texasdps.R;

import java.util.HashMap;
import java.util.List;

/**
 * Sections of a vehicle form. A section with options lists them and a tap chooses one; a section
 * without options has a single free-text row. Choices and text are kept as temporary values by
 * section name (an Integer option index or a String) and reported through VehicleCallbacks.
 */
public class iWatchVehicleListAdapter extends iWatchExpandableListAdapter {

    /**
     * Told of each change as it happens, while the same values also stay in the temporary map.
     */
    public interface VehicleCallbacks {
        /**
         * choice is the zero-based child position within the section named optionGroup.
         */
        void userSelectedOption(String optionGroup, int choice);

        void userUpdatedText(String fieldName, String changedText);
    }

    private VehicleCallbacks mCallbacks;
    /**
     * Keyed by section header, so two sections with the same header would share one entry; the
     * value is an Integer option index for option sections and the full current text for text
     * sections.
     */
    private HashMap<String, Object> mTempValues = new HashMap<>();

    public iWatchVehicleListAdapter(Context context, List<String> listHeaders,
                                    HashMap<String, List<String>> sectionedOptions, VehicleCallbacks callbacks) {
        super(context, listHeaders, sectionedOptions);
        mCallbacks = callbacks;
    }

    /**
     * Returns the live map, not a copy, so later taps and edits keep changing what the caller
     * holds.
     */
    public HashMap<String, Object> getTempValues() {
        return mTempValues;
    }

    /**
     * A section is free text exactly when the base adapter has no options for it.
     */
    private boolean isTextSection(int groupPosition) {
        return super.getChildrenCount(groupPosition) == 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reports one child for a text section so its EditText row is shown at all, since the base
        // count there is 0.
        return isTextSection(groupPosition) ? 1 : super.getChildrenCount(groupPosition);
    }

    @Override
    public int getChildTypeCount() {
        // Two view types stop the ListView from handing an option row to a text section or the
        // reverse: type 0 for options, type 1 for the EditText.
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return isTextSection(groupPosition) ? 1 : 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String section = getGroup(groupPosition);
        if (isTextSection(groupPosition)) {
            return getTextView(section, convertView, parent);
        }

        View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        // Only an Integer equal to this row's position checks it; with no entry for the section,
        // none of its rows is checked.
        Object chosen = mTempValues.get(section);
        if (chosen instanceof Integer && (Integer) chosen == childPosition) {
            ImageView check = (ImageView) view.findViewById(R.id.iwatch_list_child_accessory);
            check.setImageResource(android.R.drawable.checkbox_on_background);
            check.setVisibility(View.VISIBLE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping option 2 of a section stores section -> 2, replacing any earlier choice;
                // notifyDataSetChanged then redraws so the check moves to the tapped row.
                mTempValues.put(section, childPosition);
                if (mCallbacks != null) {
                    mCallbacks.userSelectedOption(section, childPosition);
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    private View getTextView(final String section, View convertView, ViewGroup parent) {
        EditText editText;
        if (convertView instanceof EditText) {
            editText = (EditText) convertView;
            // A recycled row still carries the watcher of the section it showed before.
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        } else {
            editText = (EditText) mInflater.inflate(R.layout.listitem_iwatch_text_child, parent, false);
        }
        // The section name serves as the hint, which shows only while the text is empty.
        editText.setHint(section);
        Object text = mTempValues.get(section);
        // The text is restored before the new watcher is attached, so showing a row neither stores
        // nor reports anything.
        editText.setText(text instanceof String ? (String) text : "");

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Intentionally left blank
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Intentionally left blank
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit and stores and reports the whole text, not just the
                // change.
                mTempValues.put(section, s.toString());
                if (mCallbacks != null) {
                    mCallbacks.userUpdatedText(section, s.toString());
                }
            }
        };
        editText.addTextChangedListener(watcher);
        // The tag keeps the watcher so the next reuse of this view can remove it.
        editText.setTag(watcher);
        return editText;
    }
}
