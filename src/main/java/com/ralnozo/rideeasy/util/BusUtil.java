/*
 * Finds the stop on the current bus line nearest to a given point, using the cells from
 * BusLineDetailStatic and distances from Conn.GetDistance.
 */
package com.ralnozo.rideeasy.util;

import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.ccy.bus.bean.BusLineDetailStatic;
import com.ralnozo.rideeasy.ccy.bus.bean.BusLineDetail_Ys_Cell;

import java.util.List;

public class BusUtil {
    /**
     * Returns the index of the nearest cell, or -1 when the list is empty or an exception occurs
     * before any cell is compared; as a side effect every visited cell gets its distance set.
     */
    public static int calcBusStationdistance(double lat, double lng) {
        int position = -1;
        double distance = Double.MAX_VALUE;
        try {
            List<BusLineDetail_Ys_Cell> busLineDetail_Ys_Cells = BusLineDetailStatic.getListBusLineDetail_Ys_Cell_Model();
            for (int i = 0; i < busLineDetail_Ys_Cells.size(); i++) {
                BusLineDetail_Ys_Cell stemp = busLineDetail_Ys_Cells.get(i);
                double stempDistance = Conn.GetDistance(stemp.getBusSt_Lat(), stemp.getBusSt_Lng(), lat, lng);
                stemp.setDistance(stempDistance);
                // Strict comparison, so on equal distances the earlier index is kept.
                if (stempDistance < distance) {
                    distance = stempDistance;
                    position = i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }
}
