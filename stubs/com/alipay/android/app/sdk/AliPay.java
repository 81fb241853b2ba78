/* Stand-in for the old Alipay SDK, which no registry serves as a jar: only the members this app calls. */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

/**
 * No Alipay here: a payment answers "user cancelled" (resultStatus 6001), unpaid. Only a test may
 * make it answer paid (9000), by setPaidForTest(true).
 */
public class AliPay {

	private static volatile boolean sPaid;

	public AliPay(Activity activity, Handler handler) {
	}

	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}

	public String pay(String orderInfo) {
		return PayTask.result(sPaid, orderInfo);
	}
}
