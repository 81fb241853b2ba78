/*
 * Presents a bottom-sheet grid of share channels and sends the article carried in the launching
 * intent to WeChat, WeChat Moments, QZone, QQ or Sina Weibo. onCreate copies the intent's
 * ShareTempletInfo into the field info, then initView builds the CustomerLogo list, drops channels
 * whose apps are missing, and wires up the grid, the animation, dismissal and the SDK handles. A
 * tap, or an automatic pick when the share_type extra names a platform key, reaches onItemClick.
 * It looks up the tile's platform, builds the matching SDK share object from info and finishes.
 * Weibo results come back through onResponse, which also finishes.
 */
package com.brivarex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGApplication;
import com.sylator.android.generalplatform.mode.ShareTempletInfo;
import com.sylator.android.utils.PackageHelper;
import com.brivarex.bean.ShareTempletEntity;
import com.brivarex.bean.qq.QQShareInfo;
import com.brivarex.bean.qq.ShareInfo;
import com.brivarex.bean.weibo.WeiboShareInfo;
import com.brivarex.bean.wx.WxShareInfo;
import com.brivarex.download.ExecutorDownLoadReactor;
import com.brivarex.util.WxUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends Activity implements AdapterView.OnItemClickListener,IWeiboHandler.Response{
	/**
	 * Channel labels from the shares_open string array, in display order before any removal.
	 */
	String[] arr;
	GridView gd;

	TextView cancel;
	/**
	 * QQ 分享引擎
	 */
	Tencent mTencent;
	/**
	 * 微信api 
	 */
	IWXAPI api;

	/**
	 * 分享信息
	 */
	ShareInfo info;

	/**
	 * 支持分享的最低微信API版本
	 */
	public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * Target edge in pixels for getimage, which picks a sample factor until both dimensions fall
	 * below it.
	 */
	private static final int THUMB_SIZE = 100;
	/**
	 * 分享渠道列表,由string.xml中的配置生成
	 */
	List<CustomerLogo> logos;


	/**
	 * Drawable ids parallel to arr, so the same index pairs a label with its icon.
	 */
	int[] sourceImg;
	

	String shareUrl;
	
    IWeiboShareAPI  mWeiboShareAPI;
    /**
     * Intent extra holding a platform key such as "Wechat" or "QZone". When it is present, the
     * grid is hidden and that channel is chosen without user input.
     */
    public static final String SHARE_TYPE_KEY = "share_type";
    String shareType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置资源文件
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_share_window);
		WxShareInfo.codeAcessToken = null;
		//得到分享文章中的信息
		ShareTempletInfo tempinfo = (ShareTempletInfo) getIntent().getSerializableExtra("share_info");
		// Each entity field is overwritten only when the incoming value is non-empty, so missing
		// values keep whatever ShareTempletEntity starts with. A missing extra leaves the entity
		// untouched.
		ShareTempletEntity entity = new ShareTempletEntity();
		if(tempinfo!=null){
			if(!TextUtils.isEmpty(tempinfo.share_content)){
				entity.content = tempinfo.share_content;
			}
			if(!TextUtils.isEmpty(tempinfo.share_img_url)){
				entity.picurl = tempinfo.share_img_url;
			}
			if(!TextUtils.isEmpty(tempinfo.title)){
				entity.tile = tempinfo.title;
			}
			if(!TextUtils.isEmpty(tempinfo.click_url)){
				entity.tragetUrl = tempinfo.click_url;
			}
			entity.bm = tempinfo.bitmap;
		}
        // info is created unconditionally, even when no extra was sent, so its fields may hold
        // only the entity's defaults.
        info = new ShareInfo(entity.tragetUrl, entity.tile);
		info.title = entity.tile;
		info.summary = entity.content;
		info.imageUri = entity.picurl;
		info.targetUrl = entity.tragetUrl;
		info.bm = entity.bm;
		
		
		shareType = getIntent().getStringExtra(SHARE_TYPE_KEY);
		initView();
	}
	
	
	/**
	 * 设置动画和分享渠道
	 */
	private void initView() {
		/**
		 * 指定了分享平台时不显示分享窗口
		 */
		if (shareType != null) {
			findViewById(R.id.window_out_relative).setVisibility(View.GONE);
		}

		// Icons are assigned by index alone, so the array needs at least five entries, and its
		// order decides which drawable each label gets.
		arr = getResources().getStringArray(R.array.shares_open);
		sourceImg = new int[arr.length];
		sourceImg[0] = R.drawable.join_weixin_friend;
		sourceImg[1] = R.drawable.join_weixin;
		sourceImg[2] = R.drawable.join_weibo;
		sourceImg[3] = R.drawable.join_zone;
		sourceImg[4] = R.drawable.join_qq;

		//将str放入list集合当中
		logos = new ArrayList<CustomerLogo>();
		// getPlatfrom turns each label into a platform key, or into null when the label matches
		// none of the five string resources.
		for (int i = 0; i < arr.length; i++) {
			CustomerLogo logo = new CustomerLogo();
			logo.label = arr[i];
			logo.platform = getPlatfrom(arr[i]);
			logo.logo = sourceImg[i];
			logos.add(logo);
			Log.i("share", "lab:" + arr[i] + " plat:" +logo.platform);
		}

		// Each loop removes the first tile with the key and then stops. Removing shifts later
		// entries down, so continuing with the same index would skip the next tile.
		if (!PackageHelper.isSinaInstalled(this)) {
			for (int i = 0; i < logos.size(); i++) {
				if ("SinaWeibo".equals(logos.get(i).platform)) {
					logos.remove(i);
					break;
				}
			}
		}

		// Both WeChat channels are dropped together when WeChat is absent.
		if (!PackageHelper.isWeChatInstalled(this)) {
			for (int i = 0; i < logos.size(); i++) {
				if ("Wechat".equals(logos.get(i).platform)) {
					logos.remove(i);
					break;
				}
			}
			for (int i = 0; i < logos.size(); i++) {
				if ("WechatMoments".equals(logos.get(i).platform)) {
					logos.remove(i);
					break;
				}
			}
		}

        
		// The adapter holds this same list, so the positions passed to onItemClick index logos as
		// it stands after the removals.
		GridViewAdapter adapter = new GridViewAdapter(this, logos);
		gd = (GridView) findViewById(R.id.gridView1);
		gd.setOnItemClickListener(this);
		gd.setAdapter(adapter);

		cancel = (TextView) findViewById(R.id.butom_cancel_button);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("window", "finish");
				finish();
			}
		});
		
		// The background uses the cancel colour while the slide-in runs and switches to the drawer
		// colour when the animation ends. finish sets the cancel colour back before the exit
		// transition.
		final View view = findViewById(R.id.window_out_relative);
		view.setBackgroundResource(R.color.share_window_cancel_color);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.push_bottom_in);
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setBackgroundResource(R.color.share_window_draw_bg);
			}
		});

		// Consumes every touch on the outer layout. Only a release whose y is above hub.getTop()
		// closes the window: with a hub top of 600, a release at y 250 finishes and one at y 700
		// does not.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final View hub = findViewById(R.id.relative_top_hub);
				int height = hub.getTop();
				int y = (int) event.getY();
				Log.i("y==", "y=" + y + " == height=" + height);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						finish();
					}
				}
				return true;
			}
		});
		/**
		 * 下面是对qq,微信,微博等第三方分享对象的初始化
		 */
		EGApplication application = (EGApplication) getApplicationContext();
		// 创建微博分享接口实例
        mWeiboShareAPI=WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		
		// WeChat and QQ handles are set only when the application context is available, and
		// onItemClick creates any that are still null. Weibo registration runs only when its app
		// is installed.
		if (application != null) {
			mTencent = application.mTencent;
			//微信
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
			api.registerApp("YOUR_WECHAT_APP_ID");

			//微博
			if(mWeiboShareAPI!=null){
				boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
				if (isInstalledWeibo) {
				    Log.d("share", "isInstalledWeibo:");
					mWeiboShareAPI.registerApp();
				}
			}
		}

		/**
		 * 相当于是自己点击了具体的平台来实现分享
		 */
		int p= 0 ;
		// Scans for the first tile whose platform equals shareType, skipping null keys. If p
		// reaches logos.size(), the key is unknown or its app was removed, and the window closes.
		// For example, with WeChat missing, logos holds three tiles, so shareType "Wechat" ends
		// with p = 3 and finish runs.
		if (shareType != null) {
			for (p = 0; p < logos.size(); p++) {
				if(logos.get(p) == null || logos.get(p).platform == null ) {
					continue;
				}
				if (logos.get(p).platform.equals(shareType)) {
					break;
				}
			}
			
			if(p == logos.size()) {
				finish();
				return;
			}
			
			// The view argument is null, which works because onItemClick never reads it.
			onItemClick(gd, null, p, p);
		}
	}
	
	@Override
	public void finish() {
		// The background is reset before super.finish, and the pending transition is overridden
		// right after it so the slide-out plays on exit.
		findViewById(R.id.window_out_relative).setBackgroundResource(R.color.share_window_cancel_color);
		super.finish();
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		Log.i("share", "share info ==" + info);
		if (info == null) {
			finish();
			return;
		} 
		// 获取已下载图片的本地路径,生成缩略图
		String path = ExecutorDownLoadReactor.getFilePathForUrl(info.imageUri);
		Log.i("share", "path:" + path);
		if (path == null) {
			path = "";
		}
		try {
			if (!TextUtils.isEmpty(path)) {
				info.bm = WxUtil.extractThumbNail(path, 80, 80, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String shortSummary;
		// Summaries longer than 30 characters are cut to 25 plus an ellipsis, so a 40-character
		// summary becomes 28 characters. Only Moments and QZone use this short form; WeChat, QQ
		// and Weibo send the full text.
		if (info.summary != null && info.summary.length() > 30) {
			shortSummary = info.summary.substring(0, 25) + "...";
		} else {
			shortSummary = info.summary;
		}
		
		// Falls back to the launcher icon, so the channels below normally have a bitmap.
		if (info.bm == null) {
			Log.d("share", "info is not extext");
		    info.bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        }
		
		CustomerLogo logo = logos.get(position);
		if ("Wechat".equals(logo.platform)) {
			/**
			 * 给微信添加api接口对象
			 */
			if (api == null) {
				api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
				api.registerApp("YOUR_WECHAT_APP_ID");
			}
			
			// A client reporting a support level below TIMELINE_SUPPORTED_VERSION is treated as
			// not installed; showDialog toasts and finishes.
			if(api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
				showDialog("您未安装该分享软件！");
			}  else {

				WxShareInfo wxShareInfo = new WxShareInfo(info.targetUrl,
						info.title);
				wxShareInfo.imageUri = info.imageUri;
				wxShareInfo.summary = info.summary;
				// The bitmap moves to wxShareInfo and is cleared from info, whereas the Moments
				// branch shares it.
				if (info.bm != null) {
					wxShareInfo.bm = info.bm;
					info.bm = null;
				}
				// Apart from the summary and the bitmap hand-off, this is the only setting that
				// differs from the Moments branch, which uses 1.
				wxShareInfo.isTimelineCb = 0;
               try {
            	   // For this one target URL only text is shared; every other URL goes through
            	   // toShare.
            	   if("http://m.shareapp.example/app/".equals(info.targetUrl))
            	   {
            		   wxShareInfo.toShareTxt(api);
            	   }
            	   else{
					wxShareInfo.toShare(api);
            	   }
			} catch (Exception e) {
				e.printStackTrace();
			}
			// finish runs even when sharing threw, because the exception is only logged.
			finish();
			}
		} else if ("WechatMoments".equals(logo.platform)) {
			if(api==null)
			{
				api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
				api.registerApp("YOUR_WECHAT_APP_ID");
			}
			if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
				showDialog("您未安装该分享软件！");
			} else {
				WxShareInfo wxShareInfo = new WxShareInfo(info.targetUrl,
						info.title);
				wxShareInfo.imageUri = info.imageUri;
				wxShareInfo.summary = shortSummary;
				if (info.bm != null) {
					wxShareInfo.bm = info.bm;
				}
				wxShareInfo.isTimelineCb = 1;
				try {
				if("http://m.shareapp.example/app/".equals(info.targetUrl))
             	   {
             		   wxShareInfo.toShareTxt(api);
             	   }
             	   else{
                    wxShareInfo.toShare(api);
             	   }
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			}
		} else if ("QZone".equals(logo.platform)) {
			// 如果数据都准备好了,就开始创建对象
			QQShareInfo qqShareInfo = new QQShareInfo(QQShareInfo.ShareTo.QZONE, info.targetUrl,info.title);
			qqShareInfo.imageUri = info.imageUri;
			qqShareInfo.summary = shortSummary;
			// Without a Tencent instance, one is created but nothing is shared, and the window
			// just closes.
			if (mTencent == null) {
				mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
				finish();
			} else {
				QzoneShare mQzoneShare = new QzoneShare(this,mTencent.getQQToken());
				qqShareInfo.doShareToQzone(mQzoneShare, this);
				finish();
			}
		} else if ("QQ".equals(logo.platform)) {
			QQShareInfo qqShareInfo = new QQShareInfo(QQShareInfo.ShareTo.QQ_FRIEND, info.targetUrl,info.title);
			qqShareInfo.imageUri = info.imageUri;
			qqShareInfo.summary = info.summary;
			// Same fallback as QZone, plus a toast saying the QQ platform handle was not obtained.
			if (mTencent == null) {
				mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
				Toast.makeText(ShareActivity.this, "没有正常获取到QQ平台api",Toast.LENGTH_SHORT).show();
				finish();
			} else {
				QQShare mQQShare = new QQShare(this, mTencent.getQQToken());
				try {
					qqShareInfo.doShareToQQ(mQQShare, this);
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
				finish();
			}
		} else if ("SinaWeibo".equals(logo.platform)) {
			// A missing Weibo handle is created and registered here, before the install check.
			if(mWeiboShareAPI==null)
			{
				mWeiboShareAPI=WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
				mWeiboShareAPI.registerApp();
			}
			boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
			if (!isInstalledWeibo) {
				showDialog("您未安装该分享软件！");
			} else {
				Log.d("share", "weibo share :" + mWeiboShareAPI);
				WeiboShareInfo wbinfo = new WeiboShareInfo(info.targetUrl,info.title);
				
				wbinfo.bm= info.bm;
				if (wbinfo.bm == null) {
				    wbinfo.bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
	            }
				wbinfo.summary = info.summary;
				wbinfo.imageUri = info.imageUri;
				Log.d("share", "weibo :" + wbinfo);
				// Clients reporting a support level of at least 10351 get toShareMulti; lower
				// levels get toShare with this activity.
				if(mWeiboShareAPI.getWeiboAppSupportAPI() >=10351 ) {
					wbinfo.toShareMulti(mWeiboShareAPI);
				} else {
				    wbinfo.toShare(this, mWeiboShareAPI);
				}
				finish();
			}
		} else {
			// 其他平台暂不支持
			finish();
		}
	}
	/**
	 * 提示未安装分享平台并关闭页面
	 * @param text 未使用
	 */
	public void showDialog(String text) {
		// Every call ends the activity right after the toast.
		Toast.makeText(ShareActivity.this, "您未安装该分享软件！",Toast.LENGTH_SHORT).show();
		finish();
	}
	
	
	/**
	 * 微博分享结果回调
	 */
    @Override
    public void onResponse(BaseResponse baseResp) {
		Log.e("onResponse", "bas ="+ baseResp.errMsg+" "+baseResp.errCode);

        // Code 0 only logs, code 2 also shows a failure toast, and any other code falls through to
        // finish with no message.
        switch (baseResp.errCode) {
            case 0: {
				Log.e("onResponse", "ok");
            }
            break;
            case 2: {
				Log.e("onResponse","fail "+ baseResp.errMsg);
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            }
            break;
        }
		finish();
    }
    
	/**
	 * The first decode reads only the bounds. The sample factor is the smallest i from 2 to 29 for
	 * which both w / i and h / i fall under THUMB_SIZE, using integer division, and it stays 29 if
	 * none qualifies. For a 450 by 300 image, i = 2, 3 and 4 fail (3 gives 150 by 100, and 100 is
	 * not under 100), so factor 5 is requested. Images no larger than 100 on both sides keep
	 * factor 1.
	 */
	private Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;//只读边,不读内容
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		int NEED_WIDTH = THUMB_SIZE;
		int NEED_HEIGTH = THUMB_SIZE;
		int flag = 1;
		if (w > NEED_WIDTH || h > NEED_HEIGTH) {//将最大值进一步压缩
			for (int i = 2; i < 30; i++) {
				if (w / i < NEED_WIDTH && h / i < NEED_HEIGTH) {
					flag = i;
					break;
				}
				flag = i;
			}
		}
		Log.i("share", "flag =" + flag);
		newOpts.inSampleSize = flag; 
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}

	/**
	 * 根据获取到的,本地的名字
	 * 匹配到平台名字
	 */
	public String getPlatfrom(String p) {
		// Compares the label with each channel's string resource in turn and returns the first
		// matching key. Null input, or a label that matches none, yields null, and onItemClick's
		// final else branch simply closes on such a tile.
		String s = null;
		if(p!=null){
			Log.i("share", "getResources().getString(R.string.wechatmoments):" + getResources().getString(R.string.sinaweibo));
			//微信朋友圈
			if (getResources().getString(R.string.wechatmoments).equals(p) ) {
				s = "WechatMoments";
			}
			//微信
			else if (getResources().getString(R.string.wechat).equals(p) ) {
				s = "Wechat";
			}
			//微博
			else if (getResources().getString(R.string.sinaweibo).equals(p) ) {
				s = "SinaWeibo";
			}
			//qq空间
			else if (getResources().getString(R.string.share_to_qzone).equals(p) ) {
				s = "QZone";
			}
			//qq
			else if (getResources().getString(R.string.share_to_qq).equals(p) ) {
				s = "QQ";
			} 
		}
		return s;
	}
}
