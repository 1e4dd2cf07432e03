package com.ralnozo.bus;

import java.util.ArrayList;
import java.util.List;

/**
 * The addresses of the bus guide's pictures, as BusGuideActivity last loaded them.
 */
public class BusGuideImages {
	private static final List<String> list = new ArrayList<String>();

	public static List<String> getList() {
		return list;
	}
}
