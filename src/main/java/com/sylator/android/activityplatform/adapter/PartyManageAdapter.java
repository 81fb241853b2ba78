/*
 * Binds a list of participant orders to list rows and turns taps on those rows into status updates
 * and phone calls. getView fills a recycled row from one ActivityManageData item. It decides which
 * of the join-confirm, cancel and arrive-confirm buttons to show from four inputs: pay mode,
 * activity status, item status and cancel flag. Button taps go through showConfirmDialog, which
 * posts user_id, order_id and a status code to the ManagePresenterImpl. The phone icon asks before
 * dialing, and it reports the call through sendCalled first. The adapter keeps the caller's list
 * object itself, so addItemList changes that same list.
 */
package com.sylator.android.activityplatform.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.ActivityManageData;
import com.sylator.android.activityplatform.presenter.ManagePresenterImpl;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.presenter.OrderPresenter;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.StringUtils;
import com.sylator.android.volley.VolleySingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*********************************************************************************
 * Description : 针对每人的管理，做的列表适配器
 *
 * *******************************************************************************/
public class PartyManageAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	EGActivity mEGActivity;
	/**
	 * May be null: getCount then reports zero rows and addItemList ignores new items.
	 */
	private List<ActivityManageData> list;

	/**
	 * Its public status field is read during binding, and it receives postStatus and sendCalled
	 * requests.
	 */
	private ManagePresenterImpl managePresenter;

	OrderPresenter mOrderPresenter;

	ImageLoader mImageLoader;

	Resources rs;

	/***
	 * 用于图片加载Loader
	 */
	private int headWidth;
	/**
	 * Equal to headWidth, so avatars are requested at a square 50 dp size in pixels.
	 */
	private int headHeigh;

	public PartyManageAdapter(EGActivity context,
		List<ActivityManageData> list, ManagePresenterImpl managePresenter) {
		this.mEGActivity = context;
		this.list = list;
		this.managePresenter = managePresenter;
		rs = mEGActivity.getResources();
		this.mLayoutInflater = LayoutInflater.from(context);
		mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
		// Converts 50 dp to pixels for the device; the size caps the decoded avatar bitmap.
		headWidth = ScreenHelper.dpToPx(context, 50);
		headHeigh = headWidth;
	}

	@Override
	public int getCount() {
		// A null list yields an empty list view instead of a crash.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as its id, so ids are not stable when items are inserted before
		// a row.
		return position;
	}

	/**
	 * Appends and refreshes the list; when the list is null nothing is added and no refresh
	 * happens.
	 */
	public void addItemList(List<ActivityManageData> itemlist) {
		if (list != null) {
			list.addAll(itemlist);
			this.notifyDataSetChanged();
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and caches child views only for a new row; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.list_manage_item,
				null);

			holder.txtName = (TextView) convertView
				.findViewById(R.id.list_myactivity_info_name);
			holder.headImage = (ImageView) convertView
				.findViewById(R.id.list_manage_head_image);
			holder.txtAge = (TextView) convertView
				.findViewById(R.id.list_myactivity_info_age);
			holder.joinNum = (TextView) convertView
				.findViewById(R.id.join_num);
			holder.orderAmount = (TextView) convertView
				.findViewById(R.id.order_amount);
			holder.appellationText = (TextView) convertView
				.findViewById(R.id.appellation_text);
			holder.activityTradeNo = (TextView) convertView
				.findViewById(R.id.activity_trade_no);
			holder.txtPayMode = (TextView) convertView
				.findViewById(R.id.pay_mode);
			holder.txtStatus = (TextView) convertView
				.findViewById(R.id.status);
			holder.money_layout = convertView
				.findViewById(R.id.money_layout);
			holder.cancel_order = (Button) convertView
				.findViewById(R.id.cancel_order);
			holder.join_confirm = (Button) convertView
				.findViewById(R.id.join_confirm);
			holder.arrive_confirm = (Button) convertView
				.findViewById(R.id.arrive_confirm);
			holder.list_manage_phone = (ImageView) convertView
				.findViewById(R.id.list_manage_phone);
			holder.txt_canceled = convertView.findViewById(R.id.txt_canceled);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows keep the visibility set for their previous item, so every optional view is
		// hidden first and the branches below only turn on what this item needs.
		holder.txtPayMode.setVisibility(View.GONE);
		holder.txtStatus.setVisibility(View.GONE);

		holder.cancel_order.setVisibility(View.GONE);
		holder.join_confirm.setVisibility(View.GONE);
		holder.arrive_confirm.setVisibility(View.GONE);
		holder.txt_canceled.setVisibility(View.GONE);

		final ActivityManageData item = list.get(position);
		holder.txtName.setText(item.getUser_nick());
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.headImage,
			R.drawable.detail_default_user_avtar,
			R.drawable.detail_default_user_avtar);
		// Cancels the avatar request started for this row's previous item, so a late response
		// cannot paint the wrong face.
		if (holder.headContainer != null) {
			holder.headContainer.cancelRequest();
		}
		// The listener shows the default avatar while loading and when loading fails.
		holder.headContainer = mImageLoader.get(item.getUser_avatar(), listener, headWidth, headHeigh);

		// Concatenating with an empty string passes a CharSequence; setText(int) would treat the
		// age as a resource id.
		holder.txtAge.setText("" + item.getAge());
		int sex = item.getSex();
		// Any sex value other than 0 or 1 clears the age background and the appellation text. For
		// 1 the text is "(" + appellation + male tip + ")".
		switch (sex) {
			case 0:
				// 女性
				holder.txtAge.setBackgroundResource(R.drawable.women_age);
				holder.appellationText.setText("("+item.getAppellation()+rs.getString(R.string.txt_join_female_tip)+")");
				break;
			case 1:
				// 男性
				holder.txtAge.setBackgroundResource(R.drawable.man_age);
				holder.appellationText.setText("("+item.getAppellation()+rs.getString(R.string.txt_join_male_tip)+")");
				break;
			default:
				holder.txtAge.setBackgroundResource(0);
				holder.appellationText.setText("");
		}

		// Fills the format string with the male count first, then the female count.
		holder.joinNum.setText(String.format(rs
			.getString(R.string.txt_join_man_femal_num), item
			.getMan_join_num(), item.getFeman_join_num()));
		double money = item.getOrder_amount();
		// A zero amount hides the money layout and shows the free label; any other amount is
		// formatted twice, then inserted into the currency string.
		if (money == 0) {
			holder.money_layout.setVisibility(View.GONE);
			holder.orderAmount.setText(rs.getString(R.string.txt_pay_free));
		} else {
			holder.orderAmount.setText(String.format(rs
				.getString(R.string.txt_RMB), StringUtils
				.moneyFormat(StringUtils.doubleFormat(money))));
			holder.money_layout.setVisibility(View.VISIBLE);
		}

		holder.activityTradeNo.setText(item.getActivity_trade_no());

		// Only the value 1 shows the canceled marker; every other value hides it.
		int isCancel = item.getIs_cancel();
		if(isCancel == 1){
			holder.txt_canceled.setVisibility(View.VISIBLE);
		}else{
			holder.txt_canceled.setVisibility(View.GONE);
		}

		int activityStatus = item.getActivity_status();
		int payMode = item.getPay_mode();
		// Pay modes other than 1, 2 and 3 leave the pay-mode label hidden by the reset above.
		switch (payMode) {
			case 1:
				holder.txtPayMode.setVisibility(View.VISIBLE);
				holder.txtPayMode.setText(rs.getString(R.string.txt_before_pay));
				break;
			case 2:
				holder.txtPayMode.setVisibility(View.VISIBLE);
				holder
					.txtPayMode.setText(rs.getString(R.string.txt_arrive_pay));
				break;
			case 3:
				holder.txtPayMode.setVisibility(View.VISIBLE);
				holder.txtPayMode.setText(rs.getString(R.string.txt_pay_free));
				break;
		}
		int status = item.getStatus();
		// For status 0 the label stays hidden in every case; status 1 and status 2 show the
		// confirmed and arrived labels.
		switch (status) {
			case 0:
				if (payMode == 3) {// 免费
					holder.txtStatus.setVisibility(View.GONE);
				} else if ((payMode == 1 || payMode == 2)
					&& managePresenter.status == 0) {// 未确认
					holder.txtStatus.setVisibility(View.GONE);
				}

				break;
			case 1:
				holder.txtStatus.setVisibility(View.VISIBLE);
				holder.txtStatus.setText(rs
					.getString(R.string.txt_activity_confirm));
				break;
			case 2:
				holder.txtStatus.setVisibility(View.VISIBLE);
				holder.txtStatus.setText(rs
					.getString(R.string.txt_activity_arrived));
				break;
		}

		// Only pay modes 2 and 3 get action buttons; pay mode 1 rows keep all three buttons
		// hidden.
		if (payMode == 2
			|| payMode == 3) {// 1:先付，2:线下;3:AA免费;根据不同的订单状态显示对应的按钮
			// Join and cancel are offered only while the activity status is 1 or 2 and the order
			// is not canceled. Join confirm disappears once status is 1.
			if ((activityStatus == 1 || activityStatus == 2)
				&& isCancel == 0) {
				if (status == 1) {
					holder.join_confirm.setVisibility(View.GONE);
				} else {
					holder.join_confirm.setVisibility(View.VISIBLE);
					// Listeners are set again on every bind so they capture this row's item, not
					// the one the recycled view showed before.
					holder.join_confirm.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							showConfirmDialog(R.string.txt_manage_user_sure, ""
									+ item.getUser_id(), item.getOrder_id(), 1);
						}

					});
				}
				holder.cancel_order.setVisibility(View.VISIBLE);
				holder.cancel_order.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						showConfirmDialog(R.string.txt_manage_cancel_sure, ""
								+ item.getUser_id(), item.getOrder_id(), 0);
					}

				});
			} else {
				holder.join_confirm.setVisibility(View.GONE);
				holder.cancel_order.setVisibility(View.GONE);
			}

			// The first matching branch wins. Example: status 0 with activity status 3 reaches the
			// third branch and shows arrive confirm. Status 1 with activity status 4 is caught by
			// the second branch and hidden.
			if (status == 2) {
				holder.arrive_confirm.setVisibility(View.GONE);
			} else if (activityStatus == 4 && (status == 0 || status == 1)) {
				holder.arrive_confirm.setVisibility(View.GONE);
			} else if ((status != 1) && (activityStatus == 3 || activityStatus == 4)
				&& isCancel == 0) {
				holder.arrive_confirm.setVisibility(View.VISIBLE);
				holder.arrive_confirm.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						showConfirmDialog(R.string.txt_manage_arrive_sure, ""
								+ item.getUser_id(), item.getOrder_id(), 2);
					}

				});
			} else if (status == 1 && activityStatus == 3 && isCancel == 0) {
				holder.arrive_confirm.setVisibility(View.VISIBLE);
				holder.arrive_confirm.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						showConfirmDialog(R.string.txt_manage_arrive_sure, ""
								+ item.getUser_id(), item.getOrder_id(), 2);
					}

				});
			} else if (managePresenter.status == 0
				&& activityStatus == 3 && isCancel == 0) {// tab为未确认，且过期了
				holder.arrive_confirm.setVisibility(View.VISIBLE);
				holder.arrive_confirm.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						MineInfo info = LoginStatus
							.getLoginInfo(mEGActivity);
						String loginUserId = "";
						if (info != null) {
							loginUserId += info.getUserId();
						}
						showConfirmDialog(R.string.txt_manage_arrive_sure,
							loginUserId, item.getOrder_id(), 2);
					}

				});
			} else {
				holder.arrive_confirm.setVisibility(View.GONE);
			}

		}

		// Values other than 0 or 1 leave the icon image unchanged.
		int isCalled = item.getIs_called();
		switch (isCalled) {
			case 0:
				holder.list_manage_phone
					.setImageResource(R.drawable.phone);
				break;
			case 1:
				holder.list_manage_phone
					.setImageResource(R.drawable.phone_pressed);
				break;
		}
		holder.list_manage_phone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String mobile = item.getMobile();
				// The dialog message is the participant's mobile number.
				DialogHelper.createStandard(mEGActivity, mobile,
					R.string.txt_call, R.string.cancel,
					new DialogHelper.OnResponseListener() {

						public void onCancel() {
						}

						public void onSure() {
							// 添加打电话埋点
							if (EGApplication.getInstance().userClick != null) {
								EGApplication.getInstance().userClick.addClick(
									UserClickDefine.User_Click_Activi_OrgCall,
									"userid=" + item.getUser_id()
										+ "&phonenumber="
										+ item.getMobile());
							}
							// The call is reported to the presenter before the dialer starts, so
							// it is recorded even if the call is not completed.
							sendCalled(item);
							Intent intent = new Intent(
								Intent.ACTION_CALL, Uri
								.parse("tel:" + mobile));
							mEGActivity.showActivity(mEGActivity, intent);
						}
					});
			}
		});

		return convertView;
	}

	/**
	 * Holds a row's child views. headContainer keeps the row's in-flight avatar request so the
	 * next bind can cancel it.
	 */
	class ViewHolder {
		TextView activityTradeNo;
		TextView txtName;
		ImageView headImage;
		ImageLoader.ImageContainer headContainer;
		TextView txtAge;// 性别年龄
		TextView joinNum;// 参加人数
		TextView appellationText;
		TextView orderAmount;// 订单金额
		Button cancel_order;
		Button join_confirm;
		Button arrive_confirm;

		TextView txtPayMode;// 支付方式
		TextView txtStatus;
		ImageView list_manage_phone;// 是否拨打过电话;
		View money_layout;
		View txt_canceled;
	}

	/**
	 * The status code is 0 for cancel, 1 for join confirm and 2 for arrival confirm. Nothing is
	 * sent unless the user accepts the dialog.
	 */
	private void showConfirmDialog(int msgId, final String userId,
		final String orderId, final int status) {
		DialogHelper.createStandard(mEGActivity, msgId,
			R.string.txt_manage_user_cancle_yes,
			R.string.txt_manage_user_sure_no,
			new DialogHelper.OnResponseListener() {
				public void onSure() {
					// The logged-in user id is used only in the click logs and stays empty when no
					// login info exists.
					String loginUserId = "";
					MineInfo info = LoginStatus.getLoginInfo(mEGActivity);
					if (info != null) {
						loginUserId += info.getUserId();
					}
					// Only codes 0 and 2 write a click log; code 1 goes straight to the request.
					switch (status) {
						case 0:
							// 添加取消报名埋点
							if (EGApplication.getInstance().userClick != null) {
								EGApplication.getInstance().userClick
									.addClick(
										UserClickDefine.User_Click_Cancle_Order,
										"userid=" + loginUserId
											+ " &orderid=" + orderId);
							}

							break;
						case 2:
							// 添加准时到达埋点
							if (EGApplication.getInstance().userClick != null) {
								EGApplication.getInstance().userClick
									.addClick(
										UserClickDefine.User_Click_Confirm_Arrive,
										"userid=" + loginUserId
											+ " &orderid=" + orderId);
							}
							break;
					}

					// The user_id comes from the caller, not from the login. Example: confirming
					// arrival for order "A1" sends user_id, order_id "A1" and status "2".
					Map<String, String> parm = new HashMap<String, String>();
					parm.put("user_id", userId);
					parm.put("order_id", orderId);
					parm.put("status", "" + status);
					managePresenter.postStatus(parm);
				}

				// Dismissing the dialog sends nothing.
				public void onCancel() {
				}
			});
	}

	/**
	 * 发送用户已经打过电话
	 *
	 * @param data
	 */
	private void sendCalled(ActivityManageData data) {
		// Delegates to the presenter with the whole item.
		managePresenter.sendCalled(data);
	}
}
