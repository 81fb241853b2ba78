/*
 * Builds a view animation on one shared AnimatorSet. A subclass's prepare fills the set through
 * getAnimatorAgent, and the setters configure that same set before start plays it. The duration is
 * only stored here and is applied to the set inside start. Start delay and listeners go onto the
 * set at once.
 */
package com.zenvario;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * 视图动画的基类。子类在 prepare(target) 里把动画放进 getAnimatorAgent()；
 * 每次 setTarget 都为该视图准备一组动画，连续设置多个目标时它们一起播放。
 */
public abstract class BaseViewAnimator {

    public static final long DURATION = 1000;

    private AnimatorSet mAnimatorSet = new AnimatorSet();
    /**
     * Defaults to DURATION, 1000. AnimatorSet.setDuration in start replaces the duration of every
     * child animation the set holds at that moment.
     */
    private long mDuration = DURATION;

    protected abstract void prepare(View target);

    public BaseViewAnimator setTarget(View target) {
        prepare(target);
        return this;
    }

    public void animate() {
        start();
    }

    public void start() {
        mAnimatorSet.setDuration(mDuration);
        mAnimatorSet.start();
    }

    public BaseViewAnimator setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public BaseViewAnimator setStartDelay(long delay) {
        mAnimatorSet.setStartDelay(delay);
        return this;
    }

    public BaseViewAnimator addAnimatorListener(Animator.AnimatorListener listener) {
        mAnimatorSet.addListener(listener);
        return this;
    }

    public void cancel() {
        mAnimatorSet.cancel();
    }

    public AnimatorSet getAnimatorAgent() {
        return mAnimatorSet;
    }
}
