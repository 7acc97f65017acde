/*
 * Four static helpers pass text to the device. copy replaces the primary clip with plain text, and
 * copyCode also shows a toast. openUrl and sendEmail start view and mailto intents from any
 * context and swallow launch failures.
 */
package com.ss.berris.home2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.ss.a2is.sylas.pro.R

/**
 * Hands text and links to the rest of the device: the clipboard, a browser, an e-mail app.
 */
object ClipboardHelper {

    @JvmStatic
    fun copy(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label "text" only describes the clip; the string itself replaces whatever clip was
        // there.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    /**
     * Copies a code and tells the user so.
     */
    @JvmStatic
    fun copyCode(context: Context, code: String) {
        copy(context, code)
        // The copied code is formatted into the code_copied string and shown for the long toast
        // duration.
        Toast.makeText(context, context.getString(R.string.code_copied, code), Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun openUrl(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // NEW_TASK lets a context that is not an Activity start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun sendEmail(context: Context?, to: String, subject: String, body: String) {
        // A null context makes the call a no-op.
        if (context == null) return
        // SENDTO with a mailto URI narrows the choice to e-mail apps; the recipient is put in
        // unencoded.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$to"))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, body)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
