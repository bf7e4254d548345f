package com.cyvotra.texasdps.widget;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.activity.IWatchSubmitActivity;
import com.cyvotra.texasdps.trapwire.models.sar.SubmittedCommunityReport;
import com.cyvotra.texasdps.trapwire.models.sar.SubmittedPersonPrint;
import com.cyvotra.texasdps.trapwire.models.sar.SubmittedVehiclePrint;

import java.util.HashMap;
import java.util.List;

/**
 * The persons, vehicles and attachments groups of the iWatch report form (group positions 0, 1
 * and 2). Child 0 of each group is its "Add ..." row. Person and vehicle rows show the current
 * name or plate from the report, so an edit made in place shows after notifyDataSetChanged; the
 * stored label is the fallback. Attachment rows carry a delete button.
 */
public class iWatchReportListAdapter extends iWatchExpandableListAdapter {

    private static final int GROUP_PERSONS = 0;
    private static final int GROUP_VEHICLES = 1;
    private static final int GROUP_ATTACHMENTS = 2;

    private SubmittedCommunityReport mReport;

    public iWatchReportListAdapter(SubmittedCommunityReport report, Context context, List<String> listHeaders,
                                   HashMap<String, List<String>> listChildren) {
        super(context, listHeaders, listChildren);
        mReport = report;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        if (childPosition == 0) {
            return view;
        }

        TextView title = (TextView) view.findViewById(R.id.iwatch_list_child_title);
        final String label = getChild(groupPosition, childPosition);

        if (groupPosition == GROUP_PERSONS && mReport.Persons != null && childPosition - 1 < mReport.Persons.size()) {
            SubmittedPersonPrint person = mReport.Persons.get(childPosition - 1);
            String name = person.prettyName();
            title.setText(name != null && name.trim().length() > 0 ? name.trim() : label);
        } else if (groupPosition == GROUP_VEHICLES && mReport.Vehicles != null && childPosition - 1 < mReport.Vehicles.size()) {
            SubmittedVehiclePrint vehicle = mReport.Vehicles.get(childPosition - 1);
            title.setText(vehicle.LicensePlate != null && vehicle.LicensePlate.length() > 0 ? vehicle.LicensePlate : label);
        } else if (groupPosition == GROUP_ATTACHMENTS && mContext instanceof IWatchSubmitActivity) {
            // The label of an attachment row is its Uri string.
            ImageView delete = (ImageView) view.findViewById(R.id.iwatch_list_child_accessory);
            delete.setImageResource(android.R.drawable.ic_menu_delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((IWatchSubmitActivity) mContext).removeAttachmentUri(Uri.parse(label), childPosition);
                }
            });
        }
        return view;
    }
}
