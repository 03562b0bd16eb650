/*
 * RecyclerView item animator that slides removed rows down by their own height while fading out,
 * and slides added rows up from that offset while fading in, both with the chosen interpolator.
 * Additions rely on preAnimateAddImpl setting the offset and zero alpha before animateAddImpl
 * runs.
 */
package app.ui.animation

import android.view.animation.Interpolator
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import jp.wasabeef.recyclerview.animators.BaseItemAnimator

class InterpolatedItemAnimator : BaseItemAnimator {

    constructor()

    constructor(interpolator: Interpolator) {
        this.interpolator = interpolator
    }

    override fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
        val animation = holder.itemView.animate()
        // Removal start is delayed by the base class's per-holder remove delay.
        animation.translationY(holder.itemView.height.toFloat())
            .alpha(0f).setDuration(removeDuration).setInterpolator(interpolator)
            .setListener(DefaultRemoveAnimatorListener(holder))
            .setStartDelay(getRemoveDelay(holder))
            .start()
    }

    override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
        // Example: a 48 px tall row starts 48 px below its slot at alpha 0, then animates to
        // offset 0 and alpha 1.
        ViewCompat.setTranslationY(holder.itemView, holder.itemView.height.toFloat())
        ViewCompat.setAlpha(holder.itemView, 0f)
    }

    override fun animateAddImpl(holder: RecyclerView.ViewHolder) {
        holder.itemView.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(addDuration)
            .setInterpolator(interpolator)
            .setListener(DefaultAddAnimatorListener(holder)).start()
    }

    override fun canReuseUpdatedViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ): Boolean {
        // A non-empty payload list keeps the same holder for a partial update rather than using a
        // separate one for the change.
        return payloads.isNotEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads)
    }
}
