/* Stand-in for the ZBar scanner library, which no registry serves as a jar: only the members this app calls. */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The camera scanner. There is no camera: it finishes at once. The scanned text is the system
 * property zbar.scan.result, returned as RESULT_OK with the string extra "result"; without the
 * property it returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = System.getProperty("zbar.scan.result");
		if (text != null) {
			setResult(RESULT_OK, new Intent().putExtra("result", text));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
