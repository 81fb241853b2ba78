/*
 * Plays a looping ripple behind a centred icon: the icon's animation is followed by an expanding
 * animation on each of two other images, and then the cycle starts over. setVisible takes the two
 * images from a given view, creates the icon once, sizes and styles it by type and restarts the
 * loop; show starts the loop and clearAnim stops it. The isShow flag is shared by all steps and
 * checked when each animation ends, so clearing it keeps the chain from scheduling its next step.
 */
package com.sylator.android.common.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylator.android.R;

/**
 * 向外扩散的动画
 */
public class RippleBackground extends RelativeLayout {

    public boolean isShow = false;
    /**
     * This handler is bound to the thread that builds the view and schedules each next step after
     * a short delay.
     */
    private Handler handler = new Handler();
    
    /**
     * The two expanding animations are loaded from the same resource as separate objects, so each
     * image gets its own listener and state.
     */
    public Animation blackAnimation1;
    public Animation blackAnimation2;
    public Animation whiteAnimation;
    
    public ImageView blackIcon1;
    public ImageView blackIcon2;
	protected ImageView icon;
    
    private RelativeLayout.LayoutParams circleParams;
    
    private boolean isAddIcon =false;


    /**
     * This constructor does not load the animations; only the constructors that take attributes do
     * that, through init.
     */
    public RippleBackground(Context context) {
        super(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs, defStyleAttr);
        init(context, attrs);
    }

    
    /**
     * Stops all three images, so setVisible must have set blackIcon1, blackIcon2 and icon before
     * this is called.
     */
    public final void clearAnim() {
    	blackIcon1.clearAnimation();
    	blackIcon2.clearAnimation();
    	icon.clearAnimation();
    	
        isShow = false;
    }

    private void init(Context context, AttributeSet attrs) {
        blackAnimation1 = AnimationUtils.loadAnimation(context, R.anim.black_anim);
        blackAnimation2 = AnimationUtils.loadAnimation(context, R.anim.black_anim);
        whiteAnimation = AnimationUtils.loadAnimation(context, R.anim.white_anim);
    }
    
    public void setVisible(View tagView  , int type){
    	blackIcon1 = (ImageView) tagView.findViewById(R.id.blackIcon1);
    	blackIcon2 = (ImageView) tagView.findViewById(R.id.blackIcon2);
    	// The icon is created and added only on the first call; later calls restyle the same view.
    	if(icon==null)
    	{
    		icon = new ImageView(getContext());
    		addView(icon);
    	}
    	icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
    	// Type 2 picks the club picture and its own height; any other value picks the mood picture
    	// and the default height.
    	if(2==type)
    	{
    		icon.setBackgroundResource(R.drawable.icon_lable_club);
    	}else
    	{
    		icon.setBackgroundResource(R.drawable.icon_lable_mood);
    	}
    	
        if(2==type)
        {
        	 circleParams = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.circle_width_new), (int)getResources().getDimension(R.dimen.circle_heght_new_adress));
        }else
        {
        	 circleParams = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.circle_width_new), (int)getResources().getDimension(R.dimen.circle_heght_new));
        }
        circleParams.addRule(RelativeLayout.CENTER_IN_PARENT ,  RelativeLayout.TRUE);
        icon.setLayoutParams(circleParams);
        // Stopping first clears isShow, which lets show restart the loop from the white step even
        // if it was already running.
        clearAnim();
        show();
    }
    
    
    /**
     * 开启动画
     */
    public void show(){
        // This guard keeps a second call from starting a parallel chain while one is running.
        if(!isShow){
        	isShow = true;
        	startWhiteAnimation(icon);
        }
    }

    /**
     *开始动画
     */
    public final void startWhiteAnimation(final ImageView imageView) {

        // Each start installs a new listener, replacing the previous one on this shared animation.
        whiteAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                //结束继续动画
                if ( isShow ) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        	imageView.clearAnimation();
                        	whiteAnimation.reset();//很重要，保证动画下次重新开始
                        	startBlackAnimation1(blackIcon1);
                        }
                    }, 10);
                }
            }
        });
        imageView.clearAnimation();
        imageView.startAnimation(whiteAnimation);
    }

    /**
     *开始向外扩散动画
     */
    public final void startBlackAnimation1(final ImageView imageView) {

        blackAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                //结束继续动画
                if ( isShow ) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        	imageView.clearAnimation();
                        	blackAnimation1.reset();//很重要，保证动画下次重新开始
                        	startBlackAnimation2(blackIcon2);
                        }
                    }, 10);
                }
            }
        });
        imageView.clearAnimation();
        imageView.startAnimation(blackAnimation1);
    }
    /**
     *开始向外扩散动画
     */
    public final void startBlackAnimation2(final ImageView imageView) {

        blackAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                //结束继续动画
                if ( isShow ) {
                    // After the second expanding step the chain waits 800 ms before the icon's
                    // step, so one full cycle is white, 10 ms, first ripple, 10 ms, second ripple,
                    // then an 800 ms pause.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        	imageView.clearAnimation();
                        	blackAnimation2.reset();//很重要，保证动画下次重新开始
                        	startWhiteAnimation(icon);
                        }
                    }, 800);
                }
            }
        });
        imageView.clearAnimation();
        imageView.startAnimation(blackAnimation2);
    }
  
}
