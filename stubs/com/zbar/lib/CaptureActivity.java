/* Stand-in for the ZBar scanner library, which no registry serves as a jar: only the members this app calls. */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.fragment.HomeFragment;

import de.greenrobot.event.EventBus;

/**
 * The camera scanner. There is no camera: it finishes at once. The scanned text is the system
 * property zbar.scan.result; without it nothing is scanned. The newer screens pass a "type": like
 * the app's scanner it hands the text on to the app's PrivateStrProcActivity (extras "preanaly"
 * and "type"). The older home passes none and listens on EventBus: an order's code "t/4/d/CODE"
 * goes to it as SCAN_CONSUME with CODE, any other text as SCAN_ERROR.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = System.getProperty("zbar.scan.result");
		if (text != null && getIntent().hasExtra("type")) {
			startActivity(new Intent().setClassName(this, "com.sylator.android.generalplatform.activity.PrivateStrProcActivity")
					.putExtra("type", getIntent().getIntExtra("type", 1)).putExtra("preanaly", text));
		} else if (text != null) {
			boolean order = text.startsWith("t/4/d/");
			EventBusFlag flag = new EventBusFlag(order ? "SCAN_CONSUME" : "SCAN_ERROR");
			flag.setFilterReceiverClass(HomeFragment.class);
			flag.addContent(order ? text.substring(6) : text);
			EventBus.getDefault().post(flag);
		}
		finish();
	}
}
