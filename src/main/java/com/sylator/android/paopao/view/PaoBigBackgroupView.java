/*
 * Fills a relative layout with a full-size, center-cropped background picture and a few animated
 * decorations chosen by time of day. Each constructor calls initView, which sets up screen metrics
 * from the hosting Activity, adds the background image and then calls selectBg. selectBg asks
 * PaoTimeUtil.isNight and either shows the night picture with three twinkling stars placed from
 * ScreenBean sizes plus three shooting stars from createLiuStar, or the daytime picture with one
 * cloud from createYun. Every call to selectBg adds new children on top of the ones already there.
 */
package com.sylator.android.paopao.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylator.android.R;
import com.sylator.android.paopao.utils.PaoTimeUtil;
import com.sylator.android.paopao.utils.ScreenBean;
import com.sylator.android.paopao.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PaoBigBackgroupView extends RelativeLayout {
    public PaoBigBackgroupView(Context context) {
        super(context);
        initView();
    }

    public PaoBigBackgroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private ImageView backImageView;
    private List<ImageView> stars = new ArrayList<ImageView>();

    private void initView() {
        // The Activity cast and all child setup are skipped in the layout editor preview.
        if (!isInEditMode()) {
            // Runs before selectBg, whose star placement reads the ScreenBean sizes.
            ScreenUtils.initScreen((Activity) getContext());
            backImageView = new ImageView(getContext());
            addView(backImageView);
            // addView with no params gave the image default RelativeLayout params, so they can be
            // cast here and widened to fill the parent before the first layout pass.
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) backImageView
                    .getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            backImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            selectBg();
        }
    }

    public void selectBg() {
        boolean flag = PaoTimeUtil.isNight();
        if (flag) {
            backImageView.setImageResource(R.drawable.b_night_back);
            Log.d("tag", "w :" + ScreenBean.screenWidth);
            // Shift steps for stars that land near the top-left edge: a 1080-pixel width gives
            // flagx 216, and a 1920-pixel height gives flagy 192.
            int flagx = (int) (ScreenBean.screenWidth * 0.2);//随机底上线的X坐标
            int flagy = (int) (ScreenBean.scrrenHeight * 0.1);//随机底上线的Y坐标
            for (int i = 0; i < 3; i++) {
                ImageView smallStar = new ImageView(getContext());
                smallStar.setImageResource(R.drawable.paopao_little_star);
                addView(smallStar);
                Animation animation = AnimationUtils.loadAnimation(
                        getContext(), R.anim.pao_little_star_anim);
                // Twinkles are staggered: star 0 starts at once, star 1 after 500 ms and star 2
                // after 1000 ms.
                animation.setStartOffset(i * 500);
                smallStar.setAnimation(animation);

                int x = (int) (Math.random() * ScreenBean.screenWidth);
                // y is a full-height random value taken modulo half the height, which keeps it in
                // the top half: with height 1920 a raw 1500 becomes 1500 % 960 = 540.
                int y = (int) (Math.random() * ScreenBean.scrrenHeight % (ScreenBean.scrrenHeight / 2));
                // A star near the left edge moves right by i times flagx, so star 0 never moves;
                // with width 1080, star 2 at x = 30 lands at 30 + 2 * 216 = 462.
                if (x < 50) {
                    x = x + i * flagx;
                }
                if (y < 50) {
                    y = y + i * flagy;
                }
                // Margins from the parent's top-left corner serve as the star's position.
                LayoutParams lp = (LayoutParams) smallStar.getLayoutParams();
                lp.leftMargin = x;
                lp.topMargin = y;
            }
            createLiuStar();
        } else {
            backImageView.setImageResource(R.drawable.b_daytime_back);
            createYun();
        }
    }
    public void createYun() {
        ImageView yunImageView = new ImageView(getContext());
        yunImageView.setImageResource(R.drawable.paopao_yun);
        addView(yunImageView);
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.pao_right_in_left_out_yun);
        // The cloud waits 4 seconds and sits 100 pixels below the top; setAnimation runs it once
        // the cloud is first drawn.
        animation.setStartOffset(4000);
        LayoutParams layoutParams = (LayoutParams) yunImageView
                .getLayoutParams();
        layoutParams.topMargin = 100;
        yunImageView.setVisibility(VISIBLE);
        yunImageView.setAnimation(animation);
    }
    public void createLiuStar()
    {
        // One animation resource per shooting star, indexed by the loop counter, so the array
        // needs at least three entries.
        int[] anims = new int[]{
                R.anim.pao_liu_little_star_anim, R.anim.pao_liu_little_star_anim2, R.anim.pao_liu_little_star_anim3
        };
        for(int i =0;i<3;i++)
        {
            ImageView liuStarImageView = new ImageView(getContext());
            liuStarImageView.setImageResource(R.drawable.pao_liu_star_2);
            addView(liuStarImageView);
            Animation animation = AnimationUtils.loadAnimation(getContext(),
                    anims[i]);
            // Star i starts at least i*2000 ms in and before i*2000+1000 ms, e.g. star 1 between
            // 2000 and 3000 ms.
            animation.setStartOffset((long) (i*2000 + 1000*Math.random()));
            // startAnimation begins right away, while the twinkles and the cloud use setAnimation.
            liuStarImageView.startAnimation(animation);
        }
    }
}
