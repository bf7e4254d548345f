package com.cyvotra.texasdps.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotra.texasdps.R;

import java.util.HashMap;
import java.util.List;

/**
 * Base adapter of the iWatch forms: one group per header string, and under it the child labels
 * stored for that header. The lists are used as given, so adds and removes made by the owner show
 * after notifyDataSetChanged. Groups are always expanded, since the forms consume header taps.
 */
public class iWatchExpandableListAdapter extends BaseExpandableListAdapter {

    protected Context mContext;
    protected List<String> mListHeaders;
    protected HashMap<String, List<String>> mListChildren;
    protected LayoutInflater mInflater;

    public iWatchExpandableListAdapter(Context context, List<String> listHeaders,
                                       HashMap<String, List<String>> listChildren) {
        mContext = context;
        mListHeaders = listHeaders;
        mListChildren = listChildren;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return mListHeaders.size();
    }

    /**
     * A header without a stored list has no children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        List<String> children = mListChildren.get(mListHeaders.get(groupPosition));
        return children == null ? 0 : children.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return mListHeaders.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return mListChildren.get(mListHeaders.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_iwatch_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.iwatch_list_group_title)).setText(getGroup(groupPosition));

        // Keeps every group open. The expansion is posted because it changes the list's rows,
        // which must not happen while the list is laying them out.
        if (!isExpanded && parent instanceof ExpandableListView) {
            final ExpandableListView listView = (ExpandableListView) parent;
            final int group = groupPosition;
            listView.post(new Runnable() {
                @Override
                public void run() {
                    if (group < getGroupCount()) {
                        listView.expandGroup(group);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * A plain label row with its accessory hidden. Subclasses set the accessory.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null || convertView.findViewById(R.id.iwatch_list_child_title) == null) {
            convertView = mInflater.inflate(R.layout.listitem_iwatch_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.iwatch_list_child_title)).setText(getChild(groupPosition, childPosition));

        ImageView accessory = (ImageView) convertView.findViewById(R.id.iwatch_list_child_accessory);
        accessory.setVisibility(View.GONE);
        accessory.setOnClickListener(null);
        accessory.setClickable(false);
        return convertView;
    }
}
