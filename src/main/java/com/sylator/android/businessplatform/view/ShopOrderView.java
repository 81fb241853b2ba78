/*
 * Drives the online booking form for one shop: it binds the activity's widgets, fills them from a
 * ShopOrderMode, collects contact name, sex, mobile and remark, and copies the checked values into
 * public fields of ShopOrderPresenter before calling commitOrder. onCreate must run before any
 * other method, since the view fields stay null until initView binds them. Taps on time, staff and
 * mobile rows open other activities with request codes 3, 2 and 1. Their picks come back through
 * setShopOrderTimeAndSeat, showStaffLayout and setMobileValue. After an order is placed,
 * toOrderStatus hands the shown values to the status screen.
 */
package com.sylator.android.businessplatform.view;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.activity.OrderStatusActivity;
import com.sylator.android.businessplatform.activity.StaffSelectActivity;
import com.sylator.android.businessplatform.activity.TimePickActivity;
import com.sylator.android.businessplatform.mode.OrderStatusMode;
import com.sylator.android.businessplatform.mode.SeatConfigMode;
import com.sylator.android.businessplatform.mode.ShopOrderMode;
import com.sylator.android.businessplatform.presenter.ShopOrderPresenter;
import com.sylator.android.common.mode.StaffMode;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.common.view.RoundImageView;
import com.sylator.android.generalplatform.activity.UpdateMobileActivity;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.SharePreferenceUtil;
import com.sylator.android.utils.StringUtils;
import com.sylator.android.utils.TimeUtils;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.volley.VolleySingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShopOrderView implements LoadDataView, View.OnClickListener{
    private EGActivity mActivity;
    private ShopOrderPresenter mShopOrderPresenter;
    private ImageLoader mImageLoader;
	private View time_layout, book_money_split, book_money_layout,  tip_img,
		 modify_mobile, choose_staff_layout
		, order_staff_layout,commit_order;
	private TextView shop_text, time_text,  book_money,
	text_mobile,male_view, female_view, user_phone;
	private ClearEditText user_name_text;
	private EditText remark_text;
	/**
	 * -1 means no choice yet, 1 male and 0 female; formValidate rejects -1, and saveNickAndSex
	 * persists the current value for the next visit.
	 */
	private int sex = -1;
	private Resources rs;
	/**
	 * Only one instance of each drawable exists, so setMaleSelect moves them between the two sex
	 * views rather than creating new ones.
	 */
	private Drawable normal, sel;
	private SharePreferenceUtil share;
	/**
	 * tempYear holds the "yy-MM-dd" part of the booking time, which setShopOrderTimeAndSeat later
	 * needs for its year; staffUrl and staffName are set when a staff member is picked and
	 * forwarded by toOrderStatus.
	 */
	private String tempYear, staffUrl,staffName;
	/**
	 * Price forwarded to the status screen; it is reset to 0 whenever a picked slot has no
	 * positive price.
	 */
	private float tempPrice = 0;
	private List<SeatConfigMode> seatConfigList;
	private List<StaffMode> staffList;

    /**
     * Only loads resources and sets the title; widgets are not bound until onCreate.
     */
    public ShopOrderView(EGActivity activity, ShopOrderPresenter mPresenter){
    	mActivity = activity;
        mShopOrderPresenter = mPresenter;
    	mImageLoader = VolleySingleton.getInstance(mActivity).getImageLoader();
        rs = mActivity.getResources();
        sel = rs.getDrawable(R.drawable.btn_agree_sel);
        normal = rs.getDrawable(R.drawable.btn_agree);
        share = new SharePreferenceUtil(mActivity);
        initTitlBar();
    }
    
    private void initTitlBar() {
    	TitlebarHelper.TitleBarInit(mActivity, mActivity.getString(R.string.txt_book_online));
	}

	@Override
    public void onCreate() {
    	initView();
    }

    private void initView() {
    	shop_text = (TextView) mActivity.findViewById(R.id.shop_text);
        time_text = (TextView) mActivity.findViewById(R.id.time_text);
        time_layout = mActivity.findViewById(R.id.time_layout);
        time_layout.setOnClickListener(this);
        book_money_split = mActivity.findViewById(R.id.book_money_split);
        book_money = (TextView) mActivity.findViewById(R.id.book_money);
    	book_money_layout = mActivity.findViewById(R.id.book_money_layout);
        tip_img = mActivity.findViewById(R.id.tip_img);
        tip_img.setOnClickListener(this);
        remark_text = (EditText) mActivity.findViewById(R.id.remark_text);
        modify_mobile = mActivity.findViewById(R.id.modify_mobile);
        modify_mobile.setOnClickListener(this);
        text_mobile = (TextView) mActivity.findViewById(R.id.text_mobile);
        male_view = (TextView) mActivity.findViewById(R.id.male_view);
        female_view = (TextView) mActivity.findViewById(R.id.female_view);
        male_view.setOnClickListener(this);
        female_view.setOnClickListener(this);
        user_name_text = (ClearEditText) mActivity.findViewById(R.id.user_name_text);
        user_phone = (TextView) mActivity.findViewById(R.id.user_phone);
        choose_staff_layout = mActivity.findViewById(R.id.choose_staff_layout);
        choose_staff_layout.setOnClickListener(this);
        order_staff_layout = mActivity.findViewById(R.id.order_staff_layout);
        commit_order = mActivity.findViewById(R.id.commit_order);
        commit_order.setOnClickListener(this);
        
        //如果有保存就赋值保存的昵称和性别
        sex = share.getOrderSex();
        // A saved 0 or 1 highlights the matching view; any other saved value leaves both views
        // with their layout drawables.
        switch (sex) {
        case 0:
        	setMaleSelect(false); 
        	break;    
        case 1:
        	setMaleSelect(true); 
        	break;  
        }
        String nickName = share.getOrderNick();
        if  (!TextUtils.isEmpty(nickName))
        	user_name_text.setText(nickName);
    }

    public void showContent(ShopOrderMode orderMode) {
    	String shopName = orderMode.getShop_name();
    	shop_text.setText(shopName);
    	
    	long bookTime = orderMode.getBook_time();
    	// The two-digit-year pattern lets tempYear keep the year, which the later "MM-dd HH:mm"
    	// text drops.
    	SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.getDefault());
    	String time = TimeUtils.getTime(bookTime, format);
    	tempYear = time.split(" ")[0];
    	
    	String week = "";
		// The formatted text is parsed back to a Date only to get the weekday; on failure week
		// stays empty and the line is still built.
		try {
			Date dateWeek = format.parse(time);
			week = TimeUtils.getWeekOfDate(dateWeek);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    	time = TimeUtils.getTime(bookTime, format);
    	String dateString = time.split(" ")[0];
    	String timeString = time.split(" ")[1];
    	String seatName = orderMode.getSeat_name();
    	String maxPerson = orderMode.getMax_person();
    	// Fields are joined with three spaces each, and this text is what the time picker receives
    	// as "time_text".
    	time_text.setText(dateString+"   "+week+"   "+timeString+"   "+seatName+"   "+maxPerson);
    	
    	String mobile = orderMode.getMobile();
    	if  (!TextUtils.isEmpty(mobile)) {
    		user_phone.setText(mobile);
    	} else {
    		user_phone.setText("");
            text_mobile.setText(rs.getString(R.string.txt_mobile_hint));
    	}

		tempPrice = orderMode.getBook_price();
    	// Fee rows are only made visible here, never hidden, so with a zero price they keep the
    	// visibility set in the layout.
    	if (orderMode.getBook_price()>0) {
    		book_money_split.setVisibility(View.VISIBLE);
    		book_money_layout.setVisibility(View.VISIBLE);
    		book_money.setText(String.format(rs.getString(R.string.txt_book_money), String.format("%.2f", tempPrice)));
    	}
    	
    	staffList = orderMode.getStaff_list();
    	// The staff chooser appears only when the list has at least one entry.
    	if  (staffList!=null && staffList.size()>0) {
    		choose_staff_layout.setVisibility(View.VISIBLE);
    	}
    	
    	seatConfigList = orderMode.getSeat_config_list();
    	// Presenter fields are strings, so numbers are turned to text by appending "".
    	mShopOrderPresenter.seatId = orderMode.getSeat_id() + "";
    	mShopOrderPresenter.sconfigId = orderMode.getSconfig_id() + "";
    	mShopOrderPresenter.price = orderMode.getBook_price() + "";
    	mShopOrderPresenter.bookTime = bookTime + "";
    }
    
    @Override
    public void onClick(View v) {
    	// One Intent per click; only the time and staff branches fill and use it.
    	Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.male_view :
            	sex = 1;
            	setMaleSelect(true);
                break;
            case R.id.female_view:
            	sex = 0;
            	setMaleSelect(false);
                break;

            case R.id.tip_img:
                // The dialog only shows the fee tip; both callbacks are empty.
                DialogHelper.createStandard(mActivity, R.string.txt_money_tip, R.string.txt_sure,-1, new DialogHelper.OnResponseListener() {
                    @Override
                    public void onSure() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
               break;

            case R.id.commit_order:
            	if (formValidate()) {
            		// Disabling the button before commitOrder blocks repeat taps while the request
            		// runs.
            		setSubmitButtonEnable(false);
            		mShopOrderPresenter.commitOrder();
            	}
                break;

			case R.id.time_layout:
				intent.setClass(mActivity, TimePickActivity.class);
				intent.putExtra("shopId", mShopOrderPresenter.shopId);
				intent.putExtra("time_text", time_text.getText().toString());
				intent.putExtra("year", tempYear);
				// seatConfigList is null until showContent has run, so the picker opens only after
				// order data has arrived; otherwise a toast shows.
				if (seatConfigList != null) {
					intent.putExtra("list", seatConfigList.toArray());
					mActivity.showActivity(mActivity, intent, 3);
				}else {
					Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.modify_mobile:
				toUpdateMobile();
				break;

			case R.id.choose_staff_layout:
				if (staffList != null) {
					intent.setClass(mActivity, StaffSelectActivity.class);
					intent.putExtra("staff_list", staffList.toArray());
					mActivity.showActivity(mActivity, intent, 2);
				}
				break;

            default :
                break;
        }
    }

	private void toUpdateMobile() {
		String checkMobile = user_phone.getText().toString();
		// An empty or non-numeric number opens UpdateMobileActivity with "checkMobile" set to
		// true; a valid one opens it without extras. Both use request code 1.
		if  (checkMobile.length()==0 || !StringUtils.isNumeric(checkMobile)) {
			Intent intent = new Intent();
			intent.setClass(mActivity, UpdateMobileActivity.class);
			intent.putExtra("checkMobile", true);
			mActivity.showActivity(mActivity, intent, 1);
		} else {
			mActivity.showActivity(mActivity, UpdateMobileActivity.class, 1);
		}
	}
    
    /**
     * setCompoundDrawables draws a drawable within its bounds, so bounds are set to the minimum
     * size first; without them the check mark would not appear.
     */
    private void setMaleSelect(boolean flag) {
    	if (flag) {
    		sel.setBounds(0, 0, sel.getMinimumWidth(),  sel.getMinimumHeight());  
            male_view.setCompoundDrawables(sel, null, null, null);  
            
            normal.setBounds(0, 0, normal.getMinimumWidth(),  normal.getMinimumHeight());  
            female_view.setCompoundDrawables(normal, null, null, null);
    	} else {
    		sel.setBounds(0, 0, sel.getMinimumWidth(),  sel.getMinimumHeight());  
            female_view.setCompoundDrawables(sel, null, null, null);
            
            normal.setBounds(0, 0, normal.getMinimumWidth(),  normal.getMinimumHeight());  
            male_view.setCompoundDrawables(normal, null, null, null);
    	}
	}

	private boolean formValidate() {
	    // Re-enabled first so that any failed check below leaves the button usable.
	    setSubmitButtonEnable(true); // 如果验证失败，需要恢复
		//校验姓名
        String name = user_name_text.getEditableText().toString().replaceAll(" ", "");
	    if (name.length() == 0) {
	        String hint = user_name_text.getHint().toString();
	        showMessage(hint);
            return false;
        } else {
        	mShopOrderPresenter.contactPerson = name;
        }
	    //校验性别
	    if (sex == -1) {
	        showMessage(rs.getString(R.string.txt_sex_choice));
            return false;
        } else {
        	mShopOrderPresenter.sex = sex + "";
        }

	    //校验手机
		String checkMobile = user_phone.getText().toString().replaceAll(" ", "");
		if  (checkMobile.length()==0 || !StringUtils.isNumeric(checkMobile)) {
			toUpdateMobile();
			return false;
		}  else {
        	mShopOrderPresenter.mobile = checkMobile;
        }

		//校验备注
        String content = remark_text.getEditableText().toString();
        // Remarks of up to 24 characters pass; 25 or more are rejected.
        if(content.length()>24) {
            showMessage(rs.getString(R.string.txt_content_exceed));
            return false;
        }
        // Presenter fields are filled as each check passes, so a failed later check leaves earlier
        // ones already set.
        mShopOrderPresenter.remarks = content;
        return true;
    }

    public void setMobileValue(String phone){
        user_phone.setText(phone);
    }

	/**选择员工布局显示响应方法*/
	public void showStaffLayout(int staffId) {
		order_staff_layout.setVisibility(View.VISIBLE);
		final RoundImageView staff_ico = (RoundImageView) order_staff_layout.findViewById(R.id.staff_ico);
		staff_ico.setImageResource(R.drawable.default_head);
		TextView staff_name = (TextView) order_staff_layout.findViewById(R.id.staff_name);

		if  (staffList!=null) {
			for (StaffMode mode:staffList) {
				if  (staffId == mode.getStaff_id()) {
					staff_name.setText(mode.getStaff_name());
					staffUrl = mode.getStaff_user_avatar();
					staffName = mode.getStaff_name();
					mImageLoader.get(mode.getStaff_user_avatar(), new ImageLoader.ImageListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

						}

						@Override
						public void onResponse(ImageLoader.ImageContainer mImageContainer, boolean isImmediate) {
							// Volley's ImageLoader can call onResponse at once with no bitmap
							// while the request is pending, so only a non-null bitmap replaces the
							// default icon.
							if (mImageContainer != null) {
								Bitmap mBitmap = mImageContainer.getBitmap();
								if (mBitmap != null) {
									staff_ico.setImageBitmap(mBitmap);
								}
							}
						}
					});
				}
			}
		}
	}
	
	/**设置时间选择后的时间显示方法*/
	public void setShopOrderTimeAndSeat(String time) {
		String tempTimeString = time;
		// A picked slot arrives as display text, two spaces and "#", then seat id, config id and
		// price separated by spaces; for "X  #12 5 30.00" the display is "X", seatID "12", Sconfig
		// "5" and bookPrice "30.00".
		if (time.indexOf("  #") != -1) {
			tempTimeString = time.split("  #")[0];
			String temp = time.split("  #")[1];
			String seatID = temp.split(" ")[0];
			String Sconfig = temp.split(" ")[1];
			String bookPrice = temp.split(" ")[2];

			String dateTime = "";

			try {
				// The display text's first and third space-separated fields are taken as month-day
				// and time, and the year is the first "-" field of tempYear, giving "yy-MM-dd
				// HH:mm" text for the timestamp.
				String dateData = tempTimeString.split(" ")[0];
				String times = tempTimeString.split(" ")[2];
				String years = tempYear.split("-")[0];
				dateTime = TimeUtils.getDataAndTimeStemp(years+"-"+dateData+" "+times)+ "";
			} catch (Exception e) {
				e.printStackTrace();
			}
			mShopOrderPresenter.bookTime = dateTime;
			mShopOrderPresenter.seatId = seatID;
			mShopOrderPresenter.sconfigId = Sconfig;
			mShopOrderPresenter.price = bookPrice;

	    	// An empty price hides the fee rows and returns early, so time_text is not updated in
	    	// this case.
	    	if (bookPrice == null || TextUtils.isEmpty(bookPrice)) {
				tempPrice = 0;
				book_money_split.setVisibility(View.GONE);
	    		book_money_layout.setVisibility(View.GONE);
	    		return;
	    	} else {
		    	try {
					// A price that parses but is zero or negative, or does not parse, hides the
					// fee rows and sets tempPrice to 0.
					tempPrice = Float.parseFloat(bookPrice);
					if (Double.parseDouble(bookPrice)>0) {
						book_money_split.setVisibility(View.VISIBLE);
						book_money_layout.setVisibility(View.VISIBLE);
						// The price is shown as received, not rounded to two decimals as
						// showContent does.
						book_money.setText(String.format(rs.getString(R.string.txt_book_money), bookPrice));
					} else {
						tempPrice = 0;
						book_money_split.setVisibility(View.GONE);
			    		book_money_layout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					tempPrice = 0;
					book_money_split.setVisibility(View.GONE);
		    		book_money_layout.setVisibility(View.GONE);
					e.printStackTrace();
				}
	    	}
	    	
		}
		// Without the "  #" part the whole string is shown and the presenter fields keep their old
		// values.
		time_text.setTextColor(mActivity.getResources().getColor(R.color.txt_black));
		time_text.setText(tempTimeString);
	}


	/**隐藏选择员工布局显示响应方法*/
	public void hideStaffLayout() {
		order_staff_layout.setVisibility(View.GONE);
	}


	public void saveNickAndSex() {
		// The raw, untrimmed text is saved, and initView reads it back together with sex.
		String orderNick = user_name_text.getEditableText().toString();
		share.saveOrderNickAndSex(orderNick, sex);
	}


	/**
	 * Collects the texts on screen plus the server's pay and booking ids, then opens the status
	 * screen and closes this form.
	 */
	public void toOrderStatus(OrderStatusMode mOrderStatusMode) {
		String shopName = shop_text.getText().toString();
		String bookInfo = time_text.getText().toString();
		String name = user_name_text.getEditableText().toString();
    	String mobile = user_phone.getText().toString();

		Bundle bundle  = new Bundle();
		bundle.putString("shopName", shopName);
		bundle.putString("bookInfo", bookInfo);
		bundle.putString("name", name);
		bundle.putString("mobile", mobile);
		bundle.putFloat("price", tempPrice);
		// The key is spelled "padId" while it carries the pay id; the reader must use this exact
		// key.
		bundle.putInt("padId", mOrderStatusMode.getPay_id());
		bundle.putInt("book_id", mOrderStatusMode.getBook_id());
		bundle.putString("sureTime", mOrderStatusMode.getSure_time());
		bundle.putParcelable("orderstatus",mOrderStatusMode);
		// Staff extras are added only when a staff member with an avatar URL was chosen.
		if  (!TextUtils.isEmpty(staffUrl)) {
			bundle.putString("staffUrl", staffUrl);
			bundle.putString("staffName", staffName);
		}
		mActivity.showAndFinishActivity(mActivity, OrderStatusActivity.class, bundle);
	}

	/**
	 * Left empty; content arrives through showContent(ShopOrderMode).
	 */
	@Override
	public void showContent() {

	}

	/**
	 * Every validation message is shown as a short toast.
	 */
	@Override
    public void showMessage(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The remaining LoadDataView callbacks do nothing in this view.
     */
    @Override
    public void reset() {

    }

    @Override
    public void showLoading() {
    	
    }

    @Override
    public void hideLoading() {
    	
    }

    @Override
    public void addItemList(List<?> itemList) {
    	
    }

    /**
     * Turns commit taps on or off; the commit branch disables the button and formValidate turns it
     * back on.
     */
    public void setSubmitButtonEnable(boolean enable) {
        commit_order.setEnabled(enable);
    }

}
