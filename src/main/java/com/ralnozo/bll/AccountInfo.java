package com.ralnozo.bll;

/**
 * The member's business hall account as the server last answered it (Yyt/Account): data used,
 * data in the plan, data in the flow wallet (MB), balance (yuan) and minutes left, and the plan.
 */
public class AccountInfo {

	private static String[] accountValues = { "0", "0", "0", "0", "0" };
	private static String planText = "";

	public static String[] getAccountValues() {
		return accountValues;
	}

	public static void setAccountValues(String[] values) {
		accountValues = values;
	}

	public static String getPlanText() {
		return planText;
	}

	public static void setPlanText(String text) {
		planText = text;
	}
}
