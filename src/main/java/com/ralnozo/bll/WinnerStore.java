package com.ralnozo.bll;

import com.ralnozo.model.WinnerRecord;

import java.util.ArrayList;
import java.util.List;

/** The lottery's winners as the server last listed them, for the winners ticker. */
public class WinnerStore {

	private static List<WinnerRecord> winners = new ArrayList<WinnerRecord>();

	public static List<WinnerRecord> getWinners() {
		return winners;
	}

	public static void setWinners(List<WinnerRecord> list) {
		winners = list;
	}
}
