package com.ss.berris.home

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import billing.BillingHelper
import com.ss.berris.analytics.AnalyticsHub
import com.ss.berris.configs.WallpaperPicker
import com.ss.berris.impl.AppSettings
import com.ss.common.Logger
import indi.shinado.piping.bill.PurchaseItemCallback
import indi.shinado.piping.bill.SkuItem
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.console.DefaultLauncher
import com.ryg.dynamicload.DLPlugin

/**
 * The host of the launcher: the launcher is not an Activity but a plugin object in the
 * dynamic-load style. The class is the one LauncherIntentFactory names (by default
 * R.string.home_class); it is created here, handed this Activity (attach) and gets the
 * lifecycle, the keys, back, the results and the new intents of this Activity.
 *
 * The host also owns the settings, the internal configs and the billing client.
 */
abstract class BaseHome : WallpaperPicker() {

    /**
     * Null until loadPlugin runs. It is replaced on every restart, so callers should not keep it.
     */
    private var plugin: DefaultLauncher? = null
    private var settings: AppSettings? = null
    private var billingHelper: BillingHelper? = null
    private var loadingView: View? = null
    /**
     * These two flags mirror this Activity's lifecycle. restart uses them to tear down only what
     * the old launcher reached and to bring the new one to the same point.
     */
    private var started = false
    private var resumed = false

    lateinit var configurations: InternalConfigs

    /**
     * When set, the next resume shows no ad or campaign (a purchase or unlock flow is on top).
     */
    var shouldBlockOnResume: Boolean = false

    /**
     * The purchases: the same billing client as billing(), which starts them (startPurchase).
     */
    val purchaseManager: BillingHelper
        get() = billing()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // configs() throws until this line has run.
        configurations = InternalConfigs(this)
        // A settings object set through settings(AppSettings) before onCreate is kept.
        if (settings == null) settings = AppSettings(this)
        loadPlugin(savedInstanceState)
    }

    /**
     * Creates the launcher named by LauncherIntentFactory, attaches this Activity to it and
     * creates it (it sets its content view on this Activity).
     */
    private fun loadPlugin(savedInstanceState: Bundle?) {
        val intent = LauncherIntentFactory(this).buildLauncherIntent()
        // FROM_INTERNAL only when the launcher's package is this app's own.
        val from = if (intent.pluginPackage == packageName) DefaultLauncher.FROM_INTERNAL else DefaultLauncher.FROM_EXTERNAL
        log("load plugin: ${intent.pluginPackage}/${intent.pluginClass}")
        // The class needs a no-argument constructor. A missing class throws ClassNotFoundException
        // and a class that is not a DefaultLauncher throws ClassCastException, and either one
        // fails onCreate.
        val launcher = Class.forName(intent.pluginClass).getDeclaredConstructor().newInstance() as DefaultLauncher
        plugin = launcher
        // Order matters: the field is set before the hook, then attach, then onCreate. The hook
        // therefore sees a launcher with no host.
        onPluginLoaded()
        launcher.attach(this, from)
        launcher.onCreate(savedInstanceState)
        onTargetCreated()
    }

    /**
     * The launcher now exists and is attached to nothing yet.
     */
    open fun onPluginLoaded() {
    }

    /**
     * The launcher has been created (its content view is set).
     */
    open fun onTargetCreated() {
    }

    /**
     * Back on the launcher's top level (back not taken by the launcher).
     */
    open fun onQuit() {
    }

    fun currentPlugin(): DLPlugin? = plugin

    fun configs(): InternalConfigs = configurations

    fun settings(): AppSettings {
        // Made on first use if onCreate has not run yet, then kept.
        return settings ?: AppSettings(this).also { settings = it }
    }

    fun settings(appSettings: AppSettings) {
        settings = appSettings
    }

    fun adPlacement(): AppSettings = settings()

    fun premiumManager(): AppSettings = settings()

    fun billing(): BillingHelper {
        // One billing client per home, made on first use and shared with purchaseManager.
        return billingHelper ?: BillingHelper(this).also { billingHelper = it }
    }

    /**
     * The products queried from billing, by SKU.
     */
    abstract fun skus(): MutableMap<String, SkuItem>

    fun addBillingCallback(callback: PurchaseItemCallback) {
        billing().addCallback(callback)
    }

    fun tag(): String = javaClass.simpleName

    override fun log(message: String) {
        Logger.d(tag(), message)
    }

    fun logMessage(message: String) {
        log(message)
    }

    fun report(event: String) {
        AnalyticsHub.trackEvent(this, event)
    }

    /**
     * The package of the theme being previewed: the launcher's own package.
     */
    fun preview(): String? = LauncherIntentFactory(this).buildLauncherIntent().pluginPackage

    fun getHomeResources(): Resources = resources

    /**
     * Shows or hides a loading cover over the launcher.
     */
    fun setLoading(loading: Boolean) {
        if (loading) {
            // Inflated once and reused until restart drops it.
            if (loadingView == null) {
                val view = layoutInflater.inflate(com.ss.a2is.sylas.pro.R.layout.layout_home_loading, null)
                // -1 is MATCH_PARENT for both sides. The cover fills the content area above the
                // launcher's views.
                addContentView(view, android.view.ViewGroup.LayoutParams(-1, -1))
                loadingView = view
            }
            loadingView?.visibility = View.VISIBLE
        } else {
            loadingView?.visibility = View.GONE
        }
    }

    fun restart() {
        restart(0)
    }

    fun restart(action: Int) {
        restart(action, null)
    }

    /**
     * Destroys the launcher and creates it again; a non-zero action (RestartEvent) then reaches
     * this Activity as a new intent with the extras "action" and "extraValues".
     */
    fun restart(action: Int, extra: String?) {
        log("restart: $action")
        // Torn down in reverse lifecycle order, and only through the steps the old launcher
        // reached.
        plugin?.let {
            if (resumed) it.onPause()
            if (started) it.onStop()
            it.onDestroy()
        }
        // The old cover belonged to the old content view. The next setLoading(true) inflates a new
        // one.
        loadingView = null
        loadPlugin(null)
        // The new launcher is brought to the host's current state before onAppReady, matching a
        // normal start.
        if (started) plugin?.onStart()
        if (resumed) plugin?.onResume()
        plugin?.onAppReady()
        // 0 means no action, so no new intent is sent.
        if (action != 0) {
            val intent = Intent(this, javaClass)
            intent.putExtra("action", action)
            intent.putExtra("extraValues", extra)
            // setIntent comes first, so getIntent() returns the same intent while onNewIntent
            // runs.
            setIntent(intent)
            onNewIntent(intent)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // the host's own start is done
        plugin?.onAppReady()
    }

    override fun onStart() {
        super.onStart()
        // Set before forwarding, so a restart during the launcher's onStart sees it as started.
        started = true
        plugin?.onStart()
        AnalyticsHub.notifyStart(this)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        plugin?.onResume()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        plugin?.onPause()
    }

    override fun onStop() {
        super.onStop()
        started = false
        plugin?.onStop()
        AnalyticsHub.notifyStop(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        plugin?.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        plugin?.onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        plugin?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Keys the launcher takes are consumed; all others get the default handling.
        if (plugin?.onKeyDown(keyCode, event) == true) return true
        return super.onKeyDown(keyCode, event)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // super is never called, so back never finishes this Activity. The launcher or onQuit
        // decides.
        if (plugin?.onBackPressed() == true) return
        onQuit()
    }
}
