/*
 * Builds a translate animation that moves a view left by its parent's full width, with no vertical
 * motion, over the given number of milliseconds.
 */
package com.velritec.fgsdk.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class LibAnimationUtils {

    /**
     * 向左滑出
     */
    public static Animation outToLeftAnimation(int durationMillis) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(durationMillis);
        return animation;
    }
}
