/*
 * Base for status widgets that push clock, date, battery, memory and storage readings to
 * overridable hooks. onStart registers a battery broadcast receiver and starts a once-per-second
 * clock loop that keeps running while the plugin is resumed. resume refreshes the clock, may fire
 * the memory clean-up campaign, and reports the current free-memory percent. cleanMemory shows an
 * overlay with a typed-out animation; when it finishes it posts a MemoryCleanedEvent, which
 * onMemoryCleanedEvent receives to report a raised percent with animation. Subclasses override the
 * on* hooks and isCampaignEnabled.
 */
package com.ss.arison.plugins

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.StatFs
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.Overlay
import com.ss.berris.LaunchRequest
import com.ss.berris.analytics.AnalyticsHub
import com.ss.berris.impl.ProFeatures
import com.ss.common.Logger
import com.ss.common.utils.RandomUtils
import com.ss.views.CodingTextView
import com.ss.views.TerminalConsoleView

import config.RemoteConfigManager

import indi.shinado.piping.pipes.R
import indi.shinado.piping.pipes.core.PipeManager
import indi.shinado.piping.pipes.impl.search.applications.ApplicationPipe

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.max

/**
 * The remote setting keys (the static Companion of RemoteConfigManager).
 */
private val remoteKeys = RemoteConfigManager.Companion

abstract class AbsStatusPlugin(context: Context, console: Console, group: ViewGroup?): BasePluginController(context, console, group){

    /**
     * Handler() without a Looper argument binds to the creating thread's looper, so the clock
     * ticks run on that thread.
     */
    private val handler = Handler()
    /**
     * Starts empty, so the first clock tick always reports the date. After that, onDateChanged
     * fires only when the formatted day differs.
     */
    private var lastDate = ""

    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)

    /**
     * Also drops the battery receiver; the catch swallows the
     * IllegalArgumentException thrown if it was never registered.
     */
    override fun release() {
        super.release()
        try {
            hostContext.unregisterReceiver(batteryReceiver)
        }catch (e: Exception){}
    }

    override fun resume() {
        super.resume()
        refreshClock()

        // The campaign needs the remote memoryWidgetBling flag, a non-premium user, and a subclass
        // that leaves isCampaignEnabled true.
        if(getSettings().getBoolean(remoteKeys.memoryWidgetBling) && !isPremium() && isCampaignEnabled){
            val lastDisplayTime = getConfigs().getCampaignLastDisplayTime("memory_cleanup")
            // Minutes since the campaign last showed. If it showed 90 minutes ago and the interval
            // is 60, length is 90, so it shows again and the stored time is reset.
            val length = (System.currentTimeMillis() - lastDisplayTime) / 1000 / 60

            // Without ProFeatures the remote interval applies; with it, the interval is one
            // minute.
            val interval = if(!ProFeatures.isPro()) getSettings().getInt(remoteKeys.memoryCleanInterval) else 1

            Logger.d("MemoryClean", "${this.plugin.title}. available: isPremium[${isPremium()}], length[${length}], interval[${interval}]")

            if(length >= interval){
                AnalyticsHub.trackEventValue(hostContext, "memory", "show")
                getConfigs().updateCampaignLastDisplayTime("memory_cleanup")
                onCleanCampaignShown()
            }
        }

        // Reported without animation; only the cleaned event animates.
        onMemoryUpdated(freeMemoryPercent, false)
        onVisibilityChanged(true)
    }

    override fun pause() {
        super.pause()
        onVisibilityChanged(false)
    }

    @Subscribe
    fun onMemoryCleanedEvent(event: MemoryCleanedEvent){
        Logger.d("MemoryClean", "cleaned")
        val percent = freeMemoryPercent
        // Adds the larger of 4 points or 10%: 30 becomes 34, 60 becomes 66; the sum stays at most
        // 100.
        val newPercent = minOf(100, percent + max(4, (percent * 0.1f).toInt()))
        onMemoryUpdated(newPercent, true)
    }

    open fun onMemoryUpdated(percent: Int, animate: Boolean){}
    open fun onDateChanged(time: String){}
    open fun onTimeChanged(time: String){}
    open fun onCleanCampaignShown(){}
    open fun onBatteryLevelChanged(level: Int){}
    open fun onBatteryStatusChanged(status: String){}
    /**
     * Told when the plugin comes into view (resume) and goes out of it (pause).
     */
    open fun onVisibilityChanged(visible: Boolean){}

    /**
     * Whether this plugin takes part in the memory clean-up campaign.
     */
    open val isCampaignEnabled: Boolean
        get() = true

    override fun onStart() {
        super.onStart()
        // Each onStart registers the receiver again; release() is what unregisters it.
        registerBatteryReceiver()
        startClock()
    }

    private fun refreshClock() {
        val now = Date()
        val time = timeFormat.format(now)
        val date = dateFormat.format(now)
        if (date != lastDate) {
            lastDate = date
            onDateChanged(date)
        }
        onTimeChanged(time)
        // Reschedules itself every second. Once isResumed is false the posted tick does nothing,
        // and the loop stops until resume or onStart calls refreshClock again.
        handler.postDelayed({ if (isResumed) refreshClock() }, 1000)
    }

    private fun registerBatteryReceiver() {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        hostContext.registerReceiver(batteryReceiver, filter)
    }

    private val batteryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            if (Intent.ACTION_BATTERY_CHANGED == action) {
                var level: Int = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale: Int = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

                // Converts to a percent of the scale: level 45 on a scale of 50 gives 90.
                level = (level.toFloat() / scale * 100).toInt()

                onBatteryLevelChanged(level)

                val status: Int = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                val isCharging: Boolean = (status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL)

                val chargePlug: Int = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
                val usbCharge: Boolean = chargePlug == BatteryManager.BATTERY_PLUGGED_USB

                // Charging or full reads CONNECTED when plugged into USB and CHARGING otherwise;
                // any other status reads IDLE.
                val batteryStatus = if(isCharging) if(usbCharge) "CONNECTED" else "CHARGING" else "IDLE"

                onBatteryStatusChanged(batteryStatus)
            }
        }
    }

    private fun startClock() {
        refreshClock()
    }

    /**
     * Builds the typed text from three parts: intro, one line for each of the first five
     * application entries (the part of executable before its first comma), and a figure from
     * RandomUtils.between(20000, 400000). When typing ends it dismisses the overlay and posts
     * LaunchRequest("memory") and MemoryCleanedEvent on the default EventBus.
     */
    private fun doClean(view: CodingTextView, overlay: Overlay, intro: String = "") {

        var content = intro

        val pm = getConsole().pipeManager as PipeManager

        val appPipe = pm.getBasePipeById(2) as ApplicationPipe
        val infos = appPipe.all
        var i = 0
        infos.forEach {
            if(i < 5){
                content += "process ${it.executable.split(",")[0]}....killed\n"
                i++
            }
        }

        val counts = RandomUtils.between(20000, 400000)
        content += "Reallocated ${counts}kb from system memory!"
        view.reset()
        view.typeText(content){
            overlay.dismiss()
            AnalyticsHub.trackEventValue(hostContext, "memory", "finish")
            EventBus.getDefault().post(LaunchRequest("memory"))
            EventBus.getDefault().post(MemoryCleanedEvent())
        }
    }

    /**
     * With analysis true, the clean text is typed at once after the analysis heading. Otherwise
     * the heading is typed and the terminal animation plays, then the button appears beside a
     * blinking view. The button starts the clean only when the remote memoryWidgetBling flag is
     * on.
     */
    open fun cleanMemory(analysis: Boolean = false){
        AnalyticsHub.trackEventValue(hostContext, "memory", "clean")
        val view = LayoutInflater.from(hostContext).inflate(R.layout.layout_clean_memory, null)
        // The overlay is 280 by 230 and gets a new OverlayListener.
        val overlay  = (getConsole() as AdvanceConsole).displayOverlay(view, null, 280, 230, OverlayListener())

        val tv:CodingTextView = view.findViewById(R.id.encryptingTv)!!
        val font = Typeface.createFromAsset(hostContext.assets, "ubuntu.ttf")
        tv.typeface = font

        if(analysis){
            var content = hostContext.getString(R.string.memory_analysis) + "\n"
            doClean(tv, overlay, content)
        }else{
            val button = view.findViewById<View>(R.id.button)!!
            val str = hostContext.getString(R.string.memory_analysis)
            val consoleView = view.findViewById<TerminalConsoleView>(R.id.terminalConsoleView)!!

            tv.typeText(str) {
                AnalyticsHub.trackEventValue(hostContext, "memory", "start")
                consoleView.play(true) {

                    button.visibility = View.VISIBLE

                    // Fades from opaque to clear in 500 ms and back, repeating forever.
                    val alphaAnim = AlphaAnimation(1.0f, 0.0f)
                    alphaAnim.interpolator = AccelerateInterpolator()
                    alphaAnim.duration = 500
                    alphaAnim.repeatMode = Animation.REVERSE
                    alphaAnim.repeatCount = Animation.INFINITE
                    val bling = view.findViewById<View>(R.id.bling)!!
                    bling.startAnimation(alphaAnim)
                }
            }

            if(getSettings().getBoolean(remoteKeys.memoryWidgetBling)){
                button.setOnClickListener {
                    // Hides the prompt parts so the typed clean output has the view to itself.
                    button.visibility = View.GONE
                    consoleView.visibility = View.GONE

                    doClean(tv, overlay)
                }
            }

        }
    }

    private fun isExternalStorageMounted(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * Returns 0 below API 18 or when external storage is not mounted. Otherwise it returns the
     * truncated percent of free blocks: 250 of 1000 gives 25.
     */
    val freeStoragePercent: Int
        get() {
        var freePercent = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (isExternalStorageMounted()) {
                val path = Environment.getExternalStorageDirectory()
                val stat = StatFs(path.path)
                val totalBlocks = stat.blockCountLong
                // The ratio of block counts equals the ratio of bytes.
                val availableBlocks = stat.availableBlocksLong
                freePercent = (availableBlocks.toFloat() / totalBlocks.toFloat() * 100).toInt()
            }
        }
        return freePercent
    }

    /**
     * Returns availMem over totalMem as a truncated percent: 1.5 GB of 4 GB gives 37. Below API 16
     * totalMem is not read, and the result is -1.
     */
    val freeMemoryPercent: Int
        get() {
            var availablePercent = -1
            val activityManager = hostContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memInfo)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                availablePercent = (memInfo.availMem.toFloat() / memInfo.totalMem.toFloat() * 100f).toInt()
            }
            return availablePercent
        }
}
