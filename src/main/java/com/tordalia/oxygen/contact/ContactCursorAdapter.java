/*
 * Queries all phone data rows through the content resolver and builds one Person per row from its
 * contact id, display name and number. Each person's letter is then set from
 * Utils.getPinyinHeaderString of the name. The cursor is read once, first row to last, and closed
 * before the list is returned.
 */
package com.tordalia.oxygen.contact;

import android.content.Context;
import android.database.Cursor;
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

    public List<Person> queryRosterCard() {
        Cursor cursor = mContext.getContentResolver().query(Phone.CONTENT_URI, CONTACTS_SUMMARY_PROJECTION, null, null, null);
        // On an empty result the cursor ends after the last row, so the loop below is skipped and
        // an empty list comes back.
        cursor.moveToFirst();
        List<Person> rosterCards = new ArrayList<Person>();
        int idColumn = cursor.getColumnIndex(Phone.CONTACT_ID);
        int nameColumn = cursor.getColumnIndex(Phone.DISPLAY_NAME);
        int phoneColumn = cursor.getColumnIndex(Phone.NUMBER);
        Logs.i("LocalRosterCursorAdapter", idColumn + "," + nameColumn + "," + phoneColumn);
        StringBuffer buffer = new StringBuffer();
        for (String name : cursor.getColumnNames()) {
            buffer.append(name).append(",");
        }
        Logs.i("LocalRosterCursorAdapter", buffer.toString());
        while (!cursor.isAfterLast()) {
            Person person = Person.createBy(getString(cursor, idColumn), getString(cursor, nameColumn),
                    getString(cursor, phoneColumn));
            person.setLetter(Utils.getPinyinHeaderString(person.getName()));
            rosterCards.add(person);
            cursor.moveToNext();
        }
        cursor.close();
        return rosterCards;
    }

    private String getString(Cursor cursor, int columnIndex) {
        // getColumnIndex gives -1 for a column the cursor lacks, so that field becomes an empty
        // string.
        return columnIndex < 0 ? "" : cursor.getString(columnIndex);
    }
}
