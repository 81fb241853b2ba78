/* Stand-in for the Aspire ServiceDaemon, which no registry serves as a jar: only the members this app calls. */
package com.aspire.service;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * The daemon that watches the app's process from outside and restarts its service. There is no
 * outside process here, so the listener is never called; startService starts the app's service.
 */
public class ServiceDaemon {

	public interface IProguardListener {
		void onProcessExit(Map<String, String> params);

		void onPackageUninstall(Map<String, String> params);
	}

	private static Context sContext;

	public static void runMe(Context context, Map<String, String> params, String[] packages,
			IProguardListener listener) {
		sContext = context.getApplicationContext();
	}

	public static void startService(Intent intent) {
		if (sContext != null) {
			sContext.startService(intent.setPackage(sContext.getPackageName()));
		}
	}
}
