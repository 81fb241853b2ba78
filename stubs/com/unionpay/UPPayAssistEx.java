/* Stand-in for the UnionPay plug-in, which no registry serves as a jar: only the members this app calls. */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/** Starts the pay screen; its answer comes back to the activity's onActivityResult (request 10). */
public class UPPayAssistEx {

	private static final int REQUEST_CODE = 10;

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String orderInfo, String mode) {
		activity.startActivityForResult(new Intent(activity, payActivity), REQUEST_CODE);
		return 0;
	}
}
