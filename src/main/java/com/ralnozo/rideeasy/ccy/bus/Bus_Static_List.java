/*
 * Holds two lists as static state shared by every caller in the process: bus base info entries and
 * banner entries. The add, check, sort and clearData methods are synchronized on the class, and
 * the add methods recreate a list if a setter left it null. The plain getters and setters are not
 * synchronized, and they return or replace the live list itself.
 */
package com.ralnozo.rideeasy.ccy.bus;

import com.ralnozo.rideeasy.ccy.bus.bean.BusBaseInfo;
import com.ralnozo.rideeasy.ccy.bus.bean.Bus_Banner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Bus_Static_List {
	private static List<BusBaseInfo> busBaseInfos=new ArrayList<BusBaseInfo>();
	private static List<Bus_Banner> listBus_Banners=new ArrayList<Bus_Banner>();

	public static List<BusBaseInfo> getBusBaseInfos() {
		return Bus_Static_List.busBaseInfos;
	}

	public static void setBusBaseInfos(List<BusBaseInfo> busBaseInfos) {
		Bus_Static_List.busBaseInfos = busBaseInfos;
	}
	
	//添加一条数据
	public static synchronized void addBusBaseInfo(BusBaseInfo busBaseInfo){
		// Null entries are ignored, and duplicates are appended as they are.
		if(busBaseInfo!=null){
			if(Bus_Static_List.busBaseInfos==null)
				Bus_Static_List.busBaseInfos=new ArrayList<BusBaseInfo>();
			Bus_Static_List.busBaseInfos.add(busBaseInfo);
		}
	}

	//判断是否有数据了
	public static synchronized boolean isHasBusBaseInfo(){
		if(Bus_Static_List.busBaseInfos==null||Bus_Static_List.busBaseInfos.size()==0)
			return false;
		return true;
	}
	
	//按position排序
	public static synchronized void sortBusBaseInfo(){
		// Sorts the live list in place by ascending getPosition(). Collections.sort is stable, so
		// equal positions keep their order; for example, positions 3, 1, 2 become 1, 2, 3.
		Collections.sort(Bus_Static_List.busBaseInfos,new Comparator<BusBaseInfo>() {
			@Override
			public int compare(BusBaseInfo arg0, BusBaseInfo arg1) {
				return arg0.getPosition()>arg1.getPosition()?1:(arg0.getPosition()<arg1.getPosition()?-1:0);
			}
		});
	}

	public static List<Bus_Banner> getListBus_Banners() {
		return listBus_Banners;
	}

	public static void setListBus_Banners(List<Bus_Banner> listBus_Banners) {
		Bus_Static_List.listBus_Banners = listBus_Banners;
	}

	//添加一个信息图片
	public static synchronized void addListBus_Banner(Bus_Banner listBus_Banner){
		if(listBus_Banner!=null){
			if(Bus_Static_List.listBus_Banners==null)
				Bus_Static_List.listBus_Banners=new ArrayList<Bus_Banner>();
			Bus_Static_List.listBus_Banners.add(listBus_Banner);
		}
	}

	public static synchronized boolean isHasBus_Banner(){
		if(Bus_Static_List.listBus_Banners==null||Bus_Static_List.listBus_Banners.size()==0)
			return false;
		return true;
	}
	/**
	 * Empties both lists in place instead of replacing them, so any caller still holding a list
	 * from the getters also sees it empty.
	 */
	public static  synchronized  void clearData(){
			try{
				if(Bus_Static_List.listBus_Banners!=null)
					Bus_Static_List.listBus_Banners.clear();
				if(Bus_Static_List.busBaseInfos!=null)
					Bus_Static_List.busBaseInfos.clear();
			}catch (Exception ex){
				ex.printStackTrace();;
			}
	}



}
