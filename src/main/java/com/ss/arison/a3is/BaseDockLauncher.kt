/*
 * Runs a launcher screen that switches between a dock mode, showing a grid of pinned pipes, and a
 * keyboard mode, showing the results panel and input method. The dock starts enabled from
 * configuration unless in landscape. While dockMode is set, input-method requests are swallowed;
 * toggle() leaves dock mode and returnToDock() comes back to it. Dock items are polled from base
 * pipe 18 until the list is non-empty, then handed to the Dock console's fadeIn. Pipes dragged
 * from the drawer are added when released inside the dock's screen rectangle, and reordering
 * inside the dock writes each moved index through ScriptEntity.update. A new-theme preview is
 * anchored above item 19; if the anchor is missing, the preview and a lookup for it are stored so
 * onPostStart can retry.
 */
package com.ss.arison.a3is

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lib.icons.pack.IconPackAppliedEvent
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import androidx.recyclerview.widget.ItemTouchHelper
import com.chad.library.adapter.base.listener.OnItemDragListener
import indi.shinado.piping.utils.DisplayUtil
import com.talsavia.piping.keyboard.PipingKeyboardHelper
import com.ss.aris.open.icons.FolderItemLayout
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.BaseAppDrawerLauncher
import com.ss.arison.events.DockEnableEvent
import com.ss.arison.events.NewThemesEvent
import com.ss.berris.Toggleable
import com.ss.berris.analytics.AnalyticsHub
import com.ss.berris.impl.ProFeatures
import com.ss.berris.impl.drag.DockItemTouchCallback
import com.ss.common.WrapImageLoader
import config.RemoteConfigManager
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.pipes.impl.manage.AliasPipe
import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent
import indi.shinado.piping.pipes.impl.manage.OnAppRemoveEvent
import indi.shinado.piping.pipes.impl.manage.ScriptEntity
import org.greenrobot.eventbus.Subscribe

/**
 * Subclasses can override isGoodToGoDelayed and isAnimationDisabled to postpone the superclass
 * startup step and to decide whether the dock loads in onSystemReady.
 */
abstract class BaseDockLauncher : BaseAppDrawerLauncher(), Toggleable {
    private val adapter = DockAdapter()

    internal lateinit var recyclerView: RecyclerView
    /**
     * Pipe id of the dock item shown as the new-theme hint; 0 means none. resetDock sets it to 19,
     * and clicking that item resets it to 0.
     */
    var selectedId = 0
    internal lateinit var dragRangeView: TextView
    /**
     * True means the dock is visible and input-method calls are ignored; false means the results
     * panel and keyboard are visible.
     */
    private var dockMode = true
    /**
     * Set only once loadDockItems finds a non-empty list; isDockReady and setupTextColor read it.
     */
    private var hasDockItems = false
    private var dockPadding: Int = 10
    private var dockEnabled = false
    lateinit var dock: ViewGroup
    lateinit var resultsPanel: View
    lateinit var keyboard: View

    /**
     * Screen rectangle of recyclerView, computed on the first onDragMoved and reused after that;
     * while it is null, a release never adds to the dock.
     */
    private var dockRect: Rect? = null

    private var dockConsole: Dock? = null

    /**
     * Lazy lookup of the anchor for a waiting preview. The default returns null, so onPostStart
     * shows nothing until showNewThemePreview replaces it.
     */
    private var themeArrivalTarget: () -> View? = { null }
    private var themeArrivalPreview = ""

    /**
     * When isGoodToGoDelayed is true, the superclass step is skipped here, and proceed() must be
     * called later to run it.
     */
    override fun goodToGo() {
        if (!isGoodToGoDelayed) {
            proceed()
        }
    }

    open fun proceed() {
        super.goodToGo()
    }

    private var landscape = false

    private var shouldShowKeyboard = true

    /**
     * Stays -1 until setupThemeColor runs; it is used as both icon tint and label color for dock
     * cells.
     */
    private var themeColor = -1

    override fun onInitCreate() {
        super.onInitCreate()
        landscape = that.resources.getBoolean(R.bool.landscape)
    }

    override fun onContentViewSet() {
        super.onContentViewSet()

        // In landscape, dockEnabled is false but dockMode keeps its initial true, so the dock is
        // still shown first, and returnToDock does nothing once it has been left.
        if (landscape)
            dockEnabled = false
        else {
            dockEnabled = configurations.isDockEnabled
            if (!dockEnabled)
                dockMode = false
        }
        // 4dp converted to pixels and applied as icon padding on every dock cell.
        dockPadding = DisplayUtil.dip2px(that, 4f).toInt()

        resultsPanel = findViewById(R.id.bp_results)
        keyboard = findViewById(R.id.home_keyboard)
        dock = findViewById(R.id.home_dock)

        // A consoleStyle of 1 picks AltDockConsole and any other value picks DockView; both are
        // used only through Dock's inflate, fadeIn, setTextColor and setOffset.
        val dockConsole = if (configurations.consoleStyle == 1) AltDockConsole() else DockView()
        this.dockConsole = dockConsole

        dock.addView(dockConsole.inflate(that, dock, false))

        this.findViewById<View>(R.id.btn_back_to_dock)?.setOnClickListener {
            returnToDock()
        }

        if (dockMode) {
            resultsPanel.visibility = View.GONE
            keyboard.visibility = View.GONE
            dock.visibility = View.VISIBLE
        } else {
            resultsPanel.visibility = View.VISIBLE
            keyboard.visibility = View.VISIBLE
            dock.visibility = View.GONE
        }

        setupDockViews()

    }

    /**
     * Loads the image asynchronously; on success, the container's content is replaced with a popup
     * placed above target. A null bitmap or a failed load leaves the screen unchanged.
     */
    private fun showThemePreview(file: String, target: View) {
        log("arrival: loading: " + file)
        WrapImageLoader.getInstance().loadImage(file, object : WrapImageLoader.OnImageLoadCallback {
            override fun onImageLoaded(bitmap: Bitmap?) {
                if (bitmap != null) {
                    val themePreviewContainer = findViewById<ViewGroup>(R.id.theme_preview_container)

                    themePreviewContainer.removeAllViews()
                    val previewView = LayoutInflater.from(that).inflate(R.layout.layout_popup_new_themes, themePreviewContainer, false)

                    val iv = previewView.findViewById<ImageView>(R.id.theme_preview)
                    iv.setImageBitmap(bitmap)

                    val dialogBar = previewView.findViewById<View>(R.id.dialog_bar)
                    val lp = dialogBar.layoutParams as ViewGroup.MarginLayoutParams

                    val location = intArrayOf(0, 0)
                    target.getLocationOnScreen(location)

                    themePreviewContainer.addView(previewView)
                    val width = DisplayUtil.dip2px(that, 80f).toInt()

                    // Keeps the bitmap's aspect ratio at the fixed width. For example, a 400x800
                    // bitmap with a width of 240 px gives a height of 480 px.
                    val height = bitmap.height * width / bitmap.width

                    // Centres the preview over target and lifts it by its own height plus 8dp. For
                    // example, a target at x=500 that is 120 px wide with a 240 px preview gives a
                    // left margin of 500 - 60 = 440.
                    lp.leftMargin = location[0] - (width - target.width) / 2
                    lp.topMargin = location[1] - height - DisplayUtil.dip2px(that, 8f).toInt()

                    dialogBar.layoutParams = lp

                    // A tap closes the preview and opens the theme list; the stored preview is
                    // cleared only when the remote newThemeHintKey flag is on.
                    previewView.setOnClickListener {
                        themePreviewContainer.removeAllViews()
                        (that as IConfigBridge).displayThemes("btn_terminal")

                        if (getRemoteConfig().getBoolean(RemoteConfigManager.newThemeHintKey))
                            configurations.setHasNewThemes("")
                    }

                }
            }

            override fun onFailed() {

            }

        })
    }

    /**
     * Toggleable reports enabled only in keyboard mode.
     */
    override fun isEnabled(): Boolean {
        return !dockMode
    }

    override fun isDockReady(): Boolean {
        return hasDockItems
    }

    private fun showKeyboardLayout() {
        dockMode = false
        resultsPanel.visibility = View.VISIBLE
        keyboard.visibility = View.VISIBLE
        if (!landscape)
            dock.visibility = View.GONE
    }

    /**
     * showKeyboardLayout must run first: it clears dockMode, without which the overridden
     * hide/showInputMethod would return false. Only the first call with a PipingKeyboardHelper
     * hides the input and shows it again 150 ms later; after that, shouldShowKeyboard is false and
     * the input is shown at once.
     */
    override fun toggle() {

        showKeyboardLayout()

        if (shouldShowKeyboard && mIOHelper is PipingKeyboardHelper) {

            shouldShowKeyboard = false
            hideInputMethod(false)

            Handler().postDelayed({
                showInputMethod(true)
                onInputMethodReady()
            }, 150)
        } else {
            showInputMethod(true)
            onInputMethodReady()
        }
    }

    /**
     * Keeps the dock list in step with uninstalls; events without a pipe are ignored.
     */
    override fun onAppRemoveEvent(event: OnAppRemoveEvent) {
        super.onAppRemoveEvent(event)
        val pipe = event.pipe
        if (pipe != null) {
            adapter.remove(pipe)
        }
    }

    /**
     * Every added app that has a pipe is also appended to the dock list, after the superclass
     * handling.
     */
    override fun onAppAddEvent(event: OnAppAddEvent) {
        super.onAppAddEvent(event)
        val pipe = event.pipe
        if (pipe != null) {
            adapter.addData(pipe)
        }
    }


    private fun setupDockViews() {
        //recycler view
        recyclerView = findViewById(R.id.dockView)
        dragRangeView = findViewById(R.id.drop_here_to_add_view)
        // Three columns in landscape, seven in portrait.
        recyclerView.layoutManager = GridLayoutManager(that, if (landscape) 3 else 7)
        recyclerView.adapter = adapter
        recyclerView.onFlingListener = object : RecyclerView.OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                // A downward fling faster than 5000 px/s calls onFlingDown. Returning false lets
                // the RecyclerView still handle the fling.
                if (velocityY > 5000) {
                    onFlingDown()
                }
                return false
            }
        }

        // ItemTouchHelper drives dragging through DockItemTouchCallback; enableDragItem ties the
        // adapter's drag callbacks to it.
        val callback = DockItemTouchCallback(adapter)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(recyclerView)
        adapter.enableDragItem(touchHelper)
        adapter.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {

            }

            // The folder menu opened at drag start. It stays open after a long press without
            // movement and is dismissed once the drag passes threshold, so a real move becomes a
            // reorder.
            private var popup: PopupMenu? = null
            private var dragFrom = 0

            // For non-pro users, items whose id is 103 or 104 skip the popup; the drag start is
            // still kept, so drag end rewrites the order from this drag's start index.
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                dragFrom = pos
                val pipe = adapter.data[pos]
                val pri = PRI.parse(pipe.executable)
                val id = pri?.id ?: 0
                if (!ProFeatures.isPro() && (id == 103 || id == 104)) {
                    return
                }

                val itemView = viewHolder.itemView
                popup = createFolderPopup(pos, itemView)

            }

            // The click handler reads adapter.data[pos] when the item is tapped, using the
            // position captured at drag start. Remove is the only action handled.
            private fun createFolderPopup(pos: Int, itemView: View): PopupMenu {
                val pop = PopupMenu(that, itemView.findViewById(R.id.folder_icon))
                pop.menuInflater.inflate(R.menu.menu_folder_popup, pop.menu)
                pop.setOnMenuItemClickListener { item ->
                    val pipe = adapter.data[pos]
                    if (item.itemId == R.id.remove && pipe != null) {
                        removeFromDock(pipe)
                    }
                    false
                }
                pop.show()
                return pop
            }

            override fun onItemDragging(viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, isActive: Boolean) {
                if (isBeyondThreshold(dX, dY)) {
                    popup?.let {
                        it.dismiss()
                        popup = null
                    }
                }
            }

            // Euclidean distance of the drag. For example, dX=6 and dY=8 give 10 px, which is
            // compared with 10dp in pixels.
            private fun isBeyondThreshold(dX: Float, dY: Float): Boolean {
                return Math.sqrt(Math.pow(dX.toDouble(), 2.0) + Math.pow(dY.toDouble(), 2.0)) >= threshold
            }

            // Initialized when the listener object is constructed, before any drag callback can
            // read it.
            private val threshold = DisplayUtil.dip2px(that, 10f)

            // Persists the new index of every item between the two positions, both ends included.
            // A drag from 5 to 2 updates indices 2, 3, 4 and 5; a drag from 1 to 3 updates 1, 2
            // and 3; equal positions update just that index.
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                log("drag end: $dragFrom, $pos")
                // A negative position from either end means nothing is persisted.
                if (dragFrom < 0 || pos < 0) return
                val all = adapter.data.size
                if (dragFrom > pos) {
                    //from bottom to head
                    for (i in pos until all) {
                        val pipe = adapter.data[i]
                        val executable = pipe.executable

                        ScriptEntity.update(executable, i)
                        if (i == dragFrom) {
                            break
                        }
                    }
                } else if (dragFrom <= pos) {
                    //from head to bottom
                    for (i in dragFrom until all) {
                        //until exclusive
                        val pipe = adapter.data[i]
                        val executable = pipe.executable

                        ScriptEntity.update(executable, i)
                        if (i == pos) {
                            break
                        }
                    }
                }
            }
        })
    }


    /**
     * In dock mode, hide and show requests return false without acting; returnToDock calls super
     * directly to get past this.
     */
    override fun hideInputMethod(immediate: Boolean): Boolean {
        return if (dockMode) false else super.hideInputMethod(immediate)
    }

    override fun showInputMethod(immediate: Boolean): Boolean {
        return if (dockMode) false else super.showInputMethod(immediate)
    }


    /**
     * The superclass release runs first, then the drop hint is hidden, and the pipe is added only
     * when the raw pointer lies inside dockRect.
     */
    override fun onPipeReleased(pipe: Pipe, ev: MotionEvent) {
        log("release icon: $dockRect, ${ev.rawX}, ${ev.rawY}")
        releasePipe(pipe, ev)
        dragRangeView.visibility = View.GONE
        // dockRect is built from screen coordinates, like rawX and rawY.
        if (dockRect?.contains(ev.rawX.toInt(), ev.rawY.toInt()) == true) {
            addToDock(pipe)
        }
    }

    fun releasePipe(pipe: Pipe, ev: MotionEvent) {
        super.onPipeReleased(pipe, ev)
    }

    /**
     * The drop hint appears for every drag from the drawer, even before the pointer reaches the
     * dock.
     */
    override fun onDragStart(ev: MotionEvent) {
        startIconDrag(ev)
        dragRangeView.visibility = View.VISIBLE
    }

    fun startIconDrag(ev: MotionEvent) {
        super.onDragStart(ev)
    }


    /**
     * The hint text switches between release-to-add and drop-here depending on whether the pointer
     * is inside dockRect.
     */
    override fun onDragMoved(ev: MotionEvent) {
        super.onDragMoved(ev)
        if (dockRect == null) {
            val location = intArrayOf(0, 0)
            recyclerView.getLocationOnScreen(location)
            dockRect = Rect(location[0], location[1], location[0] + recyclerView.width, location[1] + recyclerView.height)
        }

        log("$dockRect, ${ev.rawX}, ${ev.rawY}")
        if (dockRect!!.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
            dragRangeView.setText(R.string.relese_to_add_to_dock)
        } else {
            dragRangeView.setText(R.string.drop_here)
        }
    }


    fun refreshDock() {
        adapter.notifyDataSetChanged()
    }

    /**
     * The new list is passed to fadeIn as its callback; if dockConsole is null, nothing is set.
     */
    open fun setDockItems(list: ArrayList<Pipe>) {
        dockConsole?.fadeIn {
            adapter.setNewData(list)
        }
    }

    open val isGoodToGoDelayed: Boolean
        get() = false

    /**
     * A missing pipe 18 or an empty alias list schedules another attempt after one second, with no
     * limit on retries; pipe 18 is cast to AliasPipe.
     */
    open fun loadDockItems() {
        val pipe = pipeManager.getBasePipeById(18)
        val list = if (pipe == null) ArrayList() else (pipe as AliasPipe).all
        log("setup dock: " + list.size)

        if (list.isEmpty()) {
            Handler().postDelayed({ loadDockItems() }, 1000)
            return
        }

        hasDockItems = true
        setDockItems(list)
    }

    override fun onIconPackAppliedEvent(event: IconPackAppliedEvent) {
        super.onIconPackAppliedEvent(event)
        refreshDock()
    }

    /**
     * Does nothing when the dock is disabled. Otherwise the input method is hidden at once, and
     * after 300 ms the views are swapped and the status bar is hidden.
     */
    open fun returnToDock() {
        if (!dockEnabled) return
        dockMode = true

        super.hideInputMethod(true)
        Handler().postDelayed({
            keyboard.visibility = View.GONE
            resultsPanel.visibility = View.GONE
            dock.visibility = View.VISIBLE

            hideStatusBar()
        }, 300)
    }

    /**
     * Disabling the dock forces the keyboard layout and hides the back button; enabling it only
     * shows the button and leaves the current mode.
     */
    @Subscribe
    open fun onDockEnableChangeEvent(event: DockEnableEvent) {
        dockEnabled = event.isEnabled
        updateBackToDockButton(event.isEnabled)
    }

    open fun updateBackToDockButton(visible: Boolean) {
        if (!visible) {
            showKeyboardLayout()
            val view = findViewById<View?>(R.id.btn_back_to_dock) ?: return
            view.visibility = View.GONE
        } else {
            val view = findViewById<View?>(R.id.btn_back_to_dock) ?: return
            view.visibility = View.VISIBLE

        }
    }

    /**
     * The back button's visibility is set before the superclass creation step runs.
     */
    override fun doCreate(): Boolean {
        updateBackToDockButton(dockEnabled)
        return super.doCreate()
    }

    /**
     * In dock mode, readiness only hides the status bar and skips the superclass handling.
     */
    override fun onInputMethodReady() {
        if (dockMode) {
            hideStatusBar()
        } else
            super.onInputMethodReady()
    }

    /**
     * When animations are enabled, loadDockItems is not called here.
     */
    override fun onSystemReady() {
        super.onSystemReady()
        if (isAnimationDisabled) {
            loadDockItems()
        }
    }

    open val isAnimationDisabled: Boolean
        get() = !isShouldAnimate

    /**
     * Stores the colour and then rebinds every cell so that icons and labels use it.
     */
    override fun setupThemeColor(themeColor: Int) {
        super.setupThemeColor(themeColor)
        this.themeColor = themeColor
        //re-setup existed items
        adapter.notifyDataSetChanged()
        dockConsole?.setTextColor(themeColor)
    }

    override fun setupTextColor() {
        super.setupTextColor()
        if (hasDockItems)
            adapter.notifyDataSetChanged()
    }

    override fun setupConsoleThemeColor(headerColor: Int, footerColor: Int) {
        super.setupConsoleThemeColor(headerColor, footerColor)
        dockConsole?.setOffset(headerColor, footerColor)
    }

    @Subscribe
    fun hasNewThemes(event: NewThemesEvent) {
        showNewThemePreview(event.preview)
    }

    /**
     * Null is ignored. In keyboard mode the anchor is alias 19 in the result view. In dock mode it
     * is dock item 19 when the remote usePopupNewThemeKey flag is on; otherwise item 19 is
     * highlighted through resetDock. A missing anchor stores the preview and a lookup for
     * onPostStart.
     */
    open fun showNewThemePreview(hasNewThemes: String?) {
        if (hasNewThemes == null)
            return

        if (isEnabled()) {
            val target = resultView.findViewByAliasId(19)

            if (target != null) {
                log("arrival: target is not null")
                showThemePreview(hasNewThemes, target)
            } else {
                log("arrival: target is null")
                themeArrivalPreview = hasNewThemes
                themeArrivalTarget = {
                    resultView.findViewByAliasId(19)
                }
            }
        } else {

            if (getRemoteConfig().getBoolean(RemoteConfigManager.usePopupNewThemeKey)) {
                val target = findDockViewById(19)
                if (target != null) {
                    showThemePreview(hasNewThemes, target)
                } else {
                    themeArrivalPreview = hasNewThemes
                    themeArrivalTarget = {
                        findDockViewById(19)
                    }
                }
            }else {
                resetDock()
            }
        }
    }

    /**
     * Makes convert blink item 19 and label it as a new theme.
     */
    open fun resetDock() {
        selectedId = 19
        adapter.notifyDataSetChanged()
    }

    /**
     * Runs 500ms after start, giving the views time to lay out. A stored preview is shown again.
     * Otherwise a pending anchor is retried with the preview that was waiting for it.
     */
    override fun onPostStart() {
        super.onPostStart()
        getRootContainer().postDelayed({
            val preview = configurations.hasNewThemes()
            if (preview.isNotEmpty()) {
                log("arrival: has new theme on start")
                showNewThemePreview(preview)
            } else {
                log("arrival: displayThemeArrivalLater()")
                val target = themeArrivalTarget()
                if (target != null && themeArrivalPreview.isNotEmpty()) {
                    showThemePreview(themeArrivalPreview, target)
                }
            }
        }, 500)
    }

    /**
     * Find the child item of dock by ID
     */
    fun findDockViewById(pipeId: Int): View? {

        val allData = adapter.data
        allData.forEachIndexed { index, pipe ->
            val pri = PRI.parse(pipe.executable)
            if (pri != null && pri.id == pipeId) {
                return recyclerView.getChildAt(index)
            }
        }
        return null
    }

    /**
     * Uses the last adapter index as a child index in the same way as findDockViewById.
     */
    fun getLastChildView(): View? {
        val allData = adapter.data
        return if (allData.isNotEmpty()) recyclerView.getChildAt(adapter.data.size - 1)
        else null
    }

    private inner class DockAdapter : BaseItemDraggableAdapter<Pipe, BaseViewHolder>(
            R.layout.item_folder_in_dock) {

        /**
         * Each adapter position fades in only on its first bind, delayed 20 ms per position; for
         * example, position 7 starts after 140 ms. The map is never cleared, so later setNewData
         * calls do not replay the fade.
         */
        private val animatedPositions = HashMap<Int, Boolean>()

        override fun convert(helper: BaseViewHolder, pipe: Pipe) {
            // Pipes with a negative id are not bound at all.
            if (pipe.id < 0) return
            val view = helper.itemView
            val layout = view as FolderItemLayout


            //display icon
            val pri = PRI.parse(pipe.executable)
            val pipeId = pri?.id

            layout.iconView.setPadding(dockPadding, dockPadding, dockPadding, dockPadding)

            // The selected item fades between alpha 1 and 0 over 500 ms, reversing forever, and
            // its label is replaced; its icon is not redrawn.
            if (pipeId != null && selectedId == pipeId) {
                //new theme
                val alphaAnimation = AlphaAnimation(1f, 0f)
                alphaAnimation.interpolator = AccelerateInterpolator()
                alphaAnimation.duration = 500
                alphaAnimation.repeatMode = Animation.REVERSE
                alphaAnimation.repeatCount = Animation.INFINITE
                layout.startAnimation(alphaAnimation)

                layout.labelView.text = that.getString(R.string.new_theme_available)

            } else {
                pipe.basePipe?.displayIcon(pipe, layout, themeColor)

                layout.labelView.text = pipe.displayName.uppercase()
                layout.clearAnimation()
            }

            layout.labelView.setTextColor(themeColor)
            layout.labelView.typeface = typeface

            val pos = helper.adapterPosition
            if (animatedPositions[pos] != true) {
                animatedPositions[pos] = true
                layout.alpha = 0f
                layout.animate().alpha(1f).setStartDelay(pos * 20.toLong()).setDuration(150).start()
            }
            // The pipe id captured at bind time is compared with selectedId when the item is
            // clicked.
            val clickId = pipeId
            layout.setOnClickListener {
                if (configurations.isFirstTimeUsing("log_dock_item_click")) {
                    AnalyticsHub.trackEventValue(that, "Dock1stId", PRI.parse(pipe.executable)?.id?.toString()
                            ?: "0")
                }

                // Clicking the highlighted item clears the highlight and rebinds all cells; the
                // stored preview is cleared only when the remote flag is on. The pipe still
                // executes afterwards.
                if (clickId != null && selectedId == clickId) {
                    selectedId = 0
                    notifyDataSetChanged()

                    if (RemoteConfigManager().getBoolean(RemoteConfigManager.newThemeHintKey))
                        configurations.setHasNewThemes("")
                }

                onEnter(pipe, "Folder")
                pipe.startExecution()

                // After execution, only pipe id 104 triggers jumpOut, and only when
                // jumpOutAfterExecution is set.
                if (jumpOutAfterExecution) {
                    //need to jump out
                    val pri = PRI.parse(pipe.executable)
                    val pipeId = pri?.id ?: 0
                    if (pipeId == 104) {
                        jumpOut("keybaord_to_start")
                    }
                }
            }
        }
    }
}
