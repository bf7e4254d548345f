package com.cyvotra.texasdps.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.trapwire.models.sar.SubmittedPersonPrint;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The option sections of the person form (gender, height, build, age, hair colours, facial hair,
 * glasses, complexion). A tapped option is kept as a temporary choice and checked in the list; the
 * person changes only in updatePersonObjectWithTempValuesIfNeeded. Without a temporary choice,
 * a section checks the person's current value.
 */
public class iWatchReportPersonListAdapter extends iWatchExpandableListAdapter {

    private static final String TAG = "iWatchPersonAdapter";

    private SubmittedPersonPrint mPerson;

    /**
     * Section index to the index of the chosen option in that section.
     */
    private HashMap<Integer, Integer> mTempValues = new HashMap<>();

    public iWatchReportPersonListAdapter(SubmittedPersonPrint person, Context context, List<String> listHeaders,
                                         HashMap<String, List<String>> sectionedOptions) {
        super(context, listHeaders, sectionedOptions);
        mPerson = person;
    }

    public void updateTempValueWithIndex(int sectionIndex, int optionIndex) {
        mTempValues.put(sectionIndex, optionIndex);
    }

    /**
     * Writes every temporary choice into the person's field for that section. Enum fields take the
     * constant for the option, int fields (height, age) the number the person gives the option.
     */
    public void updatePersonObjectWithTempValuesIfNeeded() {
        for (Map.Entry<Integer, Integer> entry : mTempValues.entrySet()) {
            String header = getGroup(entry.getKey());
            String option = getChild(entry.getKey(), entry.getValue());
            Field field = mPerson.fieldForGroupName(mContext, header);
            if (field == null) {
                continue;
            }
            try {
                if (field.getType() == int.class) {
                    field.setInt(mPerson, intValueForOption(header, option));
                } else if (field.getType().isEnum()) {
                    field.set(mPerson, enumValueForIndex(field.getType(), entry.getValue()));
                }
            } catch (IllegalAccessException e) {
                Log.d(TAG, "Could not set " + header + ": " + e.getLocalizedMessage());
            }
        }
        mTempValues.clear();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        if (childPosition == selectedIndex(groupPosition)) {
            ImageView check = (ImageView) view.findViewById(R.id.iwatch_list_child_accessory);
            check.setImageResource(android.R.drawable.checkbox_on_background);
            check.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * The temporary choice of the section, else the option matching the person's value, else -1.
     */
    private int selectedIndex(int groupPosition) {
        Integer temp = mTempValues.get(groupPosition);
        if (temp != null) {
            return temp;
        }
        String header = getGroup(groupPosition);
        Object value = mPerson.valueForGroupName(mContext, header);
        if (value instanceof Enum) {
            // Option lists put "Unknown" last while the enums declare it first (ordinal 0), so
            // option i is the constant with ordinal i + 1.
            int ordinal = ((Enum) value).ordinal();
            return ordinal == 0 ? getChildrenCount(groupPosition) - 1 : ordinal - 1;
        } else if (value instanceof Integer && (Integer) value > 0) {
            for (int i = 0; i < getChildrenCount(groupPosition); i++) {
                if (intValueForOption(header, getChild(groupPosition, i)) == (Integer) value) {
                    return i;
                }
            }
        }
        return -1;
    }

    private int intValueForOption(String header, String option) {
        if (header.equals(mContext.getString(R.string.iwatch_person_height))) {
            return mPerson.heightValueForOption(option);
        }
        return mPerson.ageValueForOption(option);
    }

    /**
     * Option i is the constant with ordinal i + 1; the last option ("Unknown") is ordinal 0.
     */
    private static Object enumValueForIndex(Class type, int index) {
        Object[] constants = type.getEnumConstants();
        return index + 1 < constants.length ? constants[index + 1] : constants[0];
    }
}
