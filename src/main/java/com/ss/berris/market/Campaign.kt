package com.ss.berris.market

import android.content.Context
import config.RemoteConfigManager
import org.json.JSONArray
import org.json.JSONException
import java.io.Serializable

/**
 * A campaign: a banner or full-screen offer configured remotely. The remote value of a campaign
 * key is a JSON array of campaigns, e.g.
 * [{"id":"7","banner":"https://…","title":"…","content":"…","cta":"…","url":"dialog://…",
 * "priority":1,"persistent":false,"interval":60,"maxTries":3}]. title, content and cta are HTML.
 */
class Campaign(
        val id: String,
        val banner: String,
        val title: String,
        val content: String,
        val cta: String,
        /**
         * What the button does: dialog://, terminal://upload, apply://<theme id>, or a code to copy.
         */
        val url: String,
        val priority: Int,
        /**
         * A persistent campaign keeps showing after it was clicked.
         */
        val persistent: Boolean,
        /**
         * Minutes between two displays.
         */
        val interval: Long,
        val maxTries: Int
) : Serializable {

    companion object {
        const val PRIORITY_NONE = 0
        const val PRIORITY_HIGH = 1
        const val PRIORITY_TOP = 2

        /**
         * The campaigns of the remote key; none when the value is empty or not a JSON array.
         */
        @JvmStatic
        fun getCampaigns(context: Context, key: String): List<Campaign> {
            val value = RemoteConfigManager().getString(key)
            val campaigns = ArrayList<Campaign>()
            if (value.isBlank()) return campaigns
            try {
                val array = JSONArray(value)
                for (i in 0 until array.length()) {
                    val json = array.getJSONObject(i)
                    campaigns.add(Campaign(json.optString("id"), json.optString("banner"), json.optString("title"),
                            json.optString("content"), json.optString("cta"), json.optString("url"),
                            json.optInt("priority", PRIORITY_NONE), json.optBoolean("persistent", false),
                            json.optLong("interval", 0L), json.optInt("maxTries", 0)))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return campaigns
        }
    }
}
