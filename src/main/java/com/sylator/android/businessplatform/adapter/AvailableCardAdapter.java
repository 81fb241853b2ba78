/*
 * Binds a list of coupons into selectable rows, each showing the coupon kind, amount, expiry date
 * and a pick icon. A tap records the row in selectPosition and calls notifyDataSetChanged, so
 * getView redraws every row and moves the picked icon to the tapped one. Rows whose is_usable is
 * not 1 get a mask and cannot be clicked. Callers read the public selectPosition to learn which
 * coupon was chosen.
 */
package com.sylator.android.businessplatform.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.mode.CouponMode;

import java.util.List;

/**
 * 
 * 功能:可使用的优惠券适配器---订座优惠券
 */
public class AvailableCardAdapter extends BaseAdapter {
	/**
	 * Backing list, shared with the caller rather than copied; a null list shows as zero rows.
	 */
	private List<CouponMode> cardList;
	EGActivity mEGActivity;
	private LayoutInflater mLayoutInflater;
	private Resources rs;

	public AvailableCardAdapter(EGActivity context, List<CouponMode> orderlist) {
		this.mEGActivity = context;
		this.cardList = orderlist;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.rs = context.getResources();
	}

	@Override
	public int getCount() {
		return cardList == null ? 0 : cardList.size();
	}

	@Override
	public Object getItem(int position) {
		return cardList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Row views are inflated once and reused; the holder kept in the view's tag avoids
		// repeated findViewById calls.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.activity_available_card_item, null);
			holder.text_card_type = (TextView) convertView
					.findViewById(R.id.text_card_type);
			holder.text_card_type_describe = (TextView) convertView
					.findViewById(R.id.text_card_type_describe);
			holder.text_card_price = (TextView) convertView
					.findViewById(R.id.text_card_price);
			holder.text_card_expire_date = (TextView) convertView
					.findViewById(R.id.text_card_expire_date);
			holder.card_pick_img = (ImageView) convertView
					.findViewById(R.id.card_pick_img);
			holder.availablecard_maskview = convertView.findViewById(R.id.availablecard_maskview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tapped icon is changed at once. The full refresh that follows then clears
				// the icon on whichever row was picked before.
				selectPosition = position;
				ImageView card_pick_img_selected = (ImageView) v
						.findViewById(R.id.card_pick_img);
				card_pick_img_selected.setImageResource(R.drawable.able_ico);

				notifyDataSetChanged();

			}
		});

		CouponMode couponMode = cardList.get(position);
		int card_type_number = couponMode.getType();
		// Only types 0 and 1 set the two labels.
		switch (card_type_number) {
		case 0:// 嗨劵，全场通用
			holder.text_card_type.setText(rs.getString(R.string.txt_hi_coupons));
			holder.text_card_type_describe
					.setText(rs.getString(R.string.txt_hi_all));

			break;
		case 1:// lightHi劵，别院专用

			holder.text_card_type.setText(rs.getString(R.string.txt_light_hi_coupons));
			holder.text_card_type_describe.setText(rs
					.getString(R.string.txt_light_all));

			break;
		}

		// The amount is turned into a string before formatting, so the RMB template's placeholder
		// receives text; for example, an amount of 20 becomes "20".
		holder.text_card_price.setText(String.format(rs
				.getString(R.string.txt_RMB), couponMode.getAmount() + ""));

		holder.text_card_expire_date.setText(couponMode.getExpire_date());
		
		// Status 2 greys the price; every other status uses orange.
		if (couponMode.getStatus() == 2) {
			holder.text_card_price.setTextColor(rs.getColor(R.color.txt_gray));
		} else {
			holder.text_card_price.setTextColor(rs.getColor(R.color.txt_orange_bg));			
		}

		// Every bind sets the icon explicitly, because a reused view may still show the picked
		// state from another position.
		if (selectPosition == position) {
			holder.card_pick_img.setImageResource(R.drawable.able_ico);
		} else {
			holder.card_pick_img.setImageResource(R.drawable.btn_agree);
		}
		
		int is_usable = couponMode.getIs_usable();
		
		switch (is_usable) {
		case 1:
			holder.availablecard_maskview.setVisibility(View.GONE);
			break;

		default:
			holder.availablecard_maskview.setVisibility(View.VISIBLE);
			// This must run after setOnClickListener above, which makes the view clickable again
			// on every bind; the order leaves only usable rows responding to taps.
			convertView.setClickable(false);

			break;
		}
		
		return convertView;

	}

	class ViewHolder {

		TextView text_card_type;

		TextView text_card_type_describe;

		TextView text_card_price;

		TextView text_card_expire_date;

		ImageView card_pick_img;
		
		View availablecard_maskview;

	}

	/**
	 * Index of the chosen row, or -1 before any tap.
	 */
	public int selectPosition = -1;
}
