/*
 * Binds a list of bus stop cells to the rows of a line-detail list and tracks one selected row.
 * getView inflates a row or reuses one through CellViewHolder, and shows the bottom line only on
 * the last row. It highlights the row whose position equals isChecked and sizes each row from the
 * hosting BusLineDetail_Ys activity's itemHeight. Tapping a row's name or index runs
 * btn_editClass, which stores the new selection, copies that stop's ID, index and remark from
 * BusLineDetailStatic into the activity, calls its PostGongJiao, resets countMap and redraws. The
 * context must be a BusLineDetail_Ys, because both binding and clicks cast to it.
 */
package com.ralnozo.rideeasy.ccy.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.ccy.bus.BusLineDetail_Ys;
import com.ralnozo.rideeasy.ccy.bus.bean.BusLineDetailStatic;
import com.ralnozo.rideeasy.ccy.bus.bean.BusLineDetail_Ys_Cell;

import java.util.ArrayList;

public class BusLineDetail_Ys_cellAdapter extends BaseAdapter {
    private ArrayList<BusLineDetail_Ys_Cell> list = new ArrayList<BusLineDetail_Ys_Cell>();
    /**
     * Position of the selected row, or -1 when no row is selected; getView highlights the row
     * equal to it, and btn_editClass sets it on a tap.
     */
    public int isChecked = -1;

    private Context context;

    /**
     * Keeps the caller's list by reference in place of the field's initial empty ArrayList, so
     * getCount and getView read whatever that list holds at call time.
     */
    public BusLineDetail_Ys_cellAdapter(Context context,
                                        ArrayList<BusLineDetail_Ys_Cell> list) {
        this.context = context;
        this.list = list;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BusLineDetail_Ys_Cell hh = list.get(position);
        CellViewHolder holder;
        // A null convertView means there is no row to recycle, so a new row is inflated, its views
        // are looked up once and the holder is stored in the tag; otherwise the holder comes from
        // the tag and no lookups repeat while scrolling.
        if (convertView == null) {
            holder = new CellViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.bus_line_info_ys_item, parent, false);

            holder.textView1 = (Button) convertView
                    .findViewById(R.id.textView1);
            holder.imageViewZT = (TextView) convertView
                    .findViewById(R.id.imageViewZT);
            holder.textView4= (ImageView) convertView.findViewById(R.id.textView4);
            holder.line = convertView.findViewById(R.id.bus_line_info_line);
            holder.bus_line_info_line_top = convertView
                    .findViewById(R.id.bus_line_info_line_top);
            holder.bus_line_ys_item_top = (RelativeLayout) convertView.findViewById(R.id.bus_line_ys_item_top);

            convertView.setTag(holder);
        } else {
            holder = (CellViewHolder) convertView.getTag();
        }

        // Only the last item shows the bottom line.
        if (position == getCount() - 1) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }


        // Set the data in the views.
        holder.textView1.setText(hh.getBusSt_Name());
        // Example: with isChecked 2, row 2 shows textView4, orange name text and the select
        // background with blank text, while each other row gets black text, the plain background
        // and its stop index as text; both branches set every field, so a recycled row keeps no
        // stale highlight.
        if (isChecked == position) {
            holder.textView4.setVisibility(View.VISIBLE);
            holder.textView1.setTextColor(context.getResources().getColor(R.color.orange));
            holder.imageViewZT.setBackgroundResource(R.drawable.bus_line_info_center_select);
            holder.imageViewZT.setText("");
        } else {
            holder.textView4.setVisibility(View.GONE);
            holder.textView1.setTextColor(context.getResources().getColor(R.color.black));
            holder.imageViewZT.setBackgroundResource(R.drawable.bus_line_info_center);
            holder.imageViewZT
                    .setText(hh.getBusSt_Index() + "");
        }

        // Row height is recomputed on every bind from the activity's itemHeight passed through
        // Conn.dip2px; the cast throws ClassCastException if the context is not a
        // BusLineDetail_Ys.
        ViewGroup.LayoutParams ps = holder.bus_line_ys_item_top.getLayoutParams();
        ps.height = Conn.dip2px(context, ((BusLineDetail_Ys) context).itemHeight);

        holder.bus_line_ys_item_top.setLayoutParams(ps);

        // A new listener is made on each bind to capture the current position, because a recycled
        // row's old listener still holds the position it was last bound to.
        holder.textView1.setOnClickListener(new btn_editClass(position));
        holder.imageViewZT.setOnClickListener(new btn_editClass(position));

        return convertView;
    }

    class CellViewHolder {

        Button textView1;
        TextView imageViewZT;

        View line;

        TextView textXian;
        LinearLayout linearLayoutKuang;

        View bus_line_info_line_top;

        RelativeLayout bus_line_ys_item_top;//高度

        ImageView textView4;

    }

    /**
     * Click handler tied to one row position; tapping the row that is already selected does
     * nothing.
     */
    class btn_editClass implements View.OnClickListener {

        private int position = 0;

        btn_editClass(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            if (isChecked != position) {
                isChecked = position;
                try {
                    // The stop is looked up in BusLineDetailStatic's shared list, not in this
                    // adapter's list, by matching the loop index to isChecked; if that list is too
                    // short, no activity field changes and nothing redraws.
                    for (int i = 0; i < BusLineDetailStatic
                            .getListBusLineDetail_Ys_Cell_Model().size(); i++) {
                        BusLineDetail_Ys_Cell tem = BusLineDetailStatic
                                .getListBusLineDetail_Ys_Cell_Model().get(i);
                        // Order matters: the stop's ID, index and remark go into the activity
                        // before PostGongJiao runs, and only then is countMap reset to 0 and the
                        // list redrawn to move the highlight.
                        if (i == isChecked) {
                            ((BusLineDetail_Ys) context).idstr = tem
                                    .getBusSt_ID();
                            ((BusLineDetail_Ys) context).suoyinid = tem
                                    .getBusSt_Index();
                            ((BusLineDetail_Ys) context).remarkString = tem
                                    .getBusSt_Remark();
                            ((BusLineDetail_Ys) context).PostGongJiao();
                            ((BusLineDetail_Ys) context).countMap = 0;
                            notifyDataSetChanged();
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                    ((BusLineDetail_Ys) context).countMap = 0;
                    // If anything above throws, isChecked keeps the new position, countMap is
                    // still reset and the list redraws so the highlight follows the tap.
                    notifyDataSetChanged();
                }
            }

        }
    }

}
