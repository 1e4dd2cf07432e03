/*
 * Keeps one process-wide list of banners behind static methods that all lock on the class, so
 * setting, adding, checking and clearing do not interleave.
 */
package com.ralnozo.rideeasy.ccy.mainbanner;

import java.util.ArrayList;
import java.util.List;

public class Main_Static_List {
    private static List<Main_Banner> main_Banners = new ArrayList<>() ;

    /**
     * Returns the stored list itself, so callers see and can change the shared instance.
     */
    public static synchronized List<Main_Banner> getListMain_Banner() {
        return main_Banners;
    }

    public static synchronized void setListMain_Banner(List<Main_Banner> listFJCS_Banner) {
        Main_Static_List.main_Banners = listFJCS_Banner;
    }

    public static synchronized void addListMain_Banner(Main_Banner main_Banner) {
        if(main_Banner == null)return  ;
        // The list may be null after setListMain_Banner(null); adding recreates it, while
        // clearData on a null list only prints the caught exception.
        if(Main_Static_List.main_Banners == null){
            Main_Static_List.main_Banners = new ArrayList<>();
        }
        Main_Static_List.main_Banners.add(main_Banner);
    }

    public static synchronized boolean isHasMain_Banner(){
        return !(Main_Static_List.main_Banners == null || Main_Static_List.main_Banners.size() == 0 );
    }

    public static synchronized void clearData(){
        try {
            Main_Static_List.main_Banners.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
