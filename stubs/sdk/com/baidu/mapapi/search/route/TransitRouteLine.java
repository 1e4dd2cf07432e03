/* Stand-in for Baidu's search SDK: one transit plan (its legs) for the map preview. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class TransitRouteLine {

	public static class TransitStep {

		public enum TransitRouteStepType {
			BUSLINE, SUBWAY, WALKING
		}

		TransitRouteStepType stepType;
		LatLng entrance;
		LatLng exit;
		String instructions;

		public TransitRouteStepType getStepType() {
			return stepType;
		}

		public LatLng getEntrance() {
			return entrance;
		}

		public LatLng getExit() {
			return exit;
		}

		public String getInstructions() {
			return instructions;
		}
	}

	List<TransitStep> steps;

	public List<TransitStep> getAllStep() {
		return steps;
	}
}
