// Stand-in for the payment SDK that a membership purchase is handed to: there is no payment
// service here, so every purchase answers unpaid. Only a test's own call to setPaidForTest makes
// it answer paid.
package com.pay.sdk;

import android.app.Activity;

public class PaySdk {
	private static boolean sPaid;

	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}

	/** Whether the purchase of the subject at the given price (in yuan) was paid. */
	public static boolean pay(Activity activity, String subject, String money) {
		return sPaid;
	}
}
