/*
 * Shows contacts in a ListView, one row per contact with its name, street and location. The
 * constructor hands the list to ArrayAdapter and then sorts that same list in place by family
 * name, so the caller's list is reordered too and row positions follow the sorted order. getView
 * inflates a row once, keeps its three text views in a ViewHolder stored as the view's tag, and
 * refills them from the list on every bind.
 */
package com.cyvotra.texasdps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.model.Contact;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactListAdapter extends ArrayAdapter<Contact> {

    /**
     * The same list object given to ArrayAdapter, so getCount and getView index the same sorted
     * elements.
     */
    private final List<Contact> mContacts;

    public ContactListAdapter(final List<Contact> contacts) {
        // The static application context is used here and again in getView, so it has to be set
        // before any adapter is built.
        super(TexasDPSApplication.applicationContext, R.layout.listitem_contact, contacts);
        mContacts = contacts;
        sortContacts();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewGroup view = (ViewGroup)convertView;
        TextView name;
        TextView address;
        TextView location;

        // A null convertView means no row is available for reuse; otherwise the view was made in
        // this branch earlier and its tag holds a ViewHolder.
        if (view == null) {
            final LayoutInflater inflater = (LayoutInflater)TexasDPSApplication.applicationContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = (ViewGroup)inflater.inflate(R.layout.listitem_contact, parent, false);

            name = (TextView)view.findViewById(R.id.tv_contact_name);
            address = (TextView)view.findViewById(R.id.tv_contact_address);
            location = (TextView)view.findViewById(R.id.tv_contact_location);
            view.setTag(new ViewHolder(name, address, location));
        } else {
            final ViewHolder holder = (ViewHolder)view.getTag();
            name = holder.mName;
            address = holder.mAddress;
            location = holder.mLocation;
        }

        name.setText(mContacts.get(position).name);
        address.setText(mContacts.get(position).street);
        location.setText(mContacts.get(position).location);

        return view;
    }

    private static class ViewHolder {
        public final TextView mName;
        public final TextView mAddress;
        public final TextView mLocation;

        public ViewHolder(final TextView name, final TextView address, final TextView location) {
            mName = name;
            mAddress = address;
            mLocation = location;
        }
    }

    /**
     * Sort the contacts alphabetically by the family name; contacts without one go last.
     */
    private void sortContacts() {
        Collections.sort(mContacts, new Comparator<Contact>() {
            @Override
            public int compare(final Contact c1, final Contact c2) {
                // Both present: String.compareTo orders by character code, so the order is
                // case-sensitive and "Zane" sorts before "adams".
                if (c1.familyName != null && c2.familyName != null) {
                    return c1.familyName.compareTo(c2.familyName);
                }
                // Missing names sort after present ones, e.g. [null, "Brown", "Adams"] becomes
                // ["Adams", "Brown", null]; two missing names compare equal, and Collections.sort
                // is stable, so they keep their original order.
                if (c1.familyName == null && c2.familyName != null) {
                    return 1;
                }
                if (c1.familyName != null && c2.familyName == null) {
                    return -1;
                }
                return 0;
            }
        });
    }
}
