/*
 * Exercises LoginStatus on Robolectric's application context. saveMineInfo stores a MineInfo
 * asynchronously and reports through an AsyncPresenter, after which isLogin, isLightLogin and
 * getLoginInfo read the stored record back. Every save goes through the helper, which blocks until
 * the presenter answers, so the reads never race the write.
 */
package com.sylator.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sylator.android.TestSupport;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.generalplatform.mode.MineInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored login record: full / light login, the user-id rule, clearing, the saved account. */
@RunWith(RobolectricTestRunner.class)
public class LoginStatusTest {

	final Context c = RuntimeEnvironment.getApplication();
	/**
	 * Collects what the presenter is told: "ok" on success, otherwise the error text; a non-empty
	 * buffer means an answer has arrived.
	 */
	final StringBuilder result = new StringBuilder();
	final AsyncPresenter presenter = new AsyncPresenter() {
		public void onSuccess(String data) {
			result.append("ok");
		}

		public void onError(String error) {
			result.append(error);
		}

		public void onCancelled() {
		}
	};

	void save(int id, boolean light) {
		MineInfo info = new MineInfo();
		info.setUserId(id);
		info.setMobile("13800000009");
		info.setLightLogin(light);
		// Emptied first so the wait below cannot be satisfied by the answer to an earlier save.
		result.setLength(0);
		LoginStatus.saveMineInfo(c, info, presenter);
		TestSupport.waitUntil(() -> result.length() > 0);
	}

	@Test
	public void fullAndLightLoginAreToldApartAndClearedOnLogout() {
		save(7, false);
		assertTrue(LoginStatus.isLogin(c));
		assertFalse(LoginStatus.isLightLogin(c));
		assertEquals(7, LoginStatus.getLoginInfo(c).getUserId());

		// A light login saved over a full one replaces it, so the full-login flag turns false.
		save(8, true);
		assertFalse(LoginStatus.isLogin(c));
		assertTrue(LoginStatus.isLightLogin(c));
		assertEquals(8, LoginStatus.getLoginInfo(c).getUserId());

		LoginStatus.removeLoginStatus(c);
		assertFalse(LoginStatus.isLogin(c) || LoginStatus.isLightLogin(c));
		assertNull(LoginStatus.getLoginInfo(c));
	}

	@Test
	public void recordWithoutUserIdIsNoLoginButKeepsTheMobile() {
		// A user id of 0 counts as no login, yet the mobile number from the same save can still be
		// read.
		save(0, false);
		assertNull(LoginStatus.getLoginInfo(c));
		assertEquals("13800000009", LoginStatus.getUserMobile(c));
	}

	@Test
	public void nullInfoIsRefusedAndKeepsTheStoredRecord() {
		save(7, false);
		result.setLength(0);
		// Read with no wait: the refusal is expected to reach onError before saveMineInfo returns.
		LoginStatus.saveMineInfo(c, null, presenter);
		assertEquals("params error, exit", result.toString());
		assertEquals(7, LoginStatus.getLoginInfo(c).getUserId());
	}

	@Test
	public void emptyAccountNameKeepsTheSavedOne() {
		LoginStatus.saveUserLoginAccount(c, "13800000001");
		LoginStatus.saveUserLoginAccount(c, "");
		assertEquals("13800000001", LoginStatus.getUserLoginAccount(c));
	}
}
