package com.sylator.android.msgplatform.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.msgplatform.db.ChatSessionDao;
import com.sylator.android.msgplatform.db.TabMsgDataDao;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.SaveUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 未读消息数的汇总，以及通知栏消息的打开
 */
public class MsgNewInfoCheck {

	/**
	 * 已登录时汇总未读数并发 "update_tab_new" 广播：tab_num_notice 消息站未读、tab_num_chat 私聊未读、
	 * tab_num_sns_feisi 新粉丝、tab_num_sns_show 秀场新消息、tab_num 前三者之和；未登录时 onCancelled
	 */
	public static void checkMsgNewInfo(Context context, AsyncPresenter asyncPresenter) {
		MineInfo mine = LoginStatus.getLoginInfo(context);
		if (mine == null) {
			asyncPresenter.onCancelled();
			return;
		}
		int showNum = 0;
		int fansNum = 0;
		List<HashMap<String, Integer>> list = SaveUtil.readObject(context, "msg_new_info");
		if (!list.isEmpty()) {
			showNum = list.get(0).get("showTabNum");
			fansNum = list.get(0).get("msgNewFriendNum");
		}
		int noticeNum = (int) TabMsgDataDao.getInstance(context).getUnReadCount(mine.getUserId());
		int chatNum = ChatSessionDao.getInstance(context).getUnReadCount(mine.getUserId());

		Intent intent = new Intent("update_tab_new");
		intent.setPackage(context.getPackageName());
		intent.putExtra("tab_num", noticeNum + chatNum + fansNum);
		intent.putExtra("tab_num_notice", noticeNum);
		intent.putExtra("tab_num_chat", chatNum);
		intent.putExtra("tab_num_sns_feisi", fansNum);
		intent.putExtra("tab_num_sns_show", showNum);
		context.sendBroadcast(intent);
		asyncPresenter.onSuccess("success");
	}

	/**
	 * 由通知栏消息打开时（启动 Intent 带 "preanaly"），打开该消息的详情页；只打开一次
	 */
	public static void checkNotifyCheck(FragmentActivity activity) {
		Intent launch = activity.getIntent();
		String preanaly = launch.getStringExtra("preanaly");
		if (!TextUtils.isEmpty(preanaly)) {
			Intent intent = new Intent(activity, PrivateStrProcActivity.class);
			intent.putExtra("preanaly", preanaly);
			intent.putExtra("browsertitle", launch.getStringExtra("browsertitle"));
			activity.startActivity(intent);
			launch.removeExtra("preanaly");
		}
	}
}
