/*
 * Contract for row entrance animations: given the row's view, return an animator set for the
 * caller to play.
 */
package animators;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * Builds the animation a list row plays when it is bound.
 */
public interface ViewAnimator {
    AnimatorSet getAnimatorSet(View v);
}
