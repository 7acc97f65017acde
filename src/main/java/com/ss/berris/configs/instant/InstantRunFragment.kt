/*
 * Builds a settings screen with two lists of instant-run entries. The selected list can be
 * reordered by dragging, and its entries can be removed. Tapping an entry in the available list
 * moves it to the selected list. onViewCreated builds the available set from the subclass defaults
 * plus any entries in the "instantRuns" argument, minus those already selected, and appends an add
 * entry of type 0. Both adapters are kept as fields so each list's handlers can move an
 * InstantEntityItem to the other list; saveEntity or deleteEntity runs on each move. Subclasses
 * supply the two lists and the action for the add entry.
 */
package com.ss.berris.configs.instant

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import androidx.recyclerview.widget.ItemTouchHelper
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.ss.a2is.sylas.pro.R
import com.ss.aris.open.pipes.pri.PRI
import com.ss.common.base.BaseFragment
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.pipes.impl.action.text.InstantEntity
import java.io.UnsupportedEncodingException

abstract class InstantRunFragment : BaseFragment() {

    /**
     * Exposed read-only so callers can read the current selected order; assigned in
     * setupSelectedList.
     */
    var selectedAdapter: BaseItemDraggableAdapter<InstantEntityItem, BaseViewHolder>? = null
        private set
    /**
     * Receives items deleted from the selected list and gives them up when tapped.
     */
    private var unselectedAdapter: BaseQuickAdapter<InstantEntityItem, BaseViewHolder>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_config_instant_run, container, false)
    }

    lateinit var configs: InternalConfigs

    /**
     * Must return a mutable list, because onViewCreated removes the selected entries from it in
     * place.
     */
    abstract val defaultInstantRuns: MutableList<InstantEntity>

    abstract val selectedInstantRuns: List<InstantEntity>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created here, before either adapter binds rows, because convert reads it to decide
        // whether each row shows btn_more.
        configs = InternalConfigs(context, context.packageName)

        val selected = this.selectedInstantRuns

        val available = mutableListOf<InstantEntity>()

        try {
            val defaultInstantRuns = defaultInstantRuns
            // removeAll matches entries by equals, so a default already selected is left out of
            // the available list.
            defaultInstantRuns.removeAll(selected)
            available.addAll(defaultInstantRuns)

            val arguments = arguments
            if (arguments != null && arguments.containsKey("instantRuns")) {
                // The argument must hold an ArrayList of InstantEntity. Selected entries are
                // dropped so that no entry appears in both lists.
                val added = arguments.getSerializable("instantRuns") as ArrayList<InstantEntity>
                added.removeAll(selected)
                available.addAll(added)
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        // Entries from the defaults and from the argument are simply concatenated, so the same
        // entry can appear twice if both supply it.
        val unselectedItems = available.toInstantRunItems()

        // trailing "add" entry
        unselectedItems.add(InstantEntityItem(0))

        setupUnselectedList(view, unselectedItems)
        setupSelectedList(view, selected.toInstantRunItems())
    }

    private fun setupSelectedList(view: View, list: MutableList<InstantEntityItem>) {
        val selectedList = view.findViewById<RecyclerView>(R.id.selected)
        selectedList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Rows are rebound on every scroll and data change, so the menu visibility below is
        // recomputed from configs each time.
        selectedAdapter = object : BaseItemDraggableAdapter<InstantEntityItem, BaseViewHolder>(R.layout.item_config_instant_run, list) {
            override fun convert(helper: BaseViewHolder, item: InstantEntityItem) {

                helper.setText(R.id.title, item.name)
                helper.setText(R.id.type, item.description)

                val pri = PRI.parse(item.entity.executable)

                // When PRI.parse gives null, the host is empty and the key becomes just
                // "asDefault$".
                val host = if (pri != null) Uri.parse(pri.executable).host else ""

                // In Kotlin, "$$host" yields a literal dollar sign followed by the host, so host
                // "abc" gives the key "asDefault$abc".
                val key = "asDefault$$host"

                val savedKey = configs.getString(key, null)

                // The more button appears only while configs holds a value under this key;
                // showItemMenu clears that value and hides the button.
                helper.setVisible(R.id.btn_more, savedKey != null)
                helper.setOnClickListener(R.id.btn_more, {
                    showItemMenu(key, helper.itemView)
                })

                helper.setVisible(R.id.btn_delete, true)
                // Deleting moves the item rather than discarding it: its entity is deleted, then
                // the item is placed back in the available list.
                helper.setOnClickListener(R.id.btn_delete, {

                    item.deleteEntity()
                    remove(item)

                    // Inserting at position 0 puts the returned item at the top and keeps the add
                    // entry last.
                    unselectedAdapter!!.addData(0, item)

                })
            }
        }
        // The touch helper drives drag moves through the adapter; the OnItemDragListener below
        // only sees the events.
        val callback = ItemDragHelperCallback(selectedAdapter!!)
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(selectedList)
        // With long-press dragging off, a drag starts only from each row's btn_drag view.
        selectedAdapter!!.enableDragItem(helper, R.id.btn_drag, false)
        selectedAdapter!!.onItemDragListener = object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {

            }

            override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {
                log("from: ${selectedAdapter!!.getItem(from)!!.name} to ${selectedAdapter!!.getItem(to)!!.name}")
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                // Renumbers every item to its new position once the drop finishes. For example,
                // moving the item at index 2 to index 0 gives the three items indices 0, 1 and 2
                // in their new order.
                selectedAdapter!!.data.forEachIndexed { index, item -> item.setIndex(index) }
            }

            override fun onItemDragging(viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, isCurrentlyActive: Boolean) {

            }
        }

        selectedList.adapter = selectedAdapter
    }

    private fun setupUnselectedList(view: View, list: MutableList<InstantEntityItem>) {
        val unselectedList = view.findViewById<RecyclerView>(R.id.unselected)
        unselectedList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Multi-type adapter: type 0 is the add row and type 1 is an ordinary entry.
        unselectedAdapter = InstantRunAdapter(list)
        unselectedList.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = unselectedAdapter!!.getItem(position)

                when {
                    // A null item, such as when the position is out of range, is ignored.
                    item != null ->
                        if (item.type == 0) {
                            openAddInstantRun()
                        } else {
                            // The entity is saved before the item moves; it is appended to the end
                            // of the selected list and removed from this list by position.
                            item.saveEntity()
                            selectedAdapter!!.addData(item)
                            unselectedAdapter!!.remove(position)
                        }
                }
            }
        })
        unselectedList.adapter = unselectedAdapter
    }


    abstract fun openAddInstantRun()

    /**
     * Anchored to the row's more button; choosing any menu item clears the stored key and hides
     * that button.
     */
    private fun showItemMenu(itemKey: String, anchor: View): PopupMenu {
        val popupMenu = PopupMenu(context, anchor.findViewById<View>(R.id.btn_more))

        popupMenu.menuInflater.inflate(R.menu.menu_instant_run_item, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
            configs.set(itemKey, null)
            anchor.findViewById<View>(R.id.btn_more).visibility = View.GONE
            // Returning false reports the click as not consumed.
            false
        })
        popupMenu.show()
        return popupMenu
    }

    /**
     * Wraps each entity in its own InstantEntityItem, keeping the order, and returns a new mutable
     * list that the adapters can change.
     */
    private fun List<InstantEntity>.toInstantRunItems(): MutableList<InstantEntityItem> {
        val selected = mutableListOf<InstantEntityItem>()
        for (entity in this) {
            selected.add(InstantEntityItem(entity))
        }
        return selected
    }

    inner class InstantRunAdapter(data: MutableList<InstantEntityItem>) : BaseMultiItemQuickAdapter<InstantEntityItem, BaseViewHolder>(data) {

        override fun convert(helper: BaseViewHolder, item: InstantEntityItem) {
            // Only type 1 rows are bound. The add row has no data to show. Drag and delete
            // controls are hidden here because they apply only in the selected list.
            when (item.type) {
                1 -> {
                    helper.setVisible(R.id.btn_drag, false)
                    helper.setVisible(R.id.btn_delete, false)
                    helper.setText(R.id.title, item.name)
                    helper.setText(R.id.type, item.description)
                }
            }
        }

        init {
            // Both types map to separate layouts, so the trailing add entry from onViewCreated
            // uses its own layout.
            addItemType(1, R.layout.item_config_instant_run)
            addItemType(0, R.layout.item_config_instant_run_add)
        }
    }
}
