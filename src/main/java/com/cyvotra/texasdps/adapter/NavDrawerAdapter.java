/*
 * Builds the navigation drawer's ListView rows from NavDrawerItem objects of two kinds, normal
 * rows and header rows, each with its own layout. getView reads the item's type and hands off to
 * getNormalRowView or getHeaderRowView; getItemViewType returns that same type and
 * getViewTypeCount declares two, so the ListView only passes back a recycled view of the matching
 * kind and each holder cast holds. Whether a row can be clicked comes from the item itself.
 */
package com.cyvotra.texasdps.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.model.nav_drawer.NavMenuHeaderRow;
import com.cyvotra.texasdps.model.nav_drawer.NavMenuNormalRow;

/* ListView adapter for the navigation drawer, showing normal rows and header rows.
 */
public class NavDrawerAdapter extends ArrayAdapter<NavDrawerAdapter.NavDrawerItem> {

    /**
     * Application context, used only for resources in getNormalRowView; inflation uses the
     * inflater built from the context passed in.
     */
    private Context mContext;
    private LayoutInflater inflater;

    public NavDrawerAdapter(Context context, int resource, NavDrawerAdapter.NavDrawerItem[] navMenuItems) {
        super(context, resource, navMenuItems);

        inflater = LayoutInflater.from(context);
        mContext = context.getApplicationContext();
    }

    /**
     * Build a normal row view for type 1 items and a header row view otherwise.
     */
    @Override
    public View getView(int position, View v, ViewGroup parent) {

        NavDrawerItem item = this.getItem(position);

        // The cast in each branch depends on the type: an item whose type equals
        // NavMenuNormalRow.ITEM_TYPE must be a NavMenuNormalRow, and any other must be a
        // NavMenuHeaderRow.
        if (item.getType() == NavMenuNormalRow.ITEM_TYPE) { // Normal Row View

            return getNormalRowView(v, parent, item);
        } else { // Header Row View

            return getHeaderRowView(v, parent, item);
        }
    }

    public View getNormalRowView(View v, ViewGroup parent, NavDrawerItem item) {

        NavMenuNormalRow navMenuItem = (NavMenuNormalRow) item;

        TextView itemRowLabel;
        ImageView itemRowIconImage;
        NavMenuItemHolder holder = null;

        // holder stays null when v is reused and is fetched from the tag after the background is
        // set; a newly inflated view gets its holder here.
        if (v == null) {
            v = inflater.inflate(R.layout.nav_drawer_row_normal, parent, false);

            itemRowLabel = (TextView) v.findViewById(R.id.nav_drawer_row_normal_textview);
            itemRowIconImage = (ImageView) v.findViewById(R.id.nav_drawer_row_normal_imageview);

            holder = new NavMenuItemHolder();
            holder.labelView = itemRowLabel;
            holder.iconView = itemRowIconImage;
            v.setTag(holder);

        }

        // The row with id -104 gets a plain color background and every other row gets the
        // drawable; both are set on each bind so a reused row never keeps the other background.
        if (navMenuItem.getId() == -104) {
            Log.d("Adapter", "Saves row");
            v.setBackgroundColor(mContext.getResources().getColor(R.color.nav_drawer_background));
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) { // Only use ".setBackground" for Jellybean (API 16) and above
                v.setBackground(mContext.getResources().getDrawable(R.drawable.nav_drawer_row));
            } else {
                v.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.nav_drawer_row));

            }
        }

        if (holder == null) {
            holder = (NavMenuItemHolder) v.getTag();
        }
        // Labels are matched below by exact text, so renaming a label in the items changes whether
        // its chevron shows.
        holder.labelView.setText(navMenuItem.getLabel());

        // The chevron is shown for "Connect With DPS" and "Settings" and hidden for every other
        // label, "Saves" included, so a recycled row does not keep the previous item's chevron.
        if (navMenuItem.getLabel().equals("Saves")) {
            ImageView chevronSide = (ImageView) v.findViewById(R.id.nav_drawer_row_chevron);
            chevronSide.setVisibility(View.GONE);
        } else if (navMenuItem.getLabel().equals("Connect With DPS") || navMenuItem.getLabel().equals("Settings")) {
            ImageView chevronSide = (ImageView) v.findViewById(R.id.nav_drawer_row_chevron);
            chevronSide.setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.nav_drawer_row_chevron).setVisibility(View.GONE);
        }

        // getIcon is handed to setImageResource, so it must be a drawable resource id.
        holder.iconView.setImageResource(navMenuItem.getIcon());

        return v;

    }

    public View getHeaderRowView(View v, ViewGroup parent, NavDrawerItem item) {

        NavMenuHeaderRow navMenuItem = (NavMenuHeaderRow) item;

        TextView itemRowLabel;
        NavMenuSectionHolder holder = null;

        if (v == null) {
            v = inflater.inflate(R.layout.nav_drawer_row_header, parent, false);

            itemRowLabel = (TextView) v.findViewById(R.id.nav_drawer_row_header_textview);

            holder = new NavMenuSectionHolder();
            holder.labelView = itemRowLabel;
            v.setTag(holder);
        }
        // Same pattern as for normal rows: a reused header view already carries its
        // NavMenuSectionHolder.
        if (holder == null) {
            holder = (NavMenuSectionHolder) v.getTag();
        }

        holder.labelView.setText(navMenuItem.getLabel());
        return v;

    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows whose item returns false cannot be clicked or selected in the ListView.
        return getItem(position).isEnabled();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public interface NavDrawerItem {
        public boolean isEnabled();

        public boolean updateActionBarTitle();

        public int getType();

        public int getId();

        public String getLabel();

    }

    private static class NavMenuItemHolder {
        private TextView labelView;
        private ImageView iconView;
    }


    private class NavMenuSectionHolder {
        private TextView labelView;
    }

}
