/*
 * Singleton that sits between UI code and the bound EGService for outgoing friend and group
 * requests. bindEGService connects, and egConnection stores the service and forwards its UI-update
 * callbacks to the current OnUIUpdateListener. Each load method builds a JSON package with
 * MsgEntity, appends it to BaseApplication.sendQueue and asks the service to send it. If sending
 * fails, the package goes to the service in a start intent and the service is bound again.
 */
package com.sylator.android.util.msg;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sylator.android.BaseApplication;
import com.sylator.android.service.EGService;

import java.util.List;

public class EGMsgTool {

	/**
	 * Set only in onServiceConnected and never cleared, so it stays null until the first
	 * connection and keeps the old service after a disconnect.
	 */
	private EGService egService = null;

	/**
	 * UI更新接口
	 * */
	public interface OnUIUpdateListener {
		public void updateUI();
	}

	/**
	 * Read at each service callback instead of captured, so replacing it or setting it to null
	 * takes effect at the next update.
	 */
	private OnUIUpdateListener onUIUpdateListener = null;

	private EGMsgTool() {

	}

	public static EGMsgTool getInstance() {
		return ToolHolder.instance;
	}

	/**
	 * The holder class delays creating the instance until getInstance first runs, and class
	 * initialisation makes that creation happen once across threads.
	 */
	private static class ToolHolder {
		private static EGMsgTool instance = new EGMsgTool();
	}

	public void bindEGService(Context context) {
		Intent intent = new Intent(context, EGService.class);
		context.bindService(intent, egConnection, Context.BIND_AUTO_CREATE);
	}

	public void unbindEGService(Context context) {
		// Android throws IllegalArgumentException if this connection is not bound, so each call
		// must follow a bindEGService.
		context.unbindService(egConnection);
	}

	ServiceConnection egConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			egService = ((EGService.EGBinder) service).getService();
			// Converts the service's callback type into OnUIUpdateListener and does nothing when
			// no listener is set.
			egService.setUpdateUIListener(new EGService.UpdateUIListener() {

				@Override
				public void updateUI() {
					if (onUIUpdateListener != null) {
						onUIUpdateListener.updateUI();
					}
				}
			});
		}
	};

	public void loadAddRequest(final Context context, int userId,
			int hostId, String content) {
		final String data = MsgEntity.JsonAddFriendRequestPKG(userId,
				hostId, content);
		// The package is queued before the send attempt, and the final data keeps the same string
		// for the failure path.
		BaseApplication.sendQueue.add(data);
		// Throws NullPointerException if the connection has not been made yet, because egService
		// is still null.
		egService.sendMsg(new EGService.OnSendListener() {

			@Override
			public void failed() {
				// On failure the service is started with extras "type" 2 and "data", and
				// bindEGService runs again so that egConnection gets a new binder.
				Intent intent = new Intent(context, EGService.class);
				intent.putExtra("type", 2);
				intent.putExtra("data", data);
				context.startService(intent);
				bindEGService(context);
			}
		});
	}

	/**
	 * Same queue, send and failure steps as loadAddRequest, with a reply package that carries
	 * attitude.
	 */
	public void loadAddReceive(final Context context, int userId,
			int hostId, int attitude) {
		final String data = MsgEntity.JsonAddFriendReplyRequestPKG(userId,
				hostId, attitude);
		BaseApplication.sendQueue.add(data);
		egService.sendMsg(new EGService.OnSendListener() {

			@Override
			public void failed() {
				Intent intent = new Intent(context, EGService.class);
				intent.putExtra("type", 2);
				intent.putExtra("data", data);
				context.startService(intent);
				bindEGService(context);
			}
		});
	}

	/**
	 * Same steps as loadAddRequest, with a group-create package built from the name, level and
	 * member list.
	 */
	public void loadChatGroupCreate(final Context context, int hostId,
			String groupName, int groupLevel, List<String> memberList) {
		final String data = MsgEntity.JsonGroupCreateRequestPKG(hostId,
				groupName, groupLevel, memberList);
		BaseApplication.sendQueue.add(data);
		egService.sendMsg(new EGService.OnSendListener() {

			@Override
			public void failed() {
				Intent intent = new Intent(context, EGService.class);
				intent.putExtra("type", 2);
				intent.putExtra("data", data);
				context.startService(intent);
				bindEGService(context);
			}
		});
	}

	public void loadChatGroupAdd(final Context context, int hostId,
			int groupId, List<String> memberList) {
		final String data = MsgEntity.JsonGroupAddRequestPKG(hostId,
				groupId, memberList);
		BaseApplication.sendQueue.add(data);
		egService.sendMsg(new EGService.OnSendListener() {

			@Override
			public void failed() {
				Intent intent = new Intent(context, EGService.class);
				intent.putExtra("type", 2);
				intent.putExtra("data", data);
				context.startService(intent);
				bindEGService(context);
			}
		});
	}

	public void loadChatGroupExit(final Context context, int userId,
			int groupId) {
		final String data = MsgEntity.JsonGroupExitRequestPKG(userId,
				groupId);
		BaseApplication.sendQueue.add(data);
		egService.sendMsg(new EGService.OnSendListener() {

			@Override
			public void failed() {
				Intent intent = new Intent(context, EGService.class);
				intent.putExtra("type", 2);
				intent.putExtra("data", data);
				context.startService(intent);
				bindEGService(context);
			}
		});
	}

	/**
	 * Same steps again, with a package that names the group and the member to remove.
	 */
	public void loadChatGroupRemove(final Context context, int userId,
			int groupId, int removeId) {
		final String data = MsgEntity.JsonGroupRemoveRequestPKG(userId,
				groupId, removeId);
		BaseApplication.sendQueue.add(data);
		egService.sendMsg(new EGService.OnSendListener() {

			@Override
			public void failed() {
				Intent intent = new Intent(context, EGService.class);
				intent.putExtra("type", 2);
				intent.putExtra("data", data);
				context.startService(intent);
				bindEGService(context);
			}
		});
	}

	public void loadChatGroupRename(final Context context, int userId,
			int groupId, String groupName) {
		final String data = MsgEntity.JsonGroupRenameRequestPKG(userId,
				groupId, groupName);
		BaseApplication.sendQueue.add(data);
		egService.sendMsg(new EGService.OnSendListener() {

			@Override
			public void failed() {
				Intent intent = new Intent(context, EGService.class);
				intent.putExtra("type", 2);
				intent.putExtra("data", data);
				context.startService(intent);
				bindEGService(context);
			}
		});
	}

	/**
	 * @param onUIUpdateListener
	 *            the onUIUpdateListener to set
	 */
	public void setOnUIUpdateListener(OnUIUpdateListener onUIUpdateListener) {
		this.onUIUpdateListener = onUIUpdateListener;
	}

	/**
	 * @return the onUIUpdateListener
	 */
	public OnUIUpdateListener getOnUIUpdateListener() {
		return onUIUpdateListener;
	}
}
