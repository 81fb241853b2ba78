package com.zenvario;

import android.util.TypedValue;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SlideInUpAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View t) {
        t.setAlpha(0);
        t.setVisibility(View.VISIBLE);
        // 50dp below rest in pixels; the view rises to 5px above rest while fading in.
        float  fromeY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50, t.getContext().getResources().getDisplayMetrics());
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(t, "alpha", 0,1),
                ObjectAnimator.ofFloat(t, "translationY", fromeY,-5));
    }
}
