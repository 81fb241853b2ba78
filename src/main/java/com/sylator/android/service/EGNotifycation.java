/*
 * Plays a bundled sound and posts status-bar notifications for incoming messages. notify and
 * notifyAdd lazily cache the NotificationManager, the launcher bitmap and the settings preferences
 * in static fields they share. A message with id 10000 goes to notifyAdd, which posts under
 * notification id 1 and opens HomeActivity. Any other message posts under id 0 and opens
 * MessageWindowActivity with its details. Both paths raise a shared counter shown as the
 * notification number, and clearNotification cancels both ids and resets that counter.
 */
package com.sylator.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.sylator.android.R;
import com.sylator.android.activity.HomeActivity;
import com.sylator.android.activity.MessageWindowActivity;
import com.sylator.android.bean.MessageData;
import com.sylator.android.util.Constants;

import java.io.IOException;

public class EGNotifycation {
	private static NotificationManager manager;

	private static Bitmap icon = null;

	/**
	 * Counts notifications posted through either id since the last clearNotification. For example,
	 * two chat messages then one id-10000 message show 1, 2 and 3.
	 */
	private static int messageNum = 0;
	
	/**
	 * Reread from the "sound" preference on every notification, default true.
	 */
	private static boolean isSound = true;
	
	private static SharedPreferences sp = null;
	
	//当收到推送的时候播放自定义声音
	public static void play(Context context) {
		MediaPlayer mp = null;
		// Once playback starts, the completion listener releases the player. If setup fails first,
		// the finally block releases it instead.
		boolean started = false;
		try {
			mp = new MediaPlayer();
			mp.reset();
			// Builds an android.resource URI from the package name and the raw resource id,
			// pointing at the bundled sound.
			mp.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notifycation));
			mp.prepare();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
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
			if (!started && mp != null) {
				mp.release();
			}
		}
	}

	public static void notify(Context context, MessageData entity) {
		// The first caller's context supplies the cached manager, icon and preferences for all
		// later calls.
		if (manager == null) {
			manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (icon == null) {
			icon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher);
		}
		
		if(sp == null){
			sp = context.getSharedPreferences(Constants.SYSTEM_SETTING, Context.MODE_PRIVATE);
		}
		
		//TaskStack创建
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		
		// Id 10000 takes the HomeActivity path under notification id 1. Every other id takes the
		// chat path.
		if(entity.getId() == 10000){
			notifyAdd(context, entity);
		}else{
			// Adds the parent activities declared for MessageWindowActivity, so Back from the
			// opened window goes to them.
			stackBuilder.addParentStack(MessageWindowActivity.class);
			//TaskStack的意图
			Intent resultIntent = new Intent(context, MessageWindowActivity.class);
			resultIntent.putExtra("id", entity.getId());
			resultIntent.putExtra("name", entity.getName());
			resultIntent.putExtra("url", entity.getImageUrl());
			resultIntent.putExtra("isFromNotify", true);
			// Only type 1 adds chatWindowType; other types leave the extra out.
			if(entity.getType() == 1){
				resultIntent.putExtra("chatWindowType", 1);
			}
			
			stackBuilder.addNextIntent(resultIntent);
			
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// extras, so the notification opens the latest message.
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			
			Notification notification = new NotificationCompat.Builder(context).setLargeIcon(icon)
					.setSmallIcon(R.drawable.ic_launcher)
					.setTicker(entity.getMessage())
					.setContentInfo("")
					.setContentTitle(entity.getName())
					.setContentText(entity.getMessage())
					.setNumber(++messageNum)
					.setContentIntent(resultPendingIntent)
					.setAutoCancel(true).build();
			// The sound is attached first, then removed when the preference turns it off. A
			// settings change takes effect on the next notification.
			notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notifycation);
			//设置是否静音
			isSound = sp.getBoolean("sound", true);
			if (!isSound) {
				notification.sound = null;
			}
			// The fixed id 0 replaces the previous chat notification instead of stacking a new
			// one.
			manager.notify(0, notification);
		}
	}

	public static void notifyAdd(Context context, MessageData entity) {
		if (manager == null) {
			manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (icon == null) {
			icon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher);
		}
		
		if(sp == null){
			sp = context.getSharedPreferences(Constants.SYSTEM_SETTING, Context.MODE_PRIVATE);
		}
		
		//TaskStack创建
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(HomeActivity.class);
		//TaskStack的意图
		Intent resultIntent = new Intent(context, HomeActivity.class);
		resultIntent.putExtra("isFromNotify", true);
		stackBuilder.addNextIntent(resultIntent);
		
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification notification = new NotificationCompat.Builder(context).setLargeIcon(icon)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(entity.getMessage())
				.setContentInfo("")
				.setContentTitle(entity.getName())
				.setContentText(entity.getMessage())
				.setNumber(++messageNum)
				.setContentIntent(resultPendingIntent)
				.setAutoCancel(true).build();
		notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notifycation);
		//设置是否静音
		isSound = sp.getBoolean("sound", true);
		if (!isSound) {
			notification.sound = null;
		}
		// Id 1 keeps this notification separate from the chat one under id 0.
		manager.notify(1, notification);
	}
	//清除Notification通知
	public static void clearNotification(){
		// A null manager means nothing has been posted through this class yet. The counter is
		// reset either way.
		if(manager != null){
			manager.cancel(0);
			manager.cancel(1);
		}
		messageNum = 0;
	}
}
