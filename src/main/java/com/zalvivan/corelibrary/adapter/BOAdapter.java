package com.zalvivan.corelibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvotra.texasdps.R;

import java.util.List;

/**
 * List adapter over a list of business objects. Each row is the item layout below a group header
 * container (R.id.boadapter_list_item_header); a GroupHeaderDisplayer decides which rows show a
 * header and fills it. Subclasses fill the item view in getItemDisplayed.
 * The list is not copied: changes to it show after notifyDataSetChanged.
 */
public abstract class BOAdapter<T> extends BaseAdapter {

    /**
     * Decides where group headers go and fills them.
     */
    public interface GroupHeaderDisplayer<T> {
        /**
         * True when the row of this object starts a group, so its header is shown.
         */
        boolean isHeaderDisplayed(T object, int position);

        /**
         * Fills the header view, inflated from getHeaderLayoutId, for this object.
         */
        void getHeaderDisplayed(View view, T object, int position);

        int getHeaderLayoutId();
    }

    /**
     * A displayer whose current group header StickyGroupHeaderIndexableListView keeps pinned at
     * the top of the list. The id tells the groups apart: the pinned header is rebuilt only when
     * the id of the first visible row changes.
     */
    public interface StickyGroupHeaderDisplayer<T> extends GroupHeaderDisplayer<T> {
        Object getHederId(T object, int position);
    }

    /**
     * The tag of every row view: its header container, the header inflated into it (null until
     * a header is first shown in this row) and the item view.
     */
    public static class HeaderViewHolder {
        final ViewGroup mHeaderContainer;
        View mHeaderView;
        final View mItemView;

        HeaderViewHolder(ViewGroup headerContainer, View itemView) {
            mHeaderContainer = headerContainer;
            mItemView = itemView;
        }
    }

    private final LayoutInflater mInflater;
    private final List<T> mObjects;
    private final int mItemLayoutId;
    private GroupHeaderDisplayer<T> mHeaderDisplayer;

    /**
     * @param itemLayoutId the layout of one item, inflated once per row view.
     */
    public BOAdapter(Context context, List<T> objects, int itemLayoutId) {
        mInflater = LayoutInflater.from(context);
        mObjects = objects;
        mItemLayoutId = itemLayoutId;
    }

    /**
     * Fills the item view (inflated from the item layout) for the object at position.
     */
    protected abstract void getItemDisplayed(View view, T object, int position);

    /**
     * With no displayer (the default) no row shows a header.
     */
    public void setGroupHeaderDisplayer(GroupHeaderDisplayer<T> headerDisplayer) {
        mHeaderDisplayer = headerDisplayer;
        notifyDataSetChanged();
    }

    public GroupHeaderDisplayer<T> getHeaderDisplayer() {
        return mHeaderDisplayer;
    }

    @Override
    public int getCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.boadapter_list_item, parent, false);
            ViewGroup content = (ViewGroup) convertView.findViewById(R.id.boadapter_list_item_content);
            View itemView = mInflater.inflate(mItemLayoutId, content, false);
            content.addView(itemView);
            holder = new HeaderViewHolder((ViewGroup) convertView.findViewById(R.id.boadapter_list_item_header), itemView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        T object = getItem(position);
        // A recycled row keeps its header view; it is only hidden when this row starts no group,
        // so the container then has no height.
        if (mHeaderDisplayer != null && mHeaderDisplayer.isHeaderDisplayed(object, position)) {
            if (holder.mHeaderView == null) {
                holder.mHeaderView = mInflater.inflate(mHeaderDisplayer.getHeaderLayoutId(), holder.mHeaderContainer, false);
                holder.mHeaderContainer.addView(holder.mHeaderView);
            }
            holder.mHeaderView.setVisibility(View.VISIBLE);
            mHeaderDisplayer.getHeaderDisplayed(holder.mHeaderView, object, position);
        } else if (holder.mHeaderView != null) {
            holder.mHeaderView.setVisibility(View.GONE);
        }

        getItemDisplayed(holder.mItemView, object, position);
        return convertView;
    }
}
