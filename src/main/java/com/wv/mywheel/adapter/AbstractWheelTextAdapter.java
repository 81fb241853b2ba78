/*
 * Base wheel adapter that turns text into row views. getItem and getEmptyItem reuse convertView or
 * create a row via getView, then find its TextView via getTextView. getItem sets the subclass's
 * getItemText there, and getEmptyItem sets "". The default constructor makes each row a centred
 * single-line TextView built in code. Otherwise rows are inflated from a layout and the text goes
 * into the child with itemTextResourceId.
 */
package com.wv.mywheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字选轮的适配器。条目布局为 itemResource（其中 itemTextResource 为显示文字的 TextView），
 * itemResource 为 TEXT_VIEW_ITEM_RESOURCE 时条目就是一个 TextView。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	private static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	/**
	 * Passed to TextView.setTextSize, which treats it as sp.
	 */
	private static final int DEFAULT_TEXT_SIZE = 24;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	/**
	 * Affects only rows built in code, and only those created after it is set.
	 */
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * 第 index 项的文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An out-of-range index returns null instead of a row.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = getView(parent);
		}
		TextView textView = getTextView(convertView);
		if (textView != null) {
			CharSequence text = getItemText(index);
			// Null text shows as empty.
			textView.setText(text == null ? "" : text);
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getView(parent);
		}
		TextView textView = getTextView(convertView);
		if (textView != null) {
			textView.setText("");
		}
		return convertView;
	}

	private View getView(ViewGroup parent) {
		if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
			TextView view = new TextView(context);
			view.setTextColor(DEFAULT_TEXT_COLOR);
			view.setGravity(Gravity.CENTER);
			view.setTextSize(textSize);
			view.setLines(1);
			// 8 dp of vertical padding, e.g. 16 px at density 2.
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			view.setPadding(0, pad, 0, pad);
			return view;
		}
		// Not attached to the parent; WheelView passes a null parent here.
		return inflater.inflate(itemResourceId, parent, false);
	}

	private TextView getTextView(View view) {
		// Id 0 means the row itself is the TextView, and any other id is looked up inside the row.
		// A non-TextView row with id 0 gets no text.
		if (itemTextResourceId == 0 && view instanceof TextView) {
			return (TextView) view;
		}
		if (itemTextResourceId != 0) {
			return (TextView) view.findViewById(itemTextResourceId);
		}
		return null;
	}

	// 数据在适配器创建后不再改变，不需要通知观察者
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
