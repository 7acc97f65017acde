package com.ss.arison

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.aris.open.icons.FolderItemLayout
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.search.SearchablePipe
import com.ss.arison.tutorial.BaseFeedCampaignLauncher
import com.ss.berris.analytics.AnalyticsHub
import config.RemoteConfigManager
import lib.icons.pack.IconPackAppliedEvent
import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent
import indi.shinado.piping.pipes.impl.manage.OnAppRemoveEvent
import indi.shinado.piping.utils.DisplayUtil
import org.greenrobot.eventbus.Subscribe

/**
 * Launcher layer of the app drawer (pipe "app drawer" opens it): every app in a grid over the
 * launcher. A tap runs the app; a long press, once the dock is ready, picks the icon up: the
 * drawer fades out so the dock shows, the icon follows the finger (onDragStart, onDragMoved) and
 * is dropped with onPipeReleased, where the dock layer decides whether it joins the dock
 * (addToDock). Dock items are aliases (pipe 18): adding or removing one is reported by
 * OnAppAddEvent / OnAppRemoveEvent.
 */
abstract class BaseAppDrawerLauncher : BaseFeedCampaignLauncher(), AppDrawerConsole {

    private var drawer: View? = null
    private var drawerAdapter: AppDrawerAdapter? = null

    private var dragShadow: ImageView? = null
    /**
     * Non-null while an icon is being dragged. Only then does the touch listener route moves and
     * the release.
     */
    private var draggedPipe: Pipe? = null

    // The last touch on a drawer item, copied: a long press reports no event of its own.
    private var lastTouch: MotionEvent? = null

    /**
     * Whether running dock item 104 leaves the launcher (jumpOut).
     */
    open val jumpOutAfterExecution: Boolean
        get() = false

    fun getRemoteConfig(): RemoteConfigManager = getAdConfig()

    /**
     * The root of the launcher's layout; the drawer and the dragged icon are put in it.
     */
    fun getRootContainer(): ViewGroup = findViewById(R.id.touchView)

    /**
     * Whether the dock can take an icon (it is shown and has its items).
     */
    open fun isDockReady(): Boolean = false

    /**
     * Leaves the launcher (after a pipe that opened something else).
     */
    open fun jumpOut(from: String) {
        AnalyticsHub.trackEventValue(that, "jumpOut", from)
        // The task is moved behind others rather than finished, so the launcher keeps its state.
        that.moveTaskToBack(true)
    }

    override fun openAppDrawer() {
        // A second call while the drawer is open does nothing, so drawers never stack.
        if (drawer != null) return

        val root = getRootContainer()
        // Inflated against root only for its layout params; it is added once the list is set up.
        val view = LayoutInflater.from(that).inflate(R.layout.layout_app_drawer, root, false)
        // A tap on the drawer outside any item closes it.
        view.setOnClickListener { closeAppDrawer() }

        val title = view.findViewById<TextView>(R.id.app_drawer_title)
        title.typeface = typeface
        title.setTextColor(themeTextColor)

        // Apps come from pipe 2 and are copied into a list of their own before sorting. If pipe 2
        // is missing or not searchable, the drawer is empty.
        val apps = ArrayList((pipeManager.getBasePipeById(2) as? SearchablePipe)?.all ?: ArrayList())
        // Sorted without regard to case, so "Zoom", "apple", "Maps" become apple, Maps, Zoom.
        apps.sortBy { it.displayName.lowercase() }
        val adapter = AppDrawerAdapter(apps)

        val list = view.findViewById<RecyclerView>(R.id.app_drawer_list)
        val landscape = that.resources.getBoolean(R.bool.landscape)
        // 7 columns in landscape, 4 otherwise.
        list.layoutManager = GridLayoutManager(that, if (landscape) 7 else 4)
        list.adapter = adapter

        hideInputMethod(true)
        root.addView(view)
        drawer = view
        drawerAdapter = adapter
    }

    fun closeAppDrawer() {
        // If no drawer is open, there is nothing to remove.
        val view = drawer ?: return
        getRootContainer().removeView(view)
        drawer = null
        drawerAdapter = null
    }

    /**
     * Before apps handed in by an intent are shown as the results: the drawer and the results
     * there were go.
     */
    override fun clearAppResults() {
        closeAppDrawer()
        resultView?.clear(false)
    }

    override fun onBackKeyPressed(): Boolean {
        // Back closes an open drawer and is consumed; only without a drawer does it go to super.
        if (drawer != null) {
            closeAppDrawer()
            return true
        }
        return super.onBackKeyPressed()
    }

    private fun startDrag(pipe: Pipe, item: FolderItemLayout) {
        // Without a recorded touch, the shadow would have no position, so no drag starts.
        val ev = lastTouch ?: return
        draggedPipe = pipe
        // Keeps the grid from taking the drag as a scroll.
        item.parent.requestDisallowInterceptTouchEvent(true)
        // The drawer is made invisible, not removed, so the item under the finger stays attached
        // and keeps getting the gesture while the dock behind it shows.
        drawer?.alpha = 0f
        dragShadow = ImageView(that).apply { setImageDrawable(item.iconView.drawable) }
        onDragStart(ev)
    }

    /**
     * An icon is picked up: a copy of it is shown under the finger.
     */
    open fun onDragStart(ev: MotionEvent) {
        val shadow = dragShadow ?: return
        // The shadow is a 48dp square; moveShadow offsets it by half of that, 24dp, to centre it
        // on the finger.
        val size = DisplayUtil.dip2px(that, 48f).toInt()
        getRootContainer().addView(shadow, ViewGroup.LayoutParams(size, size))
        moveShadow(ev)
    }

    open fun onDragMoved(ev: MotionEvent) {
        moveShadow(ev)
    }

    /**
     * The icon is dropped: the copy goes, and so does the drawer.
     */
    open fun onPipeReleased(pipe: Pipe, ev: MotionEvent) {
        dragShadow?.let { getRootContainer().removeView(it) }
        dragShadow = null
        // Once cleared, the touch listener stops routing this gesture as a drag.
        draggedPipe = null
        closeAppDrawer()
    }

    private fun moveShadow(ev: MotionEvent) {
        val shadow = dragShadow ?: return
        val location = intArrayOf(0, 0)
        // Raw coordinates are on screen, so the root's offset is subtracted. For example, root at
        // y 72, rawY 500 and half 72px (24dp at 3x) give y 356.
        getRootContainer().getLocationOnScreen(location)
        val half = DisplayUtil.dip2px(that, 24f)
        shadow.x = ev.rawX - location[0] - half
        shadow.y = ev.rawY - location[1] - half
    }

    /**
     * The first run seeds the dock with the apps of the build, then its own items: the app drawer,
     * the themes, the wallpaper and back to the keyboard (each if its pipe exists).
     */
    override fun addDefaultPipes() {
        super.addDefaultPipes()
        // Ids as loaded by TerminalPipesLoader: app drawer 103, themes 19, wallpaper 105, keyboard
        // 104.
        for (id in intArrayOf(103, 19, 105, 104)) {
            addAliasById(id)
        }
    }

    open fun addToDock(pipe: Pipe) {
        addPipeToDock(pipe)
    }

    open fun removeFromDock(pipe: Pipe) {
        removeFromFolder(pipe)
    }

    /**
     * A fast fling down (on the dock): the notifications are pulled down.
     */
    @SuppressLint("WrongConstant")
    open fun onFlingDown() {
        try {
            // There is no public API for this, so the service and its method are reached by
            // reflection; any failure is only logged.
            val service = that.getSystemService("statusbar") ?: return
            service.javaClass.getMethod("expandNotificationsPanel").invoke(service)
        } catch (e: Exception) {
            log("cannot expand the notifications: $e")
        }
    }

    @Subscribe
    open fun onAppAddEvent(event: OnAppAddEvent) {
        log("added to the dock: ${event.pipe?.displayName}")
    }

    @Subscribe
    open fun onAppRemoveEvent(event: OnAppRemoveEvent) {
        log("removed from the dock: ${event.pipe?.displayName}")
    }

    override fun onIconPackAppliedEvent(event: IconPackAppliedEvent) {
        super.onIconPackAppliedEvent(event)
        drawerAdapter?.notifyDataSetChanged()
    }

    private inner class AppDrawerAdapter(apps: List<Pipe>) :
            BaseQuickAdapter<Pipe, BaseViewHolder>(R.layout.item_folder_in_dock, apps) {

        @SuppressLint("ClickableViewAccessibility")
        override fun convert(helper: BaseViewHolder, pipe: Pipe) {
            val layout = helper.itemView as FolderItemLayout
            // An item with no base pipe gets no icon drawn.
            pipe.basePipe?.displayIcon(pipe, layout, themeTextColor)
            layout.labelView.text = pipe.displayName
            layout.labelView.setTextColor(themeTextColor)
            layout.labelView.typeface = typeface

            layout.setOnClickListener {
                // The drawer closes before the pipe runs.
                closeAppDrawer()
                onEnter(pipe, "Drawer")
                pipe.startExecution()
            }
            layout.setOnLongClickListener {
                // Returning false leaves the long press unhandled, so no drag starts.
                if (!isDockReady()) return@setOnLongClickListener false
                startDrag(pipe, layout)
                true
            }
            layout.setOnTouchListener { _, ev ->
                lastTouch?.recycle()
                lastTouch = MotionEvent.obtain(ev)
                // Without a drag, false lets clicks and long presses work as usual.
                val dragged = draggedPipe ?: return@setOnTouchListener false
                when (ev.actionMasked) {
                    MotionEvent.ACTION_MOVE -> onDragMoved(ev)
                    // CANCEL also drops the icon, so the drag ends even when the gesture is taken
                    // away.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onPipeReleased(dragged, ev)
                }
                true
            }
        }
    }
}
