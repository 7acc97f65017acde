/*
 * Builds a status panel that shows battery level, free memory and free storage as rings, progress
 * lines and percentage labels. createView inflates the layout and stores its views in the lateinit
 * fields. setThemeColor and onStart use those fields and also look up groups through contentView,
 * so they depend on createView having run first. onStart fills in memory and storage and starts
 * staggered animations, while battery and memory changes arrive later through
 * onBatteryLevelChanged and onMemoryUpdated. onCleanCampaignShown turns the memory readout red and
 * makes it blink, and onMemoryUpdated with animate set back to true undoes that.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView

import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.ProgressLineView
import com.ss.views.ProgressVerticalLineView
import com.ss.views.RingProgressView

/**
 * Status panel that shows battery, free memory and free storage as rings, lines and percentage
 * labels, all tinted with the theme color passed to setThemeColor.
 */
class HackerInfoPlugin(context: Context, console: Console, group: ViewGroup?) :
    AbsStatusPlugin(context, console, group) {

    /**
     * These fields are assigned only in createView, so reading any of them before it runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var memoryView: RingProgressView
    lateinit var storageView: ProgressLineView
    lateinit var batteryTv: TextView
    lateinit var storageTv: TextView
    lateinit var memoryTv: TextView
    lateinit var batteryView: RingProgressView
    lateinit var batteryBottomPainting: ImageView
    lateinit var batteryLeftPainting: ImageView
    lateinit var batteryRightPainting: ImageView

    lateinit var storageLeftPainting: ImageView
    lateinit var storageRightPainting: ImageView

    /**
     * When animate is true, the red blinking state from onCleanCampaignShown is cleared and the
     * theme color is restored. The new value is written whether or not animate is set.
     */
    override fun onMemoryUpdated(percent: Int, animate: Boolean) {
        if (animate) {
            memoryTv.clearAnimation()
            memoryTv.setTextColor(getThemeColor())
            memoryView.setThemeColor(getThemeColor())
        }

        // For example, a percent of 42 shows as "42%".
        memoryTv.setText("$percent%")
        memoryView.setPercent(percent)
    }

    override fun isUnlockRestricted(): Boolean {
        return true
    }

    override fun createView(parent: ViewGroup): View {
        val inflater = LayoutInflater.from(hostContext)

        // attachToRoot is false, so the view is returned to the caller instead of being added to
        // parent here.
        val view = inflater.inflate(R.layout.layout_plugin_hacker, parent, false)

        // The !! turns a missing id into a NullPointerException during inflation rather than a
        // failure later on.
        batteryBottomPainting = view.findViewById(R.id.painting_battery_bottom)!!
        batteryLeftPainting = view.findViewById(R.id.painting_battery_left)!!
        batteryRightPainting = view.findViewById(R.id.painting_battery_right)!!
        storageLeftPainting = view.findViewById(R.id.painting_storage_left)!!
        storageRightPainting = view.findViewById(R.id.painting_storage_right)!!

        batteryView = view.findViewById(R.id.batteryProgressView)!!
        memoryView = view.findViewById(R.id.memoryProgressRoundView)!!
        storageView = view.findViewById(R.id.storageProgressView)!!
        batteryTv = view.findViewById(R.id.batteryTv)!!
        storageTv = view.findViewById(R.id.storageTv)!!
        memoryTv = view.findViewById(R.id.memoryTv)!!
        // Tapping the memory percentage calls the base class's cleanMemory.
        memoryTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                cleanMemory()
            }
        })

        return view
    }

    override fun getTitle(): String {
        return "/sys/info"
    }

    override fun setThemeColor(color: Int) {
        super.setThemeColor(color)

        // Every child of ring_view_group is cast to RingProgressView, so any child of another type
        // throws ClassCastException. The same holds for group_vertical_lines below.
        val ringGroup = contentView.findViewById<ViewGroup>(R.id.ring_view_group)!!
        for (c in 0 until ringGroup.childCount) {
            (ringGroup.getChildAt(c) as RingProgressView).setThemeColor(color)
        }

        val lineGroup = contentView.findViewById<ViewGroup>(R.id.group_vertical_lines)!!
        for (c in 0 until lineGroup.childCount) {
            (lineGroup.getChildAt(c) as ProgressVerticalLineView).setColor(color)
        }

        contentView.findViewById<TextView>(R.id.batteryTextTv)!!.setTextColor(color)
        contentView.findViewById<TextView>(R.id.storageTextTv)!!.setTextColor(color)
        contentView.findViewById<TextView>(R.id.memoryTextTv)!!.setTextColor(color)

        storageTv.setTextColor(color)
        batteryTv.setTextColor(color)
        memoryTv.setTextColor(color)
        batteryView.setThemeColor(color)
        memoryView.setThemeColor(color)
        storageView.setColor(color)
        // MULTIPLY multiplies each channel of the image by the color, so white areas take on the
        // theme color and black areas stay black.
        batteryBottomPainting.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        batteryLeftPainting.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        batteryRightPainting.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        storageLeftPainting.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        storageRightPainting.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    override fun onStart() {
        super.onStart()

        // Memory is set without animation, while storage goes through animateProgress.
        val memoryPercent = freeMemoryPercent
        memoryTv.setText("$memoryPercent%")
        memoryView.setPercent(memoryPercent)

        val storagePercent = freeStoragePercent
        storageTv.setText("$storagePercent%")
        storageView.animateProgress(storagePercent)

        // Staggered start of the line and ring animations
        val lineGroup = contentView.findViewById<ViewGroup>(R.id.group_vertical_lines)!!
        // Each line's delay is 200 times its index: child 0 gets 0, child 1 gets 200 and child 2
        // gets 400, so the lines start one after another. The rings below use the same stagger.
        for (c in 0 until lineGroup.childCount) {
            (lineGroup.getChildAt(c) as ProgressVerticalLineView).startLineAnimation(200 * c, true)
        }

        val ringGroup = contentView.findViewById<ViewGroup>(R.id.ring_view_group)!!
        for (c in 0 until ringGroup.childCount) {
            (ringGroup.getChildAt(c) as RingProgressView).startAnimation(200 * c)
        }
    }

    /**
     * Battery updates are written directly, without animation.
     */
    override fun onBatteryLevelChanged(percent: Int) {
        batteryTv.setText("$percent%")
        batteryView.setPercent(percent)
    }

    override fun onCleanCampaignShown() {
        memoryTv.setTextColor(Color.RED)
        memoryView.setThemeColor(Color.RED)

        // The alpha goes from 1 to 0 over 500 ms and then reverses, repeating indefinitely. The
        // blinking continues until onMemoryUpdated is called with animate set, which clears it.
        val animation = AlphaAnimation(1f, 0f)
        animation.interpolator = AccelerateInterpolator()
        animation.duration = 500
        animation.repeatMode = Animation.REVERSE
        animation.repeatCount = Animation.INFINITE
        memoryTv.startAnimation(animation)
    }
}
