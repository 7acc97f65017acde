/*
 * Keeps the plugin catalogue in items and turns a plugin id into a controller. getPlugins exposes
 * the catalogue and getPreviewRes reads one entry's preview drawable. createPlugin resolves the
 * id, falling back to the slot's default from the resources, builds the matching controller, and
 * then sets its item, slot and lock flag on it. Every lookup goes through find, a linear search
 * over items.
 */
package com.ss.arison.plugins

import android.content.Context
import android.view.ViewGroup

import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.imp.BatteryMemoryStoragePlugin
import com.ss.arison.plugins.imp.ClockPlugin
import com.ss.arison.plugins.imp.CodingPlugin
import com.ss.arison.plugins.imp.CyberStatusPlugin
import com.ss.arison.plugins.imp.DateTimeBatteryPlugin
import com.ss.arison.plugins.imp.GlobeTrackingPlugin
import com.ss.arison.plugins.imp.HackerInfoPlugin
import com.ss.arison.plugins.imp.HudStatusPlugin
import com.ss.arison.plugins.imp.MemoryStatusPlugin
import com.ss.arison.plugins.imp.RadarPlugin
import com.ss.arison.plugins.imp.RingStatusPlugin
import com.ss.arison.plugins.imp.SimpleStatusPlugin
import com.ss.arison.plugins.imp.SystemInfoPlugin
import com.ss.arison.plugins.imp.SystemStatusPlugin
import com.ss.arison.plugins.imp.TechStatusPlugin

/**
 * The plugin catalogue, and the controller for each plugin id.
 */
object PluginFactory {

    /**
     * The ids are not contiguous, and only the first five entries are marked free. Each id here
     * needs its own branch in createPlugin's when, or it falls to the else branch and gets a
     * HackerInfoPlugin.
     */
    private val items = listOf(
            PluginItem(2, R.drawable.plugin_preview_date_time_battery, true, "Date, time and battery"),
            PluginItem(5, R.drawable.plugin_preview_clock, true, "Clock"),
            PluginItem(9, R.drawable.plugin_preview_simple_status, true, "Simple status"),
            PluginItem(10, R.drawable.plugin_preview_ring_status, true, "Battery and memory rings"),
            PluginItem(25, R.drawable.plugin_preview_battery_memory_storage, true, "Battery, memory and storage"),
            PluginItem(26, R.drawable.plugin_preview_system_status, false, "System status"),
            PluginItem(30, R.drawable.plugin_preview_radar, false, "Radar"),
            PluginItem(31, R.drawable.plugin_preview_globe, false, "Global tracking"),
            PluginItem(32, R.drawable.plugin_preview_coding, false, "System encryption"),
            PluginItem(33, R.drawable.plugin_preview_memory, false, "System memory"),
            PluginItem(35, R.drawable.plugin_preview_cyber, false, "Cyber status"),
            PluginItem(36, R.drawable.plugin_preview_tech, false, "Tech status"),
            PluginItem(37, R.drawable.plugin_preview_system_info, false, "System info"),
            PluginItem(38, R.drawable.plugin_preview_hud, false, "HUD"),
            PluginItem(39, R.drawable.plugin_preview_hacker, false, "Hacker info")
    )

    /**
     * Returns the same list in the order above on every call.
     */
    @JvmStatic
    fun getPlugins(): List<PluginItem> = items

    /**
     * The preview drawable of plugin id, or 0 for an unknown id.
     */
    @JvmStatic
    fun getPreviewRes(id: Int): Int = find(id)?.resId ?: 0

    /**
     * The controller of plugin id for slot (1-based; 0 for a preview). An id of -1 (nothing stored
     * for the slot) or an unknown one gives the slot's default plugin; such a slot holds no plugin
     * the user chose or unlocked, so its plugin is lockable.
     */
    @JvmStatic
    fun createPlugin(slot: Int, id: Int, context: Context, console: Console, container: ViewGroup?): BasePluginController {
        // Only slot 1 reads slot1_default_id. Every other slot, including 0 for a preview, reads
        // slot2_default_id.
        val defaultId = context.resources.getInteger(if (slot == 1) R.integer.slot1_default_id else R.integer.slot2_default_id)
        // The default ids in the resources must be ids in items, or the !! throws a
        // NullPointerException whenever the stored id is unknown or -1.
        val item = find(id) ?: find(defaultId)!!
        // The branch is chosen by item.id, not by id, so a fallback builds the default's
        // controller. Because item always comes from items, only id 39 reaches the else branch.
        val controller = when (item.id) {
            2 -> DateTimeBatteryPlugin(context, console, container)
            5 -> ClockPlugin(context, console, container)
            9 -> SimpleStatusPlugin(context, console, container)
            10 -> RingStatusPlugin(context, console, container)
            25 -> BatteryMemoryStoragePlugin(context, console, container)
            26 -> SystemStatusPlugin(context, console, container)
            30 -> RadarPlugin(context, console, container)
            31 -> GlobeTrackingPlugin(context, console, container)
            32 -> CodingPlugin(context, console, container)
            33 -> MemoryStatusPlugin(context, console, container)
            35 -> CyberStatusPlugin(context, console, container)
            36 -> TechStatusPlugin(context, console, container)
            37 -> SystemInfoPlugin(context, console, container)
            38 -> HudStatusPlugin(context, console, container)
            else -> HackerInfoPlugin(context, console, container)
        }
        controller.plugin = item
        controller.slot = slot
        // The lock is enabled only for -1. An unknown id such as 99 also gets the default plugin,
        // but lockEnabled stays false.
        controller.lockEnabled = id == -1
        return controller
    }

    /**
     * Returns the first entry whose id matches, or null. Ids in items are unique, so at most one
     * entry can match.
     */
    private fun find(id: Int): PluginItem? = items.firstOrNull { it.id == id }
}
