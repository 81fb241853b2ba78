/*
 * Opens the page named by the Intent's url extra in a WebView, shows the title extra above it, and
 * lets the page's script trigger a sound or a vibration. onCreate prepares a MediaPlayer from a
 * raw resource before the page loads. Scripts reach the activity through JsInteration, registered
 * as EGameApp, which calls playSound and callVibrator. Both of those do nothing while the ringer
 * is in silent mode. Links open inside the same WebView, downloads are handed to whatever app can
 * view the URL, and onDestroy releases the player.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.R;

import java.io.IOException;

public class ScanDetailsActivity extends Activity{

    private WebView webView;
    private TextView topTitle;
    private LinearLayout backBtn;
    private MediaPlayer mediaPlayer;
    private AudioManager audioService;
    private Vibrator vibrator;
    /**
     * Volume is given as a fraction from 0 to 1, and the same value is used for the left and right
     * channels.
     */
    private static final float BEEP_VOLUME = 0.10f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scan_details);
        // playSound and callVibrator read the ringer mode from audioService.
        audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        initDiceSound();

        topTitle = (TextView)findViewById(R.id.top_title_text);
        webView = (WebView)findViewById(R.id.details_webview);
        backBtn = (LinearLayout)findViewById(R.id.back_btn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent=getIntent();
        Bundle bundle = intent.getExtras();
        // If there are no extras, the title is not set and no page is loaded.
        if(bundle != null){
            String url = bundle.getString("url");
            String title = bundle.getString("title");
            topTitle.setText(title);
            if(!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("www") || url.startsWith("https"))){
            loadWebContends(url.startsWith("www") ? "http://" + url : url);
        }

    }
}

    private void loadWebContends(String url){
        // The WebView becomes visible only here, which means only once a URL has passed the check
        // in onCreate.
        webView.setVisibility(View.VISIBLE);
        WebSettings ws = webView.getSettings();
        ws.setSupportZoom(true);
        ws.setJavaScriptEnabled(true);
        // Page scripts call EGameApp.sound(...) and EGameApp.vibrate(...). Only the methods marked
        // @JavascriptInterface are reachable from script.
        webView.addJavascriptInterface(new JsInteration(), "EGameApp");
        webView.getSettings().setUseWideViewPort(true);
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            //当从一个网页跳转到另一个网页时，目标网页如何加载，还是在当前WebView中显示。
            //如果没有这个方法webView.setWebViewClient
            //那么WebView默认调用系统的浏览器去打开网页，如果跳转的网页是一张图片，那么系统浏览器就会调用图库打开图片。
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    public void back(View view){
        finish();
    }

    @Override
    protected void onDestroy() {
        // The null check is needed because initDiceSound sets the player to null when preparing it
        // failed.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    public class JsInteration{
        @JavascriptInterface
        public void sound(String message) {
            Log.i("ccc", "声音=" + message);
            playSound();
        }

        @JavascriptInterface
        public void vibrate(String message) {
            Log.i("ccc", "震动");
            // The message is a vibration length in milliseconds. Null or empty text gives 200 ms,
            // and non-numeric text such as "abc" is caught as a parse error and logged, with no
            // vibration.
            if(!TextUtils.isEmpty(message)){
                try {
                    long time = Long.parseLong(message);
                    callVibrator(time);
                } catch (Exception e) {
                    Log.i("ccc", e.getMessage());
                }
            }else{
                callVibrator(200);
            }
        }
    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Only the URL is used. If no installed app can view it, the ActivityNotFoundException
            // is logged and the download is ignored.
            Uri myDownlaodUri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, myDownlaodUri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.i("ccc", "no activity to view " + url);
            }
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding after each play means the next start() plays the clip from its beginning.
            mediaPlayer.seekTo(0);
        }
    };

    private void initDiceSound() {
        // The hardware volume keys control the music stream, which is the same stream the player
        // uses.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(beepListener);

        AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.shake_dice);
        try {
            // The player is given only the offset and length of the clip inside the resource file,
            // and the descriptor is closed once that is done.
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            // The player is prepared synchronously here, so playSound can call start() without any
            // further setup. If an IOException occurs, the player is released and set to null, and
            // playSound then does nothing.
            mediaPlayer.prepare();
        } catch (IOException e) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void playSound() {
        // 静音模式不会播放声音，其他模式一律播放声音
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            if(mediaPlayer != null){
                Log.i("ccc", "播放声音 ");
                mediaPlayer.start();
            }
        } else {
           Log.i("ccc", "静音模式 不播放声音 ");
        }
    }

    private void callVibrator(long time) {
        // The Vibrator is fetched on the first vibration and reused after that.
        if(vibrator == null){
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }
        // 静音模式不能震动，其他模式一律震动
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            if(vibrator != null){
                vibrator.vibrate(time);
            }
        } else {
            Log.i("ccc", "静音模式  不能震动");
        }
    }
}
