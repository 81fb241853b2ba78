/*
 * Binds SigninData check-in records to list_signin_record rows showing address, time and a result
 * line built from a string resource and the coin count. The row at position 0 is highlighted with
 * orange time and green result text. Other rows get back the colours saved from the layout when
 * the row was first inflated. The list is supplied through a constructor or setList, and setList
 * does not refresh the view.
 */
package com.sylator.android.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.bean.SigninData;

import java.util.List;

public class SigninListAdapter extends BaseAdapter {
	/**
	 * Only the constructors that take a context set this; getView needs it for inflation, strings
	 * and colours.
	 */
	private Context context;
	private List<SigninData> list;

	public SigninListAdapter() {
	}
	
	public SigninListAdapter(Context context) {
		this.context = context;
	}
	
	public SigninListAdapter(Context context, List<SigninData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public SigninData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<SigninData> getList() {
		return list;
	}

	public void setList(List<SigninData> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflates and caches views only for a fresh row. Both text colours are read before any
		// binding, so they hold the layout defaults.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_signin_record, null);
			holder = new ViewHolder();
			holder.addr = (TextView) convertView.findViewById(R.id.list_signin_addr);//签到地址
			holder.time = (TextView) convertView.findViewById(R.id.list_signin_time);  //签到时间
			holder.result = (TextView) convertView.findViewById(R.id.list_signin_result);  //签到结果
			holder.timeColors = holder.time.getTextColors();
			holder.resultColors = holder.result.getTextColors();
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SigninData singinData = list.get(position);
		holder.addr.setText(singinData.getAddr());
		holder.time.setText(singinData.getTime());
		// txt_signin_result is a format pattern filled with the record's coin value.
		String resultStr = context.getString(R.string.txt_signin_result);
		resultStr = String.format(resultStr, singinData.getCoin());
		holder.result.setText(resultStr);
		
		// Only position 0 is highlighted. A null ColorStateList skips that view and leaves its
		// current colour. The else branch is needed because a recycled row that once showed
		// position 0 would otherwise keep the highlight.
		if(position==0){
			Resources resource =context.getResources();
		    //添加颜色
			ColorStateList csl = resource.getColorStateList(R.color.txt_orange);
			if (csl != null) {
				holder.time.setTextColor(csl);
			}
			csl = resource.getColorStateList(R.color.txt_green);
			if (csl != null) {
				holder.result.setTextColor(csl);
			}
		} else {
			holder.time.setTextColor(holder.timeColors);
			holder.result.setTextColor(holder.resultColors);
		}
		
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView addr,time,result;   
		/**
		 * Layout-default colours, reapplied to every row except position 0.
		 */
		ColorStateList timeColors, resultColors;
	}
}
