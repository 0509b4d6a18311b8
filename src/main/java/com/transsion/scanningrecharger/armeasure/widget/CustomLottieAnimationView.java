/*
 * A Lottie view that plays its animation whenever it becomes visible and pauses it otherwise.
 */
package com.transsion.scanningrecharger.armeasure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;

public class CustomLottieAnimationView extends LottieAnimationView {
    public CustomLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any value other than VISIBLE, meaning INVISIBLE or GONE, pauses the animation.
        // changedView may be this view or one of its ancestors.
        if (visibility == VISIBLE) {
            playAnimation();
        } else {
            pauseAnimation();
        }
    }
}
