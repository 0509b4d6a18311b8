/*
 * Suggests up to three phone entries from the contacts provider that match typed text, using an
 * ArrayAdapter with a custom Filter. The filter needs a ContentResolver supplied through
 * setContentResolver; without one, every filter result is empty. Each result replaces all of the
 * adapter's items. getView shows each name and number through a ViewHolder kept in the row's tag.
 */
package com.transsion.scanningrecharger.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.RequiresPermission;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.transsion.scanningrecharger.R;

import app.log.RechargeUtil;

import java.util.ArrayList;
import java.util.List;

public class SuggestedMemberListAdapter extends ArrayAdapter<SuggestedMemberListAdapter.ContactEntry> {
    public ContentResolver contentResolver;
    public Filter filter;
    public LayoutInflater inflater;

    public SuggestedMemberListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Static accessor that the inner filter uses to read the resolver field of its enclosing
     * adapter.
     */
    public static ContentResolver getContentResolver(SuggestedMemberListAdapter adapter) {
        return adapter.contentResolver;
    }

    public void setContentResolver(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and then reused for every filter request.
        if (filter == null) {
            filter = new ContactsFilter();
        }
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and bound only when there is no view to recycle; a recycled row
        // already carries its holder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_suggested_member_list, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ContactEntry entry = getItem(position);
        viewHolder.nameTextView.setText(entry.name);
        viewHolder.numberTextView.setText(RechargeUtil.wrapWithLrmMarks(entry.number));
        // Setting the tag here stores the holder on newly inflated rows, so later recycling can
        // find it.
        convertView.setTag(viewHolder);
        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.item_sml_tv_contact_name)
        TextView nameTextView;
        @BindView(R.id.item_sml_tv_contact_number)
        TextView numberTextView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public static class ContactEntry {
        public String name;
        public String number;

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

    }

    public class ContactsFilter extends android.widget.Filter {
        /**
         * Column order matters: index 0 is the phone number (data1) and index 1 is the display
         * name, as read below.
         */
        public final String[] projection = new String[]{"data1", "display_name"};

        @Override
        @RequiresPermission("android.permission.READ_CONTACTS")
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List<ContactEntry> contactEntryList = new ArrayList<>();
            if (getContentResolver(SuggestedMemberListAdapter.this) != null && !TextUtils.isEmpty(constraint)) {
                Uri.Builder builder = ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI.buildUpon();
                // The typed text is added as a path segment of the phone filter URI, so the
                // provider does the matching.
                builder.appendPath(constraint.toString());
                // The LIMIT clause in the sort order caps the result at three rows, sorted by
                // name.
                Cursor cursor = getContentResolver(SuggestedMemberListAdapter.this).query(builder.build(), projection, null, null, "display_name ASC LIMIT 3");
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            ContactEntry contactEntry = new ContactEntry();
                            contactEntry.name = cursor.getString(1);
                            contactEntry.number = cursor.getString(0);
                            contactEntryList.add(contactEntry);
                        }
                    }catch (SQLException e){
                        Log.d("TAG","sql exception ");
                    }finally {
                        cursor.close();
                    }
                }
            }
            filterResults.values = contactEntryList;
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. A null list leaves the current items as they are; otherwise
            // they are all replaced.
            List<ContactEntry> contactEntryList = (List<ContactEntry>) results.values;
            if (contactEntryList == null) {
                return;
            }
            clear();
            for (ContactEntry contactEntry : contactEntryList) {
                add(contactEntry);
            }
            notifyDataSetChanged();
        }
    }
}
