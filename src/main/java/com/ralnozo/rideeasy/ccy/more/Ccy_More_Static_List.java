/*
 * Keeps one process-wide static list of banner entries. Adding, checking and clearing synchronize
 * on the class. The plain getter and setter do not, and they hand out or replace the list object
 * itself.
 */
package com.ralnozo.rideeasy.ccy.more;

import java.util.ArrayList;
import java.util.List;

public class Ccy_More_Static_List {
    private static List<Ccy_More_Banner> ccy_More_Banners = new ArrayList();

    public static List<Ccy_More_Banner> getCcy_More_Banners() {
        return ccy_More_Banners;
    }

    public static void setCcy_More_Banners(List<Ccy_More_Banner> ccy_More_Banners) {
        Ccy_More_Static_List.ccy_More_Banners = ccy_More_Banners;
    }

    public static synchronized void addListCcyMore_Banner(Ccy_More_Banner main_Banner) {
        if (main_Banner != null) {
            // The setter can store null, so adding recreates an empty list first.
            if (ccy_More_Banners == null) {
                ccy_More_Banners = new ArrayList();
            }
            ccy_More_Banners.add(main_Banner);
        }
    }

    public static synchronized boolean isHasCcyMore_Banner() {
        return (ccy_More_Banners == null || ccy_More_Banners.size() == 0) ? false : true;
    }

    public static synchronized void clearData() {
        try {
            // If the list was set to null, clear throws and the catch swallows it, so the call
            // then does nothing.
            ccy_More_Banners.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
