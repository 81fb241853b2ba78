/*
 * A single-column wheel picker that draws dataList centered on the selected row and shifts the
 * rows by offsetY while dragging. onTouchEvent adds finger movement to offsetY, and each time it
 * passes half a row it moves selected by one and takes a full row off the offset, so the text
 * follows the finger without jumping. Each move reports selecting with the current row. Release or
 * cancel snaps the offset back to zero and reports endSelect. setData and setDefault reset the
 * offset and change the selection without calling the listener.
 */
package com.sylator.android.common.view.scrollpick;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.sylator.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滑动的单列选择器。选中行在正中，上下各显示 itemNumber/2 行；
 * 滑动中回调 selecting，松手后回调 endSelect。
 */
public class ScrollerPicker extends View {

	private List<String> dataList = new ArrayList<String>();
	private int selected = 0;
	/**
	 * Pixel shift of all rows during a drag; it stays within half a row of zero except when the
	 * first or last row is already selected.
	 */
	private float offsetY = 0;
	private float lastY;
	private OnSelectListener onSelectListener;

	/**
	 * Number of rows shown; onMeasure uses itemNumber * unitHeight when the height isn't exact.
	 */
	private int itemNumber = 5;
	private int unitHeight;
	private float normalTextSize;
	private float selectedTextSize;
	private int normalTextColor = 0xff999999;
	private int selectedTextColor = 0xff333333;
	private int lineColor = 0xffdddddd;
	private boolean isEnable = true;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnSelectListener {
		public void endSelect(int id, String text);

		public void selecting(int id, String text);
	}

	public ScrollerPicker(Context context) {
		this(context, null);
	}

	public ScrollerPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		unitHeight = (int) dp(40);
		normalTextSize = sp(14);
		selectedTextSize = sp(16);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.itemPicker);
			normalTextColor = a.getColor(R.styleable.itemPicker_normalTextColor, normalTextColor);
			normalTextSize = a.getDimension(R.styleable.itemPicker_normalTextSize, normalTextSize);
			selectedTextColor = a.getColor(R.styleable.itemPicker_selecredTextColor, selectedTextColor);
			selectedTextSize = a.getDimension(R.styleable.itemPicker_selecredTextSize, selectedTextSize);
			unitHeight = a.getDimensionPixelSize(R.styleable.itemPicker_unitHight, unitHeight);
			itemNumber = a.getInt(R.styleable.itemPicker_itemNumber, itemNumber);
			lineColor = a.getColor(R.styleable.itemPicker_lineColor, lineColor);
			isEnable = a.getBoolean(R.styleable.itemPicker_isEnable, isEnable);
			a.recycle();
		}
	}

	/**
	 * 设置数据，null 为清空。选中回到第一行。
	 */
	public void setData(List<String> data) {
		dataList.clear();
		if (data != null) {
			dataList.addAll(data);
		}
		// The selection returns to row 0 even when the new list is empty, and getSelectedText then
		// returns "".
		selected = 0;
		offsetY = 0;
		invalidate();
	}

	/**
	 * 设置选中行（不回调）
	 */
	public void setDefault(int index) {
		// Out-of-range indexes are ignored and leave the current selection.
		if (index >= 0 && index < dataList.size()) {
			selected = index;
			offsetY = 0;
			invalidate();
		}
	}

	public int getSelected() {
		return selected;
	}

	public String getSelectedText() {
		if (selected >= 0 && selected < dataList.size()) {
			return dataList.get(selected);
		}
		return "";
	}

	public int getListSize() {
		return dataList.size();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 5 rows of 40dp at density 2 give 400 pixels unless the parent sets an exact height; an
		// AT_MOST limit is not applied.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : itemNumber * unitHeight;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		// 选中行的上下分隔线
		paint.setColor(lineColor);
		paint.setStrokeWidth(1);
		canvas.drawLine(0, centerY - unitHeight / 2f, getWidth(), centerY - unitHeight / 2f, paint);
		canvas.drawLine(0, centerY + unitHeight / 2f, getWidth(), centerY + unitHeight / 2f, paint);
		// One extra row is drawn beyond each side so rows sliding in during a drag are already
		// painted; with 5 rows that covers selected-3 to selected+3.
		int half = itemNumber / 2 + 1;
		for (int i = selected - half; i <= selected + half; i++) {
			if (i < 0 || i >= dataList.size()) {
				continue;
			}
			boolean isSelected = i == selected;
			paint.setColor(isSelected ? selectedTextColor : normalTextColor);
			paint.setTextSize(isSelected ? selectedTextSize : normalTextSize);
			String text = dataList.get(i);
			// The row center is one unitHeight per row away from the middle, shifted by the drag
			// offset.
			float y = centerY + (i - selected) * unitHeight + offsetY;
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Shifts the baseline so the text's vertical midpoint sits on y, since ascent is
			// negative.
			float baseline = y - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty picker still consumes touches, but nothing moves or reports.
		if (!isEnable || dataList.size() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// lastY is updated on each move, so offsetY is the sum of the deltas.
			offsetY += event.getY() - lastY;
			lastY = event.getY();
			// 每滑过一行高度，选中行移动一行（到头为止）
			while (offsetY >= unitHeight / 2f && selected > 0) {
				selected--;
				offsetY -= unitHeight;
			}
			// Example with unitHeight 80: dragging up 50px makes offsetY -50, which passes -40, so
			// selected grows by one and offsetY becomes 30, leaving the text under the finger.
			while (offsetY <= -unitHeight / 2f && selected < dataList.size() - 1) {
				selected++;
				offsetY += unitHeight;
			}
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.selecting(selected, getSelectedText());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release drops the leftover offset, snapping the selected row to the middle without
			// animation.
			offsetY = 0;
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, getSelectedText());
			}
			break;
		}
		return true;
	}

	private float dp(int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private float sp(int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}
}
