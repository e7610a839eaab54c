/*
 * Maps server error-code strings to Android string resource IDs, so a code in a response can be
 * turned into a message. Each constant pairs a dotted code with one resource, and fromValue looks
 * a constant up by its code. The constant names use underscores and mixed case, but lookups match
 * only the dotted value string.
 */
package com.torvilia.listenbook.util;

import com.torvilia.listenbook.R;

public enum RequestErrorEnum {

	// 错误码
	TSP_9001("TSP-9001", R.string.TSP_9001),
	TSP_9002("TSP-9002", R.string.TSP_9002),
	TSP_9003("TSP-9003", R.string.TSP_9003),
	TSP_9004("TSP-9004", R.string.TSP_9004),
	TSP_9005("TSP-9005", R.string.TSP_9005),
	HD_App_001("HD.APP.001", R.string.HD_APP_001),
	HD_App_002("HD.APP.002", R.string.HD_APP_002),
	HD_App_003("HD.APP.003", R.string.HD_APP_003),
	HD_App_004("HD.APP.004", R.string.HD_APP_004),
	HD_App_005("HD.APP.005", R.string.HD_APP_005),
	HD_App_006("HD.APP.006", R.string.HD_APP_006),
	HD_App_007("HD.APP.007", R.string.HD_APP_007),
	HD_App_008("HD.APP.008", R.string.HD_APP_008),
	HD_App_009("HD.APP.009", R.string.HD_APP_009),
	HD_Sub_0001("HD.SUB.0001", R.string.HD_SUB_0001),
	HD_Sub_0002("HD.SUB.0002", R.string.HD_SUB_0002),
	HD_Sub_0003("HD.SUB.0003", R.string.HD_SUB_0003),
	HD_Sub_0004("HD.SUB.0004", R.string.HD_SUB_0004),
	HD_Sub_0005("HD.SUB.0005", R.string.HD_SUB_0005),
	HD_Sub_0006("HD.SUB.0006", R.string.HD_SUB_0006),
	HD_Sub_0007("HD.SUB.0007", R.string.HD_SUB_0007),
	HD_Sub_0008("HD.SUB.0008", R.string.HD_SUB_0008),
	HD_Sub_0009("HD.SUB.0009", R.string.HD_SUB_0009),
	HD_Sub_0010("HD.SUB.0010", R.string.HD_SUB_0010),
	HD_Sub_0011("HD.SUB.0011", R.string.HD_SUB_0011),
	HD_Sub_0012("HD.SUB.0012", R.string.HD_SUB_0012),
	HD_Sub_0014("HD.SUB.0014", R.string.HD_SUB_0014),
	HD_Sub_0015("HD.SUB.0015", R.string.HD_SUB_0015),
	WS_AUTH_0001("WS.AUTH.0001", R.string.WS_AUTH_0001),
	WS_AUTH_0002("WS.AUTH.0002", R.string.WS_AUTH_0002),
	WS_SEC_0001("WS.SEC.0001", R.string.WS_SEC_0001),
	HL_AUTH_0001("HL.AUTH.0001", R.string.HL_AUTH_0001),
	HL_AUTH_0002("HL.AUTH.0002", R.string.HL_AUTH_0002),
	HL_AUTH_0003("HL.AUTH.0003", R.string.HL_AUTH_0003),
	HL_AUTH_0004("HL.AUTH.0004", R.string.HL_AUTH_0004),
	HL_AUTH_0011("HL.AUTH.0011", R.string.HL_AUTH_0011),
	HL_AUTH_0012("HL.AUTH.0012", R.string.HL_AUTH_0012),
	HL_AUTH_0013("HL.AUTH.0013", R.string.HL_AUTH_0013),
	HL_ABOOK_0001("HL.ABOOK.0001", R.string.HL_ABOOK_0001),
	HL_ABOOK_0002("HL.ABOOK.0002", R.string.HL_ABOOK_0002),
	HL_ABOOK_0003("HL.ABOOK.0003", R.string.HL_ABOOK_0003),
	HL_ABOOK_0004("HL.ABOOK.0004", R.string.HL_ABOOK_0004),
	HL_ABOOK_0005("HL.ABOOK.0005", R.string.HL_ABOOK_0005),
	HL_ABOOK_0006("HL.ABOOK.0006", R.string.HL_ABOOK_0006),
	HL_ABOOK_0007("HL.ABOOK.0007", R.string.HL_ABOOK_0007),
	HL_ABOOK_0008("HL.ABOOK.0008", R.string.HL_ABOOK_0008),
	HL_ABOOK_0009("HL.ABOOK.0009", R.string.HL_ABOOK_0009),
	HL_ABOOK_0010("HL.ABOOK.0010", R.string.HL_ABOOK_0010),
	HL_ABOOK_0011("HL.ABOOK.0011", R.string.HL_ABOOK_0011),
	HL_ABOOK_0012("HL.ABOOK.0012", R.string.HL_ABOOK_0012),
	HL_ABOOK_0013("HL.ABOOK.0013", R.string.HL_ABOOK_0013),
	HL_ABOOK_0014("HL.ABOOK.0014", R.string.HL_ABOOK_0014),
	HL_ABOOK_0015("HL.ABOOK.0015", R.string.HL_ABOOK_0015);

	/**
	 * The dotted code as it arrives from the server, such as "HD.APP.001"; fromValue compares
	 * callers' input against it.
	 */
	private String value;

	/**
	 * String resource ID whose text describes this code, resolved by the caller through a Context.
	 */
	private int resId;

	RequestErrorEnum(String v,int id) {
		value = v;
		resId = id;
	}

	public String getStringValue() {
		return value;
	}

	public int getResId(){
		return resId;
	}
	/**
	 * Scans every constant in declaration order and returns the first whose code equals v exactly.
	 * The match is case-sensitive and needs the dotted form: "HD.APP.001" gives HD_App_001, while
	 * "HD_APP_001" or "hd.app.001" gives null.
	 */
	public static RequestErrorEnum fromValue(String v) {

		for (RequestErrorEnum c : RequestErrorEnum.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		// Reached for unknown codes and for a null v, because equals(null) is false, so callers
		// must handle a null result.
		return null;
	}
}
