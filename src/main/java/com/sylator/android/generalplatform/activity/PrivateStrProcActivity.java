/*
 * Takes a string from the "preanaly" extra (with "type" and "browsertitle"), defers its analysis
 * to a main-thread Handler, routes it to a destination screen and finishes itself. Web-like
 * strings open EGWebActivity directly when their host belongs to one of two listed domains, and
 * after a confirmation dialog otherwise. Strings holding the local jump scheme are cut into
 * lowercase-keyed query parameters by TruncateUrlPage and URLRequest, and doParse launches the
 * screen picked by the "type" parameter. In type 2 mode a 12-character string is posted to the
 * server as a staff code; any other string is shown in a plain dialog.
 */
package com.sylator.android.generalplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.CampaignActivity;
import com.sylator.android.activityplatform.activity.DetailActivity;
import com.sylator.android.activityplatform.activity.LauchCampaignActivity;
import com.sylator.android.activityplatform.activity.LauchCampaignNextActivity;
import com.sylator.android.activityplatform.mode.ActivityPublishIndexData;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.activity.OrderDetailActivity;
import com.sylator.android.businessplatform.activity.ShopActivity;
import com.sylator.android.businessplatform.activity.ShopDetailActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.generalplatform.mode.ShareTempletInfo;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.paopao.activity.PaoPaoMainActivity;
import com.sylator.android.snsplatform.activity.LabelGroupActivity;
import com.sylator.android.snsplatform.activity.ShowDetailActivity;
import com.sylator.android.snsplatform.activity.ShowEntryActivity;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.ShareHelper;
import com.sylator.android.utils.ToastUtil;
import com.google.gson.Gson;
import com.zbar.lib.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私有传值Activity
 * <br>为处理其它页面的传值，根据私有协议动态启动不同的页面。
 */
public class PrivateStrProcActivity extends EGActivity {
    /**
     * TAG and tag hold the same simple class name; TAG is used for the log in analyStrProc, tag
     * for the HTTP helpers and the checkCode logs.
     */
    private final String TAG = getClass().getSimpleName();
    private String tag = PrivateStrProcActivity.class.getSimpleName();
    /**
     * Holds this activity; used as the context for intents, HTTP helpers and toasts, including
     * inside callbacks.
     */
    private Activity mActivity;

    /**
     * Raw string to route; null or empty makes analyStrProc finish at once.
     */
    private String mPreAnalyStr;
    /**
     * Defaults to 1 when the extra is absent; only the value 2 enables the staff-code check.
     */
    private int mType;
    /**
     * Forwarded as the "title" extra whenever EGWebActivity is opened.
     */
    private String mBrowserTitle;

    /**
     * Created in onCreate and used by getPublishIndex; checkCode builds its own helper instead.
     */
    private EGHttp mEGHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set; this activity sets no layout and only
        // dispatches.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mActivity = this;
        mEGHttp = new EGHttpImpl(mActivity, tag);
        Intent intent = getIntent();
        mType = intent.getIntExtra("type",1);
        mPreAnalyStr = intent.getStringExtra("preanaly");
        mBrowserTitle = intent.getStringExtra("browsertitle");
        // Queuing message 0 runs analyStrProc on a later pass of the main looper, after onCreate
        // has returned, so dialogs and startActivity run against a fully created activity.
        handler.sendEmptyMessage(0);
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, the main
     * thread here; only what == 0 is acted on.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    analyStrProc();
                    break;

            }

        }
    };

    private void analyStrProc() {
        EGLoger.d(TAG,"---二维码结果---"+mPreAnalyStr);
        if (mPreAnalyStr!=null&&mPreAnalyStr.length()!=0) {
            if (mPreAnalyStr.startsWith("http")||
                    mPreAnalyStr.startsWith("www")||
                    mPreAnalyStr.startsWith("https")||
                    mPreAnalyStr.startsWith("url")
                    ) {

                // Hosts equal to either domain or below it skip the confirmation; every other web
                // address goes through createWebDialog.
                if (isAppHost(mPreAnalyStr, "nightapp.example")||
                        isAppHost(mPreAnalyStr, "gameportal.example")
                        ) {
                    Intent intent = new Intent(PrivateStrProcActivity.this,EGWebActivity.class);
                    intent.putExtra("url",mPreAnalyStr);
                    intent.putExtra("title",mBrowserTitle);
                    startActivity(intent);
                    finish();
                }else{
                    createWebDialog();
                }
            }else{
                // Uses contains, so the jump marker may sit anywhere in the string, not only at
                // the start.
                if (mPreAnalyStr.contains("egpjp://localView/app/localJump?")){
                    EGLoger.i("222222", "mPreAnalyStr is: " + mPreAnalyStr);
                    try {
                        doParse(mPreAnalyStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Finishes right after dispatch; screens started by doParse are already on
                    // their way, but type 15 only starts an HTTP request.
                    finish();
                }else if(mType == 2 && mPreAnalyStr.length() == 12){
                    checkCode(mPreAnalyStr);
                }else{
                    // Any other text is only displayed; confirming the dialog closes the activity.
                    createNormalDialog();
                }

            }
        }else {
            finish();
        }

    }

    private static boolean isAppHost(String url, String domain) {
        String s = url.trim();
        if (!s.contains("://")) {
            s = "http://" + s;
        }
        String host;
        try {
            host = new URI(s).getHost();
        } catch (URISyntaxException e) {
            // Strings URI rejects, such as ones with inner spaces, count as foreign hosts and get
            // the dialog.
            return false;
        }
        if (host == null) {
            return false;
        }
        // Locale.US keeps lowercasing free of locale-specific rules such as the Turkish dotless i.
        host = host.toLowerCase(Locale.US);
        return host.equals(domain) || host.endsWith("." + domain);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 打开网址时弹出的对话框
     */
    private void createWebDialog(){
        // Confirming opens the page with the same extras as the direct path; both buttons end the
        // activity.
        DialogHelper.createHint(PrivateStrProcActivity.this, getString(R.string.txt_open_link), mPreAnalyStr, R.string.txt_sure, R.string.txt_cancel, new DialogHelper.OnResponseListener() {

            @Override
            public void onSure() {
                Intent intent = new Intent(PrivateStrProcActivity.this,EGWebActivity.class);
                intent.putExtra("url",mPreAnalyStr);
                intent.putExtra("title",mBrowserTitle);
                startActivity(intent);
                finish();

            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    /**
     * 非网站打开的对话框
     */
    private void createNormalDialog(){
        // Single-button dialog with no title that shows the raw string.
        DialogHelper.createHint(PrivateStrProcActivity.this, null, mPreAnalyStr, R.string.txt_sure, new DialogHelper.OnResponseSureListener() {

            @Override
            public void onSure() {
                PrivateStrProcActivity.this.finish();
            }
        });
    }

    /**
     * 解析URL 返回URL页面
     *
     * @param strURL
     * @return 返回URL页面
     */
    public static String UrlPage(String strURL) {

        // Result is the lowercased text before the first '?', or null when there is no query part.
        String strPage = null;

        String s = strURL.trim().toLowerCase();

        // Example: "A/b?x=1" yields "a/b"; "a/b" and "a?" split to one element (trailing empty
        // pieces are dropped), so both return null.
        String[] arrSplit = s.split("[?]");

        if (s.length() > 0) {
            if (arrSplit.length > 1) {
                if (arrSplit[0] != null) {
                    strPage = arrSplit[0];
                }
            }
        }
        return strPage;
    }

    /**
     * 删除URL页面，截取?后问号的内容
     *
     * @param strURL
     *        请求的完成URL地址
     * @return返回去除了界面后的所有参数
     */
    private static String TruncateUrlPage(String strURL) {

        // Returns the text between the first and second '?', case kept; anything after a second
        // '?' is dropped.
        String strAllParam = null;

        String s = strURL.trim();

        String[] arrSplit = s.split("[?]");

        if (s.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }
        return strAllParam;
    }

    /**
     * 解析出URL请求的页面，将请求的PID放入一个Map中。
     *
     * @param URL
     *        URL地址，以页面加?的形式存在。
     * @return 返回解析处理的后的Map
     */
    public static Map<String, String> URLRequest(String URL) {

        // Keys are lowercased and values kept as given, not URL-decoded; a repeated key keeps its
        // last value.
        Map<String, String> mapRequest = new HashMap<String, String>();

        String[] arrSplit = null;

        // No query part gives an empty map, which doParse treats as a missing type.
        String strUrlParam = TruncateUrlPage(URL);

        if (strUrlParam == null) {
            return mapRequest;
        }

        // 每个参数存入HashMap
        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {

            String[] arrSplitEqual = null;
            arrSplitEqual = strSplit.split("[=]");

            // 解析处理的的参数有参名但无参值

            if (arrSplitEqual.length > 1) {
                // Example: "shopId=5" stores shopid→"5"; "a=b=c" stores a→"b", dropping text after
                // the second '='.
                mapRequest.put(arrSplitEqual[0].toLowerCase(Locale.US), arrSplitEqual[1]);
            } else {
                if (arrSplitEqual[0] != "") {
                    // 只有参数没有值，以空串作为值加入map
                    mapRequest.put(arrSplitEqual[0].toLowerCase(Locale.US), "");
                }
            }
        }

        return mapRequest;
    }

    /**
     * 解析URL
     *
     * @param urlStr
     */
    private void doParse(String urlStr) {

        // The type value is compared as a string, so "01" or " 1" match no branch; types 10, 11
        // and 12 currently launch nothing.
        Map< String, String > mapRequest = URLRequest(urlStr);

        String type = mapRequest.get("type");
        if (type == null) {
            // With no type nothing is launched, and the caller still finishes.
            return;
        }

        if(type.equals("1")){
            //打开店铺主页
            String shopid = mapRequest.get("shopid");
            if (!TextUtils.isEmpty(shopid)) {
                Intent intent = new Intent(PrivateStrProcActivity.this, ShopDetailActivity.class);
                // Throws NumberFormatException for non-digit ids; it propagates to analyStrProc's
                // catch and no screen opens.
                int detailInt = Integer.parseInt(shopid);
                intent.putExtra("shopId", detailInt);
                showActivity(mActivity, intent);
            }
        }else if(type.equals("2")){
            //打开用户个人主页
            String userid = mapRequest.get("userid");
            if (!TextUtils.isEmpty(userid)) {
                Intent intent = new Intent(mActivity, PersonalDataActivity.class);
                // userid is passed through as a string, unlike the numeric shop, show and order
                // ids.
                intent.putExtra("userId", userid);
                showActivity(mActivity, intent);
            }
        }else if(type.equals("3")){
            //打开show的详情页面
            String showid = mapRequest.get("showid");
            if (!TextUtils.isEmpty(showid)) {
                Intent intent = new Intent(mActivity, ShowDetailActivity.class);
                intent.putExtra("show_id", Integer.parseInt(showid));
                EGLoger.i("222222", "showid is: " + showid);
                showActivity(mActivity, intent);
            }
        }else if(type.equals("4")){
            //打开活动的详情页面
            String activityid = mapRequest.get("activityid");
            if (!TextUtils.isEmpty(activityid)) {
                Intent intent = new Intent(mActivity, DetailActivity.class);
                intent.putExtra("activityId", activityid);
                showActivity(mActivity, intent);
            }
        }else if(type.equals("5")){
            //打开发表show的页面
            showActivity(mActivity, ShowEntryActivity.class);
        }else if(type.equals("6")){
            //打开扫一扫
            Bundle extras = new Bundle();
            // Opens the scanner with type 1 in its extras.
            extras.putInt("type", 1);
            showActivity(mActivity, CaptureActivity.class, extras);
        }else if(type.equals("7")){
            //打开订单详情页面
            String bookid = mapRequest.get("bookid");
            if (!TextUtils.isEmpty(bookid)) {
                Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                intent.putExtra("book_id", Integer.parseInt(bookid));
                showActivity(mActivity, intent);
            }
        }else if(type.equals("8")){
            //打开店铺页面
            Intent intent = new Intent(mActivity, ShopActivity.class);
            showActivity(mActivity, intent);
        }else if(type.equals("9")){
            //打开活动页面
            Intent intent = new Intent(mActivity, CampaignActivity.class);
            showActivity(mActivity, intent);
        }else if(type.equals("10")){
            //打开个人动态页面    11:打开喜欢show的列表  12:打开评论show的列表
        }else if(type.equals("11")){
            //打开喜欢show的列表

        }else if(type.equals("12")){
            //打开评论show的列表

        }else if(type.equals("13")){
            //打开标签详情页面
            try {
                // Only the encoding exception is handled here; a NumberFormatException from a
                // missing or non-numeric show_type or item_id still reaches analyStrProc's catch.
                toLabelGroupActivity(mapRequest);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else if(type.equals("14")){
            //打开登录页面
            if (LoginStatus.getLoginInfo(mActivity) == null) {
                toLogin();
            }
            //15:打开发起活动页面  16:打开分享页面
        }else if(type.equals("15")){
            //打开发起活动页面
            getPublishIndex();
        }else if(type.equals("16")){
            String title = mapRequest.get("title");//标题
            String share_img_url = mapRequest.get("share_img_url");//缩略图
            String share_content = mapRequest.get("share_content");//描叙
            String click_url = mapRequest.get("click_url");//跳转地址
            // Sharing runs only when all four fields are present and non-empty; values are used
            // without URL-decoding.
            if (!TextUtils.isEmpty(title)&&!TextUtils.isEmpty(share_img_url)&&!TextUtils.isEmpty(share_content)&&!TextUtils.isEmpty(click_url)) {
                ShareTempletInfo info = new ShareTempletInfo();
                info.title = title;
                info.share_img_url = share_img_url;
                info.share_content = share_content;
                info.click_url = click_url;
                ShareHelper.showShare(this, false, null, info);
            }
        }else if (type.equals("17")) {
            // 活动消息
            String activityid = mapRequest.get("activityid");
            String activityTitle = mapRequest.get("activitytitle");
            Log.d("tag", "ac:" + activityid);
            if (!TextUtils.isEmpty(activityid)) {
                try {
                    // Single-argument decode uses the platform default charset; a missing title
                    // throws, the exception is swallowed and the title stays null.
                    activityTitle = URLDecoder.decode(activityTitle);
                }catch (Exception e){

                }
                // Unlike the other branches this starts the screen with startActivity directly.
                Intent intent = new Intent(this, PaoPaoMainActivity.class);
                intent.putExtra("activity_id", activityid);
                intent.putExtra("activity_title", activityTitle);
                intent.putExtra("from_in_type", 10);
                startActivity(intent);
            }
        }
    }

    /**
     * Posts an empty parameter map; the reply carries status "s", message "m" and data object "d".
     */
    public void getPublishIndex() {
        String url = URLs.ACTIVITY_PUBLISH_INDEX;
        EGLoger.i("activity.publish.index", url);

        Map<String, String> params = new HashMap<String, String>();
        mEGHttp.post(url, params, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ResultMessage rm = gson.fromJson(new String(result), ResultMessage.class);
                // A null parse result produces no toast and no navigation.
                if (rm != null) {
                    String message = rm.getM();
                    switch (rm.getS()) {
                        case 0:
                            try {
                                // Throws JSONException when "d" is missing or not an object, which
                                // leads to the network-empty toast.
                                JSONObject dataObj = new JSONObject(result).getJSONObject("d");
                                EGLoger.i("activity.publish.index", result);
                                Gson gson2 = new Gson();
                                ActivityPublishIndexData mActivityPublishIndexData = gson2.fromJson(dataObj.toString(), ActivityPublishIndexData.class);
                                if (mActivityPublishIndexData != null) {
                                    // is_organizer 1 skips to the second, identity-filling step;
                                    // any other value starts at the first step.
                                    if (mActivityPublishIndexData.getIs_organizer() == 1) {
                                        toLauchCampaignNextActivity(mActivityPublishIndexData);
                                    } else {
                                        toLauchCampaignActivity(mActivityPublishIndexData);
                                    }
                                } else {
                                    showMessage(mActivity.getResources().getString(R.string.txt_network_empty));
                                }
                            } catch (JSONException e) {
                                showMessage(mActivity.getResources().getString(R.string.txt_network_empty));
                                e.printStackTrace();
                            }
                            break;
                        // Any non-zero status shows the server's message.
                        default:
                            showMessage(message);
                            break;
                    }
                }
            }

            @Override
            public void onUpdateSuccess(String result) {
            }

            @Override
            public void onError(String msg) {
                showMessage(msg);
            }
        });
    }

    /**
     * 去发起活动信息填写第一个界面
     *
     * @param mActivityPublishIndexData
     */
    private void toLauchCampaignActivity(ActivityPublishIndexData mActivityPublishIndexData) {
        Bundle extra = new Bundle();
        // Both launch steps pass the parsed data under the same "publish_info" key.
        extra.putParcelable("publish_info", mActivityPublishIndexData);
        showActivity(mActivity, LauchCampaignActivity.class, extra);
    }

    /**
     * 去第二个填写身份界面
     *
     * @param mActivityPublishIndexData
     */
    private void toLauchCampaignNextActivity(ActivityPublishIndexData mActivityPublishIndexData) {
        Bundle extra = new Bundle();
        extra.putParcelable("publish_info", mActivityPublishIndexData);
        showActivity(mActivity, LauchCampaignNextActivity.class, extra);
    }

    /**
     * 显示提示信息
     *
     * @param message
     */
    private void showMessage(String message) {
        ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
    }

    /**
     * 检查员工验证码
     * @param code
     */
    private void checkCode(String code){
        EGLoger.i(tag, "code : " + code);
        Map<String, String> params = new HashMap<String, String>();
        params.put("code",code);
        // A local helper shadows the mEGHttp field for this request.
        EGHttpImpl mEGHttp = new EGHttpImpl(mActivity, tag);
        mEGHttp.post(URLs.STAFF_ORDER_CONSUME,params,new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                EGLoger.i(tag, "result : " + result);
                // The server's "m" text is toasted whatever the status, and the activity finishes
                // afterwards.
                _backMsg(result);
                finish();
            }

            @Override
            public void onUpdateSuccess(String result) {
            }

            @Override
            public void onError(String msg) {
                showMessage(msg);
                // On failure the error is toasted and the activity also finishes, so the code
                // cannot be retried from here.
                finish();
            }
        });
    }

    /**
     * 返回错误信息
     * @param result
     */
    private void _backMsg(String result){
        try {
            // Missing "m" or malformed JSON only logs; no toast appears.
            String errorMsg = new JSONObject(result).getString("m");
            Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 去标签分组的详情界面
     */
    private void toLabelGroupActivity(Map<String, String> mapRequest) throws UnsupportedEncodingException {
        String show_type = mapRequest.get("show_type");
        String item_id = mapRequest.get("item_id");
        String is_shop_show = mapRequest.get("is_shop_show");
        String nav_title = mapRequest.get("nav_title");
        // A missing title becomes ""; otherwise "+" and %-escapes are decoded as UTF-8, e.g.
        // "Bar%20Night" becomes "Bar Night".
        String item_name = nav_title == null ? "" : URLDecoder.decode(nav_title, "UTF-8");
        boolean isActivity = false;
        //判断是店铺标签还是活动标签
        if (3 == Integer.parseInt(show_type)) {
            //活动标签
            isActivity = true;
        } else {
            //店铺标签
            isActivity = false;
        }

        Bundle extras = new Bundle();
        // item_id is required: null or non-numeric makes parseInt throw before the screen opens.
        extras.putInt("item_id", Integer.parseInt(item_id));
        extras.putInt("type", Integer.parseInt(show_type));
        extras.putString("item_name", "" + item_name);
        extras.putBoolean("isActivity", isActivity);
        showActivity(PrivateStrProcActivity.this, LabelGroupActivity.class, extras);
    }
}
