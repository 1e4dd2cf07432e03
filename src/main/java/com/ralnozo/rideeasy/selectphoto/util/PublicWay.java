/*
 * Mutable static ints; num caps how many photos ShowAllPhotoJB lets the user select.
 */
package com.ralnozo.rideeasy.selectphoto.util;

/**
 * 常量值的定义
 *
 */
public class PublicWay {

	public static int num = 9;
	public static int num_min = 6;

}
