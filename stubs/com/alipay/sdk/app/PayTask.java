/* Stand-in for the Alipay SDK, which no registry serves as a jar: only the members this app calls. */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * No Alipay here: a payment answers "user cancelled" (resultStatus 6001), unpaid. Only a test may
 * make it answer paid (9000), by setPaidForTest(true).
 */
public class PayTask {

	private static volatile boolean sPaid;

	public PayTask(Activity activity) {
	}

	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}

	/** Answers in Alipay's form: resultStatus={..};memo={..};result={..}. Call it off the main thread. */
	public String pay(String orderInfo) {
		if (sPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
