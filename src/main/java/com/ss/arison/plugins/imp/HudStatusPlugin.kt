/*
 * Builds a HUD panel with three ring progress views for battery, memory and storage, plus a group
 * of bars that keep showing random values. createView stores the views, and onStart scales each
 * bar in with a staggered delay. When a bar's scale-in ends, it starts a self-repeating loop that
 * animates toward random values for as long as isResumed holds. resume restarts those loops
 * without the scale-in when isPaused is set. The memory ring and label turn red and blink in
 * onCleanCampaignShown, and onMemoryUpdated with animate set restores them.
 */
package com.ss.arison.plugins.imp

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.common.Logger
import com.ss.views.RadiusProgressLineView
import com.timqi.sectorprogressview.ColorfulRingProgressView

import java.util.Random

class HudStatusPlugin(context: Context, console: Console, group: ViewGroup?) :
    AbsStatusPlugin(context, console, group) {

    /**
     * Each child of barGroup must be a ViewGroup whose child 0 is a RadiusProgressLineView and
     * whose child 1 is a TextView. animateBarProgress and setThemeColor cast them on that basis.
     */
    private lateinit var barGroup: ViewGroup
    private lateinit var batteryTv: TextView
    private lateinit var memoryTv: TextView
    private lateinit var storageTv: TextView
    private lateinit var batteryProgressView: ColorfulRingProgressView
    private lateinit var memoryProgressView: ColorfulRingProgressView
    private lateinit var storageProgressView: ColorfulRingProgressView

    /**
     * The bar scales from 0 to 1 over 800 ms after a delay of index times 200 ms, so bar 3 starts
     * at 600 ms. onAnimationEnd then hands the bar to the random-progress loop, and under
     * Animator's usual behavior that call also runs after a cancel.
     */
    private fun animateBarIn(c: ViewGroup, index: Int) {
        c.scaleX = 0f
        c.scaleY = 0f
        c.alpha = 1f

        c
            .animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(800)
            .setStartDelay(index * 200L)
            .setInterpolator(DecelerateInterpolator())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    animateBarProgress(c)
                }

                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            }).start()
    }

    /**
     * Animates the bar from its current progress to a random target between 0 and 99 over 200 ms,
     * for example from 30 to 75. ProgressUpdateListener copies each frame's value to the bar and
     * its label.
     */
    private fun animateBarProgress(c: ViewGroup) {
        val progressView = c.getChildAt(0) as RadiusProgressLineView
        val textView = c.getChildAt(1) as TextView
        var end = Random().nextInt(100)
        end = Math.abs(end)

        val animator = ValueAnimator.ofInt(progressView.getProgress(), end).setDuration(200)
        animator.addUpdateListener(ProgressUpdateListener(progressView, textView))

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}

            // Keeps picking new random values while the plugin is resumed
            override fun onAnimationEnd(animation: Animator) {
                // Each run schedules the next one. The chain stops once isResumed is false, and
                // resume later restarts it through setupBars(false).
                if (isResumed) {
                    animateBarProgress(c)
                }
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
        animator.start()
    }

    private fun setupBars(animateIn: Boolean) {
        for (index in 0 until barGroup.childCount) {
            val c = barGroup.getChildAt(index) as ViewGroup
            c.id = index

            // Without the scale-in, the bar is simply made visible and goes straight into the
            // progress loop.
            if (animateIn) {
                animateBarIn(c, index)
            } else {
                c.alpha = 1f
                animateBarProgress(c)
            }
        }
    }

    override fun onMemoryUpdated(percent: Int, animate: Boolean) {
        if (animate) {
            memoryTv.clearAnimation()
            memoryTv.setTextColor(getThemeColor())
            memoryProgressView.setThemeColor(getThemeColor())
        }

        // The value is shown as a bare number with no percent sign, for example "42".
        memoryTv.setText(percent.toString())
        memoryProgressView.setPercent(percent)
    }

    override fun isUnlockRestricted(): Boolean {
        return true
    }

    override fun createView(parent: ViewGroup): View {
        val inflater = LayoutInflater.from(hostContext)

        val view = inflater.inflate(R.layout.layout_plugin_hud, parent, false)

        val decorator = view.findViewById<View>(R.id.equalizer)!!
        val decorator2 = view.findViewById<View>(R.id.decorator)!!

        barGroup = view.findViewById(R.id.barGroup)!!
        batteryTv = view.findViewById(R.id.tv_battery)!!
        memoryTv = view.findViewById(R.id.tv_memory)!!
        storageTv = view.findViewById(R.id.tv_storage)!!

        val batteryGroup = view.findViewById<View>(R.id.group_battery)!!
        batteryProgressView = view.findViewById(R.id.progress_battery)!!
        val memoryGroup = view.findViewById<View>(R.id.group_memory)!!
        memoryProgressView = view.findViewById(R.id.progress_memory)!!
        storageProgressView = view.findViewById(R.id.progress_storage)!!

        // Tapping anywhere in the memory group calls the base class's cleanMemory.
        memoryGroup.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cleanMemory()
            }
        })

        return view
    }

    override fun resume() {
        super.resume()

        // The flag is cleared before the bars restart, so a second resume does not start another
        // chain of loops on the same bars.
        if (isPaused) {
            isPaused = false
            setupBars(false)
        }
    }

    override fun getTitle(): String {
        return ""
    }

    override fun setThemeColor(color: Int) {
        super.setThemeColor(color)

        // barGroup is looked up again through contentView before the bars are tinted below.
        barGroup = contentView.findViewById(R.id.barGroup)!!

        batteryTv.setTextColor(color)
        memoryTv.setTextColor(color)
        storageTv.setTextColor(color)
        batteryProgressView.setThemeColor(color)
        memoryProgressView.setThemeColor(color)
        storageProgressView.setThemeColor(color)

        for (index in 0 until barGroup.childCount) {
            val c = barGroup.getChildAt(index) as ViewGroup
            (c.getChildAt(0) as RadiusProgressLineView).setBarColor(color)
            (c.getChildAt(1) as TextView).setTextColor(color)
        }
    }

    override fun onStart() {
        super.onStart()
        // On start, the bars scale in with a stagger rather than jumping straight into the
        // progress loop.
        setupBars(true)

        val storageInPercent = freeStoragePercent

        // Storage is set only here in this class. Nothing updates it again until the next onStart.
        storageTv.setText("$storageInPercent")
        storageProgressView.setPercent(storageInPercent)
    }

    override fun onBatteryLevelChanged(percent: Int) {
        batteryTv.setText(percent.toString())
        batteryProgressView.setPercent(percent)
    }

    override fun onCleanCampaignShown() {
        memoryTv.setTextColor(Color.RED)
        memoryProgressView.setThemeColor(Color.RED)

        val animation = AlphaAnimation(1f, 0f)
        animation.interpolator = AccelerateInterpolator()
        animation.duration = 500
        animation.repeatMode = Animation.REVERSE
        animation.repeatCount = Animation.INFINITE
        memoryTv.startAnimation(animation)
    }

    /**
     * Mirrors each animated integer onto a bar and its label: a value of 57 sets the bar's
     * progress to 57 and the label's text to "57".
     */
    internal class ProgressUpdateListener(
        val progressView: RadiusProgressLineView,
        val label: TextView
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animator: ValueAnimator) {
            Logger.d("AllPluginPass", "animate")
            // The cast to Int holds because the animator is built with ValueAnimator.ofInt.
            val value = animator!!.getAnimatedValue() as Int
            progressView.setProgress(value)
            label.setText(value.toString())
        }
    }
}
