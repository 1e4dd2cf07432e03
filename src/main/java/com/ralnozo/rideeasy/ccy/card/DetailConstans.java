package com.ralnozo.rideeasy.ccy.card;

import com.ralnozo.rideeasy.ccy.bus.bean.BusCompanyBaseInfo;
import com.ralnozo.rideeasy.ccy.bus.bean.BusRechargeBaseInfo;

/**
 * The entry a list screen hands to its detail screen: the list sets the field for the row tapped,
 * then starts the detail screen, which reads it.
 */
public class DetailConstans {
	/**
	 * 公交公司
	 */
	public static BusCompanyBaseInfo busCompanyBaseInfo;
	/**
	 * 城市卡充值网点
	 */
	public static BusRechargeBaseInfo busRechargeBaseInfo;
}
