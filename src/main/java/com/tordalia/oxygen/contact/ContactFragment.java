/*
 * Hosts the contact list: a sticky-header list, an empty-state text, a progress container and a
 * search box whose every text change filters the adapter. Each onResume restarts loader 0, so
 * onCreateLoader builds a new ContactLoader and onLoadFinished hands its sorted result to the
 * adapter. Checked contacts live in mPersonChoise, which the adapter reads and edits through
 * ChoisePersonDataSource, so the selection survives data swaps and reloads.
 */
package com.tordalia.oxygen.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tordalia.oxygen.contact.ContactListAdapter.ChoisePersonDataSource;
import com.tordalia.oxygen.contact.ContactListAdapter.OnContactSelectedListener;
import com.tordalia.oxygen.contact.ContactLoader.OnContactLoadFinishedListener;
import com.tordalia.oxygen2.R;

import java.util.ArrayList;
import java.util.List;

import xthird.stickylist.IndexerHeadersListView;

public class ContactFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Person>> {

    private IndexerHeadersListView mListview;
    private EditText mSearchEditView;
    private ContactListAdapter mAdapter;
    private TextView vEmptytxt;
    private View vProgressContainer;
    /**
     * Owned here and shared by reference with the adapter, whose checkbox listener adds and
     * removes people in it directly.
     */
    private List<Person> mPersonChoise = new ArrayList<Person>();
    private OnContactSelectedListener mOnContactSelectedListener;
    private OnContactLoadFinishedListener mOnContactLoadFinishedListener;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact, container, false);
        mListview = (IndexerHeadersListView) view.findViewById(R.id.indexstickylistview);
        vEmptytxt = (TextView) view.findViewById(R.id.internalEmpty);
        vProgressContainer = view.findViewById(R.id.progressContainer);
        
        mSearchEditView = (EditText) view.findViewById(R.id.searchView);
        mAdapter = new ContactListAdapter(getActivity(), new ChoisePersonDataSource() {
            @Override
            public List<Person> getChoisePersonList() {
                return mPersonChoise;
            }
        });
        // Registers a listener that was set before the view existed; setOnContactSelectedListener
        // covers one set afterwards.
        mAdapter.registerOnContactSelectedListener(mOnContactSelectedListener);
        mListview.setAdapter(mAdapter);
        mListview.setFastScrollEnabled(true);
        // Search mode starts on; onLoadFinished turns it off only when a load returns at least one
        // person.
        mListview.setInSearchMode(true);
        
        mSearchEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke against the full data; an emptied box passes an empty
                // string, which shows everyone again.
                mAdapter.filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setOnContactSelectedListener(OnContactSelectedListener listener) {
        mOnContactSelectedListener = listener;
        // Before onCreateView the adapter is null, so the listener is only stored and gets
        // registered when the view is built.
        if (mAdapter != null) {
            mAdapter.registerOnContactSelectedListener(mOnContactSelectedListener);
        }
    }
    
    public void setOnContactLoadFinishedListener(OnContactLoadFinishedListener listener) {
        // Only read in onCreateLoader, so a listener set here reaches the next loader that
        // updateRoster starts, not one already running.
        mOnContactLoadFinishedListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateRoster();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void updateRoster() {
        // restartLoader drops any existing loader with id 0 and calls onCreateLoader again, so
        // each resume runs a fresh contact query.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<List<Person>> onCreateLoader(int id, Bundle args) {
        ContactLoader contactLoader = new ContactLoader(getActivity());
        contactLoader.registerOnContactLoadFinishedListener(mOnContactLoadFinishedListener);
        return contactLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<Person>> loader, List<Person> data) {
        vProgressContainer.setVisibility(View.GONE);
        // swapData reapplies any typed filter; the empty check below uses the unfiltered size of
        // data.
        mAdapter.swapData(data);
        mAdapter.notifyDataSetChanged();
        if (data.size() == 0) {
            vEmptytxt.setVisibility(View.VISIBLE);
            mListview.setInSearchMode(true);
        } else {
            vEmptytxt.setVisibility(View.GONE);
            mListview.setInSearchMode(false);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<Person>> loader) {
        mAdapter.swapData(null);
        mListview.setFastScrollEnabled(false);
        mAdapter.notifyDataSetChanged();
    }
    
    public EditText getSearchView() {
        return mSearchEditView;
    }
}
