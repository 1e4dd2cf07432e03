package com.ralnozo.rideeasy.ccy.card;

import com.ralnozo.rideeasy.ccy.bus.bean.BusCompanyBaseInfo;
import com.ralnozo.rideeasy.ccy.bus.bean.BusRechargeBaseInfo;
import com.ralnozo.rideeasy.ccy.card.coach.bean.CoachStationBaseInfo;
import com.ralnozo.rideeasy.ccy.card.learncar.DrivingSchoolBaseInfo;
import com.ralnozo.rideeasy.ccy.card.lightrail.LightRailBaseInfo;
import com.ralnozo.rideeasy.ccy.card.repaircar.GarageBaseInfo;
import com.ralnozo.rideeasy.ccy.card.ship.WaterAttractionBaseInfo;
import com.ralnozo.rideeasy.ccy.card.subway.SubwayBaseInfo;
import com.ralnozo.rideeasy.ccy.card.taxi.bean.TaxiCompanyBaseInfo;
import com.ralnozo.rideeasy.ccy.card.tourism.bean.TourismProvinceBaseInfo;
import com.ralnozo.rideeasy.ccy.card.tourism.bean.TourismRentCompanyBaseInfo;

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
	/**
	 * 出租车公司
	 */
	public static TaxiCompanyBaseInfo taxiCompanyBaseInfo;
	/**
	 * 客运站或客运班线
	 */
	public static CoachStationBaseInfo coachStationBaseInfo;
	/**
	 * 驾校
	 */
	public static DrivingSchoolBaseInfo drivingSchoolBaseInfo;
	/**
	 * 汽车维修企业
	 */
	public static GarageBaseInfo garageBaseInfo;
	/**
	 * 有轨电车线路
	 */
	public static LightRailBaseInfo lightRailBaseInfo;
	/**
	 * 地铁线路
	 */
	public static SubwayBaseInfo subwayBaseInfo;
	/**
	 * 旅游专线
	 */
	public static TourismProvinceBaseInfo tourismProvinceBaseInfo;
	/**
	 * 旅游包车公司
	 */
	public static TourismRentCompanyBaseInfo tourismRentCompanyBaseInfo;
	/**
	 * 市内水上景点
	 */
	public static WaterAttractionBaseInfo waterAttractionBaseInfo;
}
