package com.ralnozo.rideeasy.selectphoto.util;

import java.util.ArrayList;

/**
 * The pictures chosen for a user report, kept apart from Bimp's so a report and another picker
 * never share a selection.
 */
public class Bimp_jubao {
	/** How many of tempSelectBitmap the report's photo grid has shown so far. */
	public static int max = 0;

	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/** Forgets the chosen pictures. */
	public static void clearImageItem() {
		tempSelectBitmap.clear();
		max = 0;
	}
}
