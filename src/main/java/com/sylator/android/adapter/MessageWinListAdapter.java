/*
 * Renders a chat window in which each message is a mine or opposite bubble. getItemViewType keys
 * the layout choice on isMineMsg, so a recycled view comes back for a row of the same kind.
 * Avatars load through Volley's ImageLoader, text goes through EGFaceUtil for expression spans,
 * image messages are turned into bitmaps by ImageUtil.urlToBitmap, and time stamps show on the
 * first row and wherever TimeStampUtils reports a gap from the previous message. User actions
 * become "chatMsgItemAction" broadcasts with a type code (0 avatar, 1 message, 2 long press, 3
 * retry) and the position. The handler field puts the retry button back after a retry has waited
 * ten seconds.
 */
package com.sylator.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.sylator.android.R;
import com.sylator.android.bean.ChatMsgData;
import com.sylator.android.util.EGFaceUtil;
import com.sylator.android.util.TimeStampUtils;
import com.sylator.android.util.msg.ImageUtil;
import com.sylator.android.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

public class MessageWinListAdapter extends BaseAdapter {

	private final static String TAG = "MessageWinListAdapter";

	private Context context;
	private List<ChatMsgData> chatMsgList;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;

	/**
	 * When true, messages from others show the sender name above the bubble.
	 */
	private boolean isGroup = false;

	@Override
	public int getCount() {
		if (this.chatMsgList == null) {
			Log.i(TAG, "Chat msg list null");
			return 0;
		}
		return this.chatMsgList.size();
	}

	@Override
	public ChatMsgData getItem(int position) {
		return this.chatMsgList.get(position);
	}

	public List<ChatMsgData> getList() {
		return chatMsgList;
	}

	public void setList(List<ChatMsgData> chatMsgList) {
		this.chatMsgList = chatMsgList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only this constructor sets inflater and imageLoader, both of which getView uses, so the
	 * adapter must be built this way before binding.
	 */
	public MessageWinListAdapter(Context context,
			List<ChatMsgData> chatMsgList) {
		this.context = context;
		this.chatMsgList = chatMsgList;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = VolleySingleton.getInstance(context)
				.getImageLoader();
	}

	public MessageWinListAdapter() {

	}

	/**
	 * Must agree with the layout choice in getView, and its values MINE=1 and OPPOSITE=0 must stay
	 * within 0 to getViewTypeCount()-1.
	 */
	@Override
	public int getItemViewType(int position) {
		ChatMsgData chatMsg = chatMsgList.get(position);
		boolean isMine = chatMsg.isMineMsg();
		return isMine ? IMsgViewType.MINE : IMsgViewType.OPPOSITE;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public interface IMsgViewType {
		int MINE = 1;
		int OPPOSITE = 0;
	}

	static class ViewHolder {
		TextView timeStamp;
		NetworkImageView logo;
		TextView name;
		TextView msg;
		ImageView img;
		boolean isMine;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatMsgData chatMsg = chatMsgList.get(position);
		boolean isMine = chatMsg.isMineMsg();
		ViewHolder holder = null;

		if (convertView == null) {
			if (isMine) {
				convertView = inflater
						.inflate(R.layout.list_msgwin_mine_item, null);
			} else {
				convertView = inflater.inflate(
						R.layout.list_msgwin_opposite_item, null);
			}

			holder = new ViewHolder();
			holder.timeStamp = (TextView) convertView
					.findViewById(R.id.list_msgwin_timestamp);
			holder.logo = (NetworkImageView) convertView
					.findViewById(R.id.list_msgwin_logo);
			holder.name = (TextView) convertView
					.findViewById(R.id.list_msgwin_name);
			holder.msg = (TextView) convertView
					.findViewById(R.id.list_msgwin_msg);
			holder.img = (ImageView) convertView
					.findViewById(R.id.list_msgwin_img);
			holder.isMine = isMine;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The default image is set before the URL so it shows while loading and when the URL is
		// empty.
		holder.logo.setDefaultImageResId(R.drawable.friend_default);
		holder.logo.setImageUrl(chatMsg.getImageUrl(), imageLoader);
		holder.name.setText(chatMsg.getName());
		// Hidden first on each bind; only group chats show names, and only on others' messages,
		// with id 10000 replaced by a fixed label.
		holder.name.setVisibility(View.GONE);
		if (isGroup && !isMine) {
			holder.name.setVisibility(View.VISIBLE);
			if (chatMsg.getId() == 10000) {
				holder.name.setText("通知：");
			}
		}
		// chat message type 1: text, 2: image
		if (1 == chatMsg.getChatMsgType()) {
			SpannableString sbString = EGFaceUtil.getInstace()
					.getExpressionString(context, chatMsg.getMsgTxt());
			holder.msg.setText(sbString);
			holder.msg.setVisibility(View.VISIBLE);
			holder.img.setVisibility(View.GONE);
		} else if (2 == chatMsg.getChatMsgType()) {
			// The bitmap is produced inside getView on the calling thread; a null result shows the
			// loding_area placeholder instead.
			Bitmap bitmap = ImageUtil.urlToBitmap(chatMsg.getMsgUrl());
			if (bitmap != null) {
				holder.img.setImageBitmap(bitmap);
			} else {
				holder.img.setImageResource(R.drawable.loding_area);
			}
			holder.img.setVisibility(View.VISIBLE);
			holder.msg.setVisibility(View.GONE);
		}

		String timeStamp = chatMsg.getTimeStamp();
		holder.timeStamp.setVisibility(View.GONE);
		// Row 0 always shows its time; later rows show it only when isFixedFiveMinutesDistance
		// holds against the previous entry's stamp.
		if (position == 0) {
			holder.timeStamp.setVisibility(View.VISIBLE);
			holder.timeStamp.setText(TimeStampUtils.getTime(timeStamp));
		} else if (TimeStampUtils.isFixedFiveMinutesDistance(timeStamp,
				chatMsgList.get(position - 1).getTimeStamp())) {
			holder.timeStamp.setVisibility(View.VISIBLE);
			holder.timeStamp.setText(TimeStampUtils.getTime(timeStamp));
		} else {
			holder.timeStamp.setVisibility(View.GONE);
		}
		// Retry and progress exist only in the mine layout, so they are looked up only for own
		// messages.
		if (isMine) {
			Button retry = (Button) convertView
					.findViewById(R.id.list_msgwin_retry);
			if (retry.getTag() != null) {
				// Drops any pending restore queued for this view's previous views list, matched by
				// the list object stored as the retry tag, so an earlier timeout cannot flip this
				// row's buttons.
				handler.removeMessages(0, retry.getTag());
			}
			if (chatMsg.isRetry()) {
				retry.setVisibility(View.VISIBLE);
				retry.setOnClickListener(new MyOnClickListener(convertView,
						position, 3));
			} else {
				retry.setVisibility(View.INVISIBLE);
			}
			ProgressBar progress = (ProgressBar) convertView
					.findViewById(R.id.list_msgwin_progress);
			// Spinner visibility comes from the message's trying flag on each bind, which
			// overrides any state left by a pending retry.
			if (chatMsg.isTrying()) {
				progress.setVisibility(View.VISIBLE);
			} else {
				progress.setVisibility(View.INVISIBLE);
			}
		}
		// Type 0 marks an avatar tap and type 1 a tap on the message body in the broadcast
		// receivers get.
		holder.logo.setOnClickListener(new MyOnClickListener(convertView,
				position, 0));
		RelativeLayout msgLay = (RelativeLayout) convertView
				.findViewById(R.id.list_msgwin_msg_layout);
		msgLay.setOnClickListener(new MyOnClickListener(convertView, position,
				1));
		msgLay.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				_sendBroadcast(position);
				// Returning true consumes the long press, so releasing the press does not also
				// fire the message click.
				return true;
			}
		});
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * For type 3 the constructor gathers retry and progress into a list and sets it as the retry
	 * tag. That same list object travels as the handler message's obj, which is what lets getView
	 * cancel it by tag.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		private int type = -1;

		private Button retry;
		private ProgressBar progress;
		private List<View> views = new ArrayList<View>();

		public MyOnClickListener(View convertView, int position, int type) {
			this.index = position;
			this.type = type;
			if (type == 3) {
				retry = (Button) convertView.findViewById(R.id.list_msgwin_retry);
				progress = (ProgressBar) convertView.findViewById(R.id.list_msgwin_progress);
				views.add(retry);
				views.add(progress);
				retry.setTag(views);
			}
		}

		@Override
		public void onClick(View v) {
			// Retry swaps the button for a spinner. After 10 * 1000 ms the handler shows retry
			// again and hides the spinner, whatever the send outcome. This delayed restore is
			// cancelled when the row is bound again.
			if (type == 3) {
				retry.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = views;
				handler.sendMessageDelayed(msg, 10 * 1000);
				_sendBroadcast();
			} else {
				_sendBroadcast();
			}
		}

		private void _sendBroadcast() {
			Intent intent = new Intent();
			String flag = "chatMsgItemAction";
			intent.putExtra("type", type);
			intent.putExtra("position", index);
			intent.setAction(flag);
			context.sendBroadcast(intent);
		}

	}

	/**
	 * Long press on a message body, sent with fixed type 2 so receivers can tell it from the
	 * listener types 0, 1 and 3.
	 */
	private void _sendBroadcast(int position) {
		Intent intent = new Intent();
		String flag = "chatMsgItemAction";
		int type = 2;
		intent.putExtra("type", type);
		intent.putExtra("position", position);
		intent.setAction(flag);
		context.sendBroadcast(intent);
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the adapter, so
	 * construction must happen on the UI thread for these view changes to be valid.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 如果消息10秒内没发送成功，就恢复原状
			case 0:
				// Index 0 is the retry button and index 1 the progress bar, the order in which the
				// listener constructor added them.
				List<View> views = (ArrayList<View>) msg.obj;
				Button retry = (Button) views.get(0);
				ProgressBar progress = (ProgressBar) views.get(1);
				retry.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
				break;
			}
		}
	};

}
