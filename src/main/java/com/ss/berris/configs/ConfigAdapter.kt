package com.ss.berris.configs

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.a2is.sylas.pro.R

/**
 * The rows of the settings list (ConfigItem). Section headers (a ConfigItem(title) row, no value)
 * show the title only. Switch rows flip "true"/"false"; list rows (items set) open a chooser,
 * with images for "drawable://<id>" entries, and pass the chosen index; colour rows show a swatch
 * of their value; other rows pass "". A tap on a locked row goes to Callback.onLockedItemClick.
 */
class ConfigAdapter(private val context: Context, private val lockCallback: Callback) :
        BaseMultiItemQuickAdapter<ConfigItem, BaseViewHolder>(ArrayList()) {

    interface Callback {
        fun onLockedItemClick()
    }

    companion object {
        private const val DRAWABLE_PREFIX = "drawable://"
    }

    init {
        for (type in intArrayOf(ConfigItem.getTypeTitle(), ConfigItem.getTypeCheck(), ConfigItem.getTypeSwitch(),
                ConfigItem.getTypePlugin(), ConfigItem.getTypeHeader(), ConfigItem.getTypeFooter(),
                ConfigItem.getTypeDivider())) {
            // Every row type uses the same layout; convert shows or hides its parts for each row.
            addItemType(type, R.layout.item_config)
        }
    }

    private fun isSectionHeader(item: ConfigItem): Boolean {
        // Header rows are section headers when their value is empty and colour rows when it holds
        // a colour number.
        return item.itemType == ConfigItem.getTypeHeader() && item.actualValue.isEmpty()
    }

    private fun isColorRow(item: ConfigItem): Boolean {
        return item.itemType == ConfigItem.getTypeHeader() && item.actualValue.isNotEmpty()
    }

    private fun isGroupTitle(item: ConfigItem): Boolean {
        // Plugin rows without items are group titles: they are drawn like headers and ignore taps.
        return item.itemType == ConfigItem.getTypePlugin() && item.items == null
    }

    override fun convert(helper: BaseViewHolder, item: ConfigItem) {
        val header = isSectionHeader(item) || isGroupTitle(item)
        // A title of 0 means there is no string resource, so the title is left blank.
        helper.setText(R.id.config_title, if (item.title == 0) "" else context.getString(item.title))
        helper.getView<TextView>(R.id.config_title).isAllCaps = header
        // Headers never show a description.
        val hasDesc = !header && item.description != 0
        helper.setVisible(R.id.config_desc, hasDesc)
        if (hasDesc) helper.setText(R.id.config_desc, item.description)
        helper.setVisible(R.id.config_locked, item.isLocked)

        val isSwitch = item.itemType == ConfigItem.switchType()
        helper.setVisible(R.id.config_switch, isSwitch)
        // Only "true", in any case, checks the switch; anything else leaves it unchecked.
        if (isSwitch) helper.getView<CompoundButton>(R.id.config_switch).isChecked = item.actualValue.toBoolean()

        val isColor = isColorRow(item)
        helper.setVisible(R.id.config_color, isColor)
        if (isColor) {
            helper.getView<ImageView>(R.id.config_color).setImageDrawable(
                    ColorDrawable(item.actualValue.toIntOrNull() ?: 0))
        }

        val items = item.items
        // The value is an index into items. With ["A","B"], "1" gives "B"; "5" or "x" gives null.
        val chosen = if (items != null) items.getOrNull(item.actualValue.toIntOrNull() ?: -1) else null
        val isImage = chosen != null && chosen.startsWith(DRAWABLE_PREFIX)
        helper.setVisible(R.id.config_image, isImage)
        // The number after the prefix is the resource id of the image.
        if (isImage) helper.setImageResource(R.id.config_image, chosen!!.substring(DRAWABLE_PREFIX.length).toInt())
        val text = when {
            // These rows show no value text; list rows show the chosen entry, and other rows show
            // the raw value.
            header || isSwitch || isColor || isImage -> ""
            items != null -> chosen ?: ""
            else -> item.actualValue
        }
        // The value view is hidden when there is no text.
        helper.setVisible(R.id.config_value, text.isNotEmpty())
        helper.setText(R.id.config_value, text)

        helper.itemView.setOnClickListener {
            // The position is read at tap time, so a row that has moved reports where it is now; a
            // negative position, for a row being removed, is ignored.
            val position = helper.adapterPosition
            if (position >= 0) onRowClick(position, item)
        }
    }

    private fun onRowClick(position: Int, item: ConfigItem) {
        // Headers ignore taps before the lock check, so they never reach the lock callback.
        if (isSectionHeader(item) || isGroupTitle(item)) return
        if (item.isLocked) {
            lockCallback.onLockedItemClick()
            return
        }
        val items = item.items
        when {
            item.itemType == ConfigItem.switchType() -> {
                // The value flips: "true" becomes "false", and any other value becomes "true".
                val value = (!item.actualValue.toBoolean()).toString()
                // The value is stored and the row redrawn before the callback, so the callback
                // sees the new state.
                item.actualValue = value
                notifyItemChanged(position)
                item.callback.invoke(position, value)
            }
            // List rows pass the chosen index later, from the chooser.
            items != null -> showChooser(position, item, items)
            else -> item.callback.invoke(position, "")
        }
    }

    private fun showChooser(position: Int, item: ConfigItem, items: Array<String>) {
        // The dialog is null until create; the rows' click handlers read it at tap time, when it
        // is already set.
        var dialog: AlertDialog? = null
        val listAdapter = object : BaseAdapter() {
            override fun getCount(): Int = items.size
            override fun getItem(i: Int): Any = items[i]
            override fun getItemId(i: Int): Long = i.toLong()
            override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
                // A recycled view may have shown the other kind of entry, so both visibilities are
                // set every time.
                val view = convertView ?: View.inflate(context, R.layout.item_config_choice, null)
                val entry = items[i]
                val image = view.findViewById<ImageView>(R.id.config_choice_image)
                val label = view.findViewById<TextView>(R.id.config_choice_text)
                if (entry.startsWith(DRAWABLE_PREFIX)) {
                    image.visibility = View.VISIBLE
                    label.visibility = View.GONE
                    image.setImageResource(entry.substring(DRAWABLE_PREFIX.length).toInt())
                } else {
                    image.visibility = View.GONE
                    label.visibility = View.VISIBLE
                    label.text = entry
                }
                // The listener is set again on every bind, so a recycled view reports its current
                // index.
                view.setOnClickListener {
                    dialog?.dismiss()
                    // The index is stored as the value, not the entry text.
                    item.actualValue = i.toString()
                    notifyItemChanged(position)
                    item.callback.invoke(position, i.toString())
                }
                return view
            }
        }
        // No list listener is given, because the row views handle taps themselves.
        dialog = AlertDialog.Builder(context)
                .setTitle(item.title)
                .setAdapter(listAdapter, null)
                .create()
        dialog.show()
    }
}
