/*
 * Binds shopping-cart rows to a list item layout and turns row actions into broadcasts sent
 * through the adapter's Context. getView fills each recycled row from a CartsList entry and
 * attaches listeners. The minus and plus buttons use MyOnClickListener, which changes the entry's
 * count within its stock limit and redraws the row's totals in place. Row taps, long presses and
 * check changes only update the entry or report the position. Counts, prices and stock are strings
 * on CartsList and are parsed through NumFormatConvert on each use.
 */
package com.sylator.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.bean.CartsList;
import com.sylator.android.util.NumFormatConvert;
import com.loopj.android.image.SmartImageView;

import java.util.List;
import java.util.Locale;

public class CartListAdapter extends BaseAdapter {
	
	private static final String TAG = "CartListAdapter";
	
	private List<CartsList> list;
	
	private Context context;
	
	/**
	 * Count set by the most recent plus or minus click; every MyOnClickListener shares it and
	 * overwrites it at the start of onClick, so it only carries the new count into
	 * _sendCartAddSubBroadcast.
	 */
	private int number = 0;
	
	
	public CartListAdapter() {
		super();
	}
	
	public CartListAdapter(Context context) {
		super();
		this.context = context;
	}
	
	public CartListAdapter(Context context, List<CartsList> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return (list == null) ? 0 : list.size();
	}

	@Override
	public CartsList getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
		
	public List<CartsList> getList() {
		return list;
	}

	public void setList(List<CartsList> list) {
		this.list = list;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_cart_item, null);
			holder = new ViewHolder();
			holder.check = (CheckBox) convertView.findViewById(R.id.list_cart_check);
			holder.logo = (SmartImageView) convertView.findViewById(R.id.list_cart_logo);
			holder.name = (TextView) convertView.findViewById(R.id.list_cart_name);
			holder.money = (TextView) convertView.findViewById(R.id.list_cart_money);
			holder.coin = (TextView) convertView.findViewById(R.id.list_cart_moneyfooter);
			holder.shopName = (TextView) convertView.findViewById(R.id.list_cart_shop);
			holder.sub = (Button) convertView.findViewById(R.id.list_cart_numbersub);
			holder.number = (EditText) convertView.findViewById(R.id.list_cart_number);
			holder.add = (Button) convertView.findViewById(R.id.list_cart_numberadd);
			// The holder rides on the row as its tag, so a recycled row skips the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
				
		CartsList data = list.get(position);
		holder.logo.setImageUrl(data.getImageUrl());
		holder.name.setText(data.getGoodsName());
		holder.shopName.setText(data.getShopName());
		// A count of 1 greys the minus button, but the listener is still attached below; onClick
		// itself refuses to go below 1.
		int number = NumFormatConvert.StrToInt(data.getNumber());
		if (number == 1) {
			holder.sub.setBackgroundResource(R.drawable.bg_icon_sub_invalid);
		} else {
			holder.sub.setBackgroundResource(R.drawable.bg_icon_sub);
		}
		holder.number.setText(data.getNumber());
		String money = _getMoneySum(data.getPrice(), number);
		String extra = _getCoinSum(data.getGoodsPao(), number);
		holder.money.setText(money);
		holder.coin.setText(extra);
		
		// Listeners are rebuilt on every bind because a recycled row now shows another position;
		// action 0 means decrement.
		holder.sub.setOnClickListener(new MyOnClickListener(position, convertView, 0));
		
		// Enable the add button only while stock allows it.
		if (_isAddEnable(data)) {
			holder.add.setOnClickListener(new MyOnClickListener(position, convertView, 1));			
			holder.add.setBackgroundResource(R.drawable.bg_icon_add);
		} else {
			holder.add.setOnClickListener(null);
			holder.add.setBackgroundResource(R.drawable.bg_icon_add_invalid);
		}
				
		// This listener is attached before setChecked below, so if setChecked changes a recycled
		// box it is this position's listener that fires and writes the same value back, not the
		// one left from the row's previous position.
		holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean check) {
				list.get(position).setCheck(check);
				_sendCartItemCheckBroadcast(position, check);
			}
		});
		
		holder.check.setChecked(data.isCheck());
		
		// 注册长按监听器
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				_sendItemActionBroadcast(position, "longClick");
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		
		// 注册点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_sendItemActionBroadcast(position, "click");
			}			
		});
		
		return convertView;
	}
	
	/**
	 * brief : 发送广播.
	 * @param index list position.
	 * @param flag "longClick" or "click".
	 */
	private void _sendItemActionBroadcast(int index, String flag) {
		// The flag is used as the Intent action, so a receiver must register for "click" and
		// "longClick"; the row index travels as the "position" extra.
		final Intent intent = new Intent();
		intent.putExtra("position", index);
		intent.setAction(flag);
		context.sendBroadcast(intent);
	}
	
	/**
	 * brief : get show sum money.
	 */
	private String _getMoneySum(String goodPrice, int number) {
		// Example: price "12.5" and number 3 give 37.5, formatted as "37.50" and put into the
		// money template; Locale.CHINA fixes the decimal separator as a period on any device.
		float price = NumFormatConvert.StrToFloat(goodPrice);
		String money = context.getString(R.string.txt_billtopay_header_money);
		String total = String.format(Locale.CHINA, "%.2f", price * number);
		return String.format(money, total);
	}
	
	private String _getCoinSum(String goodsPao, int number) {
		// Example: goodsPao "4" and number 3 give 12, passed to the template as the string "12".
		int coin = NumFormatConvert.StrToInt(goodsPao);
		String extra = context.getString(R.string.txt_billtopay_header_moneyextra);
		return String.format(extra, coin * number + "");
	}
	
	// Whether the count can still be increased within the stock.
	private boolean _isAddEnable(CartsList data) {
		// Missing stock (null, the text "null" or empty) disables adding, the unlimited label
		// always allows it, and otherwise stock must exceed the count: stock "3" with count "3"
		// gives false.
		boolean result = true;
		String stockNumStr = data.getStockNum();
		if (stockNumStr == null || stockNumStr.equals("null") || stockNumStr.equals("")) {
			result = false;
		} else {
			String unlimitedLabel = context.getString(R.string.txt_stock_unlimited);
			if (!stockNumStr.equals(unlimitedLabel)) {
				int stockNum = NumFormatConvert.StrToInt(data.getStockNum());
				int goodNum = NumFormatConvert.StrToInt(data.getNumber());
				Log.i(TAG, "stockNum = " + stockNum + ", goodNum = " + goodNum);
				if (stockNum <= goodNum) {
					result = false;
				}
			}
		}
		return result;
	}
	
	private int _getStockSum(CartsList data) {
		// Ceiling that MyOnClickListener compares counts against: 0 for missing stock, so no
		// increment passes, 10000 for the unlimited label, otherwise the parsed stock.
		int sum = 0;
		String stockNumStr = data.getStockNum();
		if (stockNumStr != null && !stockNumStr.equals("null") && !stockNumStr.equals("")) {
			String unlimitedLabel = context.getString(R.string.txt_stock_unlimited);
			if (stockNumStr.equals(unlimitedLabel)) {
				sum = 10000;
			} else {
				sum = NumFormatConvert.StrToInt(data.getStockNum());
			}
		}
		return sum;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	class ViewHolder {
		CheckBox check;
		SmartImageView logo;
		TextView name;
		TextView money;
		TextView coin;
		TextView shopName;
		Button sub;
		EditText number;
		Button add;
	}
	
	/**
	 * One instance per button per bind; it holds the row's widgets and the CartsList object at its
	 * position, so its writes go to that object.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		private EditText editView = null;
		private Button sub = null;
		private Button add = null;
		private TextView money;
		private TextView coin;
		private int prevIndex = 0;
		private int flag = 0;
		private CartsList data = null;
		private int stockSum = 0;
		
		/**
		 * action is 0 for decrement and 1 for increment. stockSum is read once when the listener is
		 * built, so it reflects the stock as of the last bind.
		 */
		public MyOnClickListener(int position, View v, int action) {
			index = position;
			editView = (EditText) v.findViewById(R.id.list_cart_number);
			sub = (Button) v.findViewById(R.id.list_cart_numbersub);
			add = (Button) v.findViewById(R.id.list_cart_numberadd);
			money = (TextView) v.findViewById(R.id.list_cart_money);
			coin = (TextView) v.findViewById(R.id.list_cart_moneyfooter);
			flag = action;
			data = list.get(position);
			stockSum = _getStockSum(data);
		}

		@Override
		public void onClick(View v) {
			
			Log.i(TAG, "prevIndex = " + prevIndex);
			// Re-reads the count from the entry because the shared number field may hold another
			// row's count.
			number = NumFormatConvert.StrToInt(data.getNumber());
			// A broadcast goes out only when the count actually changes, but the entry and the row
			// text are rewritten either way.
			if (flag == 0) {
				if (number > 1) 
				{
					number--;
					// Send broadcast.
					_sendCartAddSubBroadcast();
					
				} 
			} else if (flag == 1) {
				
				// With stockSum 5, count 4 becomes 5 and count 5 stays at 5.
				if (stockSum > number) 
				{
					number++;
					// Send broadcast.
					_sendCartAddSubBroadcast();				
					
				} 
			}
			
			data.setNumber(number + "");
			String moneyTxt = _getMoneySum(data.getPrice(), number);
			String extraTxt = _getCoinSum(data.getGoodsPao(), number);
			editView.setText(data.getNumber());
			money.setText(moneyTxt);
			coin.setText(extraTxt);
			prevIndex = index;
			
			// Set background of add and sub button.
			if (number <= 1) {
				sub.setBackgroundResource(R.drawable.bg_icon_sub_invalid);
			} else {
				sub.setBackgroundResource(R.drawable.bg_icon_sub);
			}
			
			// Only the background changes here; the listener stays attached and the stockSum check
			// above blocks further increments.
			if (number >= stockSum) {
				add.setBackgroundResource(R.drawable.bg_icon_add_invalid);
			} else {
				add.setBackgroundResource(R.drawable.bg_icon_add);
			}
		}
		
		
		/**
		 * brief : send a broadcast after add or sub.
		 */
		private void _sendCartAddSubBroadcast() {
			final String flag = "cartAddSub";
			final Intent intent = new Intent();			
			// Type 1 marks a count change; check changes use the same action with type 2, so
			// receivers tell them apart by the "type" extra.
			intent.putExtra("type", 1);
			intent.putExtra("position", index);
			intent.putExtra("number", number);
			intent.setAction(flag);
			context.sendBroadcast(intent);
		}

	}
	
	
	/**
	 * Reports a check change on the same "cartAddSub" action as count changes, carrying type 2,
	 * the position and the new state.
	 */
	private void _sendCartItemCheckBroadcast(int position, boolean check) {
		final String flag = "cartAddSub";
		final Intent intent = new Intent();
		intent.putExtra("type", 2);
		intent.putExtra("position", position);
		intent.putExtra("check", check);
		intent.setAction(flag);
		context.sendBroadcast(intent);
	}
}
