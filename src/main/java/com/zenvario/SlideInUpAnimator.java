/*
 * Fades a view fully in while it rises from 50 dp below its layout position to 5 px above it.
 */
package com.zenvario;

import android.util.TypedValue;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SlideInUpAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        target.setAlpha(0);
        target.setVisibility(View.VISIBLE);
        // At density 3 this is 150 px, so the view travels 155 px in total, because the -5 end
        // value is raw pixels.
        float  fromeY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50, target.getContext().getResources().getDisplayMetrics());
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0,1),
                ObjectAnimator.ofFloat(target, "translationY", fromeY,-5));
    }
}
