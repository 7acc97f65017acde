/*
 * Shows views as floating windows inside the new_window_place_holder container. Each view is
 * wrapped in an inflated frame, placed by a cascade rule and scaled in from zero. Frames are
 * tagged with their Pipe and given the id view.hashCode(). removeOverlay uses that id, and dock
 * items are matched to frames by the same tag. When a dock container exists, minimizing stores the
 * frame in overlayMap under the pipe's executable. Clicking the dock item restores the frame and
 * clears that entry, and the dock menu dismisses the window and removes its item.
 */
package com.ss.arison

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.RelativeLayout
import androidx.customview.widget.ViewDragHelper
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.views.OverlayRelativeLayout
import com.ss.common.Logger
import indi.shinado.piping.utils.DisplayUtil

abstract class BaseOverlayLauncher: BaseTerminalLauncher(){
    /**
     * Executable to minimized window. restoreOverlay sets a restored entry to null, so a key can
     * stay present with a null value.
     */
    private val overlayMap=HashMap<String, OverlayEntry?>()

    /**
     * Positive sizes are dp and become px. Zero or negative sizes, such as MATCH_PARENT or
     * WRAP_CONTENT, pass through unchanged.
     */
    override fun displayOverlay(
        view: View,
        pipe: Pipe?,
        width: Int,
        height: Int,
        callback: AdvanceConsole.ViewEventCallback?
    ): Overlay {
        var widthPx = width
        var heightPx = height
        if (widthPx > 0) {
            widthPx = DisplayUtil.dip2px(that, widthPx.toFloat()).toInt()
        }

        if (heightPx > 0) {
            heightPx = DisplayUtil.dip2px(that, heightPx.toFloat()).toInt()
        }

        val cascadeTop = DisplayUtil.dip2px(that, 100f).toInt()
        val cascadeStep = DisplayUtil.dip2px(that, 45f).toInt()

        val place = findViewById<ViewGroup>(R.id.new_window_place_holder)
        val consoleContainer: View? = findViewById(R.id.console_container)
        // With no console container, the first two windows line up from the top of the place
        // holder.
        val top: Int = consoleContainer?.top ?: 0

        var x = 0
        var y = top


        // The first window sits right-aligned at the console top. The second is right-aligned one
        // window height lower. From the third on, windows cascade: with 3 children, c=1,
        // x=2*cascadeStep and y=cascadeTop+x.
        val childCount = place.childCount
        if (childCount == 0) {
            x = place.width - widthPx
        } else if (childCount == 1) {
            x = place.width - widthPx
            y += heightPx
        } else {
            // further windows are cascaded diagonally
            var c = 0
            c += childCount - 2
            // For example, with 4 children c is 2, so x is 3*cascadeStep. With a 135 px step that
            // is 405, and y is cascadeTop+405.
            x = cascadeStep * (c + 1)
            y = cascadeTop + x
        }

        // A window that would run past the right edge is moved to 30dp from the left; a size of
        // zero or below (MATCH_PARENT, WRAP_CONTENT) counts as no width here.
        if(x + maxOf(widthPx, 0) > place.width){
            x = DisplayUtil.dip2px(that, 30f).toInt()
        }

        Logger.d("OverlayRelative", "display overlay $x, $y")
        return createOverlayWindow(view, pipe, widthPx, heightPx, x, y, callback)
    }

    /**
     * Returns the content view, not the frame. It compares the tag of the first view in each
     * window's content area with pipe by identity, and returns null if nothing matches or there is
     * no place holder.
     */
    override fun getOverlayByPipe(pipe: Pipe): View? {
        val place = findViewById<ViewGroup>(R.id.new_window_place_holder)
        if (place != null) {
            val childCount = place.childCount
            for (i in 0 until childCount) {
                val win = place.getChildAt(i)
                val container = win.findViewById<ViewGroup>(R.id.content)
                if (container.childCount > 0) {
                    val v = container.getChildAt(0)
                    if (v.tag === pipe) {
                        return v
                    }
                }
            }
        }
        return null
    }

    override fun removeOverlay(view: View) {
        val console = findViewById<ViewGroup>(R.id.console)
        // createOverlayWindow sets each frame's id to view.hashCode(), so the frame is found by
        // that id and removed from its own parent, the window place holder.
        val frame = console.findViewById<View>(view.hashCode())
        (frame?.parent as ViewGroup?)?.removeView(frame)
    }

    /**
     * Goes from the last child down, so children removed by dismiss during the loop do not shift
     * the ones still to visit. Children that are not Overlay are left alone.
     */
    override fun clearOverlays() {
        val place = findViewById<ViewGroup>(R.id.new_window_place_holder)
        place?.run {
            for(i in childCount - 1 downTo 0){
                val view = getChildAt(i)
                if(view is Overlay){
                    view.dismiss()
                }
            }
        }
    }

    /**
     * The default null means no dock items are made, and minimize leaves the target location at 0,
     * 0.
     */
    open fun getDockContainer(): ViewGroup? {
        return null
    }

    /**
     * Wraps view in a new frame, adds a dock item for the pipe, and adds the frame at ox, oy with
     * the given px size. The returned frame is the same object added to the place holder.
     */
    protected fun createOverlayWindow(
        view: View, pipe: Pipe?,
        width: Int, height: Int,
        ox: Int, oy: Int,
        callback: AdvanceConsole.ViewEventCallback?
    ): Overlay {
        val placeHolder = findViewById<ViewGroup>(R.id.new_window_place_holder)
        // Inflated with attachToRoot false, so its layout params come only from addOverlayWindow.
        val frame = LayoutInflater.from(that)
            .inflate(R.layout.layout_new_window, placeHolder, false) as OverlayRelativeLayout
        frame.tag = pipe
            ViewDragHelper.create(placeHolder, object: ViewDragHelper.Callback() {
                override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                    return true
                }

            })

        frame.findViewById<View>(R.id.btn_close)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // A callback that returns false from onViewClosed keeps the window open and
                    // its dock item in place.
                    if (callback == null || callback.onViewClosed()) {
                        val container: ViewGroup? = getDockContainer()
                        val childCount = container?.childCount ?: 0

                        for (i in 0 until childCount) {
                            // Reached only when container is non-null, since childCount is 0
                            // otherwise.
                            val item = container!!.getChildAt(i)
                            if (item == null || item.tag == null) {
                                continue
                            }

                            if (item.tag == frame.tag) {
                                // the pipe with id 80 keeps its dock item, only the indicator is hidden
                                if((frame.tag as Pipe).id == 80){
                                    item.findViewById<View>(R.id.item_dock_indicator).visibility=View.GONE
                                }else{
                                    detachFromParent(
                                        item
                                    )
                                }
                            }
                        }

                        frame.dismiss()
                    }
                }
            })

        val btnMinimal = frame.findViewById<View>(R.id.btn_minimal)
        // Without a pipe, minimizing is hidden, since dock items and overlayMap entries are keyed
        // by the pipe.
        if(pipe == null) {
            btnMinimal.visibility = View.GONE
        }else{
            btnMinimal.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The entry is recorded before minimize, so the width, height and position
                    // saved are those from before the move.
                    registerOverlay(frame, callback)
                    var location = intArrayOf(0, 0)
                    getDockContainer()?.getLocationInWindow(location)
                    frame.minimize(location[0], location[1])
                }
            })
        }

        // Lets removeOverlay find this frame from the content view alone.
        frame.id = view.hashCode()
        frame.setCardBackgroundColor(
            configurations.getTextColor(
                ITextureAris.ColorType.TERMINAL_BACKGROUND,
                that.resources.getColor(R.color.terminal_console_color)
            )
        )

        val bar = frame.findViewById<View>(R.id.bar)
        bar.setBackgroundColor(
            configurations.getTextColor(
                ITextureAris.ColorType.TERMINAL_BAR,
                that.resources.getColor(R.color.terminal_bar_color)
            )
        )

        // A View can have only one parent, so addView would throw if view were still attached
        // somewhere else.
        detachFromParent(view)
        val content = frame.findViewById<ViewGroup>(R.id.content)
        content.removeAllViews()
        content.addView(view)

        val container = getDockContainer()
        if(container != null && pipe != null && pipe.id != 80) {
            // Added at index 0, so the newest window's item comes first. Pipe 80 gets no new item
            // here.
            container.addView(createDockItem(container, pipe), 0)
        }

        addOverlayWindow(frame, width, height, ox, oy, callback)

        return frame
    }

    /**
     * Stores the window under pipe.executable, and a second minimize of the same executable
     * overwrites the entry. Only the first dock item whose tag equals the pipe gets its click set
     * to restore and its long click set to open the menu. With no dock container, nothing is
     * stored and restoreOverlay will find nothing.
     */
    protected open fun registerOverlay(window: OverlayRelativeLayout, callback: AdvanceConsole.ViewEventCallback?) {
        val container: ViewGroup? = getDockContainer()
        if(container != null) {
            val pipe = window.tag as Pipe? ?: return
            val childCount = container.childCount
            for (i in 0 until childCount) {
                val item = container.getChildAt(i)
                if(item.tag != pipe){
                    continue
                }

                overlayMap[pipe.executable] = OverlayEntry(window, window.width, window.height, window.x.toInt(), window.y.toInt(), callback)

                item.setOnClickListener(object: View.OnClickListener{
                    override fun onClick(v: View?) {
                        restoreOverlay(pipe)
                    }
                })

                item.setOnLongClickListener(object: View.OnLongClickListener{
                    override fun onLongClick(v: View?): Boolean {
                        showDockItemMenu(item)
                        return true
                    }

                })

                return
            }

            // No matching dock item exists, but the window is still recorded so it can be found
            // later.
            overlayMap[pipe.executable] = OverlayEntry(window, window.width, window.height, window.x.toInt(), window.y.toInt(), callback)
        }
    }

    /**
     * Brings the window back to full alpha and scale with no translation over 240 ms. setListener
     * replaces any listener left on the view's animator. The entry is then set to null, so a
     * second restore does nothing.
     */
    private fun restoreOverlay(pipe: Pipe){
        val info = overlayMap[pipe.executable]
        info?.window?.visibility = View.VISIBLE
        info?.window?.run {
            animate().alpha(1f)
                .translationX(0f)
                .translationY(0f)
                .scaleY(1f)
                .scaleX(1f)
                .setDuration(240)
                .setListener(AnimationEndListener())
                .start()
        }
        overlayMap[pipe.executable] = null
    }

    private fun detachFromParent(item: View) {
        if(item.parent is ViewGroup){
            val viewGroup = item.parent as ViewGroup
            viewGroup.removeView(item)
        }
    }

    private fun showDockItemMenu(item: View) {
        val menu = PopupMenu(that, item)
        menu.menuInflater.inflate(R.menu.menu_dock_item_popup, menu.menu)
        menu.setOnMenuItemClickListener(object: PopupMenu.OnMenuItemClickListener{
            override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                // Whatever menu entry is chosen, the window is dismissed and the dock item is
                // hidden or removed.
                val pipe = item.tag as Pipe?
                if(pipe != null){
                    // a restored window's entry is cleared, so it is then found in the place holder
                    (overlayMap[pipe.executable]?.window
                        ?: findViewById<ViewGroup>(R.id.new_window_place_holder)?.findViewWithTag<View>(pipe) as Overlay?)?.dismiss()
                    if(pipe.id == 80){
                        val indicator = item.findViewById<View>(R.id.item_dock_indicator)
                        indicator.visibility=View.GONE
                    }else{
                        detachFromParent(item)
                    }
                }

                return true
            }
        })

        menu.show()
    }

    /**
     * Before any minimize the map has no entry for this executable, so the click only stores null.
     * registerOverlay later sets its listeners again.
     */
    protected fun createDockItem(dock: ViewGroup, pipe: Pipe): View{
        val item = LayoutInflater.from(that).inflate(R.layout.layout_item_dock, dock,false)
        item.findViewById<ImageView>(R.id.item_dock_icon).setImageDrawable(pipe.iconDrawable)
        item.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                restoreOverlay(pipe)
            }
        })

        item.tag = pipe
        return item
    }

    /**
     * The margins place the window inside the RelativeLayout place holder. It starts at scale 0
     * and grows to full size over 200 ms, slowing down as it ends.
     */
    protected fun addOverlayWindow(
        window: OverlayRelativeLayout,
        width: Int,
        height: Int,
        ox: Int,
        oy: Int,
        callback: AdvanceConsole.ViewEventCallback?
    ): Overlay {
        val placeHolder = findViewById<ViewGroup>(R.id.new_window_place_holder)
        val params = RelativeLayout.LayoutParams(width, height)
        params.leftMargin = ox
        params.topMargin = oy

        detachFromParent(window)
        placeHolder.addView(window, params)

        window.setScaleX(0f)
        window.setScaleY(0f)
        window.animate()
                .setDuration(200)
                .setInterpolator(DecelerateInterpolator())
                .scaleX(1f)
                .scaleY(1f).start()

        // Focus changes of the window are forwarded to callback, which must then be non-null.
        window.onFocusChangeListener = FocusCallbackListener(callback)
        return window
    }


    /**
     * Holds a minimized window in overlayMap; restoreOverlay and the dock menu read only window.
     */
    internal class OverlayEntry(val window: OverlayRelativeLayout, width: Int, height: Int, x: Int, y: Int, callback: AdvanceConsole.ViewEventCallback?)
}
