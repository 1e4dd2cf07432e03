/*
 * Stand-in for Baidu's route planning. Transit and public transport plans come from the local
 * server (/baidu/route), which plans between the two points over the lines and stops of its city
 * data: a walk to a stop, the ride (instruction "乘坐N(终点方向),经过k站,到达X"), maybe a
 * change, a walk to the end. A driving route is reckoned here from the two points (street-grid
 * distance). Listeners get results on the main thread.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.BusInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike Baidu's SDK, which plans the transit route within the option's city, this stub never
	 * sends the city and always asks with the suggest tactic.
	 */
	public boolean transitSearch(TransitRoutePlanOption option) {
		if (!ready(option == null ? null : option.from, option == null ? null : option.to)) {
			return false;
		}
		ask(option.from, option.to, "ETRANS_SUGGEST", new StandInServer.Answer() {
			@Override
			public void onAnswer(JSONObject answer) {
				if (destroyed) {
					return;
				}
				List<TransitRouteLine> lines = new ArrayList<TransitRouteLine>();
				JSONArray plans = answer == null ? null : answer.optJSONArray("plans");
				for (int i = 0; plans != null && i < plans.length(); i++) {
					JSONObject plan = plans.optJSONObject(i);
					TransitRouteLine line = new TransitRouteLine();
					line.steps = new ArrayList<TransitRouteLine.TransitStep>();
					JSONArray steps = plan.optJSONArray("steps");
					for (int j = 0; j < steps.length(); j++) {
						JSONObject s = steps.optJSONObject(j);
						TransitRouteLine.TransitStep step = new TransitRouteLine.TransitStep();
						step.stepType = "WALK".equals(s.optString("type")) ? TransitRouteLine.TransitStep.TransitRouteStepType.WALKING
								: s.optBoolean("subway") ? TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY
								: TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE;
						step.entrance = point(s.optJSONObject("start"));
						step.exit = point(s.optJSONObject("end"));
						step.instructions = s.optString("instructions");
						line.steps.add(step);
					}
					lines.add(line);
				}
				TransitRouteResult result = new TransitRouteResult(lines.isEmpty() ? null : lines);
				result.error = errorOf(answer, lines.size());
				listener.onGetTransitRouteResult(result);
			}
		});
		return true;
	}

	public boolean masstransitSearch(MassTransitRoutePlanOption option) {
		if (!ready(option == null ? null : option.from, option == null ? null : option.to)) {
			return false;
		}
		ask(option.from, option.to, option.tacticsIncity == null ? "ETRANS_SUGGEST" : option.tacticsIncity.name(), new StandInServer.Answer() {
			@Override
			public void onAnswer(JSONObject answer) {
				if (destroyed) {
					return;
				}
				List<MassTransitRouteLine> lines = new ArrayList<MassTransitRouteLine>();
				JSONArray plans = answer == null ? null : answer.optJSONArray("plans");
				for (int i = 0; plans != null && i < plans.length(); i++) {
					JSONObject plan = plans.optJSONObject(i);
					MassTransitRouteLine line = new MassTransitRouteLine();
					line.duration = plan.optInt("duration");
					line.newSteps = new ArrayList<List<MassTransitRouteLine.TransitStep>>();
					JSONArray steps = plan.optJSONArray("steps");
					for (int j = 0; j < steps.length(); j++) {
						JSONObject s = steps.optJSONObject(j);
						MassTransitRouteLine.TransitStep step = new MassTransitRouteLine.TransitStep();
						boolean walk = "WALK".equals(s.optString("type"));
						// Only the walk and bus vehicle types are set here; Baidu's SDK also has
						// train, plane, coach and driving types, which this stub never gives.
						step.vehicleType = walk ? MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_WALK
								: MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_BUS;
						step.distance = s.optInt("distance");
						step.instructions = s.optString("instructions");
						step.startLocation = point(s.optJSONObject("start"));
						step.endLocation = point(s.optJSONObject("end"));
						JSONObject bus = s.optJSONObject("bus");
						if (!walk && bus != null) {
							step.busInfo = new BusInfo();
							step.busInfo.setName(bus.optString("name"));
							step.busInfo.setStopNum(bus.optInt("stopNum"));
							step.busInfo.setDepartureStation(bus.optString("departure"));
							step.busInfo.setArriveStation(bus.optString("arrive"));
						}
						line.newSteps.add(Collections.singletonList(step));
					}
					lines.add(line);
				}
				MassTransitRouteResult result = new MassTransitRouteResult(lines.isEmpty() ? null : lines);
				result.error = errorOf(answer, lines.size());
				listener.onGetMassTransitRouteResult(result);
			}
		});
		return true;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		if (!ready(option == null ? null : option.from, option == null ? null : option.to)) {
			return false;
		}
		final DrivingRouteLine line = new DrivingRouteLine();
		line.starting = option.from.getLocation();
		line.terminal = option.to.getLocation();
		// The driving line gets only its two ends and a distance, with no steps or duration as
		// Baidu's road route has; e.g. 0.01 degree due north gives 0.01 × 111320 = 1113.2, rounded
		// to 1113.
		double north = (line.terminal.latitude - line.starting.latitude) * 111320;
		double east = (line.terminal.longitude - line.starting.longitude) * 111320
				* Math.cos(Math.toRadians((line.starting.latitude + line.terminal.latitude) / 2));
		line.distance = (int) Math.round(Math.abs(north) + Math.abs(east));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (destroyed) {
					return;
				}
				DrivingRouteResult result;
				if (line.distance == 0) {
					result = new DrivingRouteResult(null);
					result.error = SearchResult.ERRORNO.ST_EN_TOO_NEAR;
				} else {
					result = new DrivingRouteResult(Collections.singletonList(line));
				}
				listener.onGetDrivingRouteResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}

	private boolean ready(PlanNode from, PlanNode to) {
		return !destroyed && listener != null && from != null && to != null
				&& from.getLocation() != null && to.getLocation() != null;
	}

	private static void ask(PlanNode from, PlanNode to, String tactics, StandInServer.Answer answer) {
		StandInServer.ask("/baidu/route", answer,
				"slat", from.getLocation().latitude, "slng", from.getLocation().longitude,
				"elat", to.getLocation().latitude, "elng", to.getLocation().longitude,
				"tactics", tactics);
	}

	/** None when plans came; too near, not found, or a network error otherwise. */
	private static SearchResult.ERRORNO errorOf(JSONObject answer, int plans) {
		if (answer == null) {
			return SearchResult.ERRORNO.NETWORK_ERROR;
		}
		if (plans > 0) {
			return SearchResult.ERRORNO.NO_ERROR;
		}
		return answer.optBoolean("tooNear") ? SearchResult.ERRORNO.ST_EN_TOO_NEAR : SearchResult.ERRORNO.RESULT_NOT_FOUND;
	}

	private static LatLng point(JSONObject json) {
		return json == null ? null : new LatLng(json.optDouble("lat"), json.optDouble("lng"));
	}
}
