package com.tordalia.oxygen.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.tordalia.oxygen.utils.Logs;
import com.tordalia.oxygen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ContactCursorAdapter {
    static final String[] CONTACTS_SUMMARY_PROJECTION = new String[] { Phone.CONTACT_ID,
            Phone.DISPLAY_NAME, Phone.NUMBER };
    private Context mContext;

    public ContactCursorAdapter(Context context) {
        mContext = context;
    }

    /**
     * Runs the contacts query synchronously, so it is meant to be called off the main thread, as
     * ContactLoader.loadInBackground does.
     */
    public List<Person> queryRosterCard() {
        Uri phoneQueryUri = Phone.CONTENT_URI;
        Cursor mCursor = mContext.getContentResolver().query(phoneQueryUri, CONTACTS_SUMMARY_PROJECTION, null, null, null);
        // On an empty cursor moveToFirst leaves it after the last row, so the loop below does not
        // run and an empty list is returned.
        mCursor.moveToFirst();
        List<Person> rosterCards = new ArrayList<Person>();
        int idColumn = mCursor.getColumnIndex(Phone.CONTACT_ID);
        int nameColumn = mCursor.getColumnIndex(Phone.DISPLAY_NAME);
        int phoneColumn = mCursor.getColumnIndex(Phone.NUMBER);
        Logs.i("LocalRosterCursorAdapter", idColumn + "," + nameColumn + "," + phoneColumn);
        StringBuffer buffer = new StringBuffer();
        for (String name : mCursor.getColumnNames()) {
            buffer.append(name).append(",");
        }
        Logs.i("LocalRosterCursorAdapter", buffer.toString());
        while (!mCursor.isAfterLast()) {
            Person person = Person.createBy(getString(mCursor, idColumn), getString(mCursor, nameColumn),
                    getString(mCursor, phoneColumn));
            // The pinyin header of the name becomes the letter that ContactListAdapter.filter also
            // matches against.
            String inite = Utils.getPinyinHeaderString(person.getName());
            person.setLetter(inite);
            rosterCards.add(person);
            mCursor.moveToNext();
        }
        mCursor.close();
        return rosterCards;
    }

    /**
     * A column missing from the cursor (index -1) yields "" instead of throwing.
     */
    private String getString(Cursor cursor, int columnIndex) {
        return columnIndex < 0 ? "" : cursor.getString(columnIndex);
    }
}
