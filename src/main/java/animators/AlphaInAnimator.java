/*
 * Returns an unstarted set that fades the view's alpha from 0 to 1, so the row starts fully
 * transparent.
 */
package animators;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fades the row in.
 */
public class AlphaInAnimator implements ViewAnimator {
    @Override
    public AnimatorSet getAnimatorSet(View v) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(v, "alpha", 0f, 1f));
        return set;
    }
}
