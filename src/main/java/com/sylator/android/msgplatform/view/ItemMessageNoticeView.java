/*
 * Shows one notice row from a TabMsgData and handles taps on it. setMsgSession binds the data, and
 * updateViewShow picks the type icon and label from the leading digits of msg_type. It writes
 * those resource ids back into the data, and onLongClick later reads the label id from there. A
 * tap marks the notice read, saves it through TabMsgDataDao, opens a screen chosen by the same
 * prefixes, then updates MessageTabProvider and broadcasts update_tab. A long tap asks for
 * confirmation and deletes the notice by msg_id, followed by the same update and broadcast.
 */
package com.sylator.android.msgplatform.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.DetailActivity;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.activity.CardActivity;
import com.sylator.android.businessplatform.activity.OrderDetailActivity;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.msgplatform.db.TabMsgDataDao;
import com.sylator.android.msgplatform.mode.MessageType;
import com.sylator.android.msgplatform.mode.TabMsgData;
import com.sylator.android.msgplatform.provider.MessageTabProvider;
import com.sylator.android.paopao.activity.PaoPaoMainActivity;
import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.volley.VolleySingleton;
import com.brivarex.util.VlinkTimeUtil;

import java.util.Date;

public class ItemMessageNoticeView extends LinearLayout implements
		View.OnClickListener, View.OnLongClickListener {

	public static final String TAG = "ItemMessageSessionView";

	RedPointImageView headImage;
	ImageView typeImg;
	TextView typeTxt;
	TextView time;
	TextView content;
	ImageView newNotice;
	private ImageLoader imageLoader;
	/**
	 * The bound notice: null until setMsgSession is called, and while it is null updateViewShow
	 * and onClick do nothing.
	 */
	private TabMsgData tabData;

	public ItemMessageNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ItemMessageNoticeView(Context context) {
		super(context);
		init();
	}

	private void init() {
		Log.i("tag", "===============init ========== ");

		inflate(getContext(), R.layout.item_msg, this);
		this.setGravity(Gravity.CENTER);

		typeImg = (ImageView) findViewById(R.id.itemmsg_type_icon);
		newNotice = (ImageView) findViewById(R.id.message_new_notice);
		newNotice.setVisibility(View.INVISIBLE);
		typeTxt = (TextView) findViewById(R.id.itemmsg_type_txt);
		content = (TextView) findViewById(R.id.itemmsg_content);
		time = (TextView) findViewById(R.id.itemmsg_time);

		imageLoader = VolleySingleton.getInstance(getContext())
				.getImageLoader();
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
	}

	public void updateViewShow() {
		if (tabData != null) {
			int type = tabData.getMsg_type();
			// The type is matched by decimal prefix: 101003 becomes "101003", which starts with
			// "101" and gets the bill icon and text.
			String typeStr = tabData.msg_type + "";
			if (typeStr.startsWith("101")) {
				tabData.msgTypeIconResId = R.drawable.icon_msg_bills;
				tabData.msgTypeTxtResId = R.string.txt_msg_bill;
			} else if (typeStr.startsWith("102")) {
				tabData.msgTypeIconResId = R.drawable.icon_msg_activity;
				tabData.msgTypeTxtResId = R.string.txt_msg_activity;
			} else if (typeStr.startsWith("104")) {
				// A 104-prefixed type that matches neither constant keeps whatever resource ids
				// tabData already holds.
				if (type == MessageType.BN_OPER_EGHIGH) {
					tabData.msgTypeTxtResId = R.string.txt_msg_eghigh;
					tabData.msgTypeIconResId = R.drawable.icon_msg_eghigh;
				} else if (type == MessageType.BN_OPER_EGSHOW) {
					tabData.msgTypeTxtResId = R.string.txt_msg_egshow;
					tabData.msgTypeIconResId = R.drawable.icon_msg_egshow;
				}
			} else {
				tabData.msgTypeTxtResId = R.string.txt_msg_system;
				tabData.msgTypeIconResId = R.drawable.icon_msg_activity;
			}
			// These two checks run after the prefix chain, so they override its choice; the second
			// replaces only the icon and keeps the label.
			if (tabData.msg_type == MessageType.SNS_SHOW_CHUO_TA) {// 晒红人消息要单独处理
				tabData.msgTypeIconResId = R.drawable.icon_msg_egshow;
				tabData.msgTypeTxtResId = R.string.txt_msg_sns_chuo_ta;
			}

			if (tabData.msg_type == MessageType.SYSTEM_PAO_PAO_MESSAGE) {// 喊喊消息要单独处理
				tabData.msgTypeIconResId = R.drawable.paopao_notice_icon;
			}
			typeImg.setImageResource(tabData.msgTypeIconResId);
			// The dot is reset to invisible first because rows are reused, then shown only for an
			// unread notice.
			newNotice.setVisibility(View.INVISIBLE);
			if (!tabData.isRead()) {
				newNotice.setVisibility(View.VISIBLE);
			}
			typeTxt.setText(tabData.msgTypeTxtResId);
			content.setText(tabData.msg);
			// timestamp is multiplied by 1000 to turn seconds into milliseconds; 1000L makes the
			// product a long, so 1500000000 gives 1500000000000 ms.
			time.setText(VlinkTimeUtil
					.getexpiredDate(new Date(tabData.timestamp * 1000L)));
		}

	}

	public void setMsgSession(TabMsgData data) {
		this.tabData = data;
		updateViewShow();
	}

	@Override
	public void onClick(View v) {
		if (tabData != null) {
			// The notice is marked read and saved before navigating, so the red dot is gone when
			// the list refreshes.
			tabData.read_status=1;
			tabData.isRead=true;
			TabMsgDataDao dd = TabMsgDataDao.getInstance(getContext());
			dd.saveOrUpdate(tabData);
			// The hosting context must be an EGActivity; any other context makes this cast throw.
			EGActivity ac = (EGActivity) getContext();
			Bundle b = new Bundle();
			int com = tabData.msg_type;
			String s = com + "";
			if (s.startsWith("101")) {
				b.putInt("book_id", tabData.getOrder_id());
				ac.showActivity(ac, OrderDetailActivity.class, b);
			} else if (s.startsWith("102")) {
				if (MessageType.ACT_QUAN_GUOQI == com) {
					ac.showActivity(ac, CardActivity.class, b);
				} else {
					b.putString("activityId", tabData.getActive_id() + "");
					ac.showActivity(ac, DetailActivity.class, b);
				}
			} else if (s.startsWith("104") || s.equals("106001")) {
				b.putString("preanaly", tabData.getRelate_data());
				b.putString("browsertitle",
						((EGActivity) getContext())
								.getString(R.string.app_name));
				ac.showActivity(ac, PrivateStrProcActivity.class, b);
			} else if (s.equals("106002")) {// 喊喊消息处理
				Intent intent = new Intent(getContext(),
						PaoPaoMainActivity.class);
				intent.putExtra("activity_id", tabData.active_id);
				intent.putExtra("from_in_type", 10);
				getContext().startActivity(intent);
			} else if (s.equals("103005")) {
				// 晒红人消息处理
				// 此消息只做消息提醒作用
			}
			// This provider update with all-null arguments, and the broadcast after it, run for
			// every type, including 103005 and unmatched types that open no screen.
			ContentResolver contentProvider = ac.getContentResolver();
			contentProvider.update(
					MessageTabProvider.CONTENT_MSG_SESSION_URI, null, null,
					null);
			BroadcastHelper.sendBroadcast(getContext(), "update_tab");
		}
	}

	public void delOrNot(String str) {
		DialogHelper.createStandard(getContext(), str, -1, -1,
				new DialogHelper.OnResponseListener() {

					@Override
					public void onSure() {
						TabMsgDataDao dd = TabMsgDataDao
								.getInstance(getContext());
						// tabData is read only when the user confirms, so the notice deleted is
						// the one bound to the row at that moment.
						dd.delete(tabData.msg_id);
						ContentResolver contentProvider = getContext()
								.getContentResolver();
						contentProvider.update(
								MessageTabProvider.CONTENT_MSG_SESSION_URI,
								null, null, null);
						BroadcastHelper.sendBroadcast(getContext(),
								"update_tab");
					}

					@Override
					public void onCancel() {
					}
				});

	}

	@Override
	public boolean onLongClick(View v) {
		String dialogTitleFormat = getContext().getString(
				R.string.dialgo_delete_title_format);
		// The label id comes from updateViewShow, so a notice must already be bound; returning
		// true consumes the long press, so onClick does not also fire.
		dialogTitleFormat = String.format(dialogTitleFormat,getContext().getString(tabData.msgTypeTxtResId));
		delOrNot(dialogTitleFormat);

		return true;
	}
}
