/*
 * Shows a dialog that lists contacts loaded off the UI thread and returns the chosen contact's
 * street, city, state and postal code to the target fragment. onCreateView sets up the list's
 * click handler and then starts LoadContactsTask. The task shows the progress container and
 * fetches the list in the background into mContactList. Back on the UI thread it hides the
 * progress container and either fills the list or shows the "none" text. The task holds the
 * fragment through a weak reference and checks it at each stage before touching views. Callers
 * must set a target fragment before showing the dialog, because the click handler reports straight
 * to it.
 */
package com.cyvotra.texasdps.fragment.offenders;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.adapter.ContactListAdapter;
import com.cyvotra.texasdps.model.Contact;
import com.cyvotra.texasdps.util.ContactUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class ContactsListFragment extends DialogFragment {
    /**
     * Extra keys for the returned address parts; SorLocationCustomSearchFragment reads the same
     * strings, so both sides must change together.
     */
    private static final String STREET_LABEL = "street";
    private static final String CITY_LABEL = "city";
    private static final String STATE_LABEL = "state";
    private static final String ZIP_LABEL = "zip";

    /**
     * Request code handed to the target's onActivityResult; it has to match the code the caller
     * passed to setTargetFragment.
     */
    private static final int PICK_CONTACT = 1;


    private ListView mListView;
    private TextView mTextView;
    private RelativeLayout mProgressBarRL, mHeaderRL;
    private ContactListAdapter mAdapter;
    private List<Contact> mContactList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removes the dialog title bar and uses the platform dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contacts_list, container, false);


        mProgressBarRL = (RelativeLayout) v.findViewById(R.id.rl_contacts_list_loading_container);
        mHeaderRL = (RelativeLayout) v.findViewById(R.id.rl_contacts_list_header);
        mTextView = (TextView) v.findViewById(R.id.tv_contacts_list_none);
        mListView = (ListView) v.findViewById(R.id.contacts_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact contact = (Contact) mListView.getItemAtPosition(position);

                // Return data
                Intent data = new Intent();
                data.putExtra(STREET_LABEL, contact.street);
                data.putExtra(CITY_LABEL, contact.city);
                data.putExtra(STATE_LABEL, contact.state);
                data.putExtra(ZIP_LABEL, contact.postalCode);

                // The result goes straight to the target fragment's onActivityResult rather than
                // through an activity, and the dialog then closes. Null address parts are put in
                // as-is, and the receiver skips them.
                ContactsListFragment.this.getTargetFragment().onActivityResult(PICK_CONTACT, Activity.RESULT_OK, data);

                ContactsListFragment.this.dismiss();
            }
        });

        // The load is started here, so every recreation of the view fetches the contacts again.
        loadContacts();

        return v;
    }

    private void loadContacts() {

        new LoadContactsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Called only from onPostExecute once a non-null list has arrived. An empty list leaves the
     * list view without an adapter and reveals the "none" text instead.
     */
    private void fillList() {
        mAdapter = new ContactListAdapter(mContactList);

        if (!mAdapter.isEmpty()) {
            mListView.setAdapter(mAdapter);
        } else {
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    private void showProgressBar() {
        mProgressBarRL.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        mProgressBarRL.setVisibility(View.GONE);
    }

    /**
     * Static so it holds no implicit reference to the fragment; the weak reference below is its
     * only link to it.
     */
    private static class LoadContactsTask extends AsyncTask<Void, Void, Void> {
        WeakReference<ContactsListFragment> _fragment;
        LoadContactsTask(ContactsListFragment fragment) { _fragment = new WeakReference<ContactsListFragment>(fragment); }

        @Override
        protected Void doInBackground(Void... params) {
            if (_fragment.get() != null) {
                ContactsListFragment fragment = _fragment.get();

                try {
                    // Writes the result straight into the fragment field, and onPostExecute reads
                    // it back on the UI thread. If the fetch throws, the field keeps its earlier
                    // value.
                    fragment.mContactList = ContactUtil.getInstance().getContactsFromTexas();
                } catch (Exception e) {
                    Log.d("texas", "there was a problem while loading contacts: ");
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Views may only be touched on the UI thread
            if (_fragment.get() != null) {
                _fragment.get().showProgressBar();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (_fragment.get() != null) {
                ContactsListFragment fragment = _fragment.get();
                fragment.hideProgressBar();
                // With a null list only the progress container changes, so the header, list and
                // empty text all stay hidden.
                if (fragment.mContactList != null) {
                    fragment.mHeaderRL.setVisibility(View.VISIBLE);
                    fragment.fillList();
                }
            }
        }
    }
}
