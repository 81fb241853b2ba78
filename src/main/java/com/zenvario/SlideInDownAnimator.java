/*
 * Fades a view in while sliding it down from its layout position. The slide offset is computed
 * from the screen width and the view's own measured height.
 */
package com.zenvario;

import android.view.View;

import com.sylator.android.utils.ScreenHelper;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideInDownAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        target.setAlpha(0);
        int screenWidth = ScreenHelper.getScreenWidth(target.getContext());
        // Both arguments equal MeasureSpec UNSPECIFIED specs, so the view reports its natural size
        // even before layout.
        target.measure(0, 0);
        int viewHeight = target.getMeasuredHeight();
        // Offset that centres the view within screenWidth, e.g. screenWidth 1080 and height 200 give 440.
        int ty = (screenWidth - viewHeight) / 2;
        target.setVisibility(View.VISIBLE);
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha",  0, 1),
                ObjectAnimator.ofFloat(target,"translationY", 0, ty));
    }
}
