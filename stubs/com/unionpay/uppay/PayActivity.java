/* Stand-in for the UnionPay plug-in, which no registry serves as a jar: only the members this app calls. */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The UnionPay screen. No UnionPay here: it finishes at once with pay_result "cancel", unpaid. */
public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		finish();
	}
}
