/*
 * Starts translationX at minus the root view's width and animates it to 0, so a row no wider than
 * the root begins past the left edge.
 */
package animators;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Slides the row in from the left edge.
 */
public class SlideInLeftAnimator implements ViewAnimator {
    @Override
    public AnimatorSet getAnimatorSet(View v) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(v, "translationX", -v.getRootView().getWidth(), 0));
        return set;
    }
}
