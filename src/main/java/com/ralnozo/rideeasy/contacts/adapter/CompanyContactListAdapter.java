/*
 * Binds a list of company contact entries to list rows for an Android list view. The adapter reads
 * from the list it is given and never copies it. On each getView call it reuses or inflates a row
 * view. A CompanyContactListItem holder is stored in the view's tag. The holder then fills the row
 * from the entry at that position, together with the phone-display flag set at construction.
 */
package com.ralnozo.rideeasy.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.contacts.bean.CompanyContactBaseInfo;
import com.ralnozo.rideeasy.contacts.bean.CompanyContactListItem;

import java.util.List;

public class CompanyContactListAdapter extends BaseAdapter {

    private Context context;
    private List<CompanyContactBaseInfo> list;
    /**
     * Fixed for the adapter's lifetime and passed unchanged to every row's setData call.
     */
    private boolean isShowPhone = false;

    public CompanyContactListAdapter(Context context, List<CompanyContactBaseInfo> list, boolean isShowPhone) {
        this.context = context;
        this.list = list;
        this.isShowPhone = isShowPhone;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes from the same list object the constructor received, so the caller's list shrinks
     * too.
     */
    public void remove(int position) {
        list.remove(position);

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            // With an empty list no binding happens, and the incoming view, which may be null, is
            // returned as is.
            if (list.size() > 0) {
                CompanyContactBaseInfo companyContactBaseInfo = list.get(position);
                CompanyContactListItem item;
                // A recycled view already carries its holder in the tag, so the row layout is not
                // looked up again.
                if (view != null) {
                    item = (CompanyContactListItem) view.getTag();
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.company_contact_list_item, parent, false);
                    item = new CompanyContactListItem(context, view);
                    view.setTag(item);
                }
                item.setData(companyContactBaseInfo, position, isShowPhone);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return view;
    }

}
