/*
 * Shows a web page inside an EGActivity, with a title bar, a thin progress bar and a WebView
 * stacked in one LinearLayout. The constructor fills the sso and params placeholders in the start
 * URL, onCreate builds the views, and initwebview syncs the session cookie and loads the page.
 * Link clicks go through shouldOverrideUrlLoading, which records the last loaded URL in
 * mCurrentUrl; the title handler reads that field to pick between the page title and the given
 * title. Page scripts reach JsInteration to play a sound or vibrate, and both respect the ringer's
 * silent mode.
 */
package com.sylator.android.generalplatform.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLsExtra;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class EGWebView implements LoadDataView, View.OnClickListener
{
    EGActivity mActivity;
    WebView mEGWebview;
    ProgressBar mProgressbar;
    private final String mTitle;
    private final String mUrl;
    /**
     * Last URL loaded by an intercepted navigation; null until the first one, and set to an empty
     * string by goBack.
     */
    private String mCurrentUrl;
    private LinearLayout mMainLayout;

    private View shareButton;
    private View collectButton;
    private View titlebar_action;
    private Vibrator vibrator;
    private AudioManager audioService;
    /**
     * Left and right channel volume for the dice sound, a tenth of full scale.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Placeholder that a URL may carry; it is replaced with the logged-in user's token, or with an
     * empty string when no login info exists.
     */
    private static final String SSO = "{{sso}}";
    private static final String PARAMS = "{{params}}";

    /**
     * url must not be null, since contains is called on it; the result is kept in mUrl, which
     * later decides the first load and the first title choice.
     */
    public EGWebView(EGActivity activity, String title, String url) {
        mActivity = activity;
        mTitle = title;
        String newStr = url;
        if (url.contains(SSO)) {
            EGLoger.i("666", "sso is " + SSO);
            String user_token = "";
            MineInfo mineInfo = LoginStatus.getLoginInfo(activity);
            if (mineInfo != null) {
                user_token = mineInfo.getToken();
            }
            newStr = newStr.replace(SSO, user_token);

        }
        if (url.contains(PARAMS)) {
            String pStr = URLsExtra.getEGExtraParamsStr();
            // The params placeholder becomes the extra parameter string followed by "&lat=…&lng=…"
            // from the current Constants values.
            pStr += "&lat=" + Constants.lat + "&lng=" + Constants.lng;
            newStr = newStr.replace(PARAMS, pStr);
        }
        mUrl = newStr;
        EGLoger.i("666", "this.mUrl is " + mUrl);
    }

    /**
     * Must run before anything touches mMainLayout, mProgressbar or mEGWebview, because all three
     * are created here.
     */
    @Override
    public void onCreate() {
        mMainLayout = (LinearLayout) mActivity
                .findViewById(R.id.eg_webactivity);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mMainLayout.setLayoutParams(params);


        mActivity.setContentView(mMainLayout);

        // The progress bar is added before the WebView, so in the vertical layout it sits above
        // the page.
        initMenuBar();
        initProgressBar();
        initwebview();
    }
    /**
     * Static so any caller can attach the app's PHPSESSID session cookie to a URL before loading
     * it. It clears existing session cookies first, so only this session id stays as a session
     * cookie.
     */
    public static void synCookies(Context context, String url) {
        String sesstionCookies = "PHPSESSID=" + EGApplication.getSessionCookie();

        // CookieSyncManager must be created before its getInstance() is called at the end.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, sesstionCookies);
        CookieSyncManager.getInstance().sync();
    }

    private void initMenuBar() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int margin = mActivity.getResources().getDimensionPixelSize(R.dimen.titlebar_margin);
        params.setMargins(margin,margin,margin,margin);
        shareButton = mActivity.findViewById(R.id.titlebar_action_img);
        shareButton.setLayoutParams(params);
        titlebar_action = mActivity.findViewById(R.id.titlebar_action);

        // Clicks on the title bar action go to onClick below.
        titlebar_action.setOnClickListener(this);
        TitlebarHelper.TitleBarInit(mActivity, mTitle);

    }


    private void initProgressBar() {

        mProgressbar = new ProgressBar(mActivity, null,
                android.R.attr.progressBarStyleHorizontal);
        // Full width and a fixed height of 10 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10);
        mProgressbar.setLayoutParams(params);
        mMainLayout.addView(mProgressbar);
    }

    /**
     * Configures the WebView, wires its clients, then validates mUrl. An empty result finishes the
     * activity instead of loading.
     */
    private void initwebview() {
        mEGWebview = new WebView(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mEGWebview.setLayoutParams(params);

        mMainLayout.addView(mEGWebview);

        WebSettings webSettings = mEGWebview.getSettings();
        // Wide viewport plus overview mode fits wide pages to the screen width, and pinch zoom
        // stays enabled.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String userAgentString = webSettings.getUserAgentString();
        // The app version is appended to the default user agent so pages can detect the app.
        userAgentString += " YiqibaBrowser/v" + EGApplication.getAppVersionName();
        webSettings.setUserAgentString(userAgentString);
        EGLoger.i("666", "url is " + userAgentString);
        // Exposes JsInteration's annotated methods to page JavaScript under the given name.
        mEGWebview.addJavascriptInterface(new JsInteration(), "EGameApp");

        WebViewClient webviewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

            }

            // Returning true means the WebView never loads on its own; each branch below loads the
            // URL itself, so a new branch must do so too.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                EGLoger.i("666", "url is " + url);
                EGLoger.i("666", "mCurrentUrl is " + mCurrentUrl);
                // A request for the URL loaded last steps back in history instead of reloading it.
                if (mCurrentUrl != null && url != null && url.equals(mCurrentUrl)) {
                    mEGWebview.goBack();
                } else if (url.contains("egpjp://localView/app/localJump?")) {
                    Intent intent = new Intent(mActivity, PrivateStrProcActivity.class);
                    intent.putExtra("preanaly", url);
                    intent.putExtra("browsertitle", "");
                    mActivity.showActivity(mActivity, intent);
                } else if (isHostOf(url, "main-site.example", "company-site.example")) {
                    String newStr = url;
                    if (url.contains(SSO)) {
                        String user_token = "";
                        MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
                        if (mineInfo != null) {
                            user_token = mineInfo.getToken();
                        }
                        newStr = newStr.replace(SSO, user_token);

                    }
                    if (url.contains(PARAMS)) {
                        String pStr = URLsExtra.getEGExtraParamsStr();
                        pStr += "&lat=" + Constants.lat + "&lng=" + Constants.lng;
                        newStr = newStr.replace(PARAMS, pStr);
                    }
                    EGLoger.i("666", newStr);
                    synCookies(mActivity, newStr);
                    view.loadUrl(newStr);
                    mCurrentUrl = newStr;
                } else if (isHostOf(url, "dev-site.example", "partner-site.example", "test-site.example")) {
                    String newStr = url;
                    if (url.contains(SSO)) {
                        String user_token = "";
                        MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
                        if (mineInfo != null) {
                            user_token = mineInfo.getToken();
                        }
                        newStr = newStr.replace(SSO, user_token);

                    }
                    if (url.contains(PARAMS)) {
                        String pStr = URLsExtra.getEGExtraParamsStr();
                        pStr += "&lat=" + Constants.lat + "&lng=" + Constants.lng;
                        newStr = newStr.replace(PARAMS, pStr);
                    }
                    EGLoger.i("666", newStr);
                    synCookies(mActivity, newStr);
                    view.loadUrl(newStr);
                    mCurrentUrl = newStr;
                } else {
                    view.loadUrl(url);
                    mCurrentUrl = url;
                }
                return true;
            }

        };
        mEGWebview.setWebViewClient(webviewClient);

        // The page's own title is shown only for the first two domains; other pages keep the title
        // passed in. Before any intercepted navigation mCurrentUrl is null, so the start URL
        // decides. After goBack it is empty, isHostOf finds no host, and the given title is used.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                EGLoger.i("ANDROID_LAB", "TITLE=" + title);
                if (mCurrentUrl == null) {
                    if (isHostOf(mUrl, "main-site.example", "company-site.example")) {
                        TitlebarHelper.TitleBarInit(mActivity, title);
                    } else {
                        TitlebarHelper.TitleBarInit(mActivity, mTitle);
                    }

                } else {
                    if (isHostOf(mCurrentUrl, "main-site.example", "company-site.example")) {
                        TitlebarHelper.TitleBarInit(mActivity, title);
                    } else {
                        TitlebarHelper.TitleBarInit(mActivity, mTitle);
                    }
                }

            }

            // The bar hides when progress reaches 100 and shows again when a later load reports
            // less.
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    mProgressbar.setVisibility(View.GONE);
                } else {
                    if (mProgressbar.getVisibility() == View.GONE) {
                        mProgressbar.setVisibility(View.VISIBLE);
                    }
                    mProgressbar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        };
        mEGWebview.setWebChromeClient(webChromeClient);

        // Downloads are not handled in the WebView; the URL is passed to whichever app handles
        // ACTION_VIEW for it.
        mEGWebview.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.showActivity(mActivity, intent);
            }
        });

        // A null or empty mUrl yields an empty string here, which ends the activity.
        String rUrl = urlIsLegal(mUrl);
        if (rUrl == null || rUrl.length() == 0) {
            mActivity.finish();
            return;
        }
        synCookies(mActivity, rUrl);
        mEGWebview.loadUrl(rUrl);

    }

    /**
     * True when the URL's host, lowercased, equals a domain or ends with "." plus that domain. For
     * "shop.example", "m.shop.example" matches and "myshop.example" does not. A null URL or one
     * without a host gives false.
     */
    private static boolean isHostOf(String url, String... domains) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        for (String domain : domains) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    private String urlIsLegal(String url) {
        String realUrl = "";
        if (url != null && url.length() != 0) {
            if (!url.startsWith("http") && !url.startsWith("https")) {
                realUrl = "http://" + url;
            } else {
                realUrl = url;
            }
        }
        return realUrl;
    }

    public boolean canGoBack() {
        return mEGWebview.canGoBack();
    }

    /**
     * Clearing mCurrentUrl stops the next navigation from matching the page just left, and makes
     * the title logic fall back to the given title.
     */
    public void goBack() {
        mEGWebview.goBack();
        mCurrentUrl = "";
    }

    @Override
    public void showContent() {

    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);

    }

    @Override
    public void showLoading() {


    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void addItemList(List<?> itemList) {

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Set only by initDiceSound; while it is null, playSound plays nothing.
     */
    private MediaPlayer mediaPlayer;

    /**
     * 初始化骰子声音
     */
    private void initDiceSound() {
        // Hardware volume keys then adjust the music stream that the sound uses.
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(beepListener);
        AssetFileDescriptor file = mActivity.getResources().openRawResourceFd(
                R.raw.shake_dice);
        try {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            // The descriptor can be closed once the data source has been set from it.
            file.close();
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.prepare();
        } catch (IOException e) {
            // When loading fails the player is dropped, so playSound skips playback instead of
            // starting an unprepared player.
            mediaPlayer = null;
        }
    }

    /**
     * The audio service is fetched lazily and shared with callVibrator.
     */
    private void playSound() {
        // audioService.getRingerMode() 该方法用于获取系统声音模式
        // AudioManager.RINGER_MODE_NORMAL 正常模式,
        // AudioManager.RINGER_MODE_VIBRATE 震动模式,
        // AudioManager.RINGER_MODE_SILENT 静音模式
        if (audioService == null) {
            audioService = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        }
        // Sound plays in normal and vibrate ringer modes, and is skipped only in silent mode.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            if (mediaPlayer != null) {
                EGLoger.i("ccc", "播放声音 ");
                mediaPlayer.start();
            }
        } else {
            EGLoger.i("ccc", "静音模式 不播放声音 ");
        }
    }

    /**
     * timer is the vibration length in milliseconds. As with sound, vibration is skipped only when
     * the ringer is silent, so vibrate mode still vibrates.
     */
    private void callVibrator(long timer) {
        if (vibrator == null) {
            vibrator = (Vibrator) mActivity
                    .getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (audioService == null) {
            audioService = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            if (vibrator != null) {
                vibrator.vibrate(timer);
            }
        } else {
            Log.i("ccc", "静音模式  不能震动");
        }
    }

    /**
     * Rewinds after each playback so the next start() plays the sound from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Inner class, so page calls reach this view's sound and vibration state. Only the methods
     * annotated with JavascriptInterface can be called from the page.
     */
    public class JsInteration {
        /**
         * 播放声音(js)
         */
        @JavascriptInterface
        public void sound(String timer) {
            // The timer argument is only logged; playback length is that of the sound resource.
            EGLoger.i("ccc", "声音=" + timer);
            playSound();
        }

        @JavascriptInterface
        public void vibrate(String timer) {
            EGLoger.i("ccc", "震动");
            // A null or empty timer gives a 200 ms vibration.
            long timerLong = 200;
            if (!TextUtils.isEmpty(timer)) {
                try {
                    // A non-numeric timer throws here, and the exception is only logged, so no
                    // vibration happens.
                    timerLong = Long.parseLong(timer);
                    callVibrator(timerLong);
                } catch (Exception e) {
                    EGLoger.i("ccc", e.getMessage());
                }
            } else {
                callVibrator(timerLong);
            }
        }
    }
}
