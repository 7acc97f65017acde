/*
 * Keeps plugin settings as strings and slot orders as ints in one private SharedPreferences file;
 * toJson exports the string settings and leaves out the slot entries.
 */
package com.ss.arison.plugins

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONException
import org.json.JSONObject

class PluginSettings(context: Context) {

    private val sp: SharedPreferences

    init {

        sp = context.getSharedPreferences("plugin_settigns", Context.MODE_PRIVATE)

    }

    operator fun get(key: String): String {
        return sp.getString(key, "") ?: ""
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        for (key in sp.all.keys) {
            // Drops every key starting with slot, which putSlot writes as "slot" plus the number.
            if (!key.startsWith("slot")) {
                jsonObject.put(key, sp.all[key])
            }
        }
        return jsonObject
    }

    fun putSetting(key: String, value: String) {
        sp.edit().putString(key, value).apply()
    }

    fun getSlot(slot: Int): Int {
        // Returns -1 when the slot was never set.
        return sp.getInt("slot" + slot, -1)
    }

    fun putSlot(slot: Int, order: Int) {
        sp.edit().putInt("slot" + slot, order).apply()
    }

}
