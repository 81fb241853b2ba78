/* Stand-in for the old Alipay SDK, which no registry serves as a jar: only the members this app calls. */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

/** No Alipay here: a payment answers as PayTask's does ("user cancelled", 6001, unless a test set paid). */
public class AliPay {

	public AliPay(Activity activity, Handler handler) {
	}

	public String pay(String orderInfo) {
		return new PayTask(null).pay(orderInfo);
	}
}
