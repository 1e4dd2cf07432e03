/*
 * Constants holding the app's custom permission name strings, grouped under a nested class named
 * permission.
 */
package com.ralnozo.rideeasy;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.ralnozo.rideeasy.permission.C2D_MESSAGE";
		public static final String MESSAGE = "com.ralnozo.rideeasy.push.permission.MESSAGE";
		public static final String MIPUSH_RECEIVE = "com.ralnozo.rideeasy.permission.MIPUSH_RECEIVE";
	}
}
