package com.seltatix.gaspol.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animation of the collapsible filter panels.
 */
public class Filter {

    private static final long SLIDE_DURATION = 300;

    /**
     * up == true slides the view up out of sight (collapsing), false slides it down into place
     * (expanding). The caller sets the visibility.
     */
    public static void slide(Context context, View view, boolean up) {
        Animation animation;
        if (up) {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        } else {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        }
        animation.setDuration(SLIDE_DURATION);
        view.startAnimation(animation);
    }
}
