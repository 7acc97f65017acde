package com.ss.berris.configs

import android.content.Context
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.ss.a2is.sylas.pro.R

/**
 * A text-input dialog of the settings (password, auto-input text, user name, init text...): a
 * title, description lines and one field. OK hands the text to the callback; cancel hands
 * nothing.
 */
class PasswordDialog(private val context: Context) {

    fun showInput(initial: String, titleRes: Int, descRes: Array<Int>, callback: (String) -> Unit) {
        // Plain text input, with nothing hidden.
        showInputOfType(initial, titleRes, descRes, InputType.TYPE_CLASS_TEXT, callback)
    }

    fun showInputOfType(initial: String, titleRes: Int, descRes: Array<Int>, inputType: Int,
                        callback: (String) -> Unit) {
        val input = EditText(context)
        input.id = R.id.config_input
        input.inputType = inputType
        input.setText(initial)
        // The cursor starts after the initial text.
        input.setSelection(initial.length)
        AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(descRes.joinToString("\n") { context.getString(it) })
                .setView(input)
                .setPositiveButton(R.string.ok) { _, _ -> callback(input.text.toString()) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }

    /**
     * Same as showInputOfType.
     */
    fun show(initial: String, titleRes: Int, descRes: Array<Int>, inputType: Int, callback: (String) -> Unit) {
        showInputOfType(initial, titleRes, descRes, inputType, callback)
    }
}
