/*
 * Shows the user's coupons in a list and offers deletion of those whose status is 2. getView fills
 * each reused row from a CouponMode: the kind labels, the amount formatted as RMB, and the expiry
 * date. For status 2 the row is masked and greyed, and a delete button appears. That button asks
 * for confirmation through DialogHelper and then passes the coupon id to CardPresenter.delCoupon.
 * Refreshing the list after a deletion is left to the presenter and the caller.
 */
package com.sylator.android.businessplatform.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.mode.CouponMode;
import com.sylator.android.businessplatform.presenter.CardPresenter;
import com.sylator.android.utils.DialogHelper;

import java.util.List;

/**
 * Holds the presenter so that the delete confirmation can reach it from inside the row listeners.
 */
public class CardAdapter extends BaseAdapter{
	
	CardPresenter mCardPresenter;
	private List<CouponMode> cardList;
	EGActivity mEGActivity;
	private LayoutInflater mLayoutInflater;
	private Resources rs;
	
	public CardAdapter(EGActivity context,CardPresenter cardPresenter, List<CouponMode> orderlist){
		this.mEGActivity = context;
		this.mCardPresenter = cardPresenter;
		this.cardList = orderlist;
		this.mLayoutInflater = LayoutInflater.from(context);
		rs = context.getResources();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates the row once and caches its child views in a holder stored as the view's tag;
		// later binds reuse both.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.activity_card_item, null);
			viewHolder.text_card_type = (TextView) convertView.findViewById(R.id.text_card_type);
			viewHolder.text_card_type_describe = (TextView) convertView.findViewById(R.id.text_card_type_describe);
			viewHolder.text_card_price = (TextView) convertView.findViewById(R.id.text_card_price);
			viewHolder.text_card_expire_date = (TextView) convertView.findViewById(R.id.text_card_expire_date);
			viewHolder.card_maskview = convertView.findViewById(R.id.card_maskview);
			viewHolder.del_card = convertView.findViewById(R.id.del_card);
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Hidden first so a reused row never keeps the delete button of a status-2 coupon it
		// showed earlier; the status branch below may show it again.
		viewHolder.del_card.setVisibility(View.GONE);
		
		// Final because the delete listener's anonymous classes capture it to read the coupon id
		// when the user confirms.
		final CouponMode couponMode = cardList.get(position);
		final int card_type_number = couponMode.getType();
		// Only types 0 and 1 set the labels.
		switch (card_type_number) {
		case 0://嗨券，全场通用
			viewHolder.text_card_type.setText(rs.getString(R.string.txt_hi_coupons));
			viewHolder.text_card_type_describe.setText(rs.getString(R.string.txt_hi_all));
			
			break;
		case 1://lightHi券，别院专用
			
			viewHolder.text_card_type.setText(rs.getString(R.string.txt_light_hi_coupons));
			viewHolder.text_card_type_describe.setText(rs.getString(R.string.txt_light_all));
			
			break;
		}
		
		// The amount is appended to an empty string, so the RMB template receives text; 15 becomes
		// "15".
		viewHolder.text_card_price.setText(String.format(rs.getString(R.string.txt_RMB),couponMode.getAmount()+""));
                           
		viewHolder.text_card_expire_date.setText(couponMode.getExpire_date());
		
		int status = couponMode.getStatus();
		
		// Each status branch below sets the mask again, so its visibility always follows the
		// current coupon and not the recycled row.
		viewHolder.card_maskview.setVisibility(View.VISIBLE);
		if (status == 2) {
			viewHolder.card_maskview.setVisibility(View.VISIBLE);
			viewHolder.text_card_price.setTextColor(rs.getColor(R.color.txt_gray));
			
			viewHolder.del_card.setVisibility(View.VISIBLE);
			
			// A new listener is attached on every bind, so it always refers to this row's coupon.
			viewHolder.del_card.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The deletion goes ahead only through onSure; cancelling does nothing.
					DialogHelper.createStandard(mEGActivity,
							R.string.txt_card_delete, R.string.txt_confirm,
							R.string.txt_cancel, new DialogHelper.OnResponseListener() {

								@Override
								public void onSure() {
									mCardPresenter.delCoupon(couponMode.getCoupon_id());
								}
								@Override
								public void onCancel() {
									
								}
							});
				}
			});
		}else{
			// Coupons with any status other than 2 show no mask and no delete button, and an
			// orange price.
			viewHolder.card_maskview.setVisibility(View.GONE);
			viewHolder.del_card.setVisibility(View.GONE);
			viewHolder.text_card_price.setTextColor(rs.getColor(R.color.txt_orange_bg));
			
		}
		
		
		return convertView;
	}
	
	class ViewHolder {
		
		TextView text_card_type;
		
		TextView text_card_type_describe;
		
		TextView text_card_price;
		
		TextView text_card_expire_date;
		
		View card_maskview;
		
		View del_card;
		
	}

}
