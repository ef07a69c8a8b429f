/*
 * Adapts contacts for a sticky-header, alphabet-indexed list with a checkbox per row. mData holds
 * the last swapped list and mDisplayData the subset passing the current filter; positions, headers
 * and section lookups all use mDisplayData. Each notifyDataSetChanged rebuilds mPositions, the
 * first display position of each section. Checked state is kept in the list from
 * ChoisePersonDataSource, which bindView reads and the checkbox listener edits.
 */
package com.tordalia.oxygen.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tordalia.oxygen.utils.Logs;
import com.tordalia.oxygen2.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xthird.stickylist.StickyListHeadersAdapter;

public class ContactListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private List<Person> mData = new ArrayList<Person>();
    /**
     * Refilled by copying elements, so filtering clears and refills it without touching the
     * caller's list held in mData.
     */
    private List<Person> mDisplayData = new ArrayList<Person>();
    private Context mContext;
    private OnContactSelectedListener mOnContactSelectedListener;
    private ChoisePersonDataSource mChoisePersonDataSource;

    public ContactListAdapter(Context context, ChoisePersonDataSource choisePersonDataSource) {
        mContext = context;
        mChoisePersonDataSource = choisePersonDataSource;
    }

    public void swapData(List<Person> peoples) {
        if (peoples == null) {
            peoples = new ArrayList<Person>();
        }
        Logs.i("ContactListAdapter", "swapData people :" + peoples.size());
        mData = peoples;
        // A filter still typed in the search box applies to the new data too.
        if (mFilter != null) {
            filter(mFilter);
            return;
        }
        // With no filter ever set, every person is shown in the order given.
        mDisplayData.clear();
        for (Person p : mData) {
            mDisplayData.add(p);
        }
        notifyDataSetChanged();
    }

    public void registerOnContactSelectedListener(OnContactSelectedListener l) {
        mOnContactSelectedListener = l;
    }

    /**
     * Asked for the selection list on each bind and each check change, so the provider keeps
     * ownership of it.
     */
    public static interface ChoisePersonDataSource {

        public List<Person> getChoisePersonList();
    }

    public static interface OnContactSelectedListener {
        public void onSelected(List<Person> choiseList);
    }

    public List<Person> getData() {
        return mDisplayData;
    }

    @Override
    public int getCount() {
        return getData().size();
    }

    @Override
    public Person getItem(int position) {
        return getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A case-sensitive substring test on name or letter; the stored filter is reused by swapData,
     * so it persists across reloads.
     */
    public void filter(String filter) {
        mFilter = filter;
        mDisplayData.clear();
        if ("".equals(filter)) {
            for (Person p : mData) {
                mDisplayData.add(p);
            }
        } else {
            for (Person p : mData) {
                if (p.getName().contains(mFilter) || p.getLetter().contains(mFilter)) {
                    mDisplayData.add(p);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView headtext;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_list_item_header, null);
            headtext = (TextView) convertView.findViewById(R.id.headtext);
            convertView.setTag(headtext);
        } else {
            headtext = (TextView) convertView.getTag();
        }
        headtext.setText(getItem(position).getHeader());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // People whose index starts with the same character get the same id and so share a header;
        // an index starting with "A" gives 65.
        return getItem(position).getIndex().charAt(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_list_item, null);
            holder = new ViewHolder();
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, getItem(position));
        return convertView;
    }

    private void bindView(ViewHolder holder, final Person person) {
        // A recycled row still carries the listener of the person it showed before; clearing it
        // first keeps setChecked below from editing that other person's selection.
        holder.checkbox.setOnCheckedChangeListener(null);
        List<Person> choisePerson = mChoisePersonDataSource.getChoisePersonList();
        // List.contains matches through Person.equals, so a reloaded person equal to a chosen one
        // shows as checked.
        if (choisePerson.contains(person)) {
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
        }
        holder.name.setText(person.getName());
        holder.phone.setText(person.getPhone());
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                List<Person> choisePerson = mChoisePersonDataSource.getChoisePersonList();
                // Removing before the conditional add keeps repeated checks from adding the same
                // person twice.
                choisePerson.remove(person);
                if (isChecked) {
                    choisePerson.add(person);
                }
                if (mOnContactSelectedListener != null) {
                    // The listener receives the shared list itself, so it sees the whole current
                    // selection.
                    mOnContactSelectedListener.onSelected(choisePerson);
                }
            }
        });
    }

    private class ViewHolder {
        public TextView name;
        public TextView phone;
        public CheckBox checkbox;
    }

    @Override
    public void notifyDataSetChanged() {
        final int sectionsNumber = mSections.length;
        mPositions = new int[sectionsNumber];
        Arrays.fill(mPositions, -1);
        int i = 0;
        for (Person p : getData()) {
            int section = getSectionIndex(p.getIndex());
            // The first pass records the display position of the first person in each section; -1
            // marks sections with nobody.
            if (mPositions[section] == -1) {
                mPositions[section] = i;
            }
            i++;
        }
        int lastIndex = -1;
        // An empty section takes the position of the nearest earlier section that has one. With
        // people A, A, C at positions 0, 1, 2: "#" stays -1, A is 0, B takes 0, C is 2, and D to Z
        // take 2.
        for (i = 0; i < sectionsNumber; i++) {
            if (mPositions[i] == -1) {
                mPositions[i] = lastIndex;
            }
            lastIndex = mPositions[i];
        }
        super.notifyDataSetChanged();
    }

    /**
     * "#" at index 0 is the section for any index that matches no letter.
     */
    private static String[] mSections = new String[] { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z" };

    /**
     * The match ignores case, so "a" gives 1; null or any string other than a listed one falls
     * back to 0.
     */
    public int getSectionIndex(String index) {
        for (int i = 0, length = mSections.length; i < length; i++) {
            if (mSections[i].equalsIgnoreCase(index)) {
                return i;
            }
        }
        return 0;
    }

    private String mFilter;
    /**
     * Null until the first notifyDataSetChanged, which builds a new array on each call.
     */
    private int[] mPositions;

    @Override
    public Object[] getSections() {
        return mSections;
    }

    @Override
    public int getPositionForSection(int section) {
        // An out-of-range section gives -1, the same value as a section that comes before any
        // person.
        if (section < 0 || section >= mSections.length) {
            return -1;
        }
        return mPositions[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0, whatever its person's index.
        return 0;
    }

}
