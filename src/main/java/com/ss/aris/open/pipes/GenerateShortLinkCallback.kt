package com.ss.aris.open.pipes

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * The short-link service's answer to MarketingHelper.generateShortLink: the short URL ("url" of
 * the JSON answer) is cached under the long one and passed on; on any failure the long URL is
 * passed on. then runs on the main thread.
 */
class GenerateShortLinkCallback(private val sp: SharedPreferences, private val longUrl: String,
                                private val then: (String) -> Unit) : Callback {

    private fun deliver(url: String) {
        // OkHttp calls back on its own thread, and posting moves then to the main thread.
        Handler(Looper.getMainLooper()).post { then(url) }
    }

    override fun onFailure(call: Call, e: IOException) {
        MarketingHelper.log("short link failed: ${e.message}")
        deliver(longUrl)
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response on every path.
        val short = response.use {
            // A failed status, a missing or non-JSON body, or a missing "url" all give an empty
            // string, which falls back to the long URL.
            if (!it.isSuccessful) "" else try {
                JSONObject(it.body?.string() ?: "").optString("url")
            } catch (e: Exception) {
                ""
            }
        }
        if (short.isEmpty()) {
            deliver(longUrl)
        } else {
            // Only a non-empty short link is cached, keyed by the long URL.
            sp.edit().putString(longUrl, short).apply()
            deliver(short)
        }
    }
}
