/*
 * Runs a sign-up form for one activity: it reads the activity details and per-person prices from
 * the launching intent, lets the user choose how many men and women join, keeps the amount payable
 * current, and posts the form through JoinPresenterImpl. onCreate must run before anything else,
 * because init fills the fields that initViews, initEvents and initByPayType then read. The two
 * counts live only in the text of man_count and feman_count. Their text watchers enable or disable
 * the plus and minus buttons, while the click handlers rebuild m_totle_price and f_totle_price and
 * the shown totals. Public methods let outside code push a card count, a discount amount, a mobile
 * number or the result of the sign-up back into the screen.
 */
package com.sylator.android.activityplatform.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.ShareActivity;
import com.sylator.android.activityplatform.mode.JoinParamData;
import com.sylator.android.activityplatform.presenter.JoinPresenterImpl;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.activity.AvailableCardActivity;
import com.sylator.android.businessplatform.mode.Coupons;
import com.sylator.android.common.URLs;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.common.view.ToggleButton;
import com.sylator.android.generalplatform.activity.UpdateMobileActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.FileUtils;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.StringUtils;
import com.sylator.android.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinView implements LoadDataView {

	private EGActivity joinActivity;
	private Context joinContext;

	private String activityId = null;
	private String activityTitle = null;
	private String activityTime = null;
	private String shopName = null;
	private String thumbUrl = null;
	/**
	 * Sent as is_hidden with the form; initViews sets it from the stored flag, and the toggle
	 * changes it after that.
	 */
	private String isHidden = "0";

	private View backLayout;

	private Drawable sel, normal;
	private TextView male_view, female_view;

	private ClearEditText user_name_text;
	private RelativeLayout sureBtn;
	private TextView user_phone;
	private View mobile_option_layout;
	private TextView mobile_option;

	private ToggleButton joinToggle;

	private TextView man_join_price, feman_join_price;
	private View arrive_pay_layout;
	private TextView array_pay;

	private TextView man_count;
	private View man_sub_layout;
	private ImageView man_sub_img;
	private ImageView man_add_img;
	private View man_add_layout;

	private TextView feman_count;
	private View feman_sub_layout;
	private ImageView feman_sub_img;
	private ImageView feman_add_img;
	private View feman_add_layout;

	private View before_pay_layout;
	private TextView before_need_pay;
	private TextView before_pay;
	private View card_count_layout;
	private View card_layout;
	private TextView txt_card_count;
	private ImageView card_count_img;
	private TextView discount_text;
	private View title_tip;

	private JoinPresenterImpl joinPresenter;
	private Resources rs;

	/**
	 * Read from the intent with 3 as the default. Mode 1 prices use the prepay fields and show the
	 * total in before_pay, mode 2 uses the topay fields and array_pay, and any other mode updates
	 * no price text.
	 */
	private int pay_mode;

	/**
	 * 1 selects male and 0 selects female, following the switch comments below; it decides which
	 * count starts at 1 and is sent as "sex".
	 */
	private int sex = 1;

	private int is_support_coupon = 0;

	/**
	 * Upper limit on the combined number of men and women, checked by checkNum whatever
	 * available_join_num says.
	 */
	private final int can_join_num = 10;

	/**
	 * Set to -1 when the intent has no value, which checkNum treats as "only the limit of 10
	 * applies"; a value of 0 blocks every addition.
	 */
	private int available_join_num;

	/**
	 * Last positive amount passed to showDiscountText; each count change passes it in again so the
	 * payable amount stays net of that discount. Until something sets it, it stays 0, and those
	 * calls return at once.
	 */
	private int pickAmount;

	/**
	 * Not assigned inside this class; a value above 0 is sent as use_coupon_id, otherwise "0" is
	 * sent.
	 */
	public int couponId;

	/**
	 * Each holds one sex's unit price times its count, and their sum is the total shown;
	 * showCardCount's click handler refuses to open the card list while the sum is 0.
	 */
	private double m_totle_price, f_totle_price;

	/**
	 * FileUtils key under which the last submitted name, sex and mobile are stored on submit and
	 * read back in initViews.
	 */
	private String saveFileName = "join";

	/**
	 * The context is cast to EGActivity, so it must be one. Both drawables are loaded once here
	 * and then reused by setMaleSelect for either gender view.
	 */
	public JoinView(Context context, JoinPresenterImpl joinPresenter) {
		joinContext = context;
		joinActivity = (EGActivity) joinContext;
		this.joinPresenter = joinPresenter;
		rs = joinActivity.getResources();
		sel = rs.getDrawable(R.drawable.btn_agree_sel);
		normal = rs.getDrawable(R.drawable.btn_agree);
	}

	/**
	 * Unit prices parsed in init; each stays 0.0 when its extra is missing or empty.
	 */
	private double prepay_m_price;
	private double prepay_f_price;
	private double topay_m_price;
	private double topay_f_price;

	@Override
	public void onCreate() {
		init();
		initViews();
		initEvents();
		initByPayType();
	}

	private void init() {
		Intent intent = joinActivity.getIntent();
		if (intent != null) {
			activityId = intent.getStringExtra("activityId");
			activityTitle = intent.getStringExtra("activityTitle");
			thumbUrl = intent.getStringExtra("thumbUrl");
			activityTime = intent.getStringExtra("activityTime");
			shopName = intent.getStringExtra("shopName");
			// The defaults below (pay mode 3, no coupon support, join limit -1) apply when the
			// launcher leaves out an extra.
			pay_mode = intent.getIntExtra("pay_mode", 3);
			is_support_coupon = intent.getIntExtra("is_support_coupon", 0);
			available_join_num = intent.getIntExtra("available_join_num", -1);

			EGLoger.i("999", "剩余可报名人数===" + available_join_num);

			// Prices arrive as strings. An empty or missing string leaves the field at 0.0, so a
			// free entry shows as 0.
			String temp_prepay_m_price = intent.getStringExtra("prepay_m_price");
			if (!TextUtils.isEmpty(temp_prepay_m_price)) {
				prepay_m_price = Double.parseDouble(temp_prepay_m_price);
			}

			String temp_prepay_f_price = intent.getStringExtra("prepay_f_price");
			if (!TextUtils.isEmpty(temp_prepay_f_price)) {
				prepay_f_price = Double.parseDouble(temp_prepay_f_price);
			}

			String temp_topay_m_price = intent.getStringExtra("topay_m_price");
			if (!TextUtils.isEmpty(temp_topay_m_price)) {
				topay_m_price = Double.parseDouble(temp_topay_m_price);
			}

			String temp_topay_f_price = intent.getStringExtra("topay_f_price");
			if (!TextUtils.isEmpty(temp_topay_f_price)) {
				topay_f_price = Double.parseDouble(temp_topay_f_price);
			}
		}

	}

	private void initViews() {

		title_tip = joinActivity.findViewById(R.id.title_tip);
		// Only modes 1, 2 and 3 are handled; for any other mode title_tip keeps its layout
		// visibility.
		switch (pay_mode) {
		case 1:
			title_tip.setVisibility(View.VISIBLE);
			break;
		case 2:
		case 3:
			title_tip.setVisibility(View.GONE);
			break;
		}

		mobile_option = (TextView) joinActivity.findViewById(R.id.mobile_option);

		/********************* 人数及构成 ********************************/
		man_join_price = (TextView) joinActivity.findViewById(R.id.man_join_price);

		feman_join_price = (TextView) joinActivity.findViewById(R.id.feman_join_price);

		array_pay = (TextView) joinActivity.findViewById(R.id.array_pay);

		arrive_pay_layout = (View) joinActivity.findViewById(R.id.arrive_pay_layout);

		man_count = (TextView) joinActivity.findViewById(R.id.man_count);
		// Runs on every setText of man_count, including the starting counts set later in
		// initViews. For that reason the plus and minus views must already be found before those
		// calls.
		man_count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String manCountStr = man_count.getText().toString();
				// At "0" the minus control is shown selected and stops taking clicks, so the count
				// cannot go below zero from the UI.
				if ("0".equals(manCountStr)) {
					man_sub_img.setSelected(true);
					man_sub_layout.setClickable(false);
				} else {
					man_sub_img.setSelected(false);
					man_sub_layout.setClickable(true);
				}
				String femanCountStr = feman_count.getText().toString();
				// While either count is still empty layout text, the add buttons keep their state
				// and no parsing happens.
				if (!TextUtils.isEmpty(manCountStr) && !TextUtils.isEmpty(femanCountStr)) {
					int count = Integer.parseInt(manCountStr);
					int femanCount = Integer.parseInt(femanCountStr);
					// Example: 3 men and 6 women make 9, which is below 10, so with no smaller
					// available limit both plus buttons stay active. After one more the total is
					// 10 and both are disabled.
					if (checkNum(count, femanCount)) {
						man_add_img.setSelected(false);
						man_add_layout.setClickable(true);
						feman_add_img.setSelected(false);
						feman_add_layout.setClickable(true);
					} else {
						man_add_img.setSelected(true);
						man_add_layout.setClickable(false);
						feman_add_img.setSelected(true);
						feman_add_layout.setClickable(false);
					}
				}
			}
		});

		feman_count = (TextView) joinActivity.findViewById(R.id.feman_count);
		// Mirrors the man_count watcher with the roles swapped; both watchers set both plus
		// buttons, so either count can close them.
		feman_count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String femanCountStr = feman_count.getText().toString();
				if ("0".equals(femanCountStr)) {
					feman_sub_img.setSelected(true);
					feman_sub_layout.setClickable(false);
				} else {
					feman_sub_img.setSelected(false);
					feman_sub_layout.setClickable(true);
				}
				String manCountStr = man_count.getText().toString();
				if (!TextUtils.isEmpty(manCountStr) && !TextUtils.isEmpty(femanCountStr)) {
					int count = Integer.parseInt(manCountStr);
					int femanCount = Integer.parseInt(femanCountStr);
					if (checkNum(count, femanCount)) {
						feman_add_img.setSelected(false);
						feman_add_layout.setClickable(true);
						man_add_img.setSelected(false);
						man_add_layout.setClickable(true);
					} else {
						feman_add_img.setSelected(true);
						feman_add_layout.setClickable(false);
						man_add_img.setSelected(true);
						man_add_layout.setClickable(false);
					}
				}
			}
		});

		/******** 应付门票 ********/
		before_pay_layout = (View) joinActivity.findViewById(R.id.before_pay_layout);
		card_layout = (View) joinActivity.findViewById(R.id.card_layout);
		card_count_layout = (View) joinActivity.findViewById(R.id.card_count_layout);
		txt_card_count = (TextView) joinActivity.findViewById(R.id.txt_card_count);
		card_count_img = (ImageView) joinActivity.findViewById(R.id.card_count_img);
		before_need_pay = (TextView) joinActivity.findViewById(R.id.before_need_pay);
		discount_text = (TextView) joinActivity.findViewById(R.id.discount_text);

		before_pay = (TextView) joinActivity.findViewById(R.id.before_pay);
		/** 加符号和减符号 */
		man_sub_img = (ImageView) joinActivity.findViewById(R.id.man_sub_img);
		feman_sub_img = (ImageView) joinActivity.findViewById(R.id.feman_sub_img);
		man_add_img = (ImageView) joinActivity.findViewById(R.id.man_add_img);
		feman_add_img = (ImageView) joinActivity.findViewById(R.id.feman_add_img);

		/** 减号 */
		man_sub_layout = joinActivity.findViewById(R.id.man_sub_layout);
		// Decrements the men count and recomputes the total for the current pay mode. Example in
		// mode 1: prepay_m_price 30, prepay_f_price 20, one woman and men going from 3 to 2 gives
		// 60 + 20 = 80, shown in before_pay and before_need_pay.
		man_sub_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String manCountStr = man_count.getText().toString();
				try {
					int count = Integer.parseInt(manCountStr);
					if (count == 0) {
						// Zero is rewritten rather than decremented, so the count stays at 0.
						man_count.setText("0");
					} else {
						count--;
						man_count.setText("" + count);
						switch (pay_mode) {
						case 1:
							m_totle_price = prepay_m_price * count;
							String totleStr = StringUtils.doubleFormat(m_totle_price + f_totle_price);
							String str = StringUtils.moneyFormat(totleStr);
							before_pay.setText(String.format(rs.getString(R.string.txt_RMB), str));
							setBeforNeedPay(String.format(rs.getString(R.string.txt_RMB), str));
							// Reapplies the stored discount to the new total; with pickAmount at 0
							// it returns early, and before_need_pay keeps the undiscounted value
							// just set.
							showDiscountText(pickAmount);
							break;
						case 2:
							m_totle_price = topay_m_price * count;
							String arriveTotleStr = StringUtils.doubleFormat(m_totle_price + f_totle_price);
							array_pay.setText(
									String.format(rs.getString(R.string.txt_RMB), StringUtils.moneyFormat(arriveTotleStr)));
							break;
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}
		});
		/** 加号 */
		man_add_layout = joinActivity.findViewById(R.id.man_add_layout);
		// Adds one man only when checkNum allows one more person; otherwise the click changes
		// nothing.
		man_add_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String manCountStr = man_count.getText().toString();
					String femanCountStr = feman_count.getText().toString();
					int count = Integer.parseInt(manCountStr);
					int femanCount = Integer.parseInt(femanCountStr);
					if (checkNum(count, femanCount)) {
						count++;
						man_count.setText("" + count);
						switch (pay_mode) {
						case 1:
							m_totle_price = prepay_m_price * count;
							String totleStr = StringUtils.doubleFormat(m_totle_price + f_totle_price);
							String str = StringUtils.moneyFormat(totleStr);
							before_pay.setText(String.format(rs.getString(R.string.txt_RMB), str));
							setBeforNeedPay(String.format(rs.getString(R.string.txt_RMB), str));
							showDiscountText(pickAmount);
							break;
						case 2:
							m_totle_price = topay_m_price * count;
							String arriveTotleStr = StringUtils.doubleFormat(m_totle_price + f_totle_price);
							array_pay.setText(
									String.format(rs.getString(R.string.txt_RMB), StringUtils.moneyFormat(arriveTotleStr)));
							break;
						}
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});

		feman_sub_layout = joinActivity.findViewById(R.id.feman_sub_layout);
		// Same as the men's minus handler but for women, rebuilding f_totle_price and keeping
		// m_totle_price as it is.
		feman_sub_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String femanCountStr = feman_count.getText().toString();
				try {
					int count = Integer.parseInt(femanCountStr);
					if (count == 0) {
						feman_count.setText("0");
					} else {
						count--;
						feman_count.setText("" + count);
						switch (pay_mode) {
						case 1:
							f_totle_price = prepay_f_price * count;
							String totleStr = StringUtils.doubleFormat(m_totle_price + f_totle_price);
							String str = StringUtils.moneyFormat(totleStr);
							before_pay.setText(String.format(rs.getString(R.string.txt_RMB), str));
							setBeforNeedPay(String.format(rs.getString(R.string.txt_RMB), str));
							showDiscountText(pickAmount);
							break;
						case 2:
							f_totle_price = topay_f_price * count;
							String arrivePayStr = StringUtils.doubleFormat(m_totle_price + f_totle_price);
							array_pay.setText(
									String.format(rs.getString(R.string.txt_RMB), StringUtils.moneyFormat(arrivePayStr)));
							break;
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});
		feman_add_layout = joinActivity.findViewById(R.id.feman_add_layout);
		// Same as the men's plus handler but for women; the limit check uses both counts before
		// the increment.
		feman_add_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String manCountStr = man_count.getText().toString();
					int count = Integer.parseInt(manCountStr);

					String femanCountStr = feman_count.getText().toString();
					int femanCount = Integer.parseInt(femanCountStr);

					if (checkNum(count, femanCount)) {
						femanCount++;
						feman_count.setText("" + femanCount);
						switch (pay_mode) {
						case 1:
							f_totle_price = prepay_f_price * femanCount;
							String totleStr = StringUtils.doubleFormat(m_totle_price + f_totle_price);
							String str = StringUtils.moneyFormat(totleStr);
							before_pay.setText(String.format(rs.getString(R.string.txt_RMB), str));
							setBeforNeedPay(String.format(rs.getString(R.string.txt_RMB), str));
							showDiscountText(pickAmount);
							break;
						case 2:
							f_totle_price = topay_f_price * femanCount;
							String arrivePayStr = StringUtils.doubleFormat(m_totle_price + f_totle_price);
							array_pay.setText(
									String.format(rs.getString(R.string.txt_RMB), StringUtils.moneyFormat(arrivePayStr)));
							break;
						}
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}
		});

		backLayout = (View) joinActivity.findViewById(R.id.titlebar_back);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				joinActivity.onBackPressed();
			}
		});

		sureBtn = (RelativeLayout) joinActivity.findViewById(R.id.join_btn);

		user_name_text = (ClearEditText) joinActivity.findViewById(R.id.user_name_text);

		user_phone = (TextView) joinActivity.findViewById(R.id.user_phone);
		mobile_option_layout = joinActivity.findViewById(R.id.mobile_option_layout);
		// This first handler opens the mobile screen with request code 1. It is used only when no
		// mobile is known, because a View keeps a single click listener and the one set below
		// replaces it.
		mobile_option_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isPartyValidateMobile", true);
				intent.setClass(joinActivity, UpdateMobileActivity.class);
				intent.putExtras(bundle);
				joinActivity.showActivity(joinActivity, intent, 1);
			}
		});

		joinToggle = (ToggleButton) joinActivity.findViewById(R.id.join_select_switch);
		// The stored flag sets the toggle's look and the matching hidden value.
		boolean flag = EGApplication.getHideMessage();
		if (flag) {
			joinToggle.setToggleOff();
			isHidden = "0";
		} else {
			joinToggle.setToggleOn();
			isHidden = "1";
		}

		male_view = (TextView) joinActivity.findViewById(R.id.male_view);
		female_view = (TextView) joinActivity.findViewById(R.id.female_view);

		// 取出本地存储的用户信息
		JoinParamData joinData = (JoinParamData) FileUtils.readObject(joinActivity, saveFileName);
		// 如果本地有数据，则将获取到的数据显示
		if (null != joinData) {
			sex = joinData.getSex();
			user_name_text.setText(joinData.getName());
			user_phone.setText(joinData.getMobile());
		} else {
			// 获取本地用户登录信息
			MineInfo mineInfo = LoginStatus.getLoginInfo(joinActivity);
			if (null != mineInfo) {
				sex = mineInfo.getUserSex();
				user_phone.setText(mineInfo.getMobile());
			}
		}

		// 判断手机号是否为空，如果不为空，则设置修改
		String mobile = user_phone.getText().toString();
		if (!TextUtils.isEmpty(mobile)) {
			mobile_option.setText(rs.getString(R.string.txt_modify_mobile));
			mobile_option.setTextColor(rs.getColor(R.color.txt_gray));
			// With a mobile present, the option reads as a change action and the listener is
			// replaced by one using request code 2, so the caller can tell which case returned.
			mobile_option_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isPartyValidateMobile", true);
					intent.putExtras(bundle);
					intent.setClass(joinActivity, UpdateMobileActivity.class);
					joinActivity.showActivity(joinActivity, intent, 2);
				}
			});
		}

		// Sets the starting counts to one person of the chosen sex and computes the first total.
		// If sex holds neither 0 nor 1, neither branch runs and the counts keep their layout text.
		switch (sex) {
		case 0:// 女
			setMaleSelect(false);

			man_count.setText("0");
			feman_count.setText("1");

			String femanCountStr = feman_count.getText().toString();
			try {
				int count = Integer.parseInt(femanCountStr);
				switch (pay_mode) {
				case 1:
					f_totle_price = prepay_f_price * count;
					String totleStr = StringUtils.doubleFormat(m_totle_price + f_totle_price);
					String str = StringUtils.moneyFormat(totleStr);
					before_pay.setText(String.format(rs.getString(R.string.txt_RMB), str));
					setBeforNeedPay(String.format(rs.getString(R.string.txt_RMB), str));
					break;
				case 2:
					f_totle_price = topay_f_price * count;
					array_pay.setText(String.format(rs.getString(R.string.txt_RMB),
							StringUtils.doubleFormat(m_totle_price + f_totle_price)));
					break;
				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			break;
		case 1:// 男
			setMaleSelect(true);
			man_count.setText("1");
			feman_count.setText("0");
			String manCountStr = man_count.getText().toString();
			try {
				int count = Integer.parseInt(manCountStr);
				switch (pay_mode) {
				case 1:
					m_totle_price = prepay_m_price * count;
					String totleStr = StringUtils.doubleFormat(m_totle_price + f_totle_price);
					String str = StringUtils.moneyFormat(totleStr);
					before_pay.setText(String.format(rs.getString(R.string.txt_RMB), str));
					setBeforNeedPay(String.format(rs.getString(R.string.txt_RMB), str));
					break;
				case 2:
					m_totle_price = topay_m_price * count;
					String arriveTotleStr = StringUtils.doubleFormat(m_totle_price + f_totle_price);
					array_pay.setText(String.format(rs.getString(R.string.txt_RMB), arriveTotleStr));
					break;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			break;
		}

	}

	/**
	 * Reveals the price section for the pay mode and writes unit prices and the total with two
	 * decimals. Example: sex 1, mode 1, prepay_m_price 30 gives a before_pay of 30 plus 0,
	 * formatted as 30.00 and passed through moneyFormat.
	 */
	private void initByPayType() {
		switch (pay_mode) {
		case 1:
			///////////////// 应付门票/////////////
			before_pay_layout.setVisibility(View.VISIBLE);
			card_layout.setVisibility(View.VISIBLE);
			man_join_price.setText(String.format(rs.getString(R.string.txt_format_price),
					StringUtils.moneyFormat(String.format("%.2f", prepay_m_price))));

			feman_join_price.setText(String.format(rs.getString(R.string.txt_format_price),
					StringUtils.moneyFormat(String.format("%.2f", prepay_f_price))));

			before_pay.setText(String.format(rs.getString(R.string.txt_RMB),
					StringUtils.moneyFormat(String.format("%.2f", m_totle_price + f_totle_price))));

			// Asks the presenter for usable cards only when coupons are supported and an activity
			// id exists. If coupons are supported but the id is null, the card row is neither
			// filled nor hidden.
			if (is_support_coupon == 1) {
				// 获取可用卡数
				if (null != activityId) {
					joinPresenter.getValidcoupon(activityId);
				}
			} else {
				card_count_layout.setVisibility(View.GONE);
			}
			break;
		case 2:
			// ///////////// 到场支付/////////////
			arrive_pay_layout.setVisibility(View.VISIBLE);
			man_join_price.setText(String.format(rs.getString(R.string.txt_format_price),
					StringUtils.moneyFormat(String.format("%.2f", topay_m_price))));
			feman_join_price.setText(String.format(rs.getString(R.string.txt_format_price),
					StringUtils.moneyFormat(String.format("%.2f", topay_f_price))));

			array_pay.setText(String.format(rs.getString(R.string.txt_RMB),
					StringUtils.moneyFormat(String.format("%.2f", m_totle_price + f_totle_price))));
			break;
		}
	}

	private void initEvents() {

		// Changing gender only changes the highlighted option and the submitted sex; the counts
		// and totals stay as they are.
		male_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sex = 1;
				setMaleSelect(true);

			}
		});
		female_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sex = 0;
				setMaleSelect(false);

			}
		});

		// Each change is stored through EGApplication as well as copied into isHidden for the next
		// submit.
		joinToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				EGApplication.saveSelectOtherStaff(on);
				if (on) {
					// isHidden follows the toggle: on sends "1" and off sends "0".
					isHidden = "1";
				} else {
					isHidden = "0";
				}
			}
		});

		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Because of &&, isManyClick runs only after validation passes, so an invalid form
				// does not start the 3-second lock.
				if (formValidate()&& !isManyClick()) {

					MineInfo mineInfo = LoginStatus.getLoginInfo(joinActivity);
					if (null != mineInfo) {
						String url = URLs.SIGNUP_SAVE;
						Map<String, String> paramsMap = new HashMap<>();
						String nickName = user_name_text.getEditableText().toString();
						String mobile = user_phone.getText().toString();

						JoinParamData data = new JoinParamData();
						data.setName(nickName);
						data.setSex(sex);
						data.setMobile(mobile);

						// 存储用户信息
						FileUtils.saveObject(joinActivity, data, saveFileName);

						paramsMap.put("activity_id", activityId);
						paramsMap.put("is_hidden", isHidden);
						paramsMap.put("name", nickName);
						paramsMap.put("sex", sex + "");
						paramsMap.put("mobile", mobile);

						// The amounts come from the shown text with "¥" removed, taken from
						// before_pay and before_need_pay whatever the pay mode.
						String order_amout = before_pay.getText().toString().replace("¥", "");
						paramsMap.put("order_amout", order_amout);

						String surplus_amount = before_need_pay.getText().toString().replace("¥", "");
						paramsMap.put("surplus_amount", surplus_amount);

						if (couponId > 0) {
							paramsMap.put("use_coupon_id", couponId + "");
						} else {
							paramsMap.put("use_coupon_id", "0");
						}

						paramsMap.put("pay_mode", pay_mode + "");

						paramsMap.put("man_join_num", man_count.getText().toString());
						paramsMap.put("feman_join_num", feman_count.getText().toString());
						joinPresenter.postJoinData(url, paramsMap);

					} else {
						// Without login info nothing is saved or posted, and the user is sent to
						// log in instead.
						joinActivity.toLogin();
					}

				}

			}
		});
	}

	/**
	 * A count of 0 shows the empty tip and makes the row unclickable. Otherwise the number is
	 * shown in orange through Html.fromHtml, and tapping opens AvailableCardActivity with request
	 * code 3.
	 */
	public void showCardCount(int totalCard, List<Coupons> list) {
		if (totalCard == 0) {
			txt_card_count.setText(rs.getString(R.string.txt_card_empty_tip));
			card_count_img.setVisibility(View.GONE);
			card_count_layout.setClickable(false);
		} else {
			String str = String.format(rs.getString(R.string.txt_card_tip),
					" <font color='#f17c09'> " + totalCard + " </font>");
			txt_card_count.setText(Html.fromHtml(str));
			card_count_img.setVisibility(View.VISIBLE);
			card_count_layout.setClickable(true);
			card_count_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A zero total has nothing a card could reduce, so a toast quoting the current
					// total is shown instead of the card list.
					if (m_totle_price + f_totle_price == 0) {
						ToastUtil.showToast(joinActivity, String.format(rs.getString(R.string.txt_card_empty_toast),
								before_pay.getText().toString()), Toast.LENGTH_SHORT);
					} else {
						Intent intent = new Intent();
						intent.setClass(joinActivity, AvailableCardActivity.class);
						intent.putExtra("activityId", activityId);
						joinActivity.showActivity(joinActivity, intent, 3);
					}
				}
			});
		}
	}

	/**
	 * Takes the discount amount from the total in before_pay. Example: a total of 80 with amount
	 * 100 shows 0 payable and 80 as the discount; with amount 30 it shows 50 payable and 30 as the
	 * discount. Amounts of 0 or below return at once and keep the earlier pickAmount.
	 */
	public void showDiscountText(int amount) {
		if (amount <= 0) {
			return;
		} else {
			pickAmount = amount;
		}

		// The discount view may not exist yet if this is called before initViews.
		if (null == discount_text) {
			return;
		}

		discount_text.setVisibility(View.VISIBLE);

		// The total is parsed back from the displayed text, so it must be plain digits once "¥" is
		// removed.
		String totalPrice = before_pay.getText().toString().replace("¥", "");

		double price = Double.parseDouble(totalPrice);
		if (price <= amount) {// 如果订单金额小于等于用户抵扣金额，则实付为0
			before_need_pay.setText(String.format(rs.getString(R.string.txt_RMB), "0"));
			discount_text.setText(String.format(rs.getString(R.string.txt_preferential), StringUtils.doubleFormat(price)));
		} else {// 如果订单金额大于用户抵扣金额，则实付=订单金额-用户选择的卡抵扣的金额
			before_need_pay.setText(String.format(rs.getString(R.string.txt_RMB),
					StringUtils.moneyFormat(StringUtils.doubleFormat(price - amount))));
			discount_text.setText(String.format(rs.getString(R.string.txt_preferential), amount + ""));
		}
	}

	/**
	 * Sets the amount still to pay; callers then run showDiscountText, which may lower it again.
	 */
	private void setBeforNeedPay(String value) {
		before_need_pay.setText(value);
		return;
	}

	/**
	 * Opens ShareActivity with request code 0, passing on the activity details read in init
	 * together with the pay mode.
	 */
	public void joinSuccess() {
		Intent intent = new Intent();
		intent.setClass(joinActivity, ShareActivity.class);
		intent.putExtra("pay_mode", pay_mode);

		intent.putExtra("activityId", activityId);
		intent.putExtra("activityTitle", activityTitle);
		intent.putExtra("thumbUrl", thumbUrl);
		intent.putExtra("activityTime", activityTime);
		intent.putExtra("shopName", shopName);
		joinActivity.showActivity(joinActivity, intent, 0);
	}

	private long lastClickTime = 0;

	/**
	 * Returns true for a tap within 3000 ms of the last accepted one, and only accepted taps move
	 * lastClickTime. Example: accepted at 0 ms, rejected at 2500, accepted at 3100.
	 */
	private boolean isManyClick() {
		long timeNow = System.currentTimeMillis();
		if (timeNow - lastClickTime < 3000) {
			return true;
		}
		lastClickTime = timeNow;
		return false;
	}

	/**
	 * Reports RESULT_OK to the activity that launched this screen, then closes it.
	 */
	public void backSuccess() {
		joinActivity.setResult(Activity.RESULT_OK);
		joinActivity.finish();

	}

	/**
	 * Replaces the shown mobile; formValidate and the submit handler both read this text.
	 */
	public void setValidateMobileText(String mobile) {
		user_phone.setText(mobile);
	}

	/**
	 * The remaining LoadDataView callbacks are left empty here; only showMessage does anything,
	 * showing a short toast.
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
	public void showMessage(String message) {
		ToastUtil.showToast(joinActivity, message, Toast.LENGTH_SHORT);
	}

	@Override
	public void addItemList(List<?> item) {

	}

	@Override
	public void showContent() {

	}

	/**
	 * setCompoundDrawables draws using each drawable's own bounds, so the bounds are set to the
	 * minimum size first. Without that the icon would not appear.
	 */
	private void setMaleSelect(boolean flag) {
		if (flag) {
			sel.setBounds(0, 0, sel.getMinimumWidth(), sel.getMinimumHeight());
			male_view.setCompoundDrawables(sel, null, null, null);
			normal.setBounds(0, 0, normal.getMinimumWidth(), normal.getMinimumHeight());
			female_view.setCompoundDrawables(normal, null, null, null);

		} else {
			sel.setBounds(0, 0, sel.getMinimumWidth(), sel.getMinimumHeight());
			female_view.setCompoundDrawables(sel, null, null, null);
			normal.setBounds(0, 0, normal.getMinimumWidth(), normal.getMinimumHeight());
			male_view.setCompoundDrawables(normal, null, null, null);
		}
	}

	/**
	 * Checks the name first, then the mobile, and reports only the first problem found. A name
	 * made only of spaces counts as empty, and the field's hint is shown as the message.
	 */
	private boolean formValidate() {
		boolean result = true;

		String nickName = user_name_text.getEditableText().toString().replaceAll(" ", "");
		if (nickName.length() == 0) {
			String nameHint = user_name_text.getHint().toString();
			showMessage(nameHint);
			result = false;
		} else {
			String mobile = user_phone.getText().toString().replaceAll(" ", "");
			if (mobile.length() == 0) {
				showMessage(rs.getString(R.string.txt_mobile_hint));
				result = false;
			} else {
				// After spaces are removed, the mobile must be numeric and exactly 11 characters
				// long.
				if (!(StringUtils.isNumeric(mobile) && mobile.length() == 11)) {
					showMessage(rs.getString(R.string.txt_mobile_error));
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * Tells whether one more person may be added. Example: with available_join_num 5 and counts 2
	 * and 3, the total of 5 is not below 5, so this returns false; with -1 only the limit of 10 is
	 * checked.
	 */
	private boolean checkNum(int count, int femanCount) {
		int total = count + femanCount;

		if (available_join_num == 0) {
			return false;
		}

		boolean canAdd;
		if (available_join_num == -1) {
			canAdd = total < can_join_num;
		} else {
			if (total < can_join_num && total < available_join_num) {
				canAdd = true;
			} else {
				canAdd = false;
			}
		}
		return canAdd;
	}

	/**
	 * These getters return what init read from the intent; before onCreate the strings are null
	 * and the pay mode is 0.
	 */
	public String getActivityId() {
		return activityId;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public String getActivityTime() {
		return activityTime;
	}

	public String getShopName() {
		return shopName;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public int getPayMode() {
		return pay_mode;
	}

}
