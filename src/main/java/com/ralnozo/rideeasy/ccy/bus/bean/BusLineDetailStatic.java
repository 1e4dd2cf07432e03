/*
 * Holds one process-wide list of route stations in a static field shared by every caller. The
 * getter returns that same list object, and the setter swaps in another reference.
 */
package com.ralnozo.rideeasy.ccy.bus.bean;

import java.util.ArrayList;
import java.util.List;

public class BusLineDetailStatic {
	private static List<BusLineDetail_Ys_Cell> listBusLineDetail_Ys_Cell_Model = new ArrayList<BusLineDetail_Ys_Cell>();

	public static List<BusLineDetail_Ys_Cell> getListBusLineDetail_Ys_Cell_Model() {
		return listBusLineDetail_Ys_Cell_Model;
	}

	public static void setListBusLineDetail_Ys_Cell_Model(List<BusLineDetail_Ys_Cell> listBusLineDetail_Ys_Cell_Model) {
		BusLineDetailStatic.listBusLineDetail_Ys_Cell_Model = listBusLineDetail_Ys_Cell_Model;
	}
}
