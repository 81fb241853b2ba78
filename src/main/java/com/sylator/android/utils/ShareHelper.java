/*
 * Builds share content and opens ShareActivity with it. getShareTemplet picks the first stored
 * template of the requested type from the share_templet_info file and fills its {{...}}
 * placeholders from params, falling back to a built-in template when none matches. showShare sets
 * the type and hands the info to _imageDown, which starts the image download and launches
 * ShareActivity once the download completes or fails. ShareDownImage is a thread that loads the
 * bitmap itself before launching ShareActivity.
 */
package com.sylator.android.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.sylator.android.generalplatform.mode.ShareTempletInfo;
import com.brivarex.ShareActivity;
import com.brivarex.download.CallBack;
import com.brivarex.download.DefaultCallback;
import com.brivarex.download.ExecutorDownLoadReactor;
import com.brivarex.download.StateInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareHelper {
    private final static String TAG = "ShareHelper";

    /**
     * External-storage folder and file path for the share image; SharePic is built from SDPATH
     * when the class loads, so reassigning SDPATH later does not change it.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";
    public static String SharePic = SDPATH + "share_pic" + ".JPEG";
    public static boolean silent = false;
    /**
     * Set together by setUserClickParams and reset to empty strings by clearUserClickParams.
     */
    public static String userClickCode = "";
    public static String userClickParams = "";

    public boolean isSilent() {
        return silent;
    }

    public static void setSilent(boolean silent) {
        ShareHelper.silent = silent;
    }

    /**
     * A null shareInfo is replaced by the built-in template before type is set, so _imageDown
     * always receives a non-null info.
     */
    public static void showShare(Context context, boolean silent, String type, ShareTempletInfo shareInfo) {
        if (shareInfo == null) {
            shareInfo = ShareHelper.getLocalShareTemplet("");
        }
        shareInfo.type = type;
        _imageDown(context, shareInfo);
    }

    public static void setUserClickParams(String code, String params) {
        ShareHelper.userClickCode = code;
        ShareHelper.userClickParams = params;
    }

    public static void clearUserClickParams() {
        setUserClickParams("", "");
    }

    /**
     * Returns the default address when type or id is empty. For activity, show or shop it fills
     * the {{...}} placeholder with id; for example, shop and 42 give .../shop_id/42. An unknown
     * type with a non-empty id goes through replace unchanged, since the default address holds no
     * placeholder. Both arguments must be non-null.
     */
    public static String getFormatShareUrl(String type, String id) {
        String url = "http://m.nightapp.example/";
        if (type.isEmpty() || id.isEmpty()) {
            return url;
        } else if (type.equals("activity")) {
            url = "http://share.clubsite.example/activity/activity/view/activity_id/{{activity_id}}";
        } else if (type.equals("show")) {
            url = "http://share.clubsite.example/show/show/view/show_id/{{show_id}}";
        } else if (type.equals("shop")) {
            url = "http://share.clubsite.example/shop/shop/view/shop_id/{{shop_id}}";
        }
        return ShareHelper.replace(url, id);
    }

    /**
     * Copies the first template whose type equals type, filling the title from params[0], the
     * content from params[1] and the click URL from params[2]; the image URL is copied as is. A
     * match therefore needs at least three params. With no stored templates or no match, the
     * built-in template for type is returned.
     */
    public static ShareTempletInfo getShareTemplet(Context context, String type, String... params) {
        List<ShareTempletInfo> shareList = ShareHelper.getShareTempletList(context);
        ShareTempletInfo shareInfo;
        if (!shareList.isEmpty()) {
            shareInfo = null;
            for (ShareTempletInfo shareTemplet : shareList) {
                if (shareTemplet != null && type.equals(shareTemplet.getType())) {
                    shareInfo = new ShareTempletInfo();
                    shareInfo.setType(type);
                    shareInfo.setTitle(ShareHelper.replace(shareTemplet.getTitle(), params[0]));
                    shareInfo.setShare_content(ShareHelper.replace(shareTemplet.getShare_content(), params[1]));
                    shareInfo.setShare_img_url(shareTemplet.getShare_img_url());
                    shareInfo.setClick_url(ShareHelper.replace(shareTemplet.getClick_url(), params[2]));
                    break;
                }
            }
            if (shareInfo == null) {
                shareInfo = ShareHelper.getLocalShareTemplet(type);
            }
        } else {
            shareInfo = ShareHelper.getLocalShareTemplet(type);
        }
        return shareInfo;
    }

    @SuppressWarnings("unchecked")
    private static List<ShareTempletInfo> getShareTempletList(Context context) {
        List<ShareTempletInfo> shareList = new ArrayList<ShareTempletInfo>();
        List<List<ShareTempletInfo>> linkedList = SaveUtil.readObject(context, "share_templet_info");
        if (linkedList.isEmpty()) {
            EGLoger.i(TAG, "no linked list found");
        } else {
            shareList = linkedList.get(0);
        }
        return shareList;
    }

    /**
     * Built-in defaults. Only type comes from the caller, and showShare passes an empty one that
     * it then overwrites.
     */
    private static ShareTempletInfo getLocalShareTemplet(String type) {
        String share_title = "星聚，夜生活，夜店预订，娱乐会所";
        String share_content = "您线上轻松预订，线下乐享夜店服务，找夜店、交朋友、看新闻、订夜店来夜伴，为您的夜生活带来时尚健康的高端体验！夜伴专业打造休闲娱乐高消费行业的综合服务平台";
        String share_pic = "http://static.nightapp.example/ui/wap/v1.0/images/app_logo.png";
        String click_url = "http://m.clubsite.example/app/";

        return new ShareTempletInfo(type, share_title, share_pic, share_content, click_url);
    }

    // Replaces every {{...}} placeholder in the source with the replacement
    private static String replace(String source, String replacement) {
        // The reluctant .*? makes each {{...}} match separately, so {{a}} and {{b}} becomes x and
        // x for replacement x. quoteReplacement keeps any $ or \ in the replacement literal.
        Pattern pattern = Pattern.compile("\\{\\{.*?\\}\\}");
        Matcher matcher = pattern.matcher(source);
        return matcher.replaceAll(Matcher.quoteReplacement(replacement));
    }

    /**
     * Thread that loads the share image over the network, saves it as share_pic, attaches the
     * bitmap to info and opens ShareActivity with it.
     */
    public static class ShareDownImage extends Thread {
        Context context;
        ShareTempletInfo info;

        public ShareDownImage(Context _context, ShareTempletInfo _info) {
            context = _context;
            info = _info;
        }

        @Override
        public void run() {
            try {
                // Waits 100 ms before loading; an interrupt is only printed, and the load still
                // proceeds.
                sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (info != null) {
                Bitmap bitmap = PhotoUtils.loadBitmapFromNet(info.share_img_url);
                PhotoUtils.saveBitmap(bitmap, "share_pic");
                info.bitmap = bitmap;
                EGLoger.d("--Sharehelper--", "--Sharehelper---SharePic--" + SharePic);
                Intent intent = new Intent(context, ShareActivity.class);
                intent.putExtra("share_info", info);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Starts the image download through ExecutorDownLoadReactor. The callback first lets
     * DefaultCallback handle each update, then opens ShareActivity once the state is complete or
     * in error, so ShareActivity opens even when the image download fails. A null info does
     * nothing.
     */
    private static void _imageDown(final Context context, final ShareTempletInfo shareTempletInfo) {
        if (shareTempletInfo != null) {
            Log.d("share", "share img:" + shareTempletInfo.share_img_url);
            ExecutorDownLoadReactor.execute(shareTempletInfo.share_img_url + "", new CallBack() {
                @Override
                public void update(Observable observable, Object data) {
                    new DefaultCallback().update(observable, data);
                    if (observable instanceof StateInfo) {
                        StateInfo state = (StateInfo) observable;
                        if (state.isComplete() || state.isError()) {
                            Intent intent = new Intent(context, ShareActivity.class);
                            intent.putExtra("share_info", shareTempletInfo);
                            if (shareTempletInfo.type != null) {
                                intent.putExtra("share_type", shareTempletInfo.type);
                            }
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not
                            // an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }
}
