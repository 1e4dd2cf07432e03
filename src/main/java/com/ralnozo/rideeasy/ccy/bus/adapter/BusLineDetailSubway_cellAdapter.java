package com.ralnozo.rideeasy.ccy.bus.adapter;

import android.content.Context;
import android.util.Log;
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
import com.ralnozo.rideeasy.ccy.bus.BusLineDetailSubway;
import com.ralnozo.rideeasy.ccy.bus.bean.BusLineDetailStatic;
import com.ralnozo.rideeasy.ccy.bus.bean.BusLineDetail_Ys_Cell;

import java.util.ArrayList;

    /**
     * Lists a line's stops as rows that show the stop name and a round badge with its index, and
     * tracks one selected stop in isChecked. The context must be a BusLineDetailSubway activity:
     * every bind reads its itemHeight for the row height. A tap on the name or badge writes the
     * chosen stop's id, index and remark into that activity, calls its PostGongJiao, resets
     * countMap and redraws the list. The tapped position is looked up in BusLineDetailStatic's
     * shared cell list, so that list must line up with the one given to this adapter.
     */
    public class BusLineDetailSubway_cellAdapter  extends BaseAdapter {
        private Context context;
        private ArrayList<BusLineDetail_Ys_Cell> list = new ArrayList<BusLineDetail_Ys_Cell>();
        /**
         * Index of the highlighted row, where -1 highlights none. The field is public and changes
         * on taps, so other code can also set it before a redraw.
         */
        public int isChecked = -1;

        public BusLineDetailSubway_cellAdapter(Context context,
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
        public View getView(int position, View view, ViewGroup parent) {
            H h = null;
            BusLineDetail_Ys_Cell hh = list.get(position);
            // Row views are looked up once and cached in an H holder in the tag, so reused rows
            // skip the lookups.
            if (view == null) {
                h = new H();
                view = LayoutInflater.from(context).inflate(
                        R.layout.bus_line_info_ys_item, parent, false);
                h.textView1 = (Button) view.findViewById(R.id.textView1);
                h.imageViewZT = (TextView) view.findViewById(R.id.imageViewZT);
                h.textView4 = (ImageView) view.findViewById(R.id.textView4);
                h.line = view.findViewById(R.id.bus_line_info_line);
                h.bus_line_ys_item_top=(RelativeLayout)view.findViewById(R.id.bus_line_ys_item_top);
                view.setTag(h);
            }else{
                h=(H)view.getTag();
            }
                // Only the last row shows the bottom line. This must be set on every bind because
                // rows are recycled.
                if (position == (getCount() - 1)) {
                    h.line.setVisibility(View.VISIBLE);
                } else {
                    h.line.setVisibility(View.GONE);
                }
                h.textView1.setText(hh.getBusSt_Name());
                // The selected row shows the marker image, a red name and the selected badge
                // background with its text cleared. Every other row gets black text, the plain
                // badge and its stop index. Both branches set the same properties, so a recycled
                // row never keeps another row's look.
                if (isChecked == position) {
                    h.textView4.setVisibility(View.VISIBLE);
                    h.textView1.setTextColor(context.getResources().getColor(R.color.red));
                    h.imageViewZT.setBackgroundResource(R.drawable.bus_line_info_center_select);
                    h.imageViewZT.setText("");
                } else {
                    h.textView4.setVisibility(View.GONE);
                    h.textView1.setTextColor(context.getResources().getColor(R.color.black));
                    h.imageViewZT.setBackgroundResource(R.drawable.bus_line_info_center);
                    h.imageViewZT.setText(hh.getBusSt_Index() + "");
                }
                // Row height is the activity's itemHeight in dp, converted to pixels by
                // Conn.dip2px on each bind. A context that is not a BusLineDetailSubway makes this
                // cast throw.
                ViewGroup.LayoutParams params = h.bus_line_ys_item_top.getLayoutParams();
                params.height = Conn.dip2px(context, ((BusLineDetailSubway) context).itemHeight);
                h.bus_line_ys_item_top.setLayoutParams(params);
                // New listeners are created on each bind, so the captured position matches the row
                // now shown after recycling.
                h.textView1.setOnClickListener(new btn_editClass(position));
                h.imageViewZT.setOnClickListener(new btn_editClass(position));
            return view;
        }

        /**
         * 列表项控件缓存
         */
        class H {
            Button textView1;
            TextView imageViewZT;
            ImageView textView4;
            TextView textXian;
            View bus_line_info_line_top;
            View line;
            LinearLayout linearLayoutKuang;
            RelativeLayout bus_line_ys_item_top;

        }

        /**
         * Click handler tied to the row position captured at bind time, not read from the view.
         */
        class btn_editClass implements View.OnClickListener {
            private int position = 0;

            btn_editClass(int pos) {
                position = pos;
            }

            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing, so PostGongJiao is not
                // called again for the same stop.
                if (isChecked != position) {
                    isChecked = position;
                    try {

                        // Finds the entry at the new selection in the shared static cell list. For
                        // example, tapping row 2 copies entry 2's id, index and remark into the
                        // activity.
                        for (int i = 0; i < BusLineDetailStatic
                                .getListBusLineDetail_Ys_Cell_Model().size(); i++) {
                            BusLineDetail_Ys_Cell jingwei = BusLineDetailStatic
                                    .getListBusLineDetail_Ys_Cell_Model().get(i);
                            // The id, index and remark are assigned before PostGongJiao is called,
                            // so they already hold the new stop when it runs. Then countMap is
                            // reset and the list redraws to move the highlight.
                            if (i == isChecked) {
                                ((BusLineDetailSubway) context).idstr = jingwei.getBusSt_ID();
                                ((BusLineDetailSubway) context).suoyinid = jingwei
                                        .getBusSt_Index();
                                ((BusLineDetailSubway) context).remarkString = jingwei.getBusSt_Remark();
                                ((BusLineDetailSubway) context).PostGongJiao();
                                ((BusLineDetailSubway) context).countMap = 0;
                                notifyDataSetChanged();
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        // On failure the new isChecked value stays, countMap is still reset and
                        // the list redraws, so the highlight follows the tap.
                        Log.e("BusLineDetailSubway", "stop selection failed", ex);
                        ((BusLineDetailSubway) context).countMap = 0;
                        notifyDataSetChanged();
                    }
                }
            }

        }

    }
