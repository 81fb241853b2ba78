package com.zenvario;

import android.util.TypedValue;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class ShowEntryEnterAnimation extends BaseViewAnimator {

    @Override
    public void prepare(View t) {
        // Transparent before becoming visible, so nothing shows until the fade begins.
        t.setAlpha(0);
        t.setVisibility(View.VISIBLE);
        // 200dp in pixels for this screen's density, e.g. 600px at density 3.
        float  fromY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,200, t.getContext().getResources().getDisplayMetrics());
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(t, "alpha", 0,1),
                ObjectAnimator.ofFloat(t, "translationY",fromY,-5,-fromY/2)
        );
    }
}
