/*
 * Wraps a single ScrollerPicker inflated from a layout and reports finished selections.
 * onFinishInflate must have run before setListData, which loads the strings through the
 * TimecodeUtil singleton and installs the picker callback. Each finished selection with non-empty
 * text posts a message to the view's Handler, which then calls the registered OnSelectingListener.
 * The chosen row and text are read back from the picker when asked for.
 */
package com.sylator.android.common.view.scrollpick;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sylator.android.R;
import com.sylator.android.utils.EGLoger;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期控件自定义（新增）
 * 
 */
public class ItemPick extends LinearLayout {
	Context context;

	private List<String> date_list = new ArrayList<String>();// 存放日期的list
	private ScrollerPicker datePicker;
	private TimecodeUtil timecodeUtil;
	private final static int REFRESH_VIEW = 0x01;// handler
	private OnSelectingListener onSelectingListener;
	private String selected_string;

	// 刷新view
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Runs from the message queue of the thread that created the view, not inside the picker
		// callback itself.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null)
					onSelectingListener.selected(true);// 返回日期
				break;
			}
		}
	};

	public ItemPick(Context context) {
		super(context);
		this.context = context;
	}

	public ItemPick(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 初始化数据
	 * 
	 * @param mdate_list
	 */
	public void setListData(List<String> mdate_list) {
		// Items are appended, so a second call keeps the entries from the first as well.
		if (mdate_list != null) {
			date_list.addAll(mdate_list);
		}
		if (date_list.size() > 0) {// 日期不为空
			datePicker.setData(timecodeUtil.getDateList(date_list));
			datePicker.setDefault(0);
		}
		datePicker.setOnSelectListener(new com.sylator.android.common.view.scrollpick.ScrollerPicker.OnSelectListener() {

			@Override
			public void endSelect(int id, String text) {// 选中结束
				// Null or empty text ends the callback without notifying the listener.
				if (text == null || text.equals(""))
					return;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}

			@Override
			public void selecting(int id, String text) {// 选中过程中

			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		EGLoger.i("555", "----------onFinishInflate--------");
		// Inflates into this layout; until this has run, datePicker is null and setListData would
		// fail.
		LayoutInflater.from(getContext()).inflate(R.layout.common_item_picker,
				this);

		datePicker = (ScrollerPicker) findViewById(R.id.date);
		timecodeUtil = TimecodeUtil.getSingleton();
	}

	public void setOnSelectingListener(
			OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public static interface OnSelectingListener {
		public void selected(boolean selected);
	}

	public int getSelected_Id() {
		return datePicker.getSelected();
	}

	public String getSelected_string() {
		selected_string = datePicker.getSelectedText();

		return selected_string;
	}

}
