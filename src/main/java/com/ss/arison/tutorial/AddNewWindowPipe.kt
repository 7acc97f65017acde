/*
 * Shows either a tutorial overlay or a two-column plugin picker, and once a plugin is chosen runs
 * the pipe that a generated script resolves to. doExecute is the entry point. The executable
 * "show_window" logs an analytics event and displays an overlay, and tapping the overlay closes it
 * and opens the picker. Any other executable goes straight to the picker. Picking an item closes
 * the dialog first and then hands the item to select.
 */
package com.ss.arison.tutorial

import android.app.Dialog
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import indi.shinado.piping.utils.DisplayUtil
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.action.GhostActionPipe
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.R
import com.ss.arison.plugins.PluginFactory
import com.ss.arison.plugins.PluginItem
import com.ss.berris.analytics.AnalyticsHub

class AddNewWindowPipe(id: Int) : GhostActionPipe(id) {

    /**
     * Builds a PRI script with id 58 and a widgetId query carrying the item's id, then starts the
     * pipe that pipeManager finds for that script; if none matches, nothing runs.
     */
    private fun select(item: PluginItem) {
        val pri = PRI("pipe").addId(58)
            .addExecutable("?widgetId=${item.id}")

        val pipe = pipeManager.getPipeByScript(pri.toString())

        pipe?.startExecution()
    }

    private fun selectPlugins() {
        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_select_plugin)
        dialog.show()
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        val goPremiumButton = dialog.findViewById<View>(R.id.btn_go_premium)
        // The premium button in the shared dialog layout is hidden in this flow.
        goPremiumButton.visibility = View.GONE

        val adapter = PluginPreviewAdapter(R.layout.item_plugin_preview)
        adapter.setNewData(PluginFactory.getPlugins())

        // Each cell gets 5 dp above it and half of that on each side, so two cells in a row end up
        // 5 dp apart (2.5 + 2.5).
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val offset = DisplayUtil.dip2px(context, 5f)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = offset.toInt()
                outRect.left = (offset / 2).toInt()
                outRect.right = (offset / 2).toInt()
            }
        })
        recyclerView.adapter = adapter
        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(quickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Positions that getItem cannot resolve yield null and are ignored; otherwise the
                // dialog is dismissed before select starts the pipe.
                adapter.getItem(position)?.let {
                    dialog.dismiss()
                    select(it)
                }
            }
        })
    }

    override fun doExecute(pipe: Pipe?, callbackOutput: BasePipe.OutputCallback?) {
        // A missing pipe or executable becomes "", which takes the else branch and opens the
        // picker directly.
        val command: String = pipe?.getExecutable() ?: ""

        if (command == "show_window") {
            AnalyticsHub.trackEventValue(context, "widget", "show_window")
            val content = LayoutInflater.from(context).inflate(R.layout.layout_add_new_window_tutorial, null)
            // The cast throws if the console is not an AdvanceConsole.
            val floatWindow = (console as AdvanceConsole).displayOverlay(content, pipe, 100, 100, AddNewWindowCallback())
            // A tap anywhere on the overlay content dismisses it and moves on to the picker.
            content.setOnClickListener {
                floatWindow.dismiss()
                selectPlugins()
            }
        } else {
            selectPlugins()
        }
    }
}
