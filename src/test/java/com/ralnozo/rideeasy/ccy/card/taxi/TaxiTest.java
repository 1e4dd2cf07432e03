package com.ralnozo.rideeasy.ccy.card.taxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationService;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.ccy.bus.BusSelectStartPlace;
import com.ralnozo.rideeasy.ccy.card.CardsTestBase;
import com.ralnozo.rideeasy.load.ServerItems;
import com.ralnozo.rideeasy.util.BusConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The taxi screens against the local server. */
@RunWith(RobolectricTestRunner.class)
public class TaxiTest extends CardsTestBase {

	/** The company search lists the server's matching companies, and a row opens the company. */
	@Test
	public void companySearchListsTheMatchesAndARowOpensItsDetail() throws Exception {
		TaxiSearchCompany screen = start(TaxiSearchCompany.class, intent(TaxiSearchCompany.class));
		ListView list = (ListView) screen.findViewById(R.id.taxi_search_company_list);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 3);
		search(screen, R.id.taxi_company_layout1, "金桥");
		waitFor(() -> list.getCount() == 1);
		assertEquals("共1家出租车公司", text(screen, R.id.taxi_search_company_list_count));
		assertEquals("沈阳金桥出租汽车有限公司", row(list, 0, R.id.taxi_search_company_item_content));

		tapRow(list, 0);
		Intent toDetail = awaitStarted(screen);
		TaxiSearchCompanyDetail detail = start(TaxiSearchCompanyDetail.class, toDetail);
		assertEquals("沈阳金桥出租汽车有限公司", text(detail, R.id.tv_title));
		assertEquals("王建国", text(detail, R.id.detail_layout_person));
		assertEquals("024-23400001", text(detail, R.id.detail_layout_telephone));
		assertEquals("http://jinqiao-taxi.example", text(detail, R.id.detail_layout_web));
	}

	/** The plate search starts with the city's prefix; a plate of a company opens that company. */
	@Test
	public void plateSearchListsTaxisAndOpensTheirCompany() throws Exception {
		TaxiSearchBelong screen = start(TaxiSearchBelong.class, intent(TaxiSearchBelong.class));
		ListView list = (ListView) screen.findViewById(R.id.taxi_search_belong_list);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 4);
		search(screen, R.id.taxi_belong_layout1, "辽AU");
		waitFor(() -> list.getCount() == 1);
		assertEquals("沈阳华泰出租汽车有限公司", row(list, 0, R.id.taxi_search_belong_item_name));
		assertEquals("姓名:陈静", row(list, 0, R.id.taxi_search_belong_item_driver_name));
		assertEquals("星级:四星", row(list, 0, R.id.taxi_search_belong_item_driver_star));

		tapRow(list, 0);
		TaxiSearchCompanyDetail detail = start(TaxiSearchCompanyDetail.class, awaitStarted(screen));
		assertEquals("李红", text(detail, R.id.detail_layout_person));
		// the company has no website: its row is hidden
		assertEquals(View.GONE, detail.findViewById(R.id.detail_layout_web_layout).getVisibility());
	}

	/** A private taxi tapped after a company's taxi opens its own detail, with none of that company's contacts. */
	@Test
	public void privateTaxiAfterACompanysShowsItsOwnDetail() throws Exception {
		TaxiSearchBelong screen = start(TaxiSearchBelong.class, intent(TaxiSearchBelong.class));
		ListView list = (ListView) screen.findViewById(R.id.taxi_search_belong_list);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 4);
		tapRow(list, 0);
		assertEquals("王建国", text(start(TaxiSearchCompanyDetail.class, awaitStarted(screen)), R.id.detail_layout_person));

		assertEquals("个体经营", row(list, 3, R.id.taxi_search_belong_item_name));
		tapRow(list, 3);
		TaxiSearchCompanyDetail detail = start(TaxiSearchCompanyDetail.class, awaitStarted(screen));
		assertEquals("个体经营", text(detail, R.id.detail_layout_name));
		assertEquals(View.GONE, detail.findViewById(R.id.detail_layout_person_layout).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.detail_layout_phone_layout).getVisibility());
	}

	/** The fare rules show on opening; two places picked in the place chooser; the fare shown is the server's fare for the route. */
	@Test
	public void fareOfTwoPickedPlacesIsTheServers() throws Exception {
		TaxiSearchCalc calc = start(TaxiSearchCalc.class, intent(TaxiSearchCalc.class));
		// the fare rules show on opening, before any route
		String rules = "起步价8元(3公里)\n超过3公里部分每公里2元\n夜间22:00至次日5:00加收20%\n";
		waitFor(() -> text(calc, R.id.taxi_search_calc_introduce_text).equals(rules));
		((EditText) calc.findViewById(R.id.autoCompleteTextView1)).setText("沈阳站");
		((EditText) calc.findViewById(R.id.autoCompleteTextView2)).setText("中街");
		calc.findViewById(R.id.buttonselect).performClick();
		SuggestionResult.SuggestionInfo from = pick(calc, "沈阳站");
		SuggestionResult.SuggestionInfo to = pick(calc, "中街");
		waitFor(() -> text(calc, R.id.taxi_search_calc_money_text).length() > 0);

		// the route the map plans between the two points, and the server's fare for its metres
		double north = (to.pt.latitude - from.pt.latitude) * 111320;
		double east = (to.pt.longitude - from.pt.longitude) * 111320
				* Math.cos(Math.toRadians((from.pt.latitude + to.pt.latitude) / 2));
		long metres = Math.round(Math.abs(north) + Math.abs(east));
		int fare = new JSONObject(BllHttpGet.sendccyMessage("WoBus/GetMileage?mileage=" + metres)).getInt("Fare");
		assertEquals("全程约" + Conn.formatDoubleToString(metres / 1000.00) + "公里,打车费约" + fare + "元",
				text(calc, R.id.taxi_search_calc_money_text));
		assertEquals(rules, text(calc, R.id.taxi_search_calc_introduce_text));
	}

	/** The taxi menus open their screens; hailing, switched on by the server, opens the hailing page at the member's place. */
	@Test
	public void menusOpenTheirScreensAndHailingOpensThePageAtTheFix() throws Exception {
		TaxiMain menu = start(TaxiMain.class, ServerItems.tap(TaxiMain.class));
		menu.findViewById(R.id.taxi_main_company).performClick();
		assertEquals(TaxiSearchCompany.class.getName(), next(menu).getComponent().getClassName());
		menu.findViewById(R.id.taxi_main_calc).performClick();
		assertEquals(TaxiSearchCalc.class.getName(), next(menu).getComponent().getClassName());

		TaxiSearch taxi = start(TaxiSearch.class, ServerItems.tap(TaxiSearch.class));
		taxi.findViewById(R.id.taxi_search_belong).performClick();
		assertEquals(TaxiSearchBelong.class.getName(), next(taxi).getComponent().getClassName());
		taxi.findViewById(R.id.taxi_search_take).performClick();
		Intent toHailing = awaitStarted(taxi);
		assertEquals(TaxiSearchTakeTaxi.class.getName(), toHailing.getComponent().getClassName());

		BDLocation fix = new BDLocation();
		fix.setLatitude(41.7955);
		fix.setLongitude(123.399);
		LocationService.setLocation(fix);
		TaxiSearchTakeTaxi hailing = start(TaxiSearchTakeTaxi.class, toHailing);
		ShadowLooper.idleMainLooper();
		assertEquals("我要打车", text(hailing, R.id.tv_title));
		assertEquals(Conn.CCY_URL + "Taxi/TakeTaxi?lng=123.399&lat=41.7955&address=",
				shadowOf((WebView) hailing.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** Picks the first place the chooser lists for the key the fare screen asked about. */
	private static SuggestionResult.SuggestionInfo pick(TaxiSearchCalc calc, String key) throws Exception {
		Intent toChooser = next(calc);
		assertEquals(BusSelectStartPlace.class.getName(), toChooser.getComponent().getClassName());
		assertEquals(key, toChooser.getStringExtra("key"));
		BusSelectStartPlace chooser = start(BusSelectStartPlace.class, toChooser);
		ListView places = (ListView) chooser.findViewById(R.id.bus_select_list);
		waitFor(() -> places.getAdapter() != null && places.getCount() > 0);
		tapRow(places, 0);
		SuggestionResult.SuggestionInfo picked = BusConstants.suggestionInfo;
		shadowOf(calc).receiveResult(toChooser, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		return picked;
	}
}
