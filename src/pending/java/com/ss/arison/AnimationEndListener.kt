package com.ss.arison

import android.animation.Animator

internal class AnimationEndListener : c.e.a.a.a.a.a_2() {
    /**
     * Nothing is done when the restore animation ends.
     */
    override fun onAnimationEnd(animation: Animator) {
    }
}
