/*
 * Animator listener whose end callback does nothing; other callbacks keep the adapter's empty
 * defaults.
 */
package com.ss.arison

import android.animation.Animator

internal class AnimationEndListener : android.animation.AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
    }
}
