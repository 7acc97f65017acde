package com.ss.berris.keyboard

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.ss.a2is.sylas.pro.R

/**
 * In the limited flavour the keyboard styles are not offered: a dialog says that they come with
 * the full app.
 */
object KeyboardPromo {

    @JvmStatic
    fun show(activity: Activity) {
        AlertDialog.Builder(activity)
                .setTitle(R.string.keyboard_promo_title)
                .setMessage(R.string.keyboard_promo_content)
                .setPositiveButton(R.string.ok) { d, _ -> d.dismiss() }
                .show()
    }
}
