/*
 * Fades a view from alpha 0.4 down to 0, leaving its visibility unchanged.
 */
package com.zenvario;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FadeOutAnimator extends BaseViewAnimator {

    @Override
    protected void prepare(View target) {
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "alpha", 0.4f, 0));
    }
}
