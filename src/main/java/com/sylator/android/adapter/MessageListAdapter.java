/*
 * Renders the message overview list. Each row shows a sender, a time, message text with
 * expressions turned into spans by EGFaceUtil, and an unread badge; add-request rows also get an
 * accept button. getView picks a layout variant per message type, first restoring the name and
 * time gravities saved at inflation so a system row's alignment does not carry into a recycled
 * row. Nothing is handled locally: row click, long click and accept click send broadcasts "click",
 * "longClick" and "addReceive" with the position, and notifyDataSetChanged first sends "tabTick",
 * so a registered receiver does the actual work.
 */
package com.sylator.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.bean.MessageData;
import com.sylator.android.util.EGFaceUtil;
import com.sylator.android.util.TimeStampUtils;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {

	private final static String TAG = "MessageListAdapter";
	private Context context;
	private List<MessageData> messageList;

	@Override
	public int getCount() {
		if (this.messageList == null) {
			Log.i(TAG, "Message List null");
			return 0;
		}
		return this.messageList.size();
	}

	@Override
	public MessageData getItem(int position) {
		return this.messageList.get(position);
	}

	public List<MessageData> getList() {
		return messageList;
	}

	public void setList(List<MessageData> messageList) {
		this.messageList = messageList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public MessageListAdapter(Context context, List<MessageData> messageList) {
		this.context = context;
		this.messageList = messageList;
	}

	public MessageListAdapter() {

	}

	class ViewHolder {
		SmartImageView logo;
		TextView name;
		TextView time;
		TextView message;
		TextView number;
		TextView requestName;
		Button requestStatus;
		/**
		 * Gravities read from the freshly inflated layout, used to undo the system-row alignment
		 * when the row is reused.
		 */
		int timeGravity;
		int nameGravity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_message_item, null);
			holder = new ViewHolder();

			holder.logo = (SmartImageView) convertView
					.findViewById(R.id.list_message_logo);
			holder.name = (TextView) convertView
					.findViewById(R.id.list_message_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.list_message_time);
			holder.requestName = (TextView) convertView
					.findViewById(R.id.list_message_addrequest_name);
			holder.requestStatus = (Button) convertView
					.findViewById(R.id.list_message_receive);
			holder.message = (TextView) convertView
					.findViewById(R.id.list_message_message);
			holder.number = (TextView) convertView
					.findViewById(R.id.list_message_number);
			// Captured before any type branch runs, so they hold the layout's own values, not a
			// system row's override.
			holder.timeGravity = holder.time.getGravity();
			holder.nameGravity = holder.name.getGravity();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Clears the previous row's image; group and system rows then set their icon, and
			// friend and request rows load a URL over it.
			holder.logo.setImageResource(R.drawable.friend_default);
		}
		MessageData message = getItem(position);
		holder.name.setText(message.getName());
		holder.time.setText(TimeStampUtils.getTime(message.getTime()));
		SpannableString sbString = EGFaceUtil.getInstace().getExpressionString(
				context, message.getMessage());
		holder.message.setText(sbString);
		holder.message.setVisibility(View.VISIBLE);
		// Restore the layout alignment that the system branch below may have changed.
		holder.time.setGravity(holder.timeGravity);
		holder.name.setGravity(holder.nameGravity);

		// type 1: group, 0: friend, 2: add request, otherwise system message
		if (1 == message.getType()) {
			holder.logo.setImageResource(R.drawable.icon_group);
			// The request layout is not cached in the holder, so it is looked up on every bind and
			// hidden for every type but add requests.
			convertView.findViewById(R.id.list_message_addrequest_layout)
					.setVisibility(View.GONE);
			holder.requestStatus.setVisibility(View.GONE);
		} else if (message.getType() == 0) {
			holder.logo.setImageResource(R.drawable.friend_default);
			convertView.findViewById(R.id.list_message_addrequest_layout)
					.setVisibility(View.GONE);
			holder.requestStatus.setVisibility(View.GONE);
			holder.logo.setImageUrl(message.getImageUrl());
		} else if (2 == message.getType()) {
			holder.logo.setImageUrl(message.getImageUrl());
			convertView.findViewById(R.id.list_message_addrequest_layout)
					.setVisibility(View.VISIBLE);
			holder.requestStatus.setVisibility(View.VISIBLE);
			holder.requestName.setText(message.getRequestName() + " " + "");
			// Status 0 shows a disabled, transparent "received" label; status 1 shows an enabled
			// "receive" button whose listener carries this row's position.
			if (0 == message.getRequestStatus()) {
				holder.requestStatus.setText(context
						.getString(R.string.txt_message_received));
				holder.requestStatus.setTextColor(context.getResources()
						.getColor(R.color.txt_gray));
				holder.requestStatus
						.setBackgroundColor(context.getResources()
								.getColor(android.R.color.transparent));
				holder.requestStatus.setEnabled(false);
			} else if (1 == message.getRequestStatus()) {
				holder.requestStatus.setText(context
						.getString(R.string.txt_message_receive));
				holder.requestStatus.setTextColor(context.getResources()
						.getColor(R.color.blue_turquoise));
				holder.requestStatus.setBackgroundResource(R.drawable.bg_receive);
				holder.requestStatus.setEnabled(true);
				// A new listener is attached on each bind, replacing the one from the row's
				// previous position.
				holder.requestStatus
						.setOnClickListener(new MyOnClickListener(position,
								convertView));
			}
		} else {
			holder.logo.setImageResource(R.drawable.icon_system);
			convertView.findViewById(R.id.list_message_addrequest_layout)
					.setVisibility(View.GONE);
			holder.requestStatus.setVisibility(View.GONE);
			// System rows override alignment; these values are undone at the top of the next bind
			// through the saved gravities.
			holder.time.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			holder.name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			holder.name.setText(context.getString(R.string.txt_message_sysmsg));
			// A system entry with id 10000 hides the message line, leaving only the system title
			// and time.
			if (10000 == message.getId()) {
				holder.message.setVisibility(View.GONE);
			}
		}
		// Badge rules: counts of 0 or below stay INVISIBLE, keeping their space; 1 to 99 show
		// as-is; anything higher caps, so 150 shows "99+".
		holder.number.setVisibility(View.INVISIBLE);
		int messageNum = message.getNum();
		if (messageNum > 0) {
			holder.number.setVisibility(View.VISIBLE);
			if (messageNum > 99) {
				holder.number.setText(99 + "+");
			} else {
				holder.number.setText(message.getNum() + "");
			}
		}

		// Listeners are replaced on every bind so the captured position always matches the row
		// currently shown.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				_sendItemActionBroadcast(position, "longClick");
				// Returning true consumes the long press, so the click listener below does not
				// also fire.
				return true;
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				_sendItemActionBroadcast(position, "click");
			}
		});
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		_sendTabTickBroadcast();
		super.notifyDataSetChanged();
	}

	/**
	 * Sends an implicit broadcast whose action is the flag, with the row position as the
	 * "position" extra; receivers tell click from long click by action alone.
	 */
	private void _sendItemActionBroadcast(int position, String flag) {
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.setAction(flag);
		context.sendBroadcast(intent);
	}

	/**
	 * Accept-button listener that remembers its row index and broadcasts "addReceive" with it when
	 * tapped.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position, View convertView) {
			this.index = position;
		}

		@Override
		public void onClick(View v) {
			Log.i(TAG, "click");
			_sendAddReceiveBroadcast();
		}

		private void _sendAddReceiveBroadcast() {
			Intent intent = new Intent();
			String flag = "addReceive";
			intent.putExtra("position", index);
			intent.setAction(flag);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Carries no extras; it tells receivers the list content changed, sent before the list
	 * redraws.
	 */
	private void _sendTabTickBroadcast() {
		Intent intent = new Intent();
		intent.setAction("tabTick");
		context.sendBroadcast(intent);
	}

}
