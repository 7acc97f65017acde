package com.ss.common.base

import androidx.appcompat.app.AppCompatActivity
import com.ss.common.Logger

/**
 * Base of the app's screens: an AppCompatActivity with a debug log under its class name.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Tagged with the runtime subclass name, so each line shows which screen logged it.
     */
    open fun log(message: String) {
        Logger.d(javaClass.simpleName, message)
    }
}
