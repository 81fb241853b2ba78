/*
 * Binds a list of party orders to list rows and turns taps on row controls into Handler messages.
 * getView clears each row's status text and hides its optional controls, then shows controls by
 * the item's pay mode and order status and gives each control one shared click listener. Most
 * actions open a dialog first; on confirmation a Message whose what is delete, toPay, cancel or
 * arrived goes to the Handler given to the constructor, carrying an order id or the whole item.
 * Unpaid rows with time left register their countdown TextView in a position-keyed map, which
 * getmCounterMap exposes to callers.
 */
package com.sylator.android.activityplatform.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.DetailActivity;
import com.sylator.android.activityplatform.mode.PartyOrderMode;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.Constants;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.snsplatform.activity.AlbumPhotoActivity;
import com.sylator.android.snsplatform.presenter.CameraPresenter;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.SaveUtil;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.StringUtils;
import com.sylator.android.utils.TimeUtils;
import com.sylator.android.volley.VolleySingleton;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPartyAdapter extends BaseAdapter {
    /**
     * Values for Message.what sent to mHandler; delete, toPay and arrived carry the order id in
     * obj, while cancel carries the whole PartyOrderMode.
     */
    public static final int delete = 1;
    public static final int toPay = 2;
    public static final int cancel = 3;
    public static final int arrived = 4;
    Resources rs;
    // 存放TextView的Map集合
    private Map<Integer, TextView> mCounterMap = new HashMap<Integer, TextView>();
    EGActivity mEGActivity;
    private LayoutInflater mLayoutInflater;
    ImageLoader mImageLoader;
    /**
     * Target size in pixels for decoding logo images, set from 90 by 55 dp in the constructor.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Held by reference, so addItemList appends to the same list the caller passed in.
     */
    private List<PartyOrderMode> list;
    Handler mHandler;
    /**
     * Created once per adapter; only the publish_show action uses it, to start taking a picture.
     */
    public CameraPresenter cameraPresenter = null;

    /**
     * handler receives every action Message and has sendMessage called on it directly, so it must
     * not be null once a user confirms an action.
     */
    public MyPartyAdapter(EGActivity context, List<PartyOrderMode> list, Handler handler) {
        mEGActivity = context;
        this.list = list;
        mHandler = handler;
        cameraPresenter = new CameraPresenter(context);
        rs = context.getResources();
        mLayoutInflater = LayoutInflater.from(context);
        mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
        imageWidth = ScreenHelper.dpToPx(context, 90);
        imageHeight = ScreenHelper.dpToPx(context, 55);
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem and getView still assume a non-null list whenever
        // the count is above zero.
        return (list == null) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes when items are inserted before it.
        return position;
    }

    /**
     * 上拉加载分页 增加数据源里的listitem数目
     *
     * @param itemlist
     */
    public void addItemList(List<PartyOrderMode> itemlist) {
        // A new page is dropped without notice when the adapter was built with a null list.
        if (list != null) {
            list.addAll(itemlist);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout root's own layout params are not applied
            // from the list.
            convertView = mLayoutInflater.inflate(R.layout.my_party_item, null);
            holder.activity_title = (TextView) convertView.findViewById(R.id.activity_title);
            holder.logo_img = (ImageView) convertView.findViewById(R.id.logo_img);
            holder.shop_address = (TextView) convertView.findViewById(R.id.shop_address);
            holder.activity_date = (TextView) convertView.findViewById(R.id.activity_date);
            holder.signup_num = (TextView) convertView.findViewById(R.id.signup_num);
            holder.txt_to_pay_price = (TextView) convertView.findViewById(R.id.txt_to_pay_price);
            holder.to_pay_price = (TextView) convertView.findViewById(R.id.to_pay_price);
            holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
            holder.service_mobile = (TextView) convertView.findViewById(R.id.service_mobile);
            holder.manage_phone = convertView.findViewById(R.id.manage_phone);
            holder.order_status = (TextView) convertView.findViewById(R.id.order_status);
            holder.top_time_layout = convertView.findViewById(R.id.top_time_layout);
            holder.service_mobile_layout = convertView.findViewById(R.id.service_mobile_layout);
            holder.text_count_time = (TextView) convertView.findViewById(R.id.text_count_time);
            holder.title_content = (TextView) convertView.findViewById(R.id.title_content);
            holder.cancel_join = convertView.findViewById(R.id.cancel_join);
            holder.delete_order = (Button) convertView.findViewById(R.id.delete_order);
            holder.order_to_pay = (Button) convertView.findViewById(R.id.order_to_pay);
            holder.publish_show = (Button) convertView.findViewById(R.id.publish_show);
            holder.arrive_confirm = (Button) convertView.findViewById(R.id.arrive_confirm);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still shows the previous item's state, so status text is cleared and
        // every optional control hidden here; the branches below then show only what this item
        // needs.
        holder.order_status.setText("");
        holder.text_count_time.setText("");
        holder.to_pay_price.setText("");
        // Drops both the entry for this position and any entry still pointing at this reused
        // countdown view, so it is not updated for its old position too. Example: a view first
        // bound at position 3 and now reused at 12 is removed from key 3.
        mCounterMap.remove(position);
        mCounterMap.values().removeAll(Collections.singleton(holder.text_count_time));
        holder.top_time_layout.setVisibility(View.GONE);
        holder.service_mobile_layout.setVisibility(View.GONE);
        holder.manage_phone.setVisibility(View.GONE);
        holder.txt_to_pay_price.setVisibility(View.GONE);
        holder.cancel_join.setVisibility(View.GONE);
        holder.delete_order.setVisibility(View.GONE);
        holder.order_to_pay.setVisibility(View.GONE);
        holder.publish_show.setVisibility(View.GONE);
        holder.arrive_confirm.setVisibility(View.GONE);
        final PartyOrderMode item = list.get(position);
        holder.activity_title.setText(item.getActivity_title());

        // The default drawable shows while loading and on error; the image is decoded no larger
        // than imageWidth by imageHeight.
        ImageLoader.ImageListener mImageListener = ImageLoader.getImageListener(holder.logo_img, R.drawable.activity_list_default,
                R.drawable.activity_list_default);
        mImageLoader.get(item.getActivity_img_url(), mImageListener, imageWidth, imageHeight);

        holder.shop_address.setText(item.getShop_name());
        holder.activity_date.setText(item.getActivity_date());
        holder.signup_num.setText(item.getSignup_num());

        int activity_status = item.getActivity_status();
        int order_status = item.getOrder_status();
        int pay_mode = item.getPay_mode();
        // Per the case comments, pay_mode 1 is online payment, 2 pay on arrival and 3 free signup;
        // any other value leaves the price text empty.
        switch (pay_mode) {
            case 1://在线支付
                holder.txt_to_pay_price.setText(rs.getString(R.string.txt_order_online_money));
                holder.txt_to_pay_price.setVisibility(View.VISIBLE);
                holder.to_pay_price.setText(String.format(rs.getString(R.string.txt_RMB),
                        StringUtils.moneyFormat(StringUtils.doubleFormat(item.getTotal_amount()))));

                // Arrival confirm is hidden once order_status is 7, and shown when activity_status
                // is 3 or both statuses are 4. Example: order 4 with activity 4 shows it; order 7
                // with activity 3 hides it.
                if (order_status == 7) {
                    holder.arrive_confirm.setVisibility(View.GONE);
                }else if (activity_status==3||(order_status==4&&activity_status==4)){
                    holder.arrive_confirm.setVisibility(View.VISIBLE);
                }else {
                    holder.arrive_confirm.setVisibility(View.GONE);
                }

                // Cancelling is offered only while activity_status is 1 and the order is not in
                // status 1; for example activity 1 with order 4 shows it.
                if (activity_status == 1 && order_status != 1) {
                    holder.cancel_join.setVisibility(View.VISIBLE);
                } else {
                    holder.cancel_join.setVisibility(View.GONE);
                }
                break;

            case 2://到场支付
                holder.txt_to_pay_price.setText(rs.getString(R.string.txt_order_arrived_money));
                holder.txt_to_pay_price.setVisibility(View.VISIBLE);
                holder.to_pay_price.setText(String.format(rs.getString(R.string.txt_RMB),
                        StringUtils.moneyFormat(StringUtils.doubleFormat(item.getTotal_amount()))));
                // No else branch is needed here, since cancel_join was already hidden in the reset
                // above.
                if (activity_status == 1 && order_status != 1) {
                    holder.cancel_join.setVisibility(View.VISIBLE);
                }
                break;

            case 3://免费报名
                holder.txt_to_pay_price.setVisibility(View.GONE);
                holder.to_pay_price.setText(rs.getString(R.string.txt_pay_free));
                if (activity_status == 1 && order_status != 1) {
                    holder.cancel_join.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }

        holder.order_id.setText(item.getOrder_sn());
        holder.service_mobile.setText(item.getOrganizer_mobile());

        // order_status picks the status label and which of the delete, pay, call and show controls
        // appear; unknown values show none of them.
        switch (order_status) {
            case 1:
                holder.order_status.setText(rs.getString(R.string.txt_party_order_to_pay));
                holder.top_time_layout.setVisibility(View.VISIBLE);
                holder.title_content.setText(rs.getString(R.string.txt_pay_time));
                holder.title_content.setTextColor(rs.getColor(R.color.txt_gray));
                // The countdown is tracked only when time remains; at zero or below the view stays
                // empty and is not put in the map.
                int remaining = item.getRemaining();
                if (remaining > 0) {
                    holder.text_count_time.setText(TimeUtils.cal(remaining));
                    mCounterMap.put(position, holder.text_count_time);
                }
                holder.delete_order.setVisibility(View.VISIBLE);
                holder.order_to_pay.setVisibility(View.VISIBLE);
                break;
            // Status 2 leaves the status label empty and shows only the delay notice and delete.
            case 2:
                holder.top_time_layout.setVisibility(View.VISIBLE);
                holder.title_content.setText(rs.getString(R.string.txt_pay_time_delay));
                holder.title_content.setTextColor(rs.getColor(R.color.txt_black));
                holder.delete_order.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.order_status.setText(rs.getString(R.string.txt_book_canceled));
                holder.delete_order.setVisibility(View.VISIBLE);
                break;
            // Joined orders show the call button; the organizer number row appears only when
            // activity_status is 3.
            case 4:
                if (activity_status == 3) {
                    holder.service_mobile_layout.setVisibility(View.VISIBLE);
                } else {
                    holder.service_mobile_layout.setVisibility(View.GONE);
                }
                holder.order_status.setText(rs.getString(R.string.txt_party_joined));
                holder.manage_phone.setVisibility(View.VISIBLE);
                break;
            case 5:
                holder.order_status.setText(rs.getString(R.string.txt_book_to_refund));
                break;
            case 6:
                holder.order_status.setText(rs.getString(R.string.txt_book_refunded));
                holder.service_mobile_layout.setVisibility(View.VISIBLE);
                holder.delete_order.setVisibility(View.VISIBLE);
                break;
            case 7:
                holder.order_status.setText(rs.getString(R.string.txt_activity_arrived));
                holder.delete_order.setVisibility(View.VISIBLE);
                holder.publish_show.setVisibility(View.VISIBLE);
                break;
            case 8:
                holder.order_status.setText(rs.getString(R.string.txt_order_invalid));
                holder.delete_order.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Listeners are set again on every bind so a recycled row acts on the current item, not
        // the one it showed before.
        initBtnClick(holder.delete_order, item);
        initBtnClick(holder.order_to_pay, item);
        initBtnClick(holder.manage_phone, item);
        initBtnClick(holder.cancel_join, item);
        initBtnClick(holder.publish_show, item);
        initBtnClick(holder.arrive_confirm, item);

        // Tapping the row body opens the activity detail page, passing the activity id.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("activityId", item.getActivity_id());
                mEGActivity.showActivity(mEGActivity, DetailActivity.class, 0, bundle);
            }
        });
        return convertView;
    }

    /**
     * One listener per control, dispatched on the view id; a view whose id matches none of the
     * cases does nothing when tapped.
     */
    private void initBtnClick(View btn, final PartyOrderMode item) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the order_to_pay branch uses this message; the dialog branches build their
                // own when confirmed.
                Message msg = new Message();
                switch (v.getId()) {
                    case R.id.arrive_confirm:
                        DialogHelper.createStandard(mEGActivity,rs.getString(R.string.txt_party_arrive), R.string.txt_sure, R.string.txt_cancel, 
                                new DialogHelper.OnResponseListener() {
							@Override
							public void onSure() {
								 Message msg = new Message();
			                    msg.what = arrived;
			                    msg.obj = item.getOrder_id();
			                    mHandler.sendMessage(msg);
							}
							
							@Override
							public void onCancel() {
								
							}
						});
                        break;
                    case R.id.manage_phone:
                    	final String mobile = item.getOrganizer_mobile();
                        DialogHelper.createStandard(mEGActivity, mobile, R.string.txt_call,R.string.cancel,
                        		new DialogHelper.OnResponseListener() {
    							@Override
    							public void onSure() {
                        			// The click is logged only when click tracking is set up; the
                        			// call starts either way.
                        			if(EGApplication.getInstance().userClick!=null){
                        				EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Activi_Call_Phone, "type=2&originating="+item.getOrganizer_user_id()+" &terminating="+item.getOrganizer_id());
                        			}
                        			// ACTION_CALL places the call directly instead of opening the
                        			// dialer, which Android allows only when the app holds the
                        			// call phone permission.
                        			Intent itent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                        			mEGActivity.showActivity(mEGActivity, itent);
    							}
    							@Override
    							public void onCancel() {
    							}
    						});
                    	break;
                    case R.id.publish_show:
                    	// With no login info the user is sent to log in; a light login must first
                    	// complete registration, with the mobile number passed along; only a full
                    	// login saves the order label and offers camera or album.
                    	MineInfo mine = LoginStatus.getLoginInfo(mEGActivity);
                    	if(mine==null){
                    		mEGActivity.toLogin();
                    	}else{
                    		if(mine.isLightLogin()){
                    			Bundle bundle = new Bundle();
                        		bundle.putString("mobile", mine.getMobile());
                        		mEGActivity.toCompleteLightRegist(2,bundle);
                    		}else{
                    			// Saves this order's activity title, shop name, shop id and
                    			// activity id before the photo dialog opens.
                    			SaveUtil.saveOrderLable(mEGActivity, item.getActivity_title(), item.getShop_name(),item.getShop_id(),item.getActivity_id());
                    			DialogHelper.createTakePhoto(mEGActivity,R.string.txt_show_realease, new DialogHelper.OnResponseListener(){
                    				@Override
                            		public void onSure() {
                    					cameraPresenter.takePicture();
                            		}

                    				@Override
                    				public void onCancel() {
                    					mEGActivity.showActivity(mEGActivity, AlbumPhotoActivity.class);
                    				}});
                    		}
                    		
                    	}
                    	// Set on every branch, including both login redirects, not only when the
                    	// photo dialog opens.
                    	Constants.ORDER_SHOW = true;
                    	break;
                    case R.id.cancel_join:
                        DialogHelper.createStandard(mEGActivity, rs.getString(R.string.txt_party_cancel_confirm), R.string.txt_party_cancel_sure, R.string.txt_party_cancel_no, 
                        		new DialogHelper.OnResponseListener(){
    							@Override
    							public void onSure() {
    								// Online-paid orders get a second, scrolling dialog before the
    								// cancel message is sent; other pay modes send it right after
    								// this first confirmation.
    								if(item.getPay_mode()==1){
    									showCancelMoreDialog(item);
    								}else{
    									Message msg = new Message();
    			                        msg.what = cancel;
    			                        msg.obj = item;
    			                        mHandler.sendMessage(msg);
    								}
    							}
    							@Override
    							public void onCancel() {

    							}
    						});
                        break;
                    case R.id.delete_order:
                        // Delete goes through a confirm dialog, which also logs the click before
                        // sending the message.
                        showConfirmDialog(R.string.txt_sure_delete, item.getOrder_id());
                        break;
                    case R.id.order_to_pay:
                        // Paying needs no dialog; the Handler gets the order id at once.
                        msg.what = toPay;
                        msg.obj = item.getOrder_id();
                        mHandler.sendMessage(msg);
                        break;
                }
            }
        });
    }

	/**
	 * id is a string resource used as the dialog text; on confirm the click is logged, then a
	 * delete message carrying orderId goes to the Handler.
	 */
	private void showConfirmDialog(int id, final String orderId) {
        DialogHelper.createStandard(mEGActivity,id,R.string.txt_sure,R.string.txt_cancel,new DialogHelper.OnResponseListener(){
            @Override
            public void onSure() {
                if (EGApplication.getInstance().userClick != null) {
					// Stays empty when no one is logged in, so the logged text then reads userid=
					// with no value.
					String userid = "";
					MineInfo info = LoginStatus.getLoginInfo(mEGActivity);
					if (info != null) {
						userid += info.getUserId();
					}
					EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Del_Order, "userid=" + userid + " &orderid=" + orderId);
				}
                Message msg = new Message();
                msg.what = delete;
                msg.obj = orderId;
                mHandler.sendMessage(msg);
            }
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Second step for cancelling an online-paid order; it sends the whole item, the same payload
     * the other pay modes send for cancel.
     */
    private void showCancelMoreDialog(final PartyOrderMode item) {
        DialogHelper.createScrollContent(mEGActivity, null, rs.getString(R.string.txt_party_cancel_content),
        		rs.getString(R.string.txt_party_cancel_continue),rs.getString(R.string.txt_manage_user_cancle_no),new DialogHelper.OnResponseListener() {
            @Override
			public void onSure() {
                Message msg = new Message();
                msg.what = cancel;
                msg.obj = item;
                mHandler.sendMessage(msg);
            }
            @Override
            public void onCancel() {
            }
        });
    }
    
    /**
     * Returns the live map rather than a copy, so its entries change as rows are bound.
     */
    public Map<Integer, TextView> getmCounterMap() {
        return mCounterMap;
    }

    /**
     * Caches a row's child views in the row's tag so getView finds them on reuse without looking
     * them up again.
     */
    class ViewHolder {
        TextView activity_title;
        ImageView logo_img;
        TextView shop_address;
        TextView activity_date;
        TextView signup_num;
        TextView service_mobile;
        TextView order_status;
        View top_time_layout;
        View service_mobile_layout;
        TextView text_count_time;
        TextView title_content;
        TextView order_id;
        TextView to_pay_price;
        TextView txt_to_pay_price;
        View manage_phone;
        View cancel_join;
        View delete_order;
        View order_to_pay;
        View publish_show;
        View arrive_confirm;
    }
}
