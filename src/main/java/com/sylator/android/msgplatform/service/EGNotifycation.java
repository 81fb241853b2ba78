/*
 * Posts system notifications for system, chat, social, order, activity and operations messages,
 * and can play the alert sound on its own. The static NotificationManager, launcher icon bitmap
 * and SharePreferenceUtil are shared by these methods and created lazily from whichever Context
 * first reaches them. Each builder method fills an Intent with extras and wraps it via
 * TaskStackBuilder with a parent stack into a PendingIntent using FLAG_UPDATE_CURRENT. It then
 * builds the notification with NotificationCompat, attaches a sound from a fixed numeric resource
 * URI and posts it under a fixed notification ID. Posts that share an ID replace each other's
 * notification.
 */
package com.sylator.android.msgplatform.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.sylator.android.HomeActivity;
import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.DetailActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.activity.OrderDetailActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.bean.MessageData;
import com.sylator.android.msgplatform.mode.MessageType;
import com.sylator.android.msgplatform.mode.TabMsgData;
import com.sylator.android.msgplatform.mode.chat.ChatMessage;
import com.sylator.android.snsplatform.activity.MessageNewShowsActivity;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.SharePreferenceUtil;

import java.io.IOException;

@SuppressLint("NewApi") 
public class EGNotifycation {

	private static SharePreferenceUtil share;
	/**
	 * Plays the notification sound once through a fresh MediaPlayer. The player is released by the
	 * completion listener after successful playback, or by the finally block if any setup step
	 * throws.
	 */
	public static void play(Context context){
		MediaPlayer mp=new MediaPlayer();
		boolean started = false;
		try {
			mp.reset();
			mp.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/2131099649"));
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.prepare();
			mp.start();
			started = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// started is set only after start() returns, so the player is released exactly once on
			// each path.
			if (!started) {
				mp.release();
			}
		}
	}

	public static void notify(Context context, MessageData msg) {
		if (manager == null) {
			manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		} 
	}

	public static void notifyAdd(Context context, MessageData msMessage) {
		if (manager == null) {
			manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		} 
	}

	/**
	 * Only cancels when a notify method has already created the manager; before that this is a
	 * no-op.
	 */
	public static void clearNotification(){
		if(manager != null)
		{
			manager.cancelAll();
		}
	}
	/**
	 * Shared by every notify method; the first Context passed in decides which one obtains it.
	 */
	private static NotificationManager manager;
	/**
	 * Decoded once from the launcher drawable and then reused as the large icon of every
	 * notification.
	 */
	private static Bitmap icon = null;

	/**
	 * 系统提示消息
	 */
	public static void notifySystemMsg(Context context, TabMsgData systemMessageData){
		// Null context or message posts nothing.
		if(context == null || systemMessageData == null){
			return;
		}
		if (manager == null) {
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if(icon == null ){
			icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		}
		String title = "一起吧";
		TaskStackBuilder stackBuilder =null ;
		Intent resultIntent = new Intent();
		// Without the application instance no notification is built or posted.
		if(EGApplication.getInstance()!=null){
			stackBuilder = TaskStackBuilder.create(context);
			resultIntent.setClass(context, HomeActivity.class);
			resultIntent.putExtra("system_url_key", systemMessageData.relate_data);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putString("preanaly", systemMessageData.relate_data);
			bundle.putString("browsertitle", title);
			bundle.putInt("out_click", 1);
			bundle.putInt("msg_type",systemMessageData.msg_type );
			resultIntent.putExtras(bundle);
			stackBuilder.addParentStack(HomeActivity.class);
			
			// Putting the same bundle twice just overwrites the same keys, so the extras end up as
			// set once.
			resultIntent.putExtras(bundle);
			stackBuilder.addNextIntent(resultIntent);

			// With FLAG_UPDATE_CURRENT, if a matching pending intent already exists, its extras
			// are replaced by these.
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
					PendingIntent.FLAG_UPDATE_CURRENT);
 
			Notification notification = new NotificationCompat.Builder(context)
			.setLargeIcon(icon).setSmallIcon(R.drawable.ic_launcher)
			.setTicker(title).setContentInfo("")
			.setContentTitle(title)
			.setContentText(systemMessageData.getMsg())
			.setContentIntent(resultPendingIntent).setAutoCancel(true)
			.build();

			notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099649");

			// The system-message ID differs from the chat, social and order IDs used below, so
			// these notifications coexist.
			manager.notify(1781786, notification);
		}
	}
	
	
	
	/**
	 * 聊天消息
	 * @param context
	 * @param msMessage
	 */
	public static void notifyChat(Context context,ChatMessage msMessage) {
		Log.d("noti","chat :" + msMessage);
		// A missing userInfo also aborts, because its name and head image are used for the extras
		// and title.
		if(context == null || msMessage == null || msMessage.userInfo == null){
			return;
		}
		if (manager == null) {
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if(icon == null){
			icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		}
		
		String msg = "私信新消息";
		MineInfo lgInfo =  LoginStatus.getLoginInfo(context);
		// No logged-in user means no chat notification, since the intent needs the login user id.
		if(lgInfo == null) return;
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		Intent resultIntent = new Intent();
		if(EGApplication.getInstance()!=null){
			resultIntent.putExtra("chat_user_id", msMessage.otherUserId);
			resultIntent.putExtra("login_user_id", lgInfo.getUserId());
			resultIntent.putExtra("out_click", 1);
			resultIntent.putExtra("msg_type", msMessage.msgType);
	
			Bundle bundle= new Bundle();
			bundle.putInt("out_click", 1);
			bundle.putInt("msg_type", msMessage.msgType);
			resultIntent.putExtras(bundle);
	
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			resultIntent.putExtra("chat_user_name", msMessage.userInfo.userName);
			resultIntent.putExtra("chat_user_head_image", msMessage.userInfo.headImage);
			stackBuilder.addParentStack(HomeActivity.class);
			resultIntent.setClass(context, HomeActivity.class);
			stackBuilder.addNextIntent(resultIntent);
	
			// Unlike the other methods, request code 1781785 matches the notification ID, keeping
			// this pending intent apart from the ones created with request code 0.
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(1781785,
					PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new NotificationCompat.Builder(context)
			.setLargeIcon(icon).setSmallIcon(R.drawable.ic_launcher)
			.setTicker(msg).setContentInfo("")
			.setContentTitle(msMessage.userInfo.userName)
			.setContentText(msMessage.body)
			.setNumber(1)
			.setContentIntent(resultPendingIntent).setAutoCancel(true)
			.build();
	
			notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099649");
			// Each new chat message replaces the previous chat notification rather than stacking,
			// and setNumber stays at 1.
			manager.notify(1781785, notification);
		}
	}
	
	/**
	 * Resets the stored notify message id to 0; notifyOrder, notifyActivity and notifyOper
	 * overwrite it with the latest message id.
	 */
	public static void clearNotifyMsgId(Context c) {
		
		if (share == null) {
			share = new SharePreferenceUtil(c);
		}
		share.saveNotifyMsgId(0);
	}

	/**
	 * Context and msMessage are dereferenced without null checks, so callers must pass non-null
	 * values.
	 */
	public static void notifySns(Context context, int count,
			TabMsgData msMessage) {
		// Zero or negative counts post nothing.
		if (count < 1) {
			return;
		}
		
		if (manager == null) {
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if(icon == null){
			icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		}
		
		String msg = context.getString(R.string.txt_show_new);
		// count is passed as a String, so the resource needs a string placeholder such as %s; for
		// count 3 it inserts "3", while a %d placeholder would throw.
		msg = String.format(msg, count + ""); 
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		Intent resultIntent = new Intent();
					
		Bundle bundle= new Bundle();
		bundle.putInt("out_click", 1);
		bundle.putInt("msg_type", msMessage.getMsg_type()); 
		// Fan notifications get the fans text and open HomeActivity on tab 2. Every other social
		// type opens MessageNewShowsActivity with the count under num.
		if(msMessage.getMsg_type() == MessageType.SNS_USER_BE_ATTENTIONED){//粉丝
			msg = context.getString(R.string.txt_fans_new);
			msg = String.format(msg, count + "");
			bundle.putInt("toTabIndex", 2);
			stackBuilder.addParentStack(HomeActivity.class);
			resultIntent.setClass(context, HomeActivity.class);
			resultIntent.putExtras(bundle);
		}else{
			bundle.putInt("num", count);
			stackBuilder.addParentStack(MessageNewShowsActivity.class);
			resultIntent.setClass(context, MessageNewShowsActivity.class);
			resultIntent.putExtras(bundle);
		}
		
		//戳他
		if(msMessage.getMsg_type() == MessageType.SNS_SHOW_CHUO_TA){
			// Only the final target switches to HomeActivity; the parent stack added in the branch
			// above is left as it was.
			resultIntent.putExtra("chuo_ta", msMessage.getMsg_type());
			resultIntent.setClass(context, HomeActivity.class);
		}
		
		stackBuilder.addNextIntent(resultIntent);

		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification notification = new NotificationCompat.Builder(context)
		.setLargeIcon(icon).setSmallIcon(R.drawable.ic_launcher)
		.setTicker(msg).setContentInfo("")
		.setContentTitle(msg)
		.setContentText(msMessage.getMsg()).
		setNumber(count)
		.setContentIntent(resultPendingIntent).setAutoCancel(true)
		.build();
		
			notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099649");
		
		// All social notifications share one ID, so a new one replaces the last.
		manager.notify(1781781, notification);
	}

	public static void notifyOrder(Context context, int count,
			TabMsgData msMessage) {
		
		if(count < 1){
			return;
		}
		
		if (manager == null) {
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if(icon == null){
			icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		}
		
		if (share == null) {
			share = new SharePreferenceUtil(context);
		}
		// Records this message id before posting; clearNotifyMsgId sets it back to 0.
		share.saveNotifyMsgId(msMessage.getMsg_id());
		String msg =context.getString(R.string.txt_order_new);
		msg = String.format(msg, count + "" );
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		// The order id travels under book_id, the key the order detail screen receives here.
		bundle.putInt("book_id", msMessage.getOrder_id());
		bundle.putInt("out_click", 1);
		bundle.putInt("msg_type", msMessage.getMsg_type()); 
		stackBuilder.addParentStack(OrderDetailActivity.class);
		resultIntent.setClass(context, OrderDetailActivity.class);
		resultIntent.putExtras(bundle);

		stackBuilder.addNextIntent(resultIntent);

		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new NotificationCompat.Builder(context)
		.setLargeIcon(icon).setSmallIcon(R.drawable.ic_launcher)
		.setTicker(msg).setContentInfo("")
		.setContentTitle(msg)
		.setContentText(msMessage.getMsg()).
		setNumber(count)
		.setContentIntent(resultPendingIntent).setAutoCancel(true)
		.build();
		
			notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099649");

		// notifyActivity and notifyOper post under this same ID, so an order, activity or
		// operations notification replaces whichever of the three came last.
		manager.notify(1781782, notification);
		
	}

	public static void notifyActivity(Context context, int count,
			TabMsgData msMessage) {
		if(count < 1){
			return;
		}
		
		if (manager == null) {
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if(icon == null){
			icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		}
		
		if (share == null) {
			share = new SharePreferenceUtil(context);
		}
		share.saveNotifyMsgId(msMessage.getMsg_id());
		String msg = context.getString(R.string.txt_act_new);
		msg = String.format(msg, count + "" );
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		// The activity id is converted to a String by concatenation before being stored.
		bundle.putString("activityId", msMessage.getActive_id()+"");
		bundle.putInt("out_click", 1);
		bundle.putInt("msg_type", msMessage.getMsg_type()); 
		stackBuilder.addParentStack(DetailActivity.class);
		resultIntent.setClass(context, DetailActivity.class);
		resultIntent.putExtras(bundle);

		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new NotificationCompat.Builder(context)
		.setLargeIcon(icon).setSmallIcon(R.drawable.ic_launcher)
		.setTicker(msg).setContentInfo("")
		.setContentTitle(msg)
		.setContentText(msMessage.getMsg()).
		setNumber(count)
		.setContentIntent(resultPendingIntent).setAutoCancel(true)
		.build();
		

			notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099649");
		
		manager.notify(1781782, notification);
	}

	public static void notifyOper(Context context, int count, TabMsgData operNotice) {
		if(count < 1){
			return;
		}
		
		if (manager == null) {
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if(icon == null){
			icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		}
		
		if (share == null) {
			share = new SharePreferenceUtil(context);
		}
		// Unlike the other methods, the bundle gets no out_click extra, and msg_type is also
		// stored under msgType.
		share.saveNotifyMsgId(operNotice.getMsg_id());
		
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		Intent resultIntent = new Intent();
		
		Bundle bundle = new Bundle();
		
		bundle.putInt("toTabIndex", 2);
		bundle.putInt("msgType", operNotice.getMsg_type());
		bundle.putInt("msg_type", operNotice.getMsg_type());
		
		// The relate data is passed twice: as preanaly for HomeActivity to parse, and below as the
		// visible content text.
		bundle.putString("preanaly", operNotice.getRelate_data());//需要解析的URL
		bundle.putString("browsertitle", context.getString(R.string.app_name));//需要弹出的title
			
		stackBuilder.addParentStack(HomeActivity.class);
		resultIntent.setClass(context, HomeActivity.class);
		resultIntent.putExtras(bundle);
		
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// The message text serves as both ticker and title, since no string resource is formatted
		// here.
		Notification notification = new NotificationCompat.Builder(context)
		.setLargeIcon(icon).setSmallIcon(R.drawable.ic_launcher)
		.setTicker(operNotice.getMsg()).setContentInfo("")
		.setContentTitle(operNotice.getMsg())
		.setContentText(operNotice.getRelate_data())
		.setNumber(count)
		.setContentIntent(resultPendingIntent).setAutoCancel(true)
		.build();


		notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099649");

		manager.notify(1781782, notification);
	}
}
