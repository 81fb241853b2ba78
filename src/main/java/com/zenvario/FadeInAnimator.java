/*
 * Fades a view in, animating its alpha from 0 up to 0.4.
 */
package com.zenvario;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FadeInAnimator extends BaseViewAnimator {

    @Override
    protected void prepare(View target) {
        // Zeroed before showing, so the view becomes visible while still transparent.
        target.setAlpha(0);
        target.setVisibility(View.VISIBLE);
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "alpha", 0, 0.4f));
    }
}
