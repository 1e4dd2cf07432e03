/*
 * Stand-in for Baidu's search SDK: one public transport plan, its legs in riding order (each leg
 * a list of alternatives; the stand-in gives one) and total time in seconds.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.BusInfo;

import java.util.List;

public class MassTransitRouteLine {

	public static class TransitStep {

		public enum StepVehicleInfoType {
			ESTEP_TRAIN, ESTEP_PLANE, ESTEP_COACH, ESTEP_BUS, ESTEP_DRIVING, ESTEP_WALK
		}

		StepVehicleInfoType vehicleType;
		int distance;
		String instructions;
		LatLng startLocation;
		LatLng endLocation;
		BusInfo busInfo;

		public StepVehicleInfoType getVehileType() {
			return vehicleType;
		}

		public int getDistance() {
			return distance;
		}

		public String getInstructions() {
			return instructions;
		}

		public LatLng getStartLocation() {
			return startLocation;
		}

		public LatLng getEndLocation() {
			return endLocation;
		}

		/** The line ridden; null for a walking leg. */
		public BusInfo getBusInfo() {
			return busInfo;
		}
	}

	int duration;
	List<List<TransitStep>> newSteps;

	public int getDuration() {
		return duration;
	}

	public List<List<TransitStep>> getNewSteps() {
		return newSteps;
	}
}
