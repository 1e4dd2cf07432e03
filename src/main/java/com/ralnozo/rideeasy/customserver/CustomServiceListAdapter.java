/*
 * Binds a list of customer-service person entries to list rows. The list passed to the constructor
 * is used directly, and one BitmapCache created per adapter is handed to every row. getView reuses
 * a recycled row's CustomServiceListItem holder from the view tag, or inflates a new row and
 * attaches a new holder. It then binds the entry at that position.
 */
package com.ralnozo.rideeasy.customserver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class CustomServiceListAdapter extends BaseAdapter {

    /**
     * The empty initial list is always replaced by the constructor's argument.
     */
    List<CustomServicePersonInfo> customServiceIMInfos = new ArrayList<>();
    Context context;
    /**
     * Created once here, then shared by all rows this adapter inflates.
     */
    private BitmapCache bitmapCache;

    public CustomServiceListAdapter(Context context, List<CustomServicePersonInfo> customServiceIMInfos) {
        this.context = context;
        this.customServiceIMInfos = customServiceIMInfos;
        bitmapCache = new BitmapCache(context);
    }

    @Override
    public int getCount() {
        return customServiceIMInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return customServiceIMInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            // With an empty list nothing is bound, and the given view, possibly null, is returned.
            if (customServiceIMInfos.size() > 0) {
                CustomServicePersonInfo customServiceIMInfo = customServiceIMInfos.get(position);
                CustomServiceListItem item;
                if (view != null) {
                    item = (CustomServiceListItem) view.getTag();
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.custom_service_list_item, parent, false);
                    item = new CustomServiceListItem(context, view, bitmapCache);
                    view.setTag(item);
                }
                item.setData(customServiceIMInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

}
