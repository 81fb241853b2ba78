/*
 * Receives the callbacks of the daemon library set up in EGService.onCreate. On process exit it
 * rebuilds the browser component from the bpkg/bcls parameters and asks the daemon to start
 * EGService by its action name; on package uninstall it rebuilds the same component and only logs.
 */
package com.sylator.android.msgplatform.service;

import android.content.ComponentName;
import android.content.Intent;

import com.aspire.service.ServiceDaemon;
import com.sylator.android.utils.EGLoger;

import java.util.Map;

public class ProguardListener implements ServiceDaemon.IProguardListener {
	/**
	 * Keys shared with EGService.generateParams; their values are the package and class of the
	 * first browser activity found.
	 */
	public static final String KEY_BROWSE_PKG = "bpkg";
	public static final String KEY_BROWSE_CLS = "bcls";

	@Override
	public void onProcessExit(Map<String, String> params) {
		ComponentName browse = null;
		if (params != null) {
			String bpkgname = params.get(KEY_BROWSE_PKG);
			String bpkgcls = params.get(KEY_BROWSE_CLS);
			if (bpkgname != null && bpkgcls != null) {
				browse = new ComponentName(bpkgname, bpkgcls);
			}

		}
		// 进程退出时重新拉起服务
		EGLoger.i("ABC", "onProcessExit ...");

		// Implicit intent matched by action string, started through the daemon because the
		// listener holds no Context.
		Intent intent = new Intent(
				"com.sylator.android.msgplatform.service.EGService");
		ServiceDaemon.startService(intent);
	}

	@Override
	public void onPackageUninstall(Map<String, String> params) {
		ComponentName browse = null;
		if (params != null) {
			String bpkgname = params.get(KEY_BROWSE_PKG);
			String bpkgcls = params.get(KEY_BROWSE_CLS);
			if (bpkgname != null && bpkgcls != null) {
				browse = new ComponentName(bpkgname, bpkgcls);
			}
		}

		EGLoger.i("ABC", "onPackageUninstall ...");
	}
}
