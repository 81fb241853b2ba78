/*
 * Inflates a three-button bar and forwards each click to a single IPaoButtomEvent callback,
 * choosing onSend, onCui or onGoMy by which child view was tapped. A later setOnButtomEvent
 * replaces the earlier callback.
 */
package com.sylator.android.paopao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sylator.android.R;

/**
 * 喊喊站底部的三个按钮：发泡泡、戳泡泡、我的泡泡
 */
public class ButtomTabView extends LinearLayout implements View.OnClickListener {

	private View sendView;
	private View cuiView;
	private View myView;
	private IPaoButtomEvent buttomEvent;

	public ButtomTabView(Context context) {
		super(context);
		initView();
	}

	public ButtomTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.paopao_buttom_tab_view, this);
		sendView = findViewById(R.id.txt_send);
		cuiView = findViewById(R.id.txt_cui);
		myView = findViewById(R.id.txt_my);
		sendView.setOnClickListener(this);
		cuiView.setOnClickListener(this);
		myView.setOnClickListener(this);
	}

	public void setOnButtomEvent(IPaoButtomEvent event) {
		this.buttomEvent = event;
	}

	/**
	 * 只留下戳泡泡按钮
	 */
	public void hideOther() {
		// INVISIBLE rather than GONE, so the remaining button keeps its place in the row.
		sendView.setVisibility(INVISIBLE);
		myView.setVisibility(INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive before any callback is set are silently dropped.
		if (buttomEvent == null) {
			return;
		}
		if (v == sendView) {
			buttomEvent.onSend();
		} else if (v == cuiView) {
			buttomEvent.onCui();
		} else if (v == myView) {
			buttomEvent.onGoMy();
		}
	}
}
