/*
 * Runs the success screen shown after signing up or paying for an activity, and offers several
 * share targets. onCreate reads the activity details from the launching intent, titles the screen
 * by pay_mode, hides share rows whose apps are not installed, and wires the buttons. The SHOW row
 * posts a composed message through the presenter, and shareSuccess and showMessage give the user
 * feedback. Every other row records its platform key in the shared platform field and calls
 * shareActivtiy, which builds the share template and passes it to ShareHelper.
 */
package com.sylator.android.activityplatform.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.activityplatform.presenter.SharePresenterImpl;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.mode.ShareTempletInfo;
import com.sylator.android.utils.PackageHelper;
import com.sylator.android.utils.ShareHelper;
import com.sylator.android.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareView implements LoadDataView {
	private Context shareContext;
	private EGActivity shareActivity;
	private SharePresenterImpl sharePresenter;

	private TextView titleTxt;
	private View backLayout;

	private RelativeLayout showBtn;// SHOW按钮
	private RelativeLayout friendBtn;// 朋友圈按钮
	private RelativeLayout wxBtn;// 微信好友按钮
	private RelativeLayout qqBtn;// QQ好友按钮
	private RelativeLayout zoneBtn;// QQ空间按钮
	private RelativeLayout sinaBtn;

	private String activityId = null;
	private String activityTitle = null;// 活动标题
	private String activityTime = null;
	private String shopName = null;// 商家名称
	private String thumbUrl = null;// 缩略图地址
	/**
	 * Each row's click handler sets this just before shareActivtiy reads it, and ShareHelper
	 * receives it as the platform key.
	 */
	private String platform = "";// 分享平台 微信 微信朋友圈 QQ好友 QQ空间 新浪微博
	
	/**
	 * Defaults to 3, the same fallback init uses; only the value 1 changes the title.
	 */
	private int pay_mode = 3;
	public ShareView(Context context, SharePresenterImpl sharePresenter) {
		shareContext = context;
		shareActivity = (EGActivity) shareContext;
		this.sharePresenter = sharePresenter;
	}

	@Override
	public void onCreate() {
		init();
		initViews();
		initEvents();
	}

	private void init() {
		Intent intent = shareActivity.getIntent();
		if (intent != null) {
			// String extras that are absent leave the matching fields null.
			pay_mode = intent.getIntExtra("pay_mode", 3);
			activityId = intent.getStringExtra("activityId");
			activityTitle = intent.getStringExtra("activityTitle");
			thumbUrl = intent.getStringExtra("thumbUrl");
			activityTime = intent.getStringExtra("activityTime");
			shopName = intent.getStringExtra("shopName");
		}
	}

	private void initViews() {
		backLayout = shareActivity.findViewById(R.id.titlebar_back);

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareActivity.onBackPressed();
			}
		});
		
		titleTxt = (TextView) shareActivity.findViewById(R.id.titlebar_titile);
		
		showBtn = (RelativeLayout) shareActivity.findViewById(R.id.join_show_layout);
		friendBtn = (RelativeLayout) shareActivity.findViewById(R.id.join_friend_layout);
		wxBtn = (RelativeLayout) shareActivity.findViewById(R.id.join_wx_layout);
		qqBtn = (RelativeLayout) shareActivity.findViewById(R.id.join_qq_layout);
		zoneBtn = (RelativeLayout) shareActivity.findViewById(R.id.join_zone_layout);
		sinaBtn = (RelativeLayout) shareActivity.findViewById(R.id.join_weibo_layout);
		
		// A pay_mode of 1 titles the screen as a payment success. Any other value, including the
		// default 3, titles it as a signup success.
		if (pay_mode == 1) {
			titleTxt.setText("支付成功");
		} else {
			titleTxt.setText("报名成功");
		}

		// The moments row and the friend row depend on the same app package, so one check hides
		// both.
		boolean hasWX = PackageHelper.isPackage(shareActivity,"com.tencent.mm");
		if (!hasWX) {
			friendBtn.setVisibility(View.GONE);
			wxBtn.setVisibility(View.GONE);
		}
		// Only the weibo row depends on this second check, and the show, qq and zone rows are
		// never hidden.
		if (!PackageHelper.isSinaInstalled(shareActivity)) {
			sinaBtn.setVisibility(View.GONE);
		}
	}

	private void initEvents() {
		showBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String showUrl = URLs.ACTIVITY_SHARE_SHOW;
				// The message joins the bracketed title, the time and the shop name with a fixed
				// suffix. Time and shop have no separator, so title T, time 8pm and shop S give "
				// 【T】 8pmS 与你有约".
				String shareContentShow = " 【" + activityTitle + "】 " + activityTime + shopName
						+ " 与你有约";
				Map<String, String> params = new HashMap<String, String>();
				params.put("show_content", shareContentShow);
				params.put("show_img", thumbUrl);
				params.put("activity_id", activityId);
				// The city id comes from the global Constants value and is converted to a string
				// for the form map.
				params.put("city_id", String.valueOf(Constants.CITYID));
				sharePresenter.postShowData(showUrl, params);
			}
		});
		friendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platform = "WechatMoments";
				shareActivtiy();
			}
		});

		wxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platform = "Wechat";
				shareActivtiy();
			}
		});

		qqBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platform = "QQ";
				shareActivtiy();
			}
		});

		zoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platform = "QZone";
				shareActivtiy();
			}
		});

		sinaBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				platform = "SinaWeibo";
				shareActivtiy();
			}
		});
	}

	private void shareActivtiy() {
		// ShareHelper derives the click target from the "activity" type and this activity's id.
		// Every platform gets the same template; only the platform key differs.
		String clickFriendUrl = ShareHelper.getFormatShareUrl("activity", activityId);
		ShareTempletInfo friendInfo = new ShareTempletInfo();
		friendInfo.setClick_url(clickFriendUrl);
		friendInfo.setTitle("一起参加【"+ activityTitle + "】");
		friendInfo.setShare_img_url(thumbUrl);
		friendInfo.setShare_content("我报名了 【"+ activityTitle + "】派对，一起参加吧！");
		ShareHelper.showShare(shareActivity, false, platform, friendInfo);
	}

	/**
	 * Besides the toast, this broadcasts the load_mine_info action so that registered receivers
	 * can refresh their data.
	 */
	public void shareSuccess() {
		ToastUtil.showToast(shareActivity, "分享到SHOW成功", Toast.LENGTH_SHORT);

		Intent mintent = new Intent();
		mintent.setAction("load_mine_info");
		shareActivity.sendBroadcast(mintent);
	}

	@Override
	public void reset() {

	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void showContent() {

	}

	@Override
	public void showMessage(String message) {
		ToastUtil.showToast(shareActivity,message, Toast.LENGTH_SHORT);
	}

	@Override
	public void addItemList(List<?> itemList) {

	}
}
