/*
 * Loads cached tab messages on a background thread and converts them into MessageItem objects for
 * display. doInBackground reads the stored list of lists, uses only its first inner list, sorts
 * it, and maps each entry's fields, choosing an icon and label from the message type. The finished
 * list reaches the presenter's onSuccess on the main thread; a cancelled task reports onCancelled
 * instead.
 */
package com.sylator.android.snsplatform.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sylator.android.R;
import com.sylator.android.msgplatform.mode.TabMsgData;
import com.sylator.android.snsplatform.mode.MessageItem;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.SaveUtil;
import com.sylator.android.utils.TimeStampUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the cached tab messages and turns them into message items.
 */
public class ReadMsgTask extends AsyncTask<Void, String, List<MessageItem>>{
	
	private Context context;
	
	private String tag;
	
	private IReadMsgPresenter readPresenter;
	
	public ReadMsgTask(Context context, String tag, IReadMsgPresenter presenter){
		this.context = context;
		this.tag = tag;
		this.readPresenter = presenter;
	}
	
	@Override
	protected List<MessageItem> doInBackground(Void... arg0) {
		List<MessageItem> all = new ArrayList<MessageItem>();
		
		List<List<TabMsgData>> linkedList;

		try {
			// Any read failure is treated as an empty cache, so the task returns an empty list
			// rather than failing.
			linkedList = SaveUtil.readObject(context, "tab_msg_new_info");
		} catch (Exception e) {
			linkedList = new ArrayList<List<TabMsgData>>();
		}
		
		if (linkedList.isEmpty()) {
			EGLoger.i(tag, "no linked list found");
		} else {
			// Only the first inner list is shown; any later lists are ignored.
			List<TabMsgData> tabMsgList = linkedList.get(0);
			if (tabMsgList == null || tabMsgList.isEmpty()) {
				EGLoger.i(tag, "no tab list found");
			} else {
				// Sorts in place using TabMsgData's own ordering.
				Collections.sort(tabMsgList);
				int len = tabMsgList.size();
				for (int i = 0; i < len; i++) {
					TabMsgData data = tabMsgList.get(i);
					// Null entries are skipped, so the result can be shorter than the cached list.
					if (data != null) {
						MessageItem item = new MessageItem();
						final int type = data.getMsg_type();
						String typeStr = type + "";
						// The type is matched by its leading decimal digits. For example, 102005
						// becomes "102005" and gets the activity label, while 104003 matches no
						// branch and keeps no icon or label.
						if (typeStr.startsWith("101")) {
							// 账单消息
							item.setMsgTypeIconResId(R.drawable.icon_msg_activity);
							item.setMsgTypeTxtResId(R.string.txt_msg_bill);
						} else if (typeStr.startsWith("102")) {
							// 活动消息
							item.setMsgTypeTxtResId(R.string.txt_msg_activity);
							item.setMsgTypeIconResId(R.drawable.icon_msg_activity);
						} else if (typeStr.startsWith("104")) {
							// 官方消息
							if (type == 104001) {
								item.setMsgTypeTxtResId(R.string.txt_msg_eghigh);
								item.setMsgTypeIconResId(R.drawable.icon_msg_eghigh);
							} else if (type == 104002) {
								item.setMsgTypeTxtResId(R.string.txt_msg_egshow);
								item.setMsgTypeIconResId(R.drawable.icon_msg_egshow);
							}
						}
						item.setMsgType(data.getMsg_type());
						item.setMsgId(data.getMsg_id());
						item.setMsgTime(TimeStampUtils.getTime(data.getTimestamp()));
						item.setMsgContent(data.getMsg());
						item.setOrder_id(data.getOrder_id());
						item.setActive_id(data.getActive_id());
						item.setRelate_data(data.getRelate_data());
						item.setRead(data.isRead());

						all.add(item);
					}
				}
			}

		}
		return all;
	}
	
	@Override
	protected void onCancelled() {
		// With a null presenter, the callback is silently dropped.
		if(readPresenter != null){
			readPresenter.onCancelled();
		}
	}
	
	@Override
	protected void onPostExecute(List<MessageItem> result) {
		if(readPresenter != null){
			readPresenter.onSuccess(result);
		}
	}

}
