/*
 * Shows a coupon card, with its type, amount and expiry taken from a PaoPaoDetailBean, plus a
 * close button and a button that opens CardActivity. It inflates its layout into itself when
 * constructed and takes its parent as a BlowSendAnimView when attached. On close it animates
 * itself out and, 300 ms later, calls the parent's showAnim. setData stores the bean and fills the
 * text fields through updateView.
 */
package com.sylator.android.paopao.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.businessplatform.activity.CardActivity;
import com.sylator.android.paopao.bean.PaoPaoDetailBean;

public class PaoToCutCardView extends RelativeLayout implements View.OnClickListener {
	public static final String TAG = "PaoToCutCardView";
	private BlowSendAnimView blowSendAnimView;
	TextView text_card_type;
	TextView text_card_type_describe;
	TextView text_card_price;
	TextView text_card_expire_date;
	Button goto_mycutButton;
	ImageButton mCloseButton;
	View del_card;
	View card_maskview;
	/**
	 * Holds the last non-null bean given to setData; assigning it directly shows nothing until
	 * updateView is called.
	 */
	public PaoPaoDetailBean bean;

	public PaoToCutCardView(Context context) {
		super(context);
		initView();
	}

	public PaoToCutCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		Log.d(TAG, "card");
		setGravity(Gravity.CENTER);
		// The layout is inflated with this view as its root, so the findViewById calls below must
		// come after it.
		inflate(getContext(), R.layout.pao_tocut_card_item, this);
		text_card_type = (TextView) findViewById(R.id.text_card_type);
		text_card_type_describe = (TextView) findViewById(R.id.text_card_type_describe);
		text_card_price = (TextView) findViewById(R.id.text_card_price);
		text_card_expire_date = (TextView) findViewById(R.id.text_card_expire_date);
		card_maskview = findViewById(R.id.card_maskview);
		goto_mycutButton = (Button) findViewById(R.id.button_goto_cut);
		mCloseButton = (ImageButton) findViewById(R.id.pao_close_button);
		mCloseButton.setOnClickListener(this);
		goto_mycutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// goto mycard page
				Intent intent = new Intent(getContext(), CardActivity.class);
				getContext().startActivity(intent);
			}

		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			// Only a BlowSendAnimView parent is kept; any other parent throws ClassCastException,
			// which is caught, so the field stays null and the close button does nothing.
			blowSendAnimView = (BlowSendAnimView) getParent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Log.d("tag", "click ");
		if (v.equals(mCloseButton) && blowSendAnimView != null) {
			Animation anim = AnimationUtils.loadAnimation(getContext(),
					R.anim.pao_send_pao_note_root_anim);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
					// The card is set GONE as soon as the close animation starts, not when it
					// ends.
					setVisibility(GONE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
				}
			});
			startAnimation(anim);
			// The parent's showAnim is timed by a 300 ms post on this view, not by the animation
			// listener.
			postDelayed(new Runnable() {

				@Override
				public void run() {
					blowSendAnimView.showAnim();
				}
			}, 300);
		}
		if (v.equals(goto_mycutButton)) {
			// goto mycard page
			Intent intent = new Intent(getContext(), CardActivity.class);
			getContext().startActivity(intent);
		}
	}

	public void setData(PaoPaoDetailBean bean) {
		// A null bean is ignored and the data already shown stays.
		if (bean != null) {
			this.bean = bean;
			updateView();
		}
	}

	public void updateView() {
        if(bean != null) {
            Resources rs = getResources();
            final int type = bean.couponType;
            // Only couponType 0 and 1 set the type texts; any other value leaves them as they
            // were, either the layout defaults or the previous bean's texts.
            switch (type) {
                case 0:
                    text_card_type.setText(rs.getString(R.string.txt_hi_coupons));
                    text_card_type_describe.setText(rs
                            .getString(R.string.txt_hi_all));
                    break;
                case 1:
                    text_card_type.setText(rs
                            .getString(R.string.txt_light_hi_coupons));
                    text_card_type_describe.setText(rs
                            .getString(R.string.txt_light_all));
                    break;
                default:
                    break;
            }
            // Appending "" turns amount into a String, so setText always takes the CharSequence
            // overload.
            text_card_price.setText(bean.amount + "");
            text_card_expire_date.setText(bean.expireDate);
        }
	}

}
