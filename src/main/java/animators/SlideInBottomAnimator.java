/*
 * Returns an unstarted set that moves translationY from the view's measured height back to 0.
 * Before the view is measured, that height is 0 and nothing moves.
 */
package animators;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Slides the row up from below its place.
 */
public class SlideInBottomAnimator implements ViewAnimator {
    @Override
    public AnimatorSet getAnimatorSet(View v) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(v, "translationY", v.getMeasuredHeight(), 0));
        return set;
    }
}
