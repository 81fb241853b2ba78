/* Stand-in for the ZBar scanner library, which no registry serves as a jar: only the members this app calls. */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The camera scanner. There is no camera: it finishes at once. The scanned text is the system
 * property zbar.scan.result; like the app's scanner it hands the text on to the app's
 * PrivateStrProcActivity (extras "preanaly" and the caller's "type", 1 by default). Without the
 * property nothing is scanned.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = System.getProperty("zbar.scan.result");
		if (text != null) {
			startActivity(new Intent().setClassName(this, "com.sylator.android.generalplatform.activity.PrivateStrProcActivity")
					.putExtra("type", getIntent().getIntExtra("type", 1)).putExtra("preanaly", text));
		}
		finish();
	}
}
