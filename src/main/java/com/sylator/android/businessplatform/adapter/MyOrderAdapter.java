/*
 * Binds a list of MyOrder records to list rows, and uses each order's book_status to choose which
 * price, consume-code, staff and action views a row shows and what its buttons do. getView
 * inflates my_order_item only when no recycled row is given and caches its views in a ViewHolder.
 * On every bind it first resets the optional views, then switches on the status to show and wire
 * the ones that apply. Button actions go to the OrderPresenter (cancel, repay, delete, refund), to
 * other screens through the EGActivity, or to the CameraPresenter for sharing a photo.
 * Phone-number lookups reply through mHandler, and the refund dialog keeps its chosen option in
 * the type field.
 */
package com.sylator.android.businessplatform.adapter;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.activity.OrderDetailActivity;
import com.sylator.android.businessplatform.activity.ShopDetailActivity;
import com.sylator.android.businessplatform.activity.ShopOrderActivity;
import com.sylator.android.businessplatform.mode.MyOrder;
import com.sylator.android.businessplatform.mode.OrderDetailMode;
import com.sylator.android.businessplatform.presenter.OrderPresenter;
import com.sylator.android.common.view.RoundImageView;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.presenter.PhoneCallPresenter;
import com.sylator.android.snsplatform.activity.AlbumPhotoActivity;
import com.sylator.android.snsplatform.presenter.CameraPresenter;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.ImageUtil;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.SaveUtil;
import com.sylator.android.volley.VolleySingleton;
import com.google.zxing.WriterException;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter{

	/**
	 * Serves as the context for inflating views and building dialogs, and as the launcher for
	 * login, registration and every other screen this adapter opens.
	 */
	private EGActivity mEGActivity;
	/**
	 * Cached once in the constructor; used for the status texts and for the txt_RMB price format.
	 */
	private Resources rs;
	/**
	 * The constructor stores the caller's list reference, so this field reads that same list.
	 * getCount treats null as empty, but getItem and getView index it directly.
	 */
	private List<MyOrder> myOrderlist;
	/**
	 * Receives cancel, repay, delete and refund requests. Cancel and refund also get the row
	 * position; delete gets only the book id.
	 */
	private OrderPresenter mOrderPresenter;
	/**
	 * Taken from the Volley singleton; only loadStaffAvatar uses it.
	 */
	private ImageLoader mImageLoader;
	/**
	 * Used only in the status 4 share flow, when the user confirms the photo dialog.
	 */
	private CameraPresenter cameraPresenter = null;
	
	/**
	 * Resolves the resources and the image loader once, so getView does not look them up for every
	 * row.
	 */
	public MyOrderAdapter(EGActivity mEGActivity, List<MyOrder> myOrderlist,
			OrderPresenter mOrderPresenter,CameraPresenter cameraPresenter) {
		super();
		this.mEGActivity = mEGActivity;
		this.rs = mEGActivity.getResources();
		this.myOrderlist = myOrderlist;
		this.mOrderPresenter = mOrderPresenter;
		this.cameraPresenter = cameraPresenter;
		mImageLoader = VolleySingleton.getInstance(mEGActivity).getImageLoader();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list shows nothing instead of throwing.
		return myOrderlist == null? 0 : myOrderlist.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds check: a position outside the list throws IndexOutOfBoundsException from
		// List.get.
		return myOrderlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed
		// ahead of a row.
		return position;
	}

	/**
	 * Binds one row. All listeners set here capture this call's item and position, so a recycled
	 * row acts on the order it currently shows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// View holder pattern: a new row is inflated and its views looked up once, and a recycled
		// row gets its holder back from the tag.
		if(convertView==null){
			holder = new ViewHolder();
			// Inflating with a null parent means the layout_* attributes on the layout's root
			// element are not applied.
			convertView = LayoutInflater.from(mEGActivity).inflate(R.layout.my_order_item, null);

			holder.text_shop = (TextView)convertView.findViewById(R.id.text_shop);
			holder.text_time=(TextView)convertView.findViewById(R.id.text_time);
			holder.text_seat = (TextView) convertView.findViewById(R.id.text_seat);
			holder.orderNumber = (TextView)convertView.findViewById(R.id.orderNumber);
			holder.text_status = (TextView) convertView.findViewById(R.id.text_status);

			//员工信息
			holder.staff_name = (TextView) convertView.findViewById(R.id.staff_name);
			holder.staffImage = (RoundImageView) convertView.findViewById(R.id.staff_ico);

			//消费码
			holder.consumer_coder = (TextView)convertView.findViewById(R.id.consumer_coder);
			holder.create_coder = (ImageView)convertView.findViewById(R.id.create_coder);

			//布局
			holder.price_layout = convertView.findViewById(R.id.price_layout);
			holder.staff_notEmpty_layout = convertView.findViewById(R.id.staff_notEmpty_layout);
			holder.staff_layout = convertView.findViewById(R.id.staff_layout);
			holder.mobile_call = convertView.findViewById(R.id.mobile_call);
			holder.price_bottom_line = convertView.findViewById(R.id.price_bottom_line);
			holder.text_price = (TextView) convertView.findViewById(R.id.text_price);
			holder.action_layout = convertView.findViewById(R.id.action_layout);
			holder.cancelBtn = (Button)convertView.findViewById(R.id.cancel_order_btn);
			holder.repayBtn = (Button)convertView.findViewById(R.id.rebook_btn);
			holder.shareBtn = (Button)convertView.findViewById(R.id.share_order_btn);
			holder.deleteBtn = (Button)convertView.findViewById(R.id.delete_btn);
			holder.mobile_layout = convertView.findViewById(R.id.mobile_layout);
			// The holder is stored as the tag so that the else branch below can recover it without
			// further findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder )convertView.getTag();
		}

		//全部先赋值为不显示，在根据情况选择
		holder.action_layout.setVisibility(View.VISIBLE);
		// Rows are recycled, so every optional view has to be reset here, or a previous order's
		// price, code or buttons would remain visible. action_layout is the one view made visible
		// by default; statuses 1 and 5 hide it again.
		holder.price_layout.setVisibility(View.GONE);
		holder.price_bottom_line.setVisibility(View.GONE);
		holder.staff_notEmpty_layout.setVisibility(View.GONE);
		holder.staff_layout.setVisibility(View.GONE);
		holder.cancelBtn.setVisibility(View.GONE);
		holder.repayBtn.setVisibility(View.GONE);
		holder.shareBtn.setVisibility(View.GONE);
		holder.deleteBtn.setVisibility(View.GONE);
		holder.mobile_layout.setVisibility(View.GONE);
		MyOrder item = myOrderlist.get(position);
		// 判断订单状态
		int status = item.getBook_status();
		// Each case sets text_status from its own string resource and then decides the price,
		// consume code, staff and button views. Apart from status 2, a price is shown only when it
		// is above zero.
		switch (status) {
		// 待支付
		case 2:
			// Status 2 always shows the price, even when it is zero. Example: a book_price of 12.5
			// goes through "%.2f" to "12.50", which is then inserted into the txt_RMB format
			// string.
			holder.text_status.setText(rs.getString(R.string.txt_book_to_be_paid));
			holder.price_layout.setVisibility(View.VISIBLE);
			holder.price_bottom_line.setVisibility(View.VISIBLE);
			holder.text_price.setText(String.format(rs.getString(R.string.txt_RMB),
					String.format("%.2f", item.getBook_price())));
			holder.cancelBtn.setVisibility(View.VISIBLE);
			// Cancelling asks for confirmation first. Only onSure calls cancelOrder, with the book
			// id and the row position.
			holder.cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogHelper.createStandard(mEGActivity,R.string.txt_order_cancle_sure,
							R.string.txt_confirm, R.string.txt_cancel, new DialogHelper.OnResponseListener() {
						@Override
						public void onSure() {
							mOrderPresenter.cancelOrder(item.getBook_id(), position);	
						}
						
						@Override
						public void onCancel() {
							
						}
					});
				}
			});
			holder.repayBtn.setVisibility(View.VISIBLE);
			holder.repayBtn.setText(R.string.txt_book_topay);
			holder.repayBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Repay hands the whole MyOrder to the presenter, not just its id.
					mOrderPresenter.rePay(item);
				}
			});
			break;
		case 1:
			// Status 1 has no action buttons; what it shows depends on the consume code and the
			// staff.
			holder.action_layout.setVisibility(View.GONE);
			holder.text_status.setText(rs.getString(R.string.txt_book_to_consumer));
			float price = item.getBook_price();
			if (price > 0.0) {
				holder.price_layout.setVisibility(View.VISIBLE);
				holder.price_bottom_line.setVisibility(View.VISIBLE);
				holder.text_price.setText(String.format(rs.getString(R.string.txt_RMB),
						String.format("%.2f", price)));
			} else {
				holder.price_layout.setVisibility(View.GONE);
				holder.price_bottom_line.setVisibility(View.GONE);
			}
			String consumerCoder = item.getConsume_code();
			EGLoger.i("333", "待消费  consumerCoder=="+consumerCoder);
			// With a consume code, the code is shown as text and as a generated 2D code image.
			// Because setText runs before the encoding, the text still appears if Create2DCode
			// throws WriterException, which is only printed.
			if (!TextUtils.isEmpty(consumerCoder)) {
				holder.staff_notEmpty_layout.setVisibility(View.VISIBLE);
				try {
					holder.consumer_coder.setText(consumerCoder);
					Bitmap mBitmap = ImageUtil.Create2DCode(consumerCoder);
					holder.create_coder.setImageBitmap(mBitmap);
                } catch (WriterException e) {
					e.printStackTrace();
                }
				// A staff_id above zero shows the staff avatar, the staff name and a call button.
				// Otherwise mobile_layout is shown as the contact option.
				if(item.getStaff_id() > 0){
					holder.staff_layout.setVisibility(View.VISIBLE);
					holder.mobile_call.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							OrderDetailMode order = new OrderDetailMode();
							order.setBook_id(item.getBook_id());
							// The lookup is given mHandler, which acts only on messages whose what
							// is 0 and then offers to dial the number.
							PhoneCallPresenter.getCallNum(mEGActivity, 4,order,mHandler);
						}
					});
					String requestUrl = item.getStaff_user_avatar();
					// With no avatar URL, default_head is shown. Otherwise Volley shows
					// default_head while loading and on error.
					loadStaffAvatar(holder.staffImage, requestUrl);
					holder.staff_name.setText(item.getStaff_name());
				}else{
					holder.staff_layout.setVisibility(View.GONE);
					holder.mobile_layout.setVisibility(View.VISIBLE);
				}
			} else {
				holder.staff_notEmpty_layout.setVisibility(View.GONE);
				holder.mobile_layout.setVisibility(View.VISIBLE);
			}
			// This listener is set on every status 1 row, including rows where mobile_layout stays
			// hidden because a staff member is shown.
			holder.mobile_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					OrderDetailMode order = new OrderDetailMode();
					order.setBook_id(item.getBook_id());
					PhoneCallPresenter.getCallNum(mEGActivity, 4,order,mHandler);
				}
			});
			break;
		case 5: 
			// Status 5 shows only the status and, when it is above zero, the price; action_layout
			// is hidden.
			holder.text_status.setText(rs.getString(R.string.txt_book_to_refund));
			holder.action_layout.setVisibility(View.GONE);
			float refundPrice = item.getBook_price();
			if (refundPrice > 0.0) {
				holder.price_layout.setVisibility(View.VISIBLE);
				holder.price_bottom_line.setVisibility(View.VISIBLE);
				holder.text_price.setText(String.format(rs.getString(R.string.txt_RMB),
						String.format("%.2f", refundPrice)));
			} else {
				holder.price_layout.setVisibility(View.GONE);
				holder.price_bottom_line.setVisibility(View.GONE);
			}
			break;
		case 8: 
			// Status 8 offers only the delete button.
			holder.text_status.setText(rs.getString(R.string.txt_book_refunded));
			float refundedPrice = item.getBook_price();
			if (refundedPrice > 0.0) {
				holder.price_layout.setVisibility(View.VISIBLE);
				holder.price_bottom_line.setVisibility(View.VISIBLE);
				holder.text_price.setText(String.format(rs.getString(R.string.txt_RMB),
						String.format("%.2f", refundedPrice)));
			} else {
				holder.price_layout.setVisibility(View.GONE);
				holder.price_bottom_line.setVisibility(View.GONE);
			}
			holder.deleteBtn.setVisibility(View.VISIBLE);
			holder.deleteBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					DialogHelper.createStandard(mEGActivity, R.string.txt_sure_delete,
							R.string.txt_confirm, R.string.txt_cancel, new DialogHelper.OnResponseListener() {
						@Override
						public void onSure() {
							// deleteOrder gets only the book id; unlike cancel and refund, no row
							// position is passed.
							mOrderPresenter.deleteOrder(item.getBook_id());	
						}
						
						@Override
						public void onCancel() {
							
						}
					});
				}
			});
			break;
		// 未确认
		case 3:
			// For status 3, the cancel button's action depends on the price. Above zero, it opens
			// the refund dialog in showDialog. At zero, it asks a plain confirmation and then
			// calls cancelOrder.
			holder.cancelBtn.setVisibility(View.VISIBLE);
			holder.text_status.setText(rs.getString(R.string.txt_book_confirm));
			float conFirmPrice = item.getBook_price();
			if (conFirmPrice > 0.0) {
				holder.price_layout.setVisibility(View.VISIBLE);
				holder.price_bottom_line.setVisibility(View.VISIBLE);
				holder.text_price.setText(String.format(rs.getString(R.string.txt_RMB),
						String.format("%.2f", conFirmPrice)));
				holder.cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(item, position);
					}
				});
			} else {
				holder.price_layout.setVisibility(View.GONE);
				holder.price_bottom_line.setVisibility(View.GONE);
				holder.cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogHelper.createStandard(mEGActivity,R.string.txt_order_cancle_sure,
								R.string.txt_confirm, R.string.txt_cancel, new DialogHelper.OnResponseListener() {
							@Override
							public void onSure() {
								mOrderPresenter.cancelOrder(item.getBook_id(), position);	
							}
							
							@Override
							public void onCancel() {
								
							}
						});
					}
				});
			}
			break;
		// 未分享
		case 4:
			// Status 4 offers both delete and share.
			holder.text_status.setText(rs.getString(R.string.txt_book_to_share));
			float tosherePrice = item.getBook_price();
			if (tosherePrice > 0.0) {
				holder.price_layout.setVisibility(View.VISIBLE);
				holder.price_bottom_line.setVisibility(View.VISIBLE);
				holder.text_price.setText(String.format(rs.getString(R.string.txt_RMB),
						String.format("%.2f", tosherePrice)));
			} else {
				holder.price_layout.setVisibility(View.GONE);
				holder.price_bottom_line.setVisibility(View.GONE);
			}
			
			holder.deleteBtn.setVisibility(View.VISIBLE);
			holder.deleteBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					DialogHelper.createStandard(mEGActivity, R.string.txt_sure_delete,
							R.string.txt_confirm, R.string.txt_cancel, new DialogHelper.OnResponseListener() {
						@Override
						public void onSure() {
							mOrderPresenter.deleteOrder(item.getBook_id());	
						}
						
						@Override
						public void onCancel() {
							
						}
					});
				}
			});
			
			holder.shareBtn.setVisibility(View.VISIBLE);
			holder.shareBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					//不管是轻注册状态还是未注册
					MineInfo mineInfo = LoginStatus.getLoginInfo(mEGActivity);
					if (mineInfo == null) {
						mEGActivity.toLogin();
					} else {
						if (mineInfo.isLightLogin()) {
							Bundle extras = new Bundle();
							extras.putString("mobile", mineInfo.getMobile());
							mEGActivity.toCompleteLightRegist(2, extras);
						} else {
							// SaveUtil stores the shop name, shop id and book id before the photo
							// dialog appears, ahead of either the camera or the album path.
							SaveUtil.saveShopLable(mEGActivity,item.getShop_name(),item.getShop_id(),item.getBook_id());
							DialogHelper.createTakePhoto(mEGActivity,
									R.string.txt_show_realease, new DialogHelper.OnResponseListener() {

										@Override
										public void onSure() {
											// Confirming the dialog takes a new picture;
											// cancelling it opens AlbumPhotoActivity instead.
											cameraPresenter.takePicture();

										}

										@Override
										public void onCancel() {
											mEGActivity.showActivity(mEGActivity, AlbumPhotoActivity.class);
										}
									}
									);
						}
					}
				}
			});
			break;
		// 无效
		case 6: 
			// Status 6 relabels repayBtn to rebook on both price branches; it opens
			// ShopOrderActivity for the same shop.
			holder.text_status.setText(rs.getString(R.string.txt_book_failure));
			float failurePrice = item.getBook_price();
			if (failurePrice > 0.0) {
				holder.price_layout.setVisibility(View.VISIBLE);
				holder.price_bottom_line.setVisibility(View.VISIBLE);
				holder.text_price.setText(String.format(rs.getString(R.string.txt_RMB),
						String.format("%.2f", failurePrice)));
				holder.cancelBtn.setVisibility(View.GONE);
				holder.cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showDialog(item, position);
					}
				});
				holder.repayBtn.setVisibility(View.VISIBLE);
				holder.repayBtn.setText(R.string.txt_book_rebook);
				holder.repayBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Bundle extras = new Bundle();
						// The shop id is parsed to an int here. Integer.parseInt throws
						// NumberFormatException if getShop_id is not numeric.
						extras.putInt("shopId", Integer.parseInt(item.getShop_id()));
						mEGActivity.showActivity(mEGActivity, ShopOrderActivity.class, extras);
					}
				});
			} else {
				holder.price_layout.setVisibility(View.GONE);
				holder.price_bottom_line.setVisibility(View.GONE);
				holder.deleteBtn.setVisibility(View.GONE);
				holder.deleteBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						DialogHelper.createStandard(mEGActivity, R.string.txt_sure_delete,
								R.string.txt_confirm, R.string.txt_cancel, new DialogHelper.OnResponseListener() {
							@Override
							public void onSure() {
								mOrderPresenter.deleteOrder(item.getBook_id());	
							}
							
							@Override
							public void onCancel() {
								
							}
						});
					}
				});
				holder.repayBtn.setVisibility(View.VISIBLE);
				holder.repayBtn.setText(R.string.txt_book_rebook);
				holder.repayBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Bundle extras = new Bundle();
						extras.putInt("shopId", Integer.parseInt(item.getShop_id()));
						mEGActivity.showActivity(mEGActivity, ShopOrderActivity.class, extras);
					}
				});
			}
			break;
		// 已分享
		case 7: 
			// Status 7 offers only the delete button.
			holder.text_status.setText(rs.getString(R.string.txt_book_shared));
			float sharedPrice = item.getBook_price();
			if (sharedPrice > 0.0) {
				holder.price_layout.setVisibility(View.VISIBLE);
				holder.price_bottom_line.setVisibility(View.VISIBLE);
				holder.text_price.setText(String.format(rs.getString(R.string.txt_RMB),
						String.format("%.2f", sharedPrice)));
			} else {
				holder.price_layout.setVisibility(View.GONE);
				holder.price_bottom_line.setVisibility(View.GONE);
			}
			
			holder.deleteBtn.setVisibility(View.VISIBLE);
			holder.deleteBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					DialogHelper.createStandard(mEGActivity, R.string.txt_sure_delete,
							R.string.txt_confirm, R.string.txt_cancel, new DialogHelper.OnResponseListener() {
						@Override
						public void onSure() {
							mOrderPresenter.deleteOrder(item.getBook_id());	
						}
						
						@Override
						public void onCancel() {
							
						}
					});
				}
			});
			break;
		case 9: 
			//预定过期
			holder.text_status.setText(rs.getString(R.string.txt_book_expire));

			// Status 9 handles the consume code and the staff the same way as status 1. It then
			// adds buttons that depend on the price: cancel, which opens the refund dialog, when
			// the price is above zero, and delete otherwise.
			String coder = item.getConsume_code();
			if (!TextUtils.isEmpty(coder)) {
				holder.staff_notEmpty_layout.setVisibility(View.VISIBLE);
				try {
					holder.consumer_coder.setText(coder);
					Bitmap mBitmap = ImageUtil.Create2DCode(coder);
					holder.create_coder.setImageBitmap(mBitmap);
				} catch (WriterException e) {
					e.printStackTrace();
				}
				if(item.getStaff_id() > 0){
					holder.staff_layout.setVisibility(View.VISIBLE);
					String staffUrl = item.getStaff_user_avatar();
					// Cancels any avatar load still pending on this recycled view before loading
					// the new one.
					loadStaffAvatar(holder.staffImage, staffUrl);
					holder.mobile_call.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							OrderDetailMode order = new OrderDetailMode();
							order.setBook_id(item.getBook_id());
							PhoneCallPresenter.getCallNum(mEGActivity, 4,order,mHandler);
						}
					});
					holder.staff_name.setText(item.getStaff_name());
				}else{
					holder.staff_layout.setVisibility(View.GONE);
					holder.mobile_layout.setVisibility(View.VISIBLE);
				}
			} else {
				holder.staff_notEmpty_layout.setVisibility(View.GONE);
				holder.mobile_layout.setVisibility(View.VISIBLE);
			}
			holder.mobile_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					OrderDetailMode order = new OrderDetailMode();
					order.setBook_id(item.getBook_id());
					PhoneCallPresenter.getCallNum(mEGActivity, 4,order,mHandler);
				}
			});
			float expirePrice = item.getBook_price();
			if (expirePrice > 0.0) {
				holder.price_layout.setVisibility(View.VISIBLE);
				holder.price_bottom_line.setVisibility(View.VISIBLE);
				holder.text_price.setText(String.format(rs.getString(R.string.txt_RMB),
						String.format("%.2f", expirePrice)));
				holder.cancelBtn.setVisibility(View.VISIBLE);
				holder.cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showDialog(item, position);
					}
				});
			} else {
				holder.deleteBtn.setVisibility(View.VISIBLE);
				holder.deleteBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						DialogHelper.createStandard(mEGActivity, R.string.txt_sure_delete,
								R.string.txt_confirm, R.string.txt_cancel, new DialogHelper.OnResponseListener() {
							@Override
							public void onSure() {
								mOrderPresenter.deleteOrder(item.getBook_id());	
							}
							
							@Override
							public void onCancel() {
								
							}
						});
					}
				});
			}
			break;
		case 10:
			// Status 10 offers only the delete button.
			holder.text_status.setText(rs.getString(R.string.txt_book_canceled));
			float cancledPrice = item.getBook_price();
			if (cancledPrice > 0.0) {
				holder.price_layout.setVisibility(View.VISIBLE);
				holder.price_bottom_line.setVisibility(View.VISIBLE);
				holder.text_price.setText(String.format(rs.getString(R.string.txt_RMB),
						String.format("%.2f", cancledPrice)));
			} else {
				holder.price_layout.setVisibility(View.GONE);
				holder.price_bottom_line.setVisibility(View.GONE);
			}
			holder.deleteBtn.setVisibility(View.VISIBLE);
			holder.deleteBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					DialogHelper.createStandard(mEGActivity, R.string.txt_sure_delete,
							R.string.txt_confirm, R.string.txt_cancel, new DialogHelper.OnResponseListener() {
						@Override
						public void onSure() {
							mOrderPresenter.deleteOrder(item.getBook_id());	
						}
						
						@Override
						public void onCancel() {
							
						}
					});
				}
			});
			break;
		}

		// The fields below are set for every status, after the switch.
		holder.text_shop.setText(item.getShop_name());
		holder.text_shop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle extras = new Bundle();
				// ShopDetailActivity receives shopId as a String, while the rebook path puts it as
				// an int.
				extras.putString("shopId", item.getShop_id() + "");
				mEGActivity.showActivity(mEGActivity, ShopDetailActivity.class, extras);
			}
		});
		holder.text_time.setText(item.getBook_time());
		holder.text_seat.setText(item.getSeat_name() + " " + item.getMax_person());
		// Tapping the row opens OrderDetailActivity through showActivity with a request code of 1.
		// It passes the MyOrder, the book id parsed to an int, and the row position.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mEGActivity, OrderDetailActivity.class);
				intent.putExtra("orderInfo", item);
				intent.putExtra("book_id", Integer.parseInt(item.getBook_id()));
				intent.putExtra("position", position);
				mEGActivity.showActivity(mEGActivity, intent, 1);
			}
		});
		String orderCode = item.getBook_code();
		// A null or empty book code shows as an empty string.
		holder.orderNumber.setText(TextUtils.isEmpty(orderCode) ? "" : orderCode);
		return convertView;
	}

	/**
	 *  退款对话框
	 * @param item
	 * @param position:item位置，更新页面时用到
	 */
	private void showDialog(final MyOrder item, final int position) {
		// The dialog is shown before its window content is replaced. An AlertDialog installs its
		// own content when first shown, so calling setContentView earlier would be overwritten.
		final AlertDialog dialog = new AlertDialog.Builder(mEGActivity).create();
		dialog.show();
		Window window = dialog.getWindow();
		// A value of 0 gives a single-choice layout that always requests refund type 2. A value of
		// 1 lets the user pick type 1 or 2. Any other value leaves the shown dialog without
		// content set here.
		switch (item.getIs_support_unsub_anytime()) {
		case 0:
			window.setContentView(R.layout.dialog_to_cash);
			TextView cashSure = (TextView) window.findViewById(R.id.sure);
			TextView cashClose = (TextView) window.findViewById(R.id.cancel);
			cashSure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					int bookId = Integer.parseInt(item.getBook_id());
					mOrderPresenter.applyrefund(bookId, position, 2);
				}
			});
			cashClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			break;
		case 1:
			window.setContentView(R.layout.cancel_order_dialog);
			TextView sure = (TextView) window.findViewById(R.id.dialog_standard_sure);
			TextView close = (TextView) window.findViewById(R.id.dialog_standard_cancel);
			View refundLayout = window.findViewById(R.id.refund);
			final ImageView first_left_img = (ImageView) window.findViewById(R.id.first_left_img);
			final ImageView second_left_img = (ImageView) window.findViewById(R.id.second_left_img);
			// The initial check mark reflects the shared type field. The first dialog therefore
			// preselects the second option, and later dialogs preselect whichever option was
			// chosen last, for any order.
			switch (type){
			case 1:
				type = 1;
				firstSelected(first_left_img, second_left_img);
				break;
			case 2:
				type = 2;
				secondSelected(first_left_img, second_left_img);
				break;
			}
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
				public void onClick(View arg0) {
					dialog.dismiss();
					int bookId = Integer.parseInt(item.getBook_id());
					// Sends the option selected when sure is tapped: 1 after tapping the refund
					// row, 2 after tapping the to_cash row.
					mOrderPresenter.applyrefund(bookId, position, type);
				}
			});
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			break;
		}
	}
	
	/**
	 * Drops any avatar load still pending for this image view, shows default_head, and starts a
	 * load for url when it is not empty.
	 */
	private void loadStaffAvatar(RoundImageView staffImage, String url) {
		// Cancelling the request kept in the tag stops a late response from a previous bind from
		// drawing another order's avatar onto this recycled view.
		Object pending = staffImage.getTag();
		if (pending instanceof ImageLoader.ImageContainer) {
			((ImageLoader.ImageContainer) pending).cancelRequest();
		}
		staffImage.setImageResource(R.drawable.default_head);
		// The new ImageContainer is stored as the tag so the next bind can cancel it. An empty url
		// stores null, which leaves default_head showing.
		staffImage.setTag(TextUtils.isEmpty(url) ? null : mImageLoader.get(url,
				ImageLoader.getImageListener(staffImage, R.drawable.default_head, R.drawable.default_head)));
	}

	/**
	 * This is the refund option shared by every refund dialog: 1 means the refund row, 2 means the
	 * to_cash row. It starts at 2 and keeps its value across dialogs.
	 */
	private int type = 2;
	/**
	 * Marks the first option as selected by swapping in btn_agree_sel, and clears the second.
	 */
	private void firstSelected(ImageView first,ImageView second) {
		first.setImageResource(R.drawable.btn_agree_sel);
		second.setImageResource(R.drawable.btn_agree);
	}
	/**
	 * The mirror of firstSelected: marks the second option as selected and clears the first.
	 */
	private void secondSelected(ImageView first,ImageView second) {
		first.setImageResource(R.drawable.btn_agree);
		second.setImageResource(R.drawable.btn_agree_sel);
	}
	

	//处理handler请求
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// On what 0, msg.obj is treated as a phone number and shown in a confirm dialog. Sure
		// starts ACTION_CALL with a tel: URI, which Android allows only with the CALL_PHONE
		// permission. Other what values are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				final String mobile = msg.obj.toString();
				DialogHelper.createStandard(mEGActivity, mobile, R.string.txt_call,
						R.string.cancel, new DialogHelper.OnResponseListener() {
							@Override
							public void onSure() {
								Intent intent = new Intent(Intent.ACTION_CALL, Uri
										.parse("tel:" + mobile));
								mEGActivity.showActivity(mEGActivity, intent);
							}

							@Override
							public void onCancel() {
							}
						});
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A non-static inner class; holds one row's view references so that rebinding avoids further
	 * findViewById calls.
	 */
	class ViewHolder {
		/**
		 * 商户名称
		 */
		TextView text_shop;
		/**
		 * 规定时间
		 */
		TextView text_time;
		/**
		 * 座位名称
		 */
		TextView text_seat;
		/**
		 * 订单编号
		 */
		TextView orderNumber;

		/**
		 * 状态 
		 */
		TextView text_status;
		/**
		 * 员工名称 
		 */
		TextView staff_name;
		/**
		 * 员工头像 
		 */
		RoundImageView staffImage;
		/**
		 * 消费码 
		 */
		TextView consumer_coder;
		/**
		 * 生成、显示的二维码 
		 */
		ImageView create_coder;
		/**
		 * 预定金额 
		 */
		TextView text_price;

		/**
		 * Containers whose visibility getView resets on every bind and then sets per status.
		 */
		View price_layout;
		View price_bottom_line;
		View action_layout;
		View mobile_layout;
		View staff_notEmpty_layout;
		View staff_layout;
		View mobile_call;

		/**
		 * Action buttons inside action_layout. getView hides all of them on every bind, and a
		 * status shows only the ones it sets a listener for.
		 */
		Button cancelBtn;
		Button repayBtn;
		Button shareBtn;
		Button deleteBtn;
	}

}
