package com.ss.berris.configs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A few settings rows (ConfigItem) in a dialog with a title, e.g. the password lock offered from
 * the points screen. Its rows are not locked, so a locked tap does nothing here.
 */
class ConfigsDialog(private val context: Context, private val titleRes: Int) : ConfigAdapter.Callback {

    val adapter = ConfigAdapter(context, this)

    fun showConfigs(configs: List<ConfigItem>) {
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The list is copied, so later changes to the caller's list do not touch the rows shown.
        adapter.setNewData(ArrayList(configs))
        // There are no buttons; the dialog closes by back or by a tap outside.
        AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setView(recyclerView)
                .show()
    }

    override fun onLockedItemClick() {
    }
}
