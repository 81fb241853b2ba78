/*
 * Hides a view by fading it from opaque to transparent. Alongside the fade, two translationY
 * animators start together: one runs from -fromY to -fromY/2 and the other from -fromY/2 to fromY.
 */
package com.zenvario;

import android.util.TypedValue;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class ShowEntryExitAnimation extends BaseViewAnimator {

    @Override
    public void prepare(View target) {
        // Reset to opaque and visible so the fade starts from a fully shown view even if it was
        // hidden.
        target.setAlpha(1);
        target.setVisibility(View.VISIBLE);
        float  fromY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,200, target.getContext().getResources().getDisplayMetrics());

        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "alpha",  1,0),
                ObjectAnimator.ofFloat(target, "translationY",-fromY,-fromY/2),
                ObjectAnimator.ofFloat(target, "translationY", -fromY/2,fromY)
        );
    }
}
