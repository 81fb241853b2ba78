/*
 * Grid of sign-in choices drawn from two parallel static arrays, with the icon and label for a
 * choice at the same index.
 */
package com.sylator.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylator.android.R;

/**
 * 第三方登录：QQ、新浪微博、腾讯微博（顺序与LoginRegisterActivity._thirdLogin一致）
 */
public class LoginGridAdapter extends BaseAdapter {

	/**
	 * ICONS decides the count, so NAMES must hold at least as many entries or getView goes out of
	 * bounds; adding a choice means adding it to both arrays at the same position.
	 */
	private static final int[] ICONS = { R.drawable.btn_sns_qq, R.drawable.btn_sns_sina, R.drawable.btn_sns_tencent };
	private static final int[] NAMES = { R.string.txt_sns_qq, R.string.txt_sns_sina, R.string.txt_sns_tencent };

	private Activity activity;

	public LoginGridAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return ICONS.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the position itself, so a click handler receives the choice's index, not a
		// name.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.grid_account_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.grid_account_image);
		TextView name = (TextView) convertView.findViewById(R.id.grid_account_name);
		image.setImageResource(ICONS[position]);
		name.setText(NAMES[position]);
		return convertView;
	}
}
