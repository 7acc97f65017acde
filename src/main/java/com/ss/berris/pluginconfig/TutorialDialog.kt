/*
 * Provides a base dialog for a tutorial step that shows a grid of image choices and lets the user
 * preview one. Subclasses supply the icons, column count, subtitle array and step number, and
 * react through applyChanges, onPreviewChanged and onEarnPoints. Callers use show(showSkipAll,
 * then), which stores the finish callback, builds the views and shows the dialog. selectedIndex
 * holds the picked position, with -1 meaning none, and decides which cell the adapter draws as
 * selected. Skipping clears the selection and dismisses the dialog.
 */
package com.ss.berris.pluginconfig

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import billing.BasePluginDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import indi.shinado.piping.utils.DisplayUtil
import com.ss.a2is.sylas.pro.R
import com.ss.views.CodingTextView
import indi.shinado.piping.config.InternalConfigs

abstract class TutorialDialog(
        activity: Activity,
        from: String,
        useDarkTheme: Boolean = false,
        private val skippable: Boolean = true,
        setUpActions: Boolean = true
) : BasePluginDialog(activity, from, useDarkTheme, R.style.MGDialog_Tutorial, setUpActions) {

    val configs = InternalConfigs(activity)
    /**
     * Set only through show(showSkipAll, then); the plain skip button invokes it with false.
     */
    var onFinished: (Boolean) -> Unit = { }
        private set

    /**
     * Draws each icon. The cell at selectedIndex gets the boundary and a tick that pops from zero
     * to full size over 200 ms with overshoot; every other cell hides both. Rebinding a selected
     * cell replays the animation.
     */
    private val adapter = object : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.layout_tutorial_item) {
        override fun convert(helper: BaseViewHolder, itemImageId: Int) {
            helper.setImageResource(R.id.item_image, itemImageId)

            val tick = helper.getView<View>(R.id.item_tick)
            if (selectedIndex == helper.adapterPosition) {
                helper.setVisible(R.id.item_boundary, true)
                tick.alpha = 0f
                tick.scaleX = 0f
                tick.scaleY = 0f
                tick.visibility = View.VISIBLE
                tick.animate().alpha(1f).scaleY(1f).scaleX(1f).setDuration(200).setInterpolator(OvershootInterpolator()).start()
            } else {
                helper.setVisible(R.id.item_boundary, false)
                tick.visibility = View.GONE
            }
        }
    }

    abstract val subtitlesRes: Int
    abstract val totalSteps: Int
    abstract val columnCount: Int
    abstract val itemIcons: List<Int>
    var selectedIndex = -1

    /**
     * Resets to no selection, redraws every cell and lets the subclass apply the cleared state.
     */
    private fun clearSelection() {
        selectedIndex = -1
        adapter.notifyDataSetChanged()
        applyChanges()
    }

    abstract fun applyChanges()

    abstract fun onPreviewChanged()

    abstract fun onEarnPoints()

    open fun setupViews() {
        setContentLayout()
        if (skippable) {
            setCancelable(false)
        } else {
            setCanceledOnTouchOutside(true)
        }
        (findViewById(R.id.tutorial_title) as TextView?)?.text = "${context.getString(R.string.tutorial)}($totalSteps/5)"

        // The subtitle array resource must hold at least two entries, since indexes 0 and 1 feed
        // the two subtitle views.
        val subtitles = context.resources.getStringArray(subtitlesRes)
        (findViewById(R.id.tutorial_subtitle) as TextView?)?.text = subtitles[0]
        (findViewById(R.id.tutorial_subtitle2) as TextView?)?.text = subtitles[1]

        // Stays disabled until the user picks an item.
        val rewardButton: View? = findViewById(R.id.btn_earn_points)
        rewardButton?.isEnabled = false

        (findViewById(R.id.button_ctv) as CodingTextView?)?.typeText(context.getString(R.string.apply), CodingTextView.OnTextDoneListener { })

        val rv = findViewById(R.id.tutorial_rv) as RecyclerView?
        rv?.layoutManager = GridLayoutManager(context, columnCount)
        adapter.setNewData(itemIcons)
        rv?.adapter = adapter
        val decoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
            // Spacing is 3 dp converted to pixels. Each cell gets twice that above and half on
            // each side, so 6 px gives a top of 12 and left and right of 3.
            private val spacing = DisplayUtil.dip2px(context, 3f)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = (spacing * 2).toInt()
                outRect.left = (spacing / 2).toInt()
                outRect.right = (spacing / 2).toInt()
            }
        }
        rv?.addItemDecoration(decoration)
        rv?.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // On the first pick the previous index is -1. Redrawing both positions moves the
                // highlight from the old cell to the new one.
                val lastIndexPreviewed = selectedIndex
                selectedIndex = position
                rewardButton?.isEnabled = true
                adapter.notifyItemChanged(position)
                adapter.notifyItemChanged(lastIndexPreviewed)
                TutorialLog.INSTANCE.logMessage(context, from + "_preview")
                onPreviewChanged()
            }
        })

        rewardButton?.setOnClickListener { onEarnPoints() }
        findViewById(R.id.btn_skip)?.setOnClickListener {
            clearSelection()
            dismiss()
            onFinished.invoke(false)
        }

        // The non-skippable overrides are applied after show, so they replace what was set
        // up above.
        show()

        if (!skippable) {
            findViewById(R.id.btn_skip)?.visibility = View.GONE
            findViewById(R.id.tutorial_title)?.visibility = View.GONE
            (findViewById(R.id.tutorial_subtitle) as TextView?)?.setText(R.string.config)
        }
    }

    open fun setContentLayout() {
        setContentView(R.layout.dialog_tutorial_selections_rv)
    }

    /**
     * With showSkipAll set, the skip button is rebound to "skip all". That handler never calls
     * onFinished, unlike the plain skip.
     */
    fun show(showSkipAll: Boolean, then: (Boolean) -> Unit = { }) {
        onFinished = then
        setupViews()

        if (showSkipAll) {
            val skip = findViewById(R.id.btn_skip) as TextView?
            skip?.setText(R.string.skip_all)
            skip?.setOnClickListener {
                clearSelection()
                dismiss()
                TutorialLog.INSTANCE.logMessage(context, from + "_skip_all")
            }
        }
    }

    override fun onDismiss() {
        applyChanges()
    }

    /**
     * Logs with "TTRL" stripped from the source, so "TTRLtheme" becomes "theme_load".
     */
    override fun onLoading() {
        super.onLoading()
        TutorialLog.INSTANCE.logMessage(context, from.replace("TTRL", "") + "_load")
    }
}
