package animation

import android.animation.Animator

/**
 * Animator listener with empty bodies; override what is needed.
 */
open class SimpleAnimatorListener : Animator.AnimatorListener {
    /**
     * These overrides stay open, so a subclass may replace any of the four.
     */
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
