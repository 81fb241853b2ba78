package com.zenvario;

import android.util.TypedValue;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class ShowEntryExitAnimation extends BaseViewAnimator {

    @Override
    public void prepare(View t) {
        // Forced opaque so the fade always runs from full visibility.
        t.setAlpha(1);
        t.setVisibility(View.VISIBLE);
        // Same 200dp offset as the entry animation; positive translationY moves the view downward
        // as it leaves.
        float  fromY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,200, t.getContext().getResources().getDisplayMetrics());

        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(t, "alpha",  1,0),
                ObjectAnimator.ofFloat(t, "translationY",-fromY,-fromY/2),
                ObjectAnimator.ofFloat(t, "translationY", -fromY/2,fromY)
        );
    }
}
