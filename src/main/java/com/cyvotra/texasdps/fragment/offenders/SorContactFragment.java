/*
 * Shows a contacts list inside the host activity's scroll view and opens the nearby-offender map
 * for the contact that is tapped. onCreateView inflates the layout, finds the views, installs the
 * touch handlers, starts LoadContactsTask and then sets the click handler. The task hides the list
 * container behind a progress bar and loads contacts into mContactList in the background. Back on
 * the UI thread it shows the container again and binds the adapter. The host activity must be a
 * BaseDPSActivity, because initViews casts it to reach its scroll view.
 */
package com.cyvotra.texasdps.fragment.offenders;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.activity.BaseDPSActivity;
import com.cyvotra.texasdps.activity.NearbySexOffenderMapActivity;
import com.cyvotra.texasdps.adapter.ContactListAdapter;
import com.cyvotra.texasdps.model.Contact;
import com.cyvotra.texasdps.util.ContactUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class SorContactFragment extends Fragment {

    private List<Contact> mContactList;
    private ListView mListView;
    private ProgressBar mProgressBar;
    private ContactListAdapter mAdapter;
    private LinearLayout mContainer;
    private ScrollView mScrollView;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_sor_contact_search, container, false);

        initViews();

        loadContacts();
        
        // The click listener is set after the load starts. Rows exist only once fillList binds an
        // adapter, so mContactList is filled by the time a click arrives.
        setListAction();

        return mView;
    }
    
    private void fillList() {
        // Bound without an empty check, so an empty list just shows no rows.
        mAdapter = new ContactListAdapter(mContactList);
        mListView.setAdapter(mAdapter);
    }
    
    private void setListAction() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // Indexes mContactList directly; this lines up with the rows because the adapter
                // was built from this same list.
                Contact contact = mContactList.get(position);
                Intent intent = new Intent(TexasDPSApplication.applicationContext, NearbySexOffenderMapActivity.class);
                // The whole Contact is passed as an extra, so its type must be Serializable or
                // Parcelable for this putExtra overload to compile.
                intent.putExtra("contact", contact);
                startActivity(intent);
                
            }
        });
    }

    private void loadContacts() {
        // Before Honeycomb, execute already ran tasks in parallel and executeOnExecutor did not
        // exist. From Honeycomb on, execute runs tasks serially, so the thread pool is requested
        // explicitly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new LoadContactsTask(this).execute();
        } else {
            new LoadContactsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        
    }
    
    private void initViews() {
        mListView = (ListView) mView.findViewById(R.id.nlv_sor_contactlist);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.pb_sor_contact);
        mContainer = (LinearLayout) mView.findViewById(R.id.fl_sor_contactlist_container);
        // A host activity of any other type throws ClassCastException here.
        mScrollView = ((BaseDPSActivity) getActivity()).getScrollView();
        
        setScrollHack();
    }
    
    private void showProgressBar() {
        mContainer.setVisibility(View.GONE);
        
        mProgressBar.setVisibility(View.VISIBLE);
    }
    
    private void hideProgressBar() {
        
        mContainer.setVisibility(View.VISIBLE);
        
        mProgressBar.setVisibility(View.GONE);
    }
    
    // Lets the list scroll inside the activity's scroll view
    private void setScrollHack() {
        // A touch on the outer scroll view lets the list's parents intercept touches again, so the
        // page scrolls normally outside the list. Returning false lets normal touch handling
        // continue.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mListView.requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A touch on the list asks its parent chain not to intercept, so the outer scroll
                // view does not take vertical drags meant for the list.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * Each stage first checks the weak reference and skips its work if the fragment has been
     * collected.
     */
    private static class LoadContactsTask extends AsyncTask<Void, Void, Void> {
        WeakReference<SorContactFragment> _fragment;
        LoadContactsTask(SorContactFragment fragment) { _fragment = new WeakReference<SorContactFragment>(fragment); }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d("Contact", "loadContact doinbackground");
            try {
                if (_fragment.get() != null) {
                    // The result is stored on the fragment from the background thread. If the
                    // fetch throws, mContactList stays as it was.
                    _fragment.get().mContactList = ContactUtil.getInstance().getContactsFromTexas();
                }
            } catch (Exception e) {
                Log.d("texas", "there was a problem while loading contacts: ");
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("Contact", "loadContact onpre");
            if (_fragment.get() != null) {
                _fragment.get().showProgressBar();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (_fragment.get() != null) {
                Log.d("Contact", "loadContact onpost");
                SorContactFragment fragment = _fragment.get();
                // The container is shown again even when loading failed, so the user sees an empty
                // list rather than a spinner that never stops.
                fragment.hideProgressBar();
                // A null list means the load threw; the list then stays empty.
                if (fragment.mContactList != null) {
                    fragment.fillList();
                }
            }
        }
    }
    
    
}
