/*
 * Picks a link from a remote config value and offers it in a dialog whose button copies that link
 * to the clipboard. showUpdateDialog calls pickUpdateUrl before building the dialog, so one link
 * is fixed for the life of that dialog. It tracks a show event and later a click event, both under
 * the caller's from tag.
 */
package com.ss.berris.home

import android.app.Dialog
import android.content.Context
import android.view.View
import com.ss.a2is.sylas.pro.R
import com.ss.berris.analytics.AnalyticsHub
import com.ss.berris.home2.ClipboardHelper
import com.ss.common.Logger
import com.ss.common.utils.RandomUtils
import config.RemoteConfigManager

private val remoteKeys = RemoteConfigManager.Companion

class UpdateHelper(
    val context: Context
) {
    // The remote value may hold several URLs separated by ';'; one of them is picked
    fun pickUpdateUrl() : String{
        val update = RemoteConfigManager().getString(remoteKeys.adFailToUpdateUrls)
        // A value without ';' is returned whole; for example, "a;b" splits into two entries and
        // the random index chooses one of them.
        val url = if (update.contains(";")){
            update.split(";").let {
                val index = RandomUtils.between(0, it.size)
                val choose = it[index]
                Logger.d("UpdateHelper", "$update\n, $index, $choose")
                choose
            }
        }else{
            Logger.d("UpdateHelper", update)
            update
        }
        return url
    }

    fun showUpdateDialog(from:String){
        val url = pickUpdateUrl()
        AnalyticsHub.trackEventValue(context, from, "show")
        Dialog(context, R.style.MGDialog).apply {
            setContentView(R.layout.dialog_free_unlock_fail_n_update)
            show()
            findViewById<View>(R.id.btn_update).setOnClickListener {
                AnalyticsHub.trackEventValue(context, from, "click")
                ClipboardHelper.copy(context, url)
                dismiss()
            }
        }
    }
}
