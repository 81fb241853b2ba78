/*
 * Checks the statistics query that URLsExtra appends to request paths: that it is joined with ? or
 * & depending on the path, that empty and null input give an empty string, that s_uid follows the
 * saved login, and that the Base64 form carries the same parameter string.
 */
package com.sylator.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.sylator.android.TestSupport;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.utils.LoginStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;

/** The statistics fields every request carries. */
@RunWith(RobolectricTestRunner.class)
public class URLsExtraTest {

	final Context c = RuntimeEnvironment.getApplication();

	@Test
	public void fieldsAreJoinedWithTheRightSeparatorAndCarryTheUser() {
		String plain = URLsExtra.getEGExtraUrl("a/b");
		assertTrue(plain, plain.startsWith("a/b?s_cid="));
		// s_uid is 0 here because no user has been saved yet.
		assertTrue(plain, plain.contains("&s_uid=0&s_city_id=" + Constants.CITYID + "&platform=2&"));
		assertTrue(URLsExtra.getEGExtraUrl("a/b?x=1").startsWith("a/b?x=1&s_cid="));
		assertEquals("", URLsExtra.getEGExtraUrl(""));
		assertEquals("", URLsExtra.getEGExtraParams(null));

		MineInfo info = new MineInfo();
		info.setUserId(5);
		boolean[] saved = {false};
		LoginStatus.saveMineInfo(c, info, new AsyncPresenter() {
			public void onSuccess(String data) {
				saved[0] = true;
			}

			public void onError(String error) {
			}

			public void onCancelled() {
			}
		});
		// saveMineInfo completes asynchronously, so s_uid is checked only after onSuccess has run.
		TestSupport.waitUntil(() -> saved[0]);
		assertTrue(URLsExtra.getEGExtraParams("a/b").contains("&s_uid=5&"));

		String b64 = URLsExtra.getEGExtraBase64Url("a/b");
		assertTrue(b64.startsWith("a/b?t="));
		// substring(6) skips the six characters of "a/b?t=", and the rest is URL-decoded and then
		// Base64-decoded before being compared.
		assertEquals(URLsExtra.getEGExtraParamsStr(), new String(Base64.getDecoder().decode(Uri.decode(b64.substring(6)))));
	}
}
