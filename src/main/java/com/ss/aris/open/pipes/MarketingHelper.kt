package com.ss.aris.open.pipes

import com.ss.common.crypto.EncryptUtil

/**
 * Home's part of the marketing helper (the full one waits in src/pending): the install
 * referrer's encrypted script.
 */
object MarketingHelper {

    @JvmStatic
    fun decrypt(encryption: String): String {
        // A '+' in a query string arrives as a space, so spaces are turned back into '+' before
        // decrypting.
        return EncryptUtil.decrypt(encryption.replace(" ", "+"))
    }
}
