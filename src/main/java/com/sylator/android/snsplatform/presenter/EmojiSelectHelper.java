/*
 * Builds the emoji grid from every R.drawable field whose name starts with emoji_, adds it to the
 * given footer and forwards taps to a single listener. The grid has one cell per code plus a final
 * delete cell. Tapping a code sends a SpannableString of [emoji_code] carrying the matching image
 * span. Tapping the last cell calls onFaceDeleted.
 */
package com.sylator.android.snsplatform.presenter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.sylator.android.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：在输入框下方的面板里排出所有表情图片，最后一格为删除
 */
public class EmojiSelectHelper {

	public interface OnFaceOprateListener {
		void onFaceSelected(SpannableString spanEmojiStr);

		void onFaceDeleted();
	}

	private Context context;
	private OnFaceOprateListener listener;
	/** 表情图片 R.drawable.emoji_xxxx 的 xxxx */
	private List<String> codes = new ArrayList<String>();

	public EmojiSelectHelper(Context context, View footer) {
		this.context = context;
		// Cell order follows reflection's field order, which Java leaves unspecified, so positions
		// may differ between builds.
		for (Field f : R.drawable.class.getFields()) {
			if (f.getName().startsWith("emoji_")) {
				// substring(6) drops the six-letter emoji_ prefix, so a field emoji_1f600 yields
				// 1f600.
				codes.add(f.getName().substring(6));
			}
		}
		// footer must be a ViewGroup, since it is cast both as the grid's layout parent and as the
		// container the grid is added to.
		GridView grid = (GridView) LayoutInflater.from(context).inflate(
				R.layout.keyboard_common_facegrid, (ViewGroup) footer, false);
		grid.setAdapter(new FaceAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps before setFaceOpreateListener is called are ignored.
				if (listener == null) {
					return;
				}
				// codes.size() is the extra delete cell that getCount appends.
				if (position == codes.size()) {
					listener.onFaceDeleted();
				} else {
					String code = "[emoji_" + codes.get(position) + "]";
					SpannableString span = new SpannableString(code);
					span.setSpan(EmojiTableParse.getImageSpan(EmojiSelectHelper.this.context,
							EmojiTableParse.getImageId(EmojiSelectHelper.this.context, codes.get(position))),
							0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					listener.onFaceSelected(span);
				}
			}
		});
		((ViewGroup) footer).addView(grid);
	}

	public void setFaceOpreateListener(OnFaceOprateListener listener) {
		this.listener = listener;
	}

	class FaceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return codes.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A view passed back for reuse comes from this adapter's keyboard_item_face, so it can
			// be cast to ImageView and refilled.
			ImageView face = (ImageView) convertView;
			if (face == null) {
				face = (ImageView) LayoutInflater.from(context).inflate(R.layout.keyboard_item_face,
						parent, false);
			}
			if (position == codes.size()) {
				face.setImageResource(R.drawable.face_delete);
			} else {
				face.setImageResource(EmojiTableParse.getImageId(context, codes.get(position)));
			}
			return face;
		}
	}
}
