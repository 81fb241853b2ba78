package com.sylator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.webkit.WebView;
import android.widget.TextView;

import com.sylator.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A scanned link (HomeFragment's banner type 4, CaptureResultActivity) opens in ScanDetailsActivity; its page's sound call plays the dice sound. */
@RunWith(RobolectricTestRunner.class)
public class ScanDetailsActivityTest {

	@Test
	public void scannedPageOpensAndItsSoundCallPlays() {
		MediaPlayer[] player = new MediaPlayer[1];
		// the screen plays R.raw.shake_dice through its file descriptor: any source plays
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((p, s) -> player[0] = p);
		ScanDetailsActivity a = OldShopTest.start(ScanDetailsActivity.class,
				new Intent().putExtra("url", "http://127.0.0.1/page").putExtra("title", "扫一扫"));
		assertEquals("扫一扫", ((TextView) a.findViewById(R.id.top_title_text)).getText().toString());
		WebView web = a.findViewById(R.id.details_webview);
		assertEquals("http://127.0.0.1/page", shadowOf(web).getLastLoadedUrl());
		((ScanDetailsActivity.JsInteration) shadowOf(web).getJavascriptInterface("EGameApp")).sound("");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
	}
}
