package com.tordalia.oxygen.contact;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactLoader extends AsyncTaskLoader<List<Person>> {

    private Context mContext;
    private List<Person> mPeople;
    private OnContactLoadFinishedListener mOnContactLoadFinishedListener;

    public ContactLoader(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Empty indexes come first and are equal to each other. Otherwise the order is the Collator
     * order of the default locale.
     */
    public static final Comparator<Person> ROSTER_COMPARATOR = new Comparator<Person>() {

        @Override
        public int compare(Person lhs, Person rhs) {
            if (TextUtils.isEmpty(lhs.getIndex())) {
                return TextUtils.isEmpty(rhs.getIndex()) ? 0 : -1;
            }
            if (TextUtils.isEmpty(rhs.getIndex())) {
                return 1;
            }
            return Collator.getInstance().compare(lhs.getIndex(), rhs.getIndex());
        }

    };

    @Override
    public List<Person> loadInBackground() {
        ContactCursorAdapter contactCursorAdapter = new ContactCursorAdapter(mContext);
        List<Person> people = contactCursorAdapter.queryRosterCard();
        if (people == null) {
            people = new ArrayList<Person>();
        }
        if (mOnContactLoadFinishedListener != null) {
            // The listener runs on the background thread with the unsorted list. The same list
            // object is sorted right after, so a listener that keeps it will see it reordered.
            mOnContactLoadFinishedListener.onResult(people);
        }
        // Sorting by index groups rows by section, which the adapter's section positions depend
        // on.
        Collections.sort(people, ROSTER_COMPARATOR);
        return people;
    }

    /**
     * Called when there is new data to deliver to the client. The super class will take care of delivering it; the implementation here just adds a
     * little more logic.
     */
    @Override
    public void deliverResult(List<Person> rosters) {
        if (isReset()) {
            // An async query came in while the loader is reset. We don't need the result.
            if (rosters != null) {
                onReleaseResources(rosters);
            }
        }
        // The result is cached so onStartLoading can deliver it again without requerying.
        mPeople = rosters;

        if (isStarted()) {
            // If the Loader is in a started state, have the superclass deliver the
            // results to the client.
            super.deliverResult(rosters);
        }

        if (rosters != null) {
            onReleaseResources(rosters);
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // A cached result is delivered at once, before any reload decides whether to run.
        if (mPeople != null) {
            // If we currently have a result available, deliver it immediately.
            deliverResult(mPeople);
        }

        // Reload when content changed since the last load or nothing is cached yet.
        if (takeContentChanged() || mPeople == null) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    /**
     * Helper function to take care of releasing resources associated with an actively loaded data set.
     */
    protected void onReleaseResources(List<Person> people) {
        // For a simple List<> there is nothing to do. For something like a Cursor, we
        // would close it here.
    }

    public void registerOnContactLoadFinishedListener(OnContactLoadFinishedListener listener) {
        mOnContactLoadFinishedListener = listener;
    }

    public static interface OnContactLoadFinishedListener {
        public void onResult(List<Person> people);
    }

}
