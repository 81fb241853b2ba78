/*
 * Shows one booking order on screen, choosing a layout from the order's status and wiring that
 * layout's buttons. Data arrives in two ways: a parcelable order from the intent, wrapped into the
 * server's reply format, or a server request sent when book_id is positive. Both paths end in
 * parseJson, which replaces the shared order field, clears rootView and calls the matching init
 * method. Those init methods and their click listeners all read the order field. Cancelling goes
 * through cancelOrder, refunds through showDialog, and phone numbers come back through mHandler.
 */
package com.sylator.android.businessplatform.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.mode.MyOrder;
import com.sylator.android.businessplatform.mode.OrderDetailMode;
import com.sylator.android.businessplatform.presenter.OrderManage;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.common.view.RoundImageView;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.mode.ShareTempletInfo;
import com.sylator.android.generalplatform.presenter.PhoneCallPresenter;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.snsplatform.activity.AlbumPhotoActivity;
import com.sylator.android.snsplatform.activity.PhotoClipActivity;
import com.sylator.android.snsplatform.presenter.CameraPresenter;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.ImageUtil;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.SaveUtil;
import com.sylator.android.utils.ShareHelper;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;
import com.google.gson.Gson;
import com.google.zxing.WriterException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mActivity, showActivity, toLogin, toCompleteLightRegist and onEventMainThread are not declared
 * here, so they come from EGActivity. This class is also the click listener for the title bar's
 * back and share buttons.
 */
public class OrderDetailActivity extends EGActivity implements OnClickListener {
	/**
	 * Serves as the log tag and is also handed to the EGHttpImpl constructor, so requests from
	 * this screen carry the same tag.
	 */
	private static final String TAG = "OrderDetailActivity";
	/**
	 * Replaced on every parseJson call and null until the first parse succeeds. Listeners read it
	 * when they fire, not when they are attached, so they act on whatever order was parsed last.
	 */
	private OrderDetailMode order;
	private LinearLayout rootView;
	private Resources rs;
	private LayoutInflater inflater;
	private TextView errorView;
	private EGHttp mEGHttp;
	private View back, shareBtn;
	/**
	 * book_id comes from the intent and defaults to 0; position defaults to -1. position is
	 * returned to the caller after a successful cancel and passed into refund requests.
	 */
	private int book_id, position;
	private ImageLoader mImageLoader;
	/**
	 * Created at the end of onCreate. It is used by the photo choice in the share view and by
	 * onActivityResult for request code 0.
	 */
	private CameraPresenter cameraPresenter=null;
	/**
	 * Only message what 0 is handled, and it must carry a phone number in obj. Any other what
	 * value is ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 拨打商家号码
				// obj must be non-null, because toString is called on it directly.
				final String mobile = msg.obj.toString();
				DialogHelper.createStandard(mActivity, mobile,
						R.string.txt_call, R.string.cancel,
						new DialogHelper.OnResponseListener() {

							@Override
							public void onSure() {
								// ACTION_CALL places the call straight away instead of opening the
								// dialer. Android requires the call-phone permission for that.
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri.parse("tel:"
												+ mobile));
								showActivity(mActivity, intent);
							}

							@Override
							public void onCancel() {
							}

						});
				break;
			}
		}

	};
	/**
	 * Holds the refund choice, 1 or 2, for the anytime-refund dialog, starting at 2. Because it is
	 * a field, the last choice is preselected the next time the dialog opens on this screen.
	 */
	private int type = 2;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras returns null when the activity was started without any extras, hence the
		// check.
		Bundle bundle = getIntent().getExtras();
		
		if (bundle != null) {
			// This local variable is separate from the refund-choice field of the same name. A
			// positive msg_type is recorded as a notification-entry click, with the detail
			// "msgtype=" plus the number, e.g. "msgtype=3".
			int type = bundle.getInt("msg_type");
			if(type>0){
				EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Notification_Enter, "msgtype="+type);
			}
		}
		// The content view must be set before any findViewById call. rootView is the container
		// that each status layout is inflated into.
		setContentView(R.layout.order_detail);
		rootView = (LinearLayout) findViewById(R.id.detail_root);
		back = findViewById(R.id.titlebar_back);
		back.setOnClickListener(this);
		shareBtn = findViewById(R.id.share_action_img);
		shareBtn.setOnClickListener(this);
		errorView = (TextView) findViewById(R.id.errorView);
		// Stays hidden unless loadData receives a non-zero status that shows a message.
		errorView.setVisibility(View.GONE);
		inflater = this.getLayoutInflater();
		mEGHttp = new EGHttpImpl(this, TAG);
		rs = this.getResources();
		// Volley's shared image loader, used only for the staff avatar in the awaiting-consumption
		// and expired layouts.
		mImageLoader = VolleySingleton.getInstance(mActivity).getImageLoader();
		// The passed order is turned into JSON with Gson and wrapped as {"s": 0,"d":<order>,"m":
		// "success"}. This lets parseJson treat it like a server reply. parseJson reads only the d
		// part, so s and m here just match the reply shape.
		MyOrder order=getIntent().getParcelableExtra("orderInfo");
		if(order!=null){
			Gson gson = new Gson();
			String passInJson = "{\"s\": 0,\"d\":"+gson.toJson(order)+",\"m\": \"success\"}";  
			// Logs the wrapped JSON under the tag "111".
			EGLoger.i("111", passInJson);
			parseJson(passInJson);
		}
		book_id = getIntent().getIntExtra("book_id", 0);
		// A missing position extra leaves -1, and that value is still sent back with a cancel
		// result or a refund request.
		position = getIntent().getIntExtra("position", -1);
		// A positive book_id also fetches the order from the server. The passed order, if any, is
		// shown first while that request runs; the fetched order then takes its place.
		if (book_id > 0) {
			loadData();
		}
		
		// Created after the first parse; its only users are click handlers and onActivityResult,
		// which run after onCreate returns.
		cameraPresenter=new CameraPresenter(this);
	}
	
	/**
	 * Fetches the order from the server and feeds a successful reply into parseJson, the same
	 * method that renders the intent's order.
	 */
	private void loadData() {
		// book_id goes in the query string, while the static location values from Constants go in
		// the POST body as strings. For example, lat 31.2 is sent as "31.2".
		String url = URLs.ORDER_DETAIL + "?book_id=" + book_id;
		Map<String, String> params = new HashMap<String, String>();
		params.put("lat", "" + Constants.lat);
		params.put("lng", "" + Constants.lng);
		mEGHttp.post(url, params, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				// The reply is parsed twice: first into ResultMessage for the status s and message
				// m, then again inside parseJson for the d object.
				Gson gson = new Gson();
				ResultMessage rm = gson.fromJson(new String(result),
						ResultMessage.class);
				if (rm != null) {
					String message = rm.getM();
					// s 0 renders the order. 1001 and 1003 both send the user to login. 3011 shows
					// the message and closes the screen after one second. Any other status shows
					// the message and keeps the screen open.
					switch (rm.getS()) {
					case 0: {
						parseJson(result);
						break;
					}

					case 1001:
						toLogin();
						break;
					case 1003:
						toLogin();
						break;
					case 3011:
						errorView.setText(message);
						errorView.setVisibility(View.VISIBLE);
						// The one-second delay leaves the 3011 message on screen before the
						// activity finishes.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								mActivity.finish();
							}

						}, 1000);
						break;
					default:
						errorView.setText(message);
						errorView.setVisibility(View.VISIBLE);
						break;
					}
				}
			}

			// Request failures are ignored, so whatever is already shown stays, including an order
			// passed in the intent.
			@Override
			public void onError(String msg) {
			}

			@Override
			public void onUpdateSuccess(String result) {
			}

		});
	}

	/**
	 * Rebuilds the detail area from a reply whose d object holds the order. If d is missing, the
	 * JSONException is caught before any view is touched, so the previous layout stays.
	 */
	private void parseJson(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			JSONObject dataObj = obj.getJSONObject("d");
			Gson gson = new Gson();
			order = gson.fromJson(dataObj.toString(), OrderDetailMode.class);
			// book_status selects one of ten layouts and its init method. Any other value leaves
			// rootView empty with the share button hidden.
			int orderStatus = order.getBook_status();
			// Clearing first means a second parse, such as the server reply after the intent's
			// order, replaces the layout instead of stacking a second copy whose duplicate ids
			// findViewById could match.
			rootView.removeAllViews();
			// Hidden for every status except 1, which turns it back on below.
			shareBtn.setVisibility(View.GONE);
			switch (orderStatus) {
			case 1:// 待消费
				// inflate with attachToRoot set to true adds the layout under rootView, so the
				// init methods can find its views with the activity's findViewById.
				inflater.inflate(R.layout.order_consumer_detail, rootView, true);
				shareBtn.setVisibility(View.VISIBLE);
				initToConsumerView();
				break;
			case 2:// 待支付
				inflater.inflate(R.layout.order_topay_detail, rootView, true);
				initToPayView();
				break;
			case 3:// 待确认
				inflater.inflate(R.layout.order_toconfirm_detail, rootView, true);
				initToConfirmView();
				break;
			case 4:// 待分享
				inflater.inflate(R.layout.order_share_detail, rootView, true);
				initToShareView();
				break;
			case 5:// 待退款
				inflater.inflate(R.layout.order_refund_detail, rootView, true);
				initToRefundView();
				break;
			case 6:// 预订失败
				inflater.inflate(R.layout.order_failure_detail, rootView, true);
				initToFailureView();
				break;
			case 7:// 已完成
				inflater.inflate(R.layout.order_book_shared_detail, rootView, true);
				initBookSharedView();
				break;
			case 8:// 已退款
				inflater.inflate(R.layout.order_book_refunded_detail, rootView, true);
				initBookRefundedView();
				break;
			case 9:// 已过期
				inflater.inflate(R.layout.order_expire_detail, rootView, true);
				initExpireView();
				break;
			case 10:// 已取消
				inflater.inflate(R.layout.order_cancel_detail, rootView, true);
				initCancelView();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills the awaiting-payment layout and wires its pay, cancel and shop buttons. Every field
	 * comes from the order field, and nothing happens while that field is null.
	 */
	private void initToPayView() {
		if (order != null) {
			TextView shopText = (TextView) findViewById(R.id.text_shop);
			shopText.setText(order.getShop_name());
			TextView timeText = (TextView) findViewById(R.id.text_time);
			timeText.setText(order.getBook_time());
			TextView seatText = (TextView) findViewById(R.id.text_seat);
			// The seat name and the maximum number of people are joined with one space. For
			// example, "Hall" and "4" show as "Hall 4".
			seatText.setText(order.getSeat_name() + " "
					+ order.getMax_person());
			TextView nameText = (TextView) findViewById(R.id.text_name);
			nameText.setText(order.getContact_person());
			TextView mobileText = (TextView) findViewById(R.id.text_mobile);
			mobileText.setText(order.getContact_mobile());
			TextView orderNumber = (TextView) findViewById(R.id.orderNumber);
			String orderId = order.getBook_code();
			// A null or empty booking code is shown as an empty string.
			if(TextUtils.isEmpty(orderId))orderId="";
			orderNumber.setText(orderId);
			TextView titleText = (TextView) findViewById(R.id.text_price_title);
			String title = rs.getString(R.string.txt_book_price);
			// Removes every colon from the price label resource, e.g. "Price:" becomes "Price".
			titleText.setText(title.replace(":", ""));
			TextView priceText = (TextView) findViewById(R.id.text_price);

			String book_price = order.getBook_price();
			try {
				// Formats the price with two decimals followed by 元, e.g. "12.5" shows as
				// "12.50元". A null or non-numeric price is swallowed by the catch, and the
				// layout's own text stays.
				float priceFloat = Float.parseFloat(book_price);
				priceText.setText(String.format("%.2f", priceFloat) + "元");
			} catch (Exception e) {
			}

			View toPayView = findViewById(R.id.pay_order_btn);
			toPayView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Gathers the order data for OrderStatusActivity. A price that does not parse
					// is sent as 0.
					Bundle extras = new Bundle();
					extras.putString("shopName", order.getShop_name());
					extras.putString("bookInfo", order.getSeat_name() + " "
							+ order.getMax_person());
					extras.putString("name", order.getContact_person());
					extras.putString("mobile", order.getContact_mobile());
					extras.putString("shopName", order.getShop_name());
					String price=order.getBook_price();
					float priceFloat =0;
					try{
						priceFloat=Float.parseFloat(price);
					}catch (Exception e) {
					}
					extras.putFloat("price", priceFloat);
					// pay_id is parsed to an int here and passed under the key "padId".
					extras.putInt("padId",Integer.parseInt(order.getPay_id()));
					// This is the book_id from the intent, not the order's own book_id string.
					extras.putInt("book_id", book_id);
					showActivity(OrderDetailActivity.this,
							OrderStatusActivity.class, extras);
				}
			});
			Button cancelOrderView = (Button) findViewById(R.id.cancel_order_btn);
			cancelOrderView
					.setBackgroundResource(R.drawable.bg_btn_white_corner_grayedge);
			cancelOrderView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The order's own book_id string is passed, together with the position from
					// the intent.
					cancelOrder(order.getBook_id(), position);

				}
			});
			View toShopView = findViewById(R.id.shop_layout);
			toShopView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					String shopId = order.getShop_id();
					Bundle extras = new Bundle();
					extras.putString("shopId", shopId);
					showActivity(mActivity, ShopDetailActivity.class, extras);
				}
			});
		}
	}

	/**
	 * Fills the awaiting-confirmation layout. A positive price shows the price and makes the
	 * cancel button open the refund dialog. A zero or negative price hides the price and makes the
	 * button cancel directly. With an empty price, the price stays hidden and no listener is
	 * attached to the cancel button.
	 */
	private void initToConfirmView() {
		if (order != null) {

			TextView shopText = (TextView) findViewById(R.id.text_shop);
			shopText.setText(order.getShop_name());
			TextView timeText = (TextView) findViewById(R.id.text_time);
			timeText.setText(order.getBook_time());
			TextView seatText = (TextView) findViewById(R.id.text_seat);
			seatText.setText(order.getSeat_name() + " "
					+ order.getMax_person());
			TextView nameText = (TextView) findViewById(R.id.text_name);
			// A null contact person is shown as an empty string rather than passed through.
			nameText.setText( (order.getContact_person()==null)?"":order.getContact_person());
			TextView mobileText = (TextView) findViewById(R.id.text_mobile);
			mobileText.setText(order.getContact_mobile());
			TextView orderNumber = (TextView) findViewById(R.id.orderNumber);
			String orderId = order.getBook_code();
			if(TextUtils.isEmpty(orderId))orderId="";
			orderNumber.setText(orderId);
			View price_layout = findViewById(R.id.price_layout);
			TextView priceText = (TextView) findViewById(R.id.text_price);
			Button cancelOrderView = (Button) findViewById(R.id.cancel_order_btn);
			String price = order.getBook_price();
			boolean hasPrice = true;
			if (TextUtils.isEmpty(price)) {
				hasPrice = false;
			}
			// Hidden up front, so only the positive-price branch makes the price row visible.
			price_layout.setVisibility(View.GONE);
			if (hasPrice) {
				double priceDouble = Double.parseDouble(price);
				if (priceDouble > 0) {
					price_layout.setVisibility(View.VISIBLE);
					priceText.setText(String.format("%.2f", priceDouble)
							+ "元");
					cancelOrderView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							showDialog(order,position);
						}
					});

				} else {
					price_layout.setVisibility(View.GONE);
					cancelOrderView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							cancelOrder(order.getBook_id(), position);
						}
					});

				}
			}
			View toShopView = findViewById(R.id.shop_layout);
			toShopView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					String shopId = order.getShop_id();
					Bundle extras = new Bundle();
					extras.putString("shopId", shopId);
					showActivity(mActivity, ShopDetailActivity.class, extras);
				}
			});
		}
	}

	/**
	 * Fills the expired layout. The price handling matches the confirm view, except that a zero or
	 * negative price turns the cancel button into a delete button behind a confirmation dialog. It
	 * also shows the staff member, the consume code with its QR image, and wires the call and shop
	 * buttons.
	 */
	private void initExpireView() {
		if (order != null) {
			TextView shopText = (TextView) findViewById(R.id.text_shop);
			shopText.setText(order.getShop_name());
			TextView timeText = (TextView) findViewById(R.id.text_time);
			timeText.setText(order.getBook_time());
			TextView seatText = (TextView) findViewById(R.id.text_seat);
			seatText.setText(order.getSeat_name() + " "
					+ order.getMax_person());
			TextView nameText = (TextView) findViewById(R.id.text_name);
			nameText.setText( (order.getContact_person()==null)?"":order.getContact_person());
			TextView mobileText = (TextView) findViewById(R.id.text_mobile);
			mobileText.setText(order.getContact_mobile());
			TextView orderNumber = (TextView) findViewById(R.id.orderNumber);
			String orderId = order.getBook_code();
			if(TextUtils.isEmpty(orderId))orderId="";
			orderNumber.setText(orderId);
			TextView titleText = (TextView) findViewById(R.id.text_price_title);
			String title = rs.getString(R.string.txt_book_price);
			titleText.setText(title.replace(":", ""));
			View price_layout = findViewById(R.id.price_layout);
			TextView priceText = (TextView) findViewById(R.id.text_price);
			Button cancelOrderView = (Button) findViewById(R.id.cancel_order_btn);
			String price = order.getBook_price();
			boolean hasPrice = true;
			if (TextUtils.isEmpty(price)) {
				hasPrice = false;
			}
			price_layout.setVisibility(View.GONE);
			if (hasPrice) {
				double priceDouble = Double.parseDouble(price);
				if (priceDouble > 0) {
					price_layout.setVisibility(View.VISIBLE);
					priceText.setText(String.format("%.2f", priceDouble)
							+ "元");
					cancelOrderView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							showDialog(order,position);
						}
					});

				} else {
					price_layout.setVisibility(View.GONE);
					// The same button now reads as delete, and its listener below asks for
					// confirmation before calling OrderManage.deleteOrder.
					cancelOrderView.setText(R.string.txt_book_delete);
					cancelOrderView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							DialogHelper.createStandard(mActivity,
									R.string.txt_sure_delete,
									R.string.txt_confirm, R.string.txt_cancel,
									new DialogHelper.OnResponseListener() {

										@Override
										public void onSure() {
											OrderManage mOrderManage = new OrderManage(
													(EGActivity) mActivity);
											// This local book_id is the order's string id and
											// hides the int field of the same name inside this
											// listener.
											String book_id = order.getBook_id();
											mOrderManage.deleteOrder(book_id);
										}

										@Override
										public void onCancel() {

										}
									});

						}
					});

				}
			}

			View staffLayout = findViewById(R.id.staff_layout);
			String staffId = order.getStaff_id();
			// Thanks to short-circuiting, parseInt runs only on a non-empty staff id. The staff
			// row is hidden for an empty id or one at or below zero: "0" hides it, "12" shows it.
			if (TextUtils.isEmpty(staffId) || Integer.parseInt(staffId) <= 0) {
				staffLayout.setVisibility(View.GONE);
			} else {
				staffLayout.setVisibility(View.VISIBLE);
				RoundImageView staffImage = (RoundImageView) findViewById(R.id.staff_ico);
				// Volley's listener shows default_head while the avatar loads and again if the
				// load fails.
				ImageListener listener = ImageLoader.getImageListener(
						staffImage, R.drawable.default_head,
						R.drawable.default_head);
				mImageLoader.get(order.getStaff_user_avatar(), listener);
				TextView staffText = (TextView) findViewById(R.id.staff_name);
				staffText.setText(order.getStaff_name());
			}
			String consumerCoder = order.getConsume_code();

			View coder_layout = findViewById(R.id.coder_layout);
			// A non-empty consume code is drawn as a QR bitmap by ImageUtil. WriterException is
			// the zxing encoding failure, and it is only printed. The code text is shown whether
			// or not a bitmap was produced.
			if (!TextUtils.isEmpty(consumerCoder)) {
				try {
					coder_layout.setVisibility(View.VISIBLE);
					ImageView create_coder = (ImageView) findViewById(R.id.create_coder);
					Bitmap mBitmap = ImageUtil.Create2DCode(consumerCoder);
					// With a null bitmap, the image view keeps whatever the layout set.
					if (mBitmap != null) {
						create_coder.setImageBitmap(mBitmap);
					}
				} catch (WriterException e) {
					e.printStackTrace();
				}
				TextView consumer_coder = (TextView) findViewById(R.id.consumer_coder);

				consumer_coder.setText(consumerCoder);
			} else {
				coder_layout.setVisibility(View.GONE);
			}

			View callView = findViewById(R.id.mobile_call);
			// The call button is null-checked, so a layout without the mobile_call view simply has
			// no call action.
			if (callView != null) {
				callView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hands the order and mHandler to PhoneCallPresenter. mHandler's what 0
						// case then offers to dial a number sent back as the message's obj.
						PhoneCallPresenter.getCallNum((EGActivity) mActivity,
								4, order,
								mHandler);
					}
				});
			}

			View toShopView = findViewById(R.id.shop_layout);
			toShopView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					String shopId = order.getShop_id();
					Bundle extras = new Bundle();
					extras.putString("shopId", shopId);
					showActivity(mActivity, ShopDetailActivity.class, extras);
				}
			});
		}
	}

	/**
	 * Fills the cancelled layout. The price row hides when the price is empty, zero or negative;
	 * otherwise the price is formatted and the row keeps the layout's visibility. The delete
	 * button always asks for confirmation first.
	 */
	private void initCancelView() {
		if (order != null) {

			TextView shopText = (TextView) findViewById(R.id.text_shop);
			shopText.setText(order.getShop_name());
			TextView timeText = (TextView) findViewById(R.id.text_time);
			timeText.setText(order.getBook_time());
			TextView seatText = (TextView) findViewById(R.id.text_seat);
			seatText.setText(order.getSeat_name() + " "
					+ order.getMax_person());
			TextView nameText = (TextView) findViewById(R.id.text_name);
			nameText.setText( (order.getContact_person()==null)?"":order.getContact_person());
			TextView mobileText = (TextView) findViewById(R.id.text_mobile);
			mobileText.setText(order.getContact_mobile());
			TextView orderNumber = (TextView) findViewById(R.id.orderNumber);
			String orderId = order.getBook_code();
			if(TextUtils.isEmpty(orderId))orderId="";
			orderNumber.setText(orderId);
			TextView titleText = (TextView) findViewById(R.id.text_price_title);
			String title = rs.getString(R.string.txt_book_price);
			titleText.setText(title.replace(":", ""));
			View price_layout = findViewById(R.id.price_layout);
			TextView priceText = (TextView) findViewById(R.id.text_price);
			String price = order.getBook_price();
			// Unlike the confirm view, a non-empty price here is shown without first forcing the
			// row hidden.
			if (TextUtils.isEmpty(price)) {
				price_layout.setVisibility(View.GONE);
			} else {
				double priceDouble = Double.parseDouble(price);
				if (priceDouble > 0) {
					priceText
							.setText(String.format("%.2f", priceDouble) + "元");
				} else {
					price_layout.setVisibility(View.GONE);
				}
			}

			View deleteOrderView = findViewById(R.id.delete_btn);
			deleteOrderView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogHelper.createStandard(mActivity,
							R.string.txt_sure_delete, R.string.txt_confirm,
							R.string.txt_cancel,
							new DialogHelper.OnResponseListener() {

								@Override
								public void onSure() {
									OrderManage mOrderManage = new OrderManage(
											(EGActivity) mActivity);

									String book_id = order.getBook_id();
									mOrderManage.deleteOrder(book_id);
								}

								@Override
								public void onCancel() {

								}
							});
				}
			});

			View toShopView = findViewById(R.id.shop_layout);
			toShopView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					String shopId = order.getShop_id();
					Bundle extras = new Bundle();
					extras.putString("shopId", shopId);
					showActivity(mActivity, ShopDetailActivity.class, extras);
				}
			});
		}
	}

	/**
	 * Fills the awaiting-refund layout, with only the shop link wired. A price that fails to parse
	 * leaves the price text as the layout set it.
	 */
	private void initToRefundView() {
		if (order != null) {
			TextView shopText = (TextView) findViewById(R.id.text_shop);
			shopText.setText(order.getShop_name());
			TextView timeText = (TextView) findViewById(R.id.text_time);
			timeText.setText(order.getBook_time());
			TextView seatText = (TextView) findViewById(R.id.text_seat);
			seatText.setText(order.getSeat_name() + " "
					+ order.getMax_person());
			TextView nameText = (TextView) findViewById(R.id.text_name);
			nameText.setText( (order.getContact_person()==null)?"":order.getContact_person());
			TextView mobileText = (TextView) findViewById(R.id.text_mobile);
			mobileText.setText(order.getContact_mobile());
			TextView orderNumber = (TextView) findViewById(R.id.orderNumber);
			String orderId = order.getBook_code();
			if(TextUtils.isEmpty(orderId))orderId="";
			orderNumber.setText(orderId);
			TextView titleText = (TextView) findViewById(R.id.text_price_title);
			titleText.setText(rs.getString(R.string.txt_book_price).replace(":",
					""));
			TextView priceText = (TextView) findViewById(R.id.text_price);
			String price = order.getBook_price();
			try {
				double priceDouble = Double.parseDouble(price);
				priceText.setText(String.format("%.2f", priceDouble) + "元");
			} catch (Exception e) {
			}

			View toShopView = findViewById(R.id.shop_layout);
			toShopView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					String shopId = order.getShop_id();
					Bundle extras = new Bundle();
					extras.putString("shopId", shopId);
					showActivity(mActivity, ShopDetailActivity.class, extras);
				}
			});
		}
	}

	/**
	 * Fills the awaiting-share layout. Its share button checks login state before offering to post
	 * a photo, and its delete button asks for confirmation first.
	 */
	private void initToShareView() {
		if (order != null) {
			TextView shopText = (TextView) findViewById(R.id.text_shop);
			shopText.setText(order.getShop_name());
			TextView timeText = (TextView) findViewById(R.id.text_time);
			timeText.setText(order.getBook_time());
			TextView seatText = (TextView) findViewById(R.id.text_seat);
			seatText.setText(order.getSeat_name() + " "
					+ order.getMax_person());
			TextView nameText = (TextView) findViewById(R.id.text_name);
			nameText.setText( (order.getContact_person()==null)?"":order.getContact_person());
			TextView mobileText = (TextView) findViewById(R.id.text_mobile);
			mobileText.setText(order.getContact_mobile());
			TextView orderNumber = (TextView) findViewById(R.id.orderNumber);
			String orderId = order.getBook_code();
			if(TextUtils.isEmpty(orderId))orderId="";
			orderNumber.setText(orderId);
			TextView titleText = (TextView) findViewById(R.id.text_price_title);
			String title = rs.getString(R.string.txt_book_price);
			titleText.setText(title.replace(":", ""));
			String price = order.getBook_price();
			// Because the parse sits inside the try, a null or non-numeric price skips both
			// branches, leaving the price row as the layout set it.
			try {
				double priceDouble = Double.parseDouble(price);
				if (priceDouble > 0) {
					TextView priceText = (TextView) findViewById(R.id.text_price);
					priceText
							.setText(String.format("%.2f", priceDouble) + "元");
				} else {
					View price_layout = findViewById(R.id.price_layout);
					price_layout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
			View shareView = findViewById(R.id.share_btn);
			shareView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no login info the user is sent to login. A light login must first
					// complete registration, with the stored mobile number passed along. Only a
					// full login reaches the photo choice.
					MineInfo mineInfo = LoginStatus
							.getLoginInfo(OrderDetailActivity.this);
					if (mineInfo == null) {
						toLogin();
					} else {
						if(mineInfo.isLightLogin()){
							Bundle extras=new Bundle();
							extras.putString("mobile", mineInfo.getMobile());
							toCompleteLightRegist(2, extras);
						}else{
							// Stores the shop name, shop id and book id through SaveUtil.
							// onDestroy removes them when this screen goes away.
							SaveUtil.saveShopLable(OrderDetailActivity.this,
									order.getShop_name(), order.getShop_id(),order.getBook_id());
							DialogHelper.createTakePhoto(OrderDetailActivity.this, 
									R.string.txt_show_realease, new DialogHelper.OnResponseListener() {
								
								@Override
								public void onSure() {
									// onActivityResult hands request code 0 with RESULT_OK back to
									// this presenter's dealPicture, along with PhotoClipActivity
									// as the next step.
									cameraPresenter.takePicture();
								}
								
								@Override
								public void onCancel() {
									// Dismissing the photo dialog through its cancel path opens
									// the album picker instead of the camera.
									showActivity(OrderDetailActivity.this,AlbumPhotoActivity.class);
								}
							});
						}
					}
				}
			});

			View deleteOrderView = findViewById(R.id.delete_btn);
			deleteOrderView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogHelper.createStandard(mActivity,
							R.string.txt_sure_delete, R.string.txt_confirm,
							R.string.txt_cancel,
							new DialogHelper.OnResponseListener() {

								@Override
								public void onSure() {
									OrderManage mOrderManage = new OrderManage(
											(EGActivity) mActivity);
									String book_id = order.getBook_id();
									mOrderManage.deleteOrder(book_id);
								}

								@Override
								public void onCancel() {
								}

							});

				}
			});

			View toShopView = findViewById(R.id.shop_layout);
			toShopView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					String shopId = order.getShop_id();
					Bundle extras = new Bundle();
					extras.putString("shopId", shopId);
					showActivity(mActivity, ShopDetailActivity.class, extras);
				}
			});
		}
	}

	/**
	 * Fills the awaiting-consumption layout, the only one that shows the share button in the title
	 * bar. Cancelling depends on the price: empty, zero or negative cancels directly, while
	 * positive opens the refund dialog. It also shows staff, the consume code and its QR image,
	 * and wires the call and shop buttons.
	 */
	private void initToConsumerView() {
		if (order != null) {
			TextView shopText = (TextView) findViewById(R.id.text_shop);
			shopText.setText(order.getShop_name());
			TextView timeText = (TextView) findViewById(R.id.text_time);
			timeText.setText(order.getBook_time());
			TextView seatText = (TextView) findViewById(R.id.text_seat);
			seatText.setText(order.getSeat_name() + " "
					+ order.getMax_person());
			TextView nameText = (TextView) findViewById(R.id.text_name);
			// Unlike most other views, the contact person is passed to setText without a null
			// check.
			nameText.setText(order.getContact_person());
			TextView mobileText = (TextView) findViewById(R.id.text_mobile);
			mobileText.setText(order.getContact_mobile());
			TextView titleText = (TextView) findViewById(R.id.text_price_title);
			String title = rs.getString(R.string.txt_book_price);
			titleText.setText(title.replace(":", ""));
			TextView orderNumber = (TextView) findViewById(R.id.orderNumber);
			String orderId = order.getBook_code();
			if(TextUtils.isEmpty(orderId))orderId="";
			orderNumber.setText(orderId);
			View price_layout = findViewById(R.id.price_layout);
			View cancelOrderView = findViewById(R.id.cancel_order_btn);
			String price = order.getBook_price();
			// An empty price hides the row but still lets the user cancel directly, unlike the
			// confirm view, which attaches nothing in that case.
			if (TextUtils.isEmpty(price)) {
				price_layout.setVisibility(View.GONE);
				cancelOrderView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						cancelOrder(order.getBook_id(), position);
					}
				});
			} else {
				double priceDouble = Double.parseDouble(price);
				if (priceDouble > 0) {
					price_layout.setVisibility(View.VISIBLE);
					TextView priceText = (TextView) findViewById(R.id.text_price);
					priceText
							.setText(String.format("%.2f", priceDouble) + "元");
					cancelOrderView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							showDialog(order,position);
						}
					});
				} else {
					price_layout.setVisibility(View.GONE);
					cancelOrderView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							cancelOrder(order.getBook_id(), position);
						}
					});
				}
			}

			View staffLayout = findViewById(R.id.staff_layout);
			String staffId = order.getStaff_id();
			if (TextUtils.isEmpty(staffId) || Integer.parseInt(staffId) <= 0) {
				staffLayout.setVisibility(View.GONE);
			} else {
				staffLayout.setVisibility(View.VISIBLE);
				RoundImageView staffImage = (RoundImageView) findViewById(R.id.staff_ico);
				ImageListener listener = ImageLoader.getImageListener(
						staffImage, R.drawable.default_head,
						R.drawable.default_head);
				mImageLoader.get(order.getStaff_user_avatar(), listener);
				TextView staffText = (TextView) findViewById(R.id.staff_name);
				staffText.setText(order.getStaff_name());
			}
			String consumerCoder = order.getConsume_code();
			View coder_layout = findViewById(R.id.coder_layout);
			if (!TextUtils.isEmpty(consumerCoder)) {
				try {
					coder_layout.setVisibility(View.VISIBLE);
					ImageView create_coder = (ImageView) findViewById(R.id.create_coder);
					Bitmap mBitmap = ImageUtil.Create2DCode(consumerCoder);
					if (mBitmap != null) {
						create_coder.setImageBitmap(mBitmap);
					}
				} catch (WriterException e) {
					e.printStackTrace();
				}
				TextView consumer_coder = (TextView) findViewById(R.id.consumer_coder);

				consumer_coder.setText(consumerCoder);
			} else {
				coder_layout.setVisibility(View.GONE);
			}

			View callView = findViewById(R.id.mobile_call);
			if (callView != null) {
				callView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						PhoneCallPresenter.getCallNum((EGActivity) mActivity,
								4, order,
								mHandler);
					}
				});
			}

			View toShopView = findViewById(R.id.shop_layout);
			toShopView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					String shopId = order.getShop_id();
					Bundle extras = new Bundle();
					extras.putString("shopId", shopId);
					showActivity(mActivity, ShopDetailActivity.class, extras);
				}
			});
		}
	}

	/**
	 * Asks for confirmation, then sends a GET to ORDER_CANCEL with the given book_id. Nothing is
	 * sent if the dialog is cancelled.
	 */
	public void cancelOrder(final String book_id, final int position) {
		DialogHelper.createStandard(mActivity, R.string.txt_order_cancle_sure,
				R.string.txt_confirm, R.string.txt_cancel,
				new DialogHelper.OnResponseListener() {

					@Override
					public void onSure() {
						String url = URLs.ORDER_CANCEL + "?book_id=" + book_id;
						EGLoger.i(TAG, url);
						mEGHttp.get(url, false, new OnRequestListener() {

							@Override
							public void onSuccess(String result) {
								EGLoger.i(TAG, result);
								Gson gson = new Gson();
								ResultMessage rm = gson.fromJson(new String(
										result), ResultMessage.class);
								if (rm != null) {
									int errNo = rm.getS();
									String message = rm.getM();
									switch (errNo) {
									// On success the message is toasted and the caller gets
									// RESULT_OK with the position extra. The screen then finishes,
									// so the caller can update that list row.
									case 0:
										ToastUtil.showToast(
												OrderDetailActivity.this,
												message, 0);
										Intent data = new Intent();
										data.putExtra("position", position);
										setResult(RESULT_OK, data);
										finish();
										break;

									// 1001 and 1003 both lead to login, matching loadData's
									// handling of the same codes.
									case 1001:
										toLogin();
										break;

									case 1003:
										toLogin();
										break;
									// Any other status only toasts the server's message and leaves
									// the screen open.
									default:
										ToastUtil.showToast(
												OrderDetailActivity.this,
												message, 0);
										break;
									}
								}

							}

							// Network failures produce no feedback here.
							@Override
							public void onError(String msg) {
							}

							@Override
							public void onUpdateSuccess(String result) {
							}

						});
					}

					@Override
					public void onCancel() {
					}

				});
	}

	// 已退款
	private void initBookRefundedView() {
		// Fills the refunded layout: the price is formatted if it parses, plus the
		// delete-with-confirmation and shop buttons.
		if (order != null) {
			TextView shopText = (TextView) findViewById(R.id.text_shop);
			shopText.setText(order.getShop_name());
			TextView timeText = (TextView) findViewById(R.id.text_time);
			timeText.setText(order.getBook_time());
			TextView seatText = (TextView) findViewById(R.id.text_seat);
			seatText.setText(order.getSeat_name() + " "
					+ order.getMax_person());
			TextView nameText = (TextView) findViewById(R.id.text_name);
			nameText.setText((order.getContact_person()==null)?"":order.getContact_person());
			TextView mobileText = (TextView) findViewById(R.id.text_mobile);
			mobileText.setText(order.getContact_mobile());
			TextView orderNumber = (TextView) findViewById(R.id.orderNumber);
			String orderId = order.getBook_code();
			if(TextUtils.isEmpty(orderId))orderId="";
			orderNumber.setText(orderId);
			TextView titleText = (TextView) findViewById(R.id.text_price_title);
			String title = rs.getString(R.string.txt_book_price);
			titleText.setText(title.replace(":", ""));

			TextView priceText = (TextView) findViewById(R.id.text_price);
			String price = order.getBook_price();
			try {
				double priceDouble = Double.parseDouble(price);
				priceText.setText(String.format("%.2f", priceDouble) + "元");
			} catch (Exception e) {
			}

			View deleteOrderView = findViewById(R.id.delete_btn);
			deleteOrderView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogHelper.createStandard(mActivity,
							R.string.txt_sure_delete, R.string.txt_confirm,
							R.string.txt_cancel,
							new DialogHelper.OnResponseListener() {

								@Override
								public void onSure() {
									OrderManage mOrderManage = new OrderManage(
											(EGActivity) mActivity);

									String book_id = order.getBook_id();
									mOrderManage.deleteOrder(book_id);
								}

								@Override
								public void onCancel() {

								}
							});
				}
			});

			View toShopView = findViewById(R.id.shop_layout);
			toShopView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					String shopId = order.getShop_id();
					Bundle extras = new Bundle();
					extras.putString("shopId", shopId);
					showActivity(mActivity, ShopDetailActivity.class, extras);
				}
			});
		}
	}

	// 预订完成
	private void initBookSharedView() {
		// Fills the completed layout. The price row shows only for a positive price, and the
		// delete and shop buttons match the refunded view.
		if (order != null) {
			TextView shopText = (TextView) findViewById(R.id.text_shop);
			shopText.setText(order.getShop_name());
			TextView timeText = (TextView) findViewById(R.id.text_time);
			timeText.setText(order.getBook_time());
			TextView seatText = (TextView) findViewById(R.id.text_seat);
			seatText.setText(order.getSeat_name() + " "
					+ order.getMax_person());
			TextView nameText = (TextView) findViewById(R.id.text_name);
			nameText.setText( (order.getContact_person()==null)?"":order.getContact_person());
			TextView mobileText = (TextView) findViewById(R.id.text_mobile);
			mobileText.setText(order.getContact_mobile());
			TextView orderNumber = (TextView) findViewById(R.id.orderNumber);
			String orderId = order.getBook_code();
			if(TextUtils.isEmpty(orderId))orderId="";
			orderNumber.setText(orderId);
			TextView titleText = (TextView) findViewById(R.id.text_price_title);
			String title = rs.getString(R.string.txt_book_price);
			titleText.setText(title.replace(":", ""));
			View price_layout = findViewById(R.id.price_layout);
			TextView priceText = (TextView) findViewById(R.id.text_price);
			String price = order.getBook_price();
			if (TextUtils.isEmpty(price)) {
				price_layout.setVisibility(View.GONE);
			} else {
				double priceDouble = Double.parseDouble(price);
				if (priceDouble > 0) {
					price_layout.setVisibility(View.VISIBLE);
					priceText
							.setText(String.format("%.2f", priceDouble) + "元");
				} else {
					price_layout.setVisibility(View.GONE);
				}
			}

			View deleteOrderView = findViewById(R.id.delete_btn);
			deleteOrderView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogHelper.createStandard(mActivity,
							R.string.txt_sure_delete, R.string.txt_confirm,
							R.string.txt_cancel,
							new DialogHelper.OnResponseListener() {

								@Override
								public void onSure() {
									OrderManage mOrderManage = new OrderManage(
											(EGActivity) mActivity);

									String book_id = order.getBook_id();
									mOrderManage.deleteOrder(book_id);
								}

								@Override
								public void onCancel() {

								}
							});
				}
			});

			View toShopView = findViewById(R.id.shop_layout);
			toShopView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					String shopId = order.getShop_id();
					Bundle extras = new Bundle();
					extras.putString("shopId", shopId);
					showActivity(mActivity, ShopDetailActivity.class, extras);
				}
			});
		}
	}

	/**
	 * Fills the booking-failed layout. An empty, zero or negative price turns the cancel button
	 * into delete with confirmation, while a positive price opens the refund dialog. A repay
	 * button leads back to ordering from the same shop.
	 */
	private void initToFailureView() {
		if (order != null) {
			TextView shopText = (TextView) findViewById(R.id.text_shop);
			shopText.setText(order.getShop_name());
			TextView timeText = (TextView) findViewById(R.id.text_time);
			timeText.setText(order.getBook_time());
			TextView seatText = (TextView) findViewById(R.id.text_seat);
			seatText.setText(order.getSeat_name() + " "
					+ order.getMax_person());
			TextView nameText = (TextView) findViewById(R.id.text_name);
			nameText.setText((order.getContact_person()==null)?"":order.getContact_person());
			TextView mobileText = (TextView) findViewById(R.id.text_mobile);
			mobileText.setText(order.getContact_mobile());
			TextView orderNumber = (TextView) findViewById(R.id.orderNumber);
			String orderId = order.getBook_code();
			if(TextUtils.isEmpty(orderId))orderId="";
			orderNumber.setText(orderId);
			TextView titleText = (TextView) findViewById(R.id.text_price_title);
			String title = rs.getString(R.string.txt_book_price);
			titleText.setText(title.replace(":", ""));
			View price_layout = findViewById(R.id.price_layout);
			TextView priceText = (TextView) findViewById(R.id.text_price);
			View cancelOrderView = findViewById(R.id.cancel_order_btn);
			// View.findViewById also matches the view it is called on. Because the same id is
			// searched inside cancelOrderView, delBtn is that same button cast to Button.
			Button delBtn = (Button) cancelOrderView
					.findViewById(R.id.cancel_order_btn);
			String price = order.getBook_price();
			if (TextUtils.isEmpty(price)) {
				price_layout.setVisibility(View.GONE);
				delBtn.setText(rs.getString(R.string.txt_book_delete));
				delBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						DialogHelper.createStandard(mActivity,
								R.string.txt_sure_delete,
								R.string.txt_confirm, R.string.txt_cancel,
								new DialogHelper.OnResponseListener() {

									@Override
									public void onSure() {
										OrderManage mOrderManage = new OrderManage(
												(EGActivity) mActivity);

										String book_id = order.getBook_id();
										mOrderManage.deleteOrder(book_id);
									}

									@Override
									public void onCancel() {

									}
								});
					}

				});
			} else {
				double priceDouble = Double.parseDouble(price);
				if (priceDouble > 0) {
					price_layout.setVisibility(View.VISIBLE);
					priceText
							.setText(String.format("%.2f", priceDouble) + "元");
					// In the positive branch the button keeps its layout label and opens the
					// refund dialog instead of delete.
					cancelOrderView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							showDialog(order,position);
						}
					});

				} else {
					price_layout.setVisibility(View.GONE);
					delBtn.setText(rs.getString(R.string.txt_book_delete));
					delBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							DialogHelper.createStandard(mActivity,
									R.string.txt_sure_delete,
									R.string.txt_confirm, R.string.txt_cancel,
									new DialogHelper.OnResponseListener() {

										@Override
										public void onSure() {
											OrderManage mOrderManage = new OrderManage(
													(EGActivity) mActivity);

											String book_id = order.getBook_id();
											mOrderManage.deleteOrder(book_id);
										}

										@Override
										public void onCancel() {

										}
									});
						}

					});
				}
			}

			View reBuyView = findViewById(R.id.repay_btn);
			reBuyView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle extras = new Bundle();
					// ShopOrderActivity gets the shop id as an int, while ShopDetailActivity below
					// gets it as a String under the same key.
					extras.putInt("shopId",
							Integer.parseInt(order.getShop_id()));
					showActivity(mActivity, ShopOrderActivity.class, extras);
				}
			});
			View toShopView = findViewById(R.id.shop_layout);
			toShopView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					String shopId = order.getShop_id();
					Bundle extras = new Bundle();
					extras.putString("shopId", shopId);
					showActivity(mActivity, ShopDetailActivity.class, extras);
				}
			});
		}
	}

	/**
	 * Removes the shop label that the share flow may have stored. It runs even when nothing was
	 * saved.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SaveUtil.removeShopLable(this);
	}
	/**
	 * Request 0 with RESULT_OK passes the picture to cameraPresenter for clipping. Request 2
	 * reloads the order using the intent's book_id, even if onCreate skipped loading because that
	 * id was not positive.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if(resultCode==RESULT_OK){
				cameraPresenter.dealPicture(requestCode, resultCode, data,PhotoClipActivity.class);
			}
			break;
		case 2://重新加载订单数据
			loadData();
		}
	}
	@Override
	public void onEventMainThread(EventBusFlag eventBusFlag) {
		// Another screen posting the flag "from_show_release" closes this one. getMessage must not
		// return null here.
		if(eventBusFlag.getMessage().equals("from_show_release")){
			finish();
		}
	}
	/**
	 * 选择弹出框展示不同的样式
	 * @param item
	 */
	private void showDialog(final OrderDetailMode item,final int position){
		// The dialog is shown first so that the window content set next replaces the default
		// dialog content. With is_support_unsub_anytime 0, only a fixed refund type 2 is offered.
		// With 1, the user chooses type 1 or 2. Any other value leaves a dialog with no custom
		// content.
		final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
		dialog.show();
		Window window = dialog.getWindow();
		int unsub=item.getIs_support_unsub_anytime();
		switch (unsub) {
		case 0://不支持任意退
			window.setContentView(R.layout.dialog_to_cash);
			TextView cashSure = (TextView) window.findViewById(R.id.sure);
			TextView cashClose = (TextView) window.findViewById(R.id.cancel);
			cashSure.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// book_id must be numeric here, since it is parsed to an int for applyrefund.
					int bookId = Integer.parseInt(item.getBook_id());
					OrderManage mOrderManage = new OrderManage(
							(EGActivity) mActivity);
					// Without anytime refund the request always uses type 2.
					mOrderManage.applyrefund(bookId,position,2);
				}
			});
			cashClose.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			break;
		case 1://支持任意退
			window.setContentView(R.layout.cancel_order_dialog);
			TextView sure = (TextView) window.findViewById(R.id.dialog_standard_sure);
			TextView close = (TextView) window.findViewById(R.id.dialog_standard_cancel);
			View refundLayout=window.findViewById(R.id.refund);
			final ImageView first_left_img = (ImageView) window
					.findViewById(R.id.first_left_img);
			final ImageView second_left_img = (ImageView) window
					.findViewById(R.id.second_left_img);
			// Re-applies the last choice stored in the field, so reopening the dialog shows the
			// previous selection. A value outside 1 and 2 leaves both icons as the layout set
			// them.
			switch (type) {
			case 1:
				type = 1;
				firstSelected(first_left_img, second_left_img);
				break;
			case 2:
				type = 2;
				secondSelected(first_left_img, second_left_img);
				break;
			default:
				break;
			}
			// Tapping the refund row selects type 1, and tapping the to-cash row selects type 2.
			// Both update the field and the icons together.
			refundLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					type = 1;
					firstSelected(first_left_img, second_left_img);
				}
				});
			View toCash = window.findViewById(R.id.to_cash);
			toCash.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					type = 2;
					secondSelected(first_left_img, second_left_img);
				}
			});
			sure.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					int bookId = Integer.parseInt(item.getBook_id());
					OrderManage mOrderManage = new OrderManage(
							(EGActivity) mActivity);
					// The field's current type, 1 or 2, is read at click time, so the latest row
					// tapped decides the request.
					mOrderManage.applyrefund(bookId,position,type);
				}
			});
			
			close.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			break;
		}
	}

	/**
	 * Marks the first option as selected and the second as not. secondSelected below does the
	 * reverse, so exactly one option looks selected.
	 */
	private void firstSelected(ImageView first_left_img,
			ImageView second_left_img) {
		first_left_img.setImageResource(R.drawable.btn_agree_sel);
		second_left_img.setImageResource(R.drawable.btn_agree);
	}

	private void secondSelected(ImageView first_left_img,
			ImageView second_left_img) {
		first_left_img.setImageResource(R.drawable.btn_agree);
		second_left_img.setImageResource(R.drawable.btn_agree_sel);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_back:
			mActivity.finish();
			break;
		// The share button is only made visible for status 1. The null check covers a tap before
		// any order has been parsed. The share link is built from the shop id, and the shop name,
		// share text and image come from the order.
		case R.id.share_action_img:
			if(order!=null){
				String shareContent = order.getShare_content();
				String clickUrl = ShareHelper.getFormatShareUrl("shop",order.getShop_id());
				
				ShareTempletInfo info = new ShareTempletInfo();
				info.setClick_url(clickUrl);
				info.setShare_content(shareContent);
				info.setTitle(order.getShop_name());
				info.setShare_img_url(order.getShare_img());
				ShareHelper.showShare(mActivity, false, null, info );
			}
			break;
		}
	}
}
