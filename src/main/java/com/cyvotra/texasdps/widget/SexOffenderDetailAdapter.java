package com.cyvotra.texasdps.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.model.SexOffender;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * Shows one row per key from SexOffender.offenderKeys, reading each value by reflection from the
 * matching Field on the offender.
 */
public class SexOffenderDetailAdapter extends BaseAdapter {

    private Map<String, Field> detailValues;
    private ArrayList<String> mKeys;
    private Context mContext;
    private SexOffender mOffender;

    public SexOffenderDetailAdapter(Context context, SexOffender offender) {
        mContext = context;
        mOffender = offender;

        detailValues = SexOffender.offenderDetailValues();
        mKeys = SexOffender.offenderKeys();
    }

    @Override
    public int getCount() {
        // if we haven't data, we don't have a count. If we do have data, the count is the number
        // of keys.
        return (mOffender == null) ? 0 : mKeys.size();
    }

    @Override
    public String getItem(int i) {
        // return the key at index i
        return mKeys.get(i);
    }

    @Override
    public long getItemId(int i) {
        // we don't use this
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so any recycled view can be reused at any position.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View listItem = view;

        // if we haven't already created a View to show for the current position, create it now.
        if (listItem == null) {
            LayoutInflater inflater =
                    LayoutInflater.from(mContext);
            // Passing the parent with false applies its layout params without attaching; the
            // ListView adds the row itself.
            listItem = inflater.inflate(R.layout.listitem_offender_details, viewGroup, false);
        }

        // get our data key and the instance of the TextViews into which
        // the key and value will be pushed
        String key = getItem(i);
        TextView title = (TextView) listItem.findViewById(R.id.title_label);
        TextView data = (TextView) listItem.findViewById(R.id.data_label);

        // now look up the offender Field by key
        Field valueField = detailValues.get(key);

        title.setText(key);

        // Each key must map to a String field; if access fails, a recycled row keeps its previous
        // value text.
        try {
            // get the value of the offender key
            String keyValue = (String) valueField.get(mOffender);

            data.setText(keyValue);
        } catch (IllegalAccessException ex) {
            // ignored; the value is left unset
        }

        return listItem;
    }
}
