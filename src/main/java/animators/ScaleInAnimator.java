/*
 * Returns an unstarted set that scales the view on both axes together from 0.5 to 1, so the row
 * grows from half size around its pivot.
 */
package animators;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Grows the row from half its size.
 */
public class ScaleInAnimator implements ViewAnimator {
    @Override
    public AnimatorSet getAnimatorSet(View v) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(v, "scaleX", .5f, 1f),
                ObjectAnimator.ofFloat(v, "scaleY", .5f, 1f));
        return set;
    }
}
