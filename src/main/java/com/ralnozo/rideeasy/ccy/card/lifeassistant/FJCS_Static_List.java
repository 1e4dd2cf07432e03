/*
 * Process-wide store for the nearby-store list and the banner list, shared between screens through
 * static methods. Every method is synchronized on the class, but the getters hand out the live
 * list, so changes made through a returned list are not guarded by that lock. The add methods skip
 * null items and recreate a list that was set to null.
 */
package com.ralnozo.rideeasy.ccy.card.lifeassistant;

import java.util.ArrayList;
import java.util.List;

/**
 * 商超列表与Banner列表的静态存储
 * 
 */
public class FJCS_Static_List {

	/**
	 * Starts empty; setSuperMarketInfos may replace it with null, which addSuperMarketInfo
	 * handles.
	 */
	private static List<SuperMarketInfo> superMarketInfos = new ArrayList<>();

	public static synchronized List<SuperMarketInfo> getSuperMarketInfos() {
		return FJCS_Static_List.superMarketInfos;
	}

	public static synchronized void setSuperMarketInfos(
			List<SuperMarketInfo> superMarketInfos) {
		// Stores the caller's list itself, so later changes by the caller show up here.
		FJCS_Static_List.superMarketInfos = superMarketInfos;
	}

	public static synchronized void addSuperMarketInfo(SuperMarketInfo superMarketInfo){
		if(superMarketInfo != null){
			if(superMarketInfos == null){
				superMarketInfos = new ArrayList<>();
			}
			superMarketInfos.add(superMarketInfo);
		}
	}
	public static synchronized boolean isHasSuperMarket(){
		// Both a null list and an empty list count as having no stores.
		if(superMarketInfos == null || superMarketInfos.size() == 0){
			return false;
		}else {
			return true;
		}
	}
	private static List<FJCS_Banner> listFJCS_Banner = new ArrayList<>();
	
	/**获取FJCS_Banner列表*/
	public static synchronized List<FJCS_Banner> getListFJCS_Banner() {
		return listFJCS_Banner;
	}
	/**更新FJCS_Banner列表*/
	public static synchronized void setListFJCS_Banner(
			List<FJCS_Banner> listFJCS_Banner) {
		FJCS_Static_List.listFJCS_Banner = listFJCS_Banner;
	}
	/** 向FJCS_Banner列表中添加一项*/
	public static synchronized void addListFJCS_Banner(
			FJCS_Banner fjcs_Banner) {
		if(fjcs_Banner != null){
			if(listFJCS_Banner == null){
				listFJCS_Banner = new ArrayList<>();
			}
			listFJCS_Banner.add(fjcs_Banner);
		}
	}
	/**FJCS_Banner列表中是否有数据*/
	public static synchronized boolean isHasFJCS_Banner(){
		if(listFJCS_Banner == null || listFJCS_Banner.size() == 0){
			return false;
		}else {
			return true;
		}
	}
	public static synchronized void clearData(){
		try {
			// Lists are cleared in place, so lists handed out earlier through the getters become
			// empty as well.
			listFJCS_Banner.clear();
			superMarketInfos.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
