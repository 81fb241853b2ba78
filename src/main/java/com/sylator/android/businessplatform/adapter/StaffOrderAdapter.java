/*
 * Lists seat bookings for staff, one row per StaffOrderMode. Each row shows the contact person, a
 * status label, the booking time, the seat and party size, and the booking code and remarks when
 * they are present. A phone control opens a confirmation dialog showing the contact number.
 * Confirming it logs a click event with the booking id and then starts a direct call through the
 * host activity.
 */
package com.sylator.android.businessplatform.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.mode.StaffOrderMode;
import com.sylator.android.businessplatform.presenter.OrderPresenter;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.volley.VolleySingleton;

import java.util.List;

public class StaffOrderAdapter extends BaseAdapter {
	private List<StaffOrderMode> staffOrderlist;
	EGActivity mEGActivity;
	/**
	 * OrderPresenter and ImageLoader are stored but not used in getView.
	 */
	OrderPresenter mOrderPresenter;
	private LayoutInflater mLayoutInflater;
	private Resources rs;
	ImageLoader mImageLoader;

	public StaffOrderAdapter(EGActivity context, List<StaffOrderMode> orderlist,OrderPresenter orderPresenter) {
		this.mEGActivity = context;
		this.rs = context.getResources();
		this.staffOrderlist = orderlist;
		this.mOrderPresenter = orderPresenter;
		this.mLayoutInflater = LayoutInflater.from(context);
		mImageLoader = VolleySingleton.getInstance(mEGActivity).getImageLoader();
	}

	@Override
	public int getCount() {
		return staffOrderlist == null ? 0 : staffOrderlist.size();
	}

	@Override
	public Object getItem(int position) {
		return staffOrderlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are inflated once per reused row and cached through the tag holder.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.staff_order_item,
					null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.text_name);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.text_status);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.text_time);
			holder.seatText = (TextView) convertView
					.findViewById(R.id.text_seat);
			holder.remark_top_layout = convertView.findViewById(R.id.remark_top_layout);
			holder.remarkLayout =   convertView.findViewById(R.id.remark_layout);
			holder.remarkText = (TextView) convertView
					.findViewById(R.id.text_remark);
			holder.phoneCall = convertView.findViewById(R.id.phone_call);
			holder.book_layout = convertView.findViewById(R.id.book_layout);
			holder.book_code =  (TextView) convertView.findViewById(R.id.book_code);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			final StaffOrderMode item = staffOrderlist.get(position);
		holder.nameText.setText(item.getContact_person());
		int status = item.getStatus();
		// Only statuses 1 to 4 set the label.
		switch (status) {
		case 1:// 预定成功
			holder.statusText.setText(R.string.txt_booked);
			break;
		case 2:// 入场
			holder.statusText.setText(R.string.txt_book_arrive);
			break;
		case 3:// 过期
			holder.statusText.setText(R.string.txt_book_expire);
			break;
		case 4:// 取消
			holder.statusText.setText(R.string.txt_book_canceled);
			break;
		}
		holder.timeText.setText(item.getBook_time());
		// Seat name and maximum party size are joined with a single space, for example "A3 6".
		holder.seatText.setText(item.getSeat_name() + " "
				+ item.getMax_person());
		String book_code= item.getBook_code();
		// The code block appears only for a non-empty booking code and is hidden otherwise, so
		// reused rows never keep an earlier code.
		if(!TextUtils.isEmpty(book_code)){
			holder.book_code.setText(book_code);
			holder.book_layout.setVisibility(View.VISIBLE);
		}else{
			holder.book_layout.setVisibility(View.GONE);
		}
		String remarkStr = item.getRemarks();
		// Both remark containers are switched together; a null or empty remark hides them.
		if (!TextUtils.isEmpty(remarkStr)) {
			holder.remarkText.setText(String.format(
					rs.getString(R.string.txt_remark), remarkStr));
			holder.remark_top_layout.setVisibility(View.VISIBLE);
			holder.remarkLayout.setVisibility(View.VISIBLE);
		} else {
			holder.remark_top_layout.setVisibility(View.GONE);
			holder.remarkLayout.setVisibility(View.GONE);
		}
		// A new listener on each bind captures this row's item, so the dialog always shows the
		// current booking's number.
		holder.phoneCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				final String mobile = item.getContact_mobile();
				// A null number leaves the tap with no effect; an empty string still opens the
				// dialog.
				if (mobile != null) {

					DialogHelper.createStandard(mEGActivity, mobile,
							R.string.txt_call, R.string.cancel,
							new DialogHelper.OnResponseListener() {

								@Override
								public void onSure() {

									// The click is logged only when the application's userClick
									// tracker exists, and the event data has the form
									// "bookid=<id>".
									if (EGApplication.getInstance().userClick != null) {
										EGApplication
												.getInstance()
												.userClick
												.addClick(
														UserClickDefine.User_Click_WineCon_Call_User,
														"bookid="
																+ item.getBook_id());
									}

									// ACTION_CALL dials at once without the dialer screen, which
									// on Android requires the CALL_PHONE permission.
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + mobile));
									mEGActivity.showActivity(mEGActivity,
											intent);

								}

								@Override
								public void onCancel() {

								}
							});
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView nameText;
		TextView statusText;
		TextView timeText;
		TextView seatText;
		View remark_top_layout;
		View remarkLayout;
		TextView remarkText;
		View phoneCall;
		View book_layout;
		TextView  book_code;

	}
}
