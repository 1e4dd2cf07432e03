/*
 * Static banner and top lists shared by every FragmentWFF instance. parseData clears and refills
 * the lists returned by the getters in place, while the setters swap in other list objects.
 */
package com.ralnozo.rideeasy.ccy.card.lifeassistant;

import java.util.ArrayList;
import java.util.List;

public class WFF_Static_List {
	private static List<ZXSC_Banner> listZXSC_Banner = new ArrayList<ZXSC_Banner>();// 滚动图片List
	private static List<ZXSC_Top_List> listZXSC_Top_List = new ArrayList<ZXSC_Top_List>();// 广告List
	
	public static List<ZXSC_Banner> getListZXSC_Banner() {
		return listZXSC_Banner;
	}
	public static void setListZXSC_Banner(List<ZXSC_Banner> listZXSC_Banner) {
		WFF_Static_List.listZXSC_Banner = listZXSC_Banner;
	}
	public static List<ZXSC_Top_List> getListZXSC_Top_List() {
		return listZXSC_Top_List;
	}
	public static void setListZXSC_Top_List(
			List<ZXSC_Top_List> listZXSC_Top_List) {
		WFF_Static_List.listZXSC_Top_List = listZXSC_Top_List;
	}
	
}
