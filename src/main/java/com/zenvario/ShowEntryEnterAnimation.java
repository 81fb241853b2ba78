/*
 * Shows a view by fading it fully in while it moves up from 200 dp below its layout position to
 * half that distance above it.
 */
package com.zenvario;

import android.util.TypedValue;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class ShowEntryEnterAnimation extends BaseViewAnimator {

    @Override
    public void prepare(View target) {
        target.setAlpha(0);
        target.setVisibility(View.VISIBLE);
        float  fromY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,200, target.getContext().getResources().getDisplayMetrics());
        // The three translationY values are evenly spaced keyframes. At density 2 the view passes
        // 400, -5 and -200 px.
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "alpha", 0,1),
                ObjectAnimator.ofFloat(target, "translationY",fromY,-5,-fromY/2)
        );
    }
}
