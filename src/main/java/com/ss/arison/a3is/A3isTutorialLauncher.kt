package com.ss.arison.a3is

import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import com.ss.aris.open.console.impl.ITab
import com.ss.aris.open.pipes.entity.Instruction
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.widget.ArisWidget
import com.ss.arison.R
import com.ss.arison.multiple.BaseThemePreviewLauncher
import com.ss.berris.analytics.AnalyticsHub
import com.takusemba.spotlight.OnSpotlightStateChangedListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.target.SimpleTarget
import indi.shinado.piping.bridge.ITutorialBridge
import indi.shinado.piping.utils.WebsiteUtil

/**
 * The top of the launcher chain below the terminal home: the tutorial in the launcher (the last
 * step of the host's tutorial, runTutorial) and the hooks the terminal home fills in: its widget,
 * its banner place, its console dock (tabs, counters) and how it opens a web page.
 */
abstract class A3isTutorialLauncher : BaseThemePreviewLauncher() {

    /**
     * True while the spotlight shows. It blocks a second runTutorial and holds banners back.
     */
    private var tutorialRunning = false

    /**
     * The home widget, made by the launcher itself; none here.
     */
    open fun getCurrentWidget(): ArisWidget? = null

    override fun getWidget(): ArisWidget? = getCurrentWidget()

    /**
     * The widget attached at start is the launcher's own one, so it is the one later paused,
     * resumed and destroyed.
     */
    override fun createWidget(): ArisWidget? = getCurrentWidget()

    /**
     * Where a banner may show.
     */
    open fun getBannerContainer(): ViewGroup? = super.placeholder

    override val placeholder: ViewGroup?
        get() = getBannerContainer()

    /**
     * Shows the view of a pipe in a tab of the terminal; here there are no tabs.
     */
    open fun displayViewInTerminal(view: View, pipe: Pipe): ITab? = null

    /**
     * A search found results (counted as a hit).
     */
    open fun incrementHits() {}

    open fun incrementCoins() {}

    open fun onThemePreviewed(preview: String) {
        log("theme previewed: $preview")
    }

    /**
     * Opens a web page.
     */
    open fun start(url: String) {
        WebsiteUtil.start(that, url)
    }

    override fun displayResult(pipes: Collection<Pipe>, instruction: Instruction, resolution: Int) {
        super.displayResult(pipes, instruction, resolution)
        // Counted on every call, whatever the number of results.
        incrementHits()
    }

    override fun accept(preview: String) {
        super.accept(preview)
        onThemePreviewed(preview)
    }

    /**
     * Takes the launcher's ads away (the host calls it once the user is premium): the floating
     * windows, where the feed ad shows, and the banner.
     */
    open fun dismiss() {
        clearOverlays()
        getBannerContainer()?.let {
            it.removeAllViews()
            // GONE, so the empty container takes no space.
            it.visibility = View.GONE
        }
    }

    /**
     * On the first start the host offers its tutorial.
     */
    override fun onAppReady() {
        super.onAppReady()
        // Only hosts that implement ITutorialBridge get the offer.
        if (that is ITutorialBridge && configurations.isFirstTimeUsing("tutorial")) {
            (that as ITutorialBridge).startTutorial { }
        }
    }

    /**
     * A banner waits while the tutorial runs.
     */
    override fun shouldDelayDisplay(): Boolean = tutorialRunning

    /**
     * The launcher's part of the tutorial: the input line is shown, then the dock (in dock mode);
     * a tap goes on to the next one.
     */
    fun runTutorial() {
        // A call while the tutorial is showing is ignored.
        if (tutorialRunning) return

        val targets = ArrayList<SimpleTarget>()
        findViewById<View?>(R.id.inputDisplayArea)?.let {
            targets.add(target(it, R.string.tutorial_input_title, R.string.tutorial_input_content))
        }
        findViewById<View?>(R.id.home_dock)?.let {
            // The dock is spotlighted only when it is visible.
            if (it.visibility == View.VISIBLE) {
                targets.add(target(it, R.string.tutorial_dock_title, R.string.tutorial_dock_content))
            }
        }
        // With no targets, Spotlight never starts and tutorialRunning stays false, so banners are
        // not held back.
        if (targets.isEmpty()) return

        // Set before start, so shouldDelayDisplay holds banners for the whole run.
        tutorialRunning = true
        AnalyticsHub.trackEvent(that, "tutorial_launcher")
        Spotlight.with(that)
                .setOverlayColor(R.color.overlay_background)
                .setDuration(200)
                .setAnimation(DecelerateInterpolator(2f))
                .setTargets(*targets.toTypedArray())
                .setOnSpotlightStateListener(object : OnSpotlightStateChangedListener {
                    override fun onStarted() {
                    }

                    override fun onEnded() {
                        // Cleared so banners can show and the tutorial can run again.
                        tutorialRunning = false
                        AnalyticsHub.trackEvent(that, "tutorial_launcher_end")
                    }
                })
                .setClosedOnTouchedOutside(true)
                .start()
    }

    private fun target(view: View, title: Int, description: Int): SimpleTarget {
        return SimpleTarget.Builder(that)
                .setPoint(view)
                .setShape(Circle(view.height.coerceAtLeast(view.width / 3).toFloat()))
                .setTitle(that.getString(title))
                .setDescription(that.getString(description))
                .build()
    }
}
