/*
 * Supplies comment rows for a ListView, one ItemPaopaoCommentView per row, refilled through
 * setChatData with the bean at that position. The list passed in is held by reference and returned
 * by the getter, so callers edit that same list. A null list counts as empty.
 */
package com.sylator.android.paopao.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sylator.android.paopao.bean.PaoPaoCommentBean;
import com.sylator.android.paopao.view.ItemPaopaoCommentView;

import java.util.List;

/**
 * 摘要： 功能：显示评论列表
 */

public class PaoPaoCommentAdapter extends BaseAdapter {


	/**所需图片宽度*/
	public static final int NEED_WIDTH = 256;
	/**所需图片高度*/
	public static final int NEED_HEIGTH = 256;
	private List<PaoPaoCommentBean> listPaoPaoCommentBean;
	private Context cxt;
	private ListView listView;
	private LayoutInflater inflater;

	public List<PaoPaoCommentBean> getListPaoPaoCommentBean() {
		return listPaoPaoCommentBean;
	}

	public PaoPaoCommentAdapter(Context formClient,
			List<PaoPaoCommentBean> list, ListView listView) {
		this.listView = listView;
		this.listPaoPaoCommentBean = list;
		this.cxt = formClient;

	}

	@Override
	public int getCount() {
		return listPaoPaoCommentBean == null ? 0 : listPaoPaoCommentBean.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws for a position outside the list, as List.get does.
		return listPaoPaoCommentBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d("paopao", "p:" + position);

		PaoPaoCommentBean bean = listPaoPaoCommentBean.get(position);

		// A reused view is cast directly, which holds because this adapter creates only
		// ItemPaopaoCommentView rows.
		if (convertView !=null) {
			((ItemPaopaoCommentView) convertView).setChatData(bean);
		} else {
			convertView = new ItemPaopaoCommentView(cxt);
			((ItemPaopaoCommentView) convertView).setChatData(bean);
		}
		return convertView;
	}
}
