/*
 * Card shown inside a BlowSendAnimView parent. It displays a PaoPaoDetailBean's image and a title
 * in which the {{price}} placeholder is replaced by the price and tinted. setData stores the bean
 * and updateView fills the views, and when a clickUrl is present the image opens
 * PrivateStrProcActivity. The close button plays an exit animation, hides the card and, 300 ms
 * later, calls showAnim on the parent captured when the card was attached.
 */
package com.sylator.android.paopao.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.paopao.bean.PaoPaoDetailBean;
import com.sylator.android.paopao.utils.DensityUtil;
import com.sylator.android.paopao.utils.ScreenBean;
import com.sylator.android.paopao.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class LuckyPaoForYouView extends RelativeLayout implements View.OnClickListener {

  public PaoPaoDetailBean bean;

  ImageView               mLuckImageView;
  TextView                mTitleTextView;
  TextView                mContenTextView;
  ImageButton             mCloseButton;

  DisplayImageOptions     options;

  public LuckyPaoForYouView(Context context) {
    super(context);
    initView();
  }

  public LuckyPaoForYouView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    inflate(getContext(), R.layout.item_lucky_card_view, this);
    this.setBackgroundResource(R.color.paopao_page_bg_tr);
    if (!isInEditMode()) {
      options = new DisplayImageOptions.Builder().showImageOnLoading(R.color.show_default_color)
          .showImageForEmptyUri(R.color.show_default_color)
          .showImageOnFail(R.color.show_default_color).resetViewBeforeLoading(false)
          .delayBeforeLoading(50).cacheInMemory(true).cacheOnDisk(true)
          .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(false)
          .displayer(new SimpleBitmapDisplayer()).build();

      // Called before ScreenBean.screenWidth is read below; the context must be an Activity for
      // the cast.
      ScreenUtils.initScreen((Activity) getContext());

      mCloseButton = (ImageButton) this.findViewById(R.id.image_close);
      mCloseButton.setOnClickListener(this);

      mLuckImageView = (ImageView) this.findViewById(R.id.image_lucky_quan);
      mTitleTextView = (TextView) this.findViewById(R.id.pao_txt_title);
      mContenTextView = (TextView) this.findViewById(R.id.pao_txt_content);

      // The image is a square two thirds as wide as the screen minus 50 dp on each side. Example:
      // at 1080 px and 3 px per dp, margin 150 gives wh 780 and a 520 px square.
      int margin = DensityUtil.dip2px(getContext(), 50);
      int wh = ScreenBean.screenWidth - margin * 2;

      // This cast requires the image's parent in the inflated layout to be a LinearLayout; the
      // params are edited in place before the first layout.
      LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mLuckImageView.getLayoutParams();

      param.width = wh * 2 / 3;
      param.height = param.width;

    }
  }

  private BlowSendAnimView blowSendAnimView;

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    try {
      // The parent is captured on attach. If it is not a BlowSendAnimView, the cast throws, the
      // exception is logged and the field stays null, and the close button then does nothing.
      blowSendAnimView = (BlowSendAnimView) this.getParent();
    } catch (Exception e) {
      e.printStackTrace();
    }

  };

  @Override
  public void onClick(View v) {
    Log.d("tag", "click ");
    if (v.equals(mCloseButton)) {

      if (blowSendAnimView == null) {
        return;
      }

      // The listener hides the card as soon as the animation starts. The parent's showAnim is
      // posted 300 ms after the click, whether or not the animation has ended.
      Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pao_send_pao_note_root_anim);
      inAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
      });
      startAnimation(inAnimation);

      postDelayed(new Runnable() {
        public void run() {
          blowSendAnimView.showAnim();
        }
      }, 300);

    }
  }

  /**
   * A null bean is ignored, and the card keeps its previous content.
   */
  public void setData(PaoPaoDetailBean bean) {
    if (bean != null) {
      this.bean = bean;
      updateView();
    }
  }

  public void updateView() {
    if (bean != null) {
      ImageLoader.getInstance().displayImage(bean.image, mLuckImageView, options);
      
      // A null title is replaced on the bean itself before indexOf and replaceAll use it.
      if (bean.title == null) {
        bean.title = "";
      }

      // The braces are escaped because replaceAll takes a regular expression.
      String pattern = "\\{\\{price\\}\\}";
      // Example: price 9.9 and title "Only {{price}} today" give "Only ￥9.9 today", with index 5
      // and the span covering 5 to 9.
      String priceString = "￥" + bean.price;

      // Only the first placeholder is tinted. Its position does not change when replaced, because
      // nothing before it changes, while replaceAll still replaces every occurrence.
      int index = bean.title.indexOf("{{price}}");

      String text = bean.title.replaceAll(pattern, priceString);

      SpannableString spannable = new SpannableString(text);
      Log.d("tag", "index:" + index);
      
      int linkColor = Color.parseColor("#f17c09");
      if(index >=0){
        try {
          spannable.setSpan(new ForegroundColorSpan(linkColor), index, index + priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      mContenTextView.setText(spannable);
      
    
      // With a clickUrl, image clicks pass it as "preanaly" and the shown title text as
      // "browsertitle". Without one the listener is removed, so a reused card drops any earlier
      // link.
      if(!TextUtils.isEmpty(bean.clickUrl)){
        
        mLuckImageView.setOnClickListener(new OnClickListener(){
          @Override
          public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("preanaly", bean.clickUrl);
            bundle.putString("browsertitle", text);
            try {
              // Needs an EGActivity context; if the cast fails, the exception is swallowed and the
              // click does nothing.
              EGActivity activity = (EGActivity) getContext();
              activity.showActivity(activity, PrivateStrProcActivity.class,bundle);
            } catch (Exception e) {
              
            }
          }
        });
      }else{
        mLuckImageView.setOnClickListener(null);
      }
      
    }
  }

}
