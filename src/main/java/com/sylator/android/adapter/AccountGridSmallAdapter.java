/*
 * Binds UserAccount entries to compact grid cells from grid_account_small_item, setting each
 * cell's name text and image resource. Cells are recycled, and a ViewHolder kept in the view tag
 * avoids repeated findViewById lookups. The backing list is kept by reference and can be replaced
 * through setIconList.
 */
package com.sylator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.bean.UserAccount;

import java.util.List;

public class AccountGridSmallAdapter extends BaseAdapter {
	private Context context;
	private List<UserAccount> accountList;

	public AccountGridSmallAdapter() {
	}

	public AccountGridSmallAdapter(Context context, List<UserAccount> accountList) {
		super();
		this.context = context;
		this.accountList = accountList;
	}

	@Override
	public int getCount() {
		// With no list set the count is zero, so the grid never asks getView for a position.
		return accountList == null ? 0 : accountList.size();
	}

	@Override
	public UserAccount getItem(int position) {
		// There is no bounds or null check, so callers must pass a position below getCount.
		return accountList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<UserAccount> getIconList() {
		return accountList;
	}

	public void setIconList(List<UserAccount> iconList) {
		// The new list only appears after notifyDataSetChanged is called.
		this.accountList = iconList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_account_small_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.grid_account_small_image);
			holder.name = (TextView) convertView.findViewById(R.id.grid_account_small_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String name = accountList.get(position).getName();
		int resId = accountList.get(position).getResId();
		
		holder.name.setText(name);
		holder.image.setImageResource(resId);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		
	}
	
}
