/*
 * Builds store links and share texts for inviting others. Store URLs can carry a URL-encoded
 * referrer, and PRI messages whose head is not http or https get a download prompt added with
 * addKeep. appendPRIWithEncryption encrypts a PRI and puts that ciphertext into a store link. It
 * then gets a short link for it and passes the finished text to a callback. generateShortLink
 * looks in a SharedPreferences cache, keyed by the long URL, before posting to the short-link
 * service.
 */
package com.ss.aris.open.pipes

import android.content.Context
import android.graphics.Bitmap
import com.ss.aris.open.R
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.util.HttpUtil
import com.ss.aris.open.util.Logger
import com.ss.berris.impl.ProFeatures
import com.ss.common.App
import com.ss.common.crypto.EncryptUtil
import config.RemoteConfigManager
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object MarketingHelper {

    private val TAG = "MarketingHelper"
    /**
     * With the referrer on, the result is prefix + pkg + "&referrer=" + the form-encoded
     * "invitation_code=<code>", so the code "ab c" gives invitation_code%3Dab+c. A null invitation
     * is joined in as the text null.
     */
    fun getUrlWithInvitationCode(pkg: String, invitation: String?): String{
        val base = ProFeatures.getStoreUrlPrefix()
        if (ProFeatures.isReferrerDisabled()){
            return base+pkg
        }else {
            try {
                return base+pkg+"&referrer=" + URLEncoder.encode("invitation_code=" + invitation, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

        }

        // Reached only when the referrer is on but encoding throws, which gives the link with no
        // referrer.
        return base+pkg
    }

    /**
     * Same shape as getUrlWithInvitationCode, but the referrer value is encrypted=<ciphertext>; a
     * + in the ciphertext is encoded as %2B.
     */
    private fun getUrlWithEncryption(pkg: String, encrypted: String): String{
        val base = ProFeatures.getStoreUrlPrefix()
        if (ProFeatures.isReferrerDisabled()){
            return base+pkg
        }else {
            try {
                return base+pkg+"&referrer=" + URLEncoder.encode("encrypted=$encrypted", "utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

        }

        return base+pkg
    }

    fun getShareText(context: Context, invitationCode: String, link: String): String{
        return context.getString(R.string.share_text_with_invitation_code, invitationCode, link)
    }

    interface CallbackWithBitmap {
        fun onEncrypted(content: String, bitmap: Bitmap)
    }

    internal fun log(msg: String){
        Logger.d(TAG, msg)
    }

    /**
     * Changes the given PRI in place and returns that same object. A null PRI, or a head of http
     * or https, leaves it untouched.
     */
    fun appendPRI(context: Context, pri: PRI?): PRI? {
        pri?.let {
            if (it.head != "http" && it.head != "https") {
                it.addKeep("\n\uD83D\uDCA1Wanna decrypt this message? Click the link below and download Aris now!\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\n" +
                        "https://play.google.com/store/apps/details?id=" + context.packageName)
            }
        }

        return pri
    }

    /**
     * Returns input unchanged when PRI.parse gives null or the head is http or https. Otherwise it
     * returns the PRI written back out with the prompt kept.
     */
    fun appendPRI(context: Context, input: String): String{
        val parsed = PRI.parse(input)?: return input

        parsed.run {
            if (head != "http" && head != "https") {
                addKeep("\n\uD83D\uDCA1Wanna decrypt this message? Click the link below and download Aris now!\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\n" +
                        "https://play.google.com/store/apps/details?id=" + context.packageName)
                return toString()
            }
        }

        return input
    }

    /**
     * For a head that is not a web scheme, the callback gets the text built by LinkEncryptCallback
     * once generateShortLink hands over a link. For http or https it gets pri.toString() at once.
     * isRich false sets forceShort, so a short link is asked for even with the referrer off.
     */
    fun appendPRIWithEncryption(context: Context, pri: PRI, isRich: Boolean, callback: (String) -> Unit){
        pri.run {
            if (head != "http" && head != "https") {
                val pkg = context.packageName
                // This ciphertext is taken before addKeep and is the one put into the store link.
                val encrypted = EncryptUtil.encrypt(pri.toString())
                log("encrypt: $encrypted")
                log("decrypt: ${decrypt(encrypted)}")

                val word = RemoteConfigManager().getString(RemoteConfigManager.WORDS_IN_SHARE_LOCATION)
                // The % marks the start and end of the cipher inside the shared text.
                val flag = "%"
                addKeep("")
                // cipher is encrypted after addKeep, so it can differ from the one put into the
                // link.
                val cipher = EncryptUtil.encrypt(toString())
                generateShortLink(getUrlWithEncryption(pkg, encrypted), !isRich, LinkEncryptCallback(flag, cipher, word, callback))
                return
            }
        }

        callback(pri.toString())
    }

    // Passes on "<flag><encrypted pri><flag><share words><link>"
    private class LinkEncryptCallback(val flag: String, val cipher: String, val word: String, val then: (String) -> Unit): (String)->Unit{
        override fun invoke(link: String) {
            onLink(link)
        }

        fun onLink(url: String){
            // For example, flag %, cipher C, word W and link L give %C%WL.
            then(flag+cipher+flag+word+url)
        }
    }

    fun decrypt(encryption: String): String{
        log("before: $encryption")
        // Spaces are turned back into + because form-style URL decoding turns a + in the
        // ciphertext into a space.
        val cipher = encryption.replace(" ", "+")
        log("decode : $cipher")
        val decrypted = EncryptUtil.decrypt(cipher)
        log("decrypt: $decrypted")

        return decrypted
    }


    fun generateShortLink(url: String, forceShort: Boolean = false, then: (String)->Unit){
        // With the referrer off and forceShort false, the long URL is passed on without any
        // request.
        if (ProFeatures.isReferrerDisabled() && !forceShort){
            then(url)
            return
        }

        val sp = App.getInstance().getSharedPreferences("short_url_cache", Context.MODE_PRIVATE)
        // The empty default makes a missing entry count as a miss, so only a stored non-empty
        // short link skips the request.
        val cached = sp.getString(url, "")
        if (!cached.isNullOrEmpty()){
            then(cached)
            return
        }

        // The body is a JSON object whose url field holds the long URL.
        val json = "{\"url\":\"$url\"}"

        val request = Request.Builder().apply {
            addHeader("Content-Type", "application/json")
            addHeader("Api-Key", "YOUR_API_KEY")
            url(App.getInstance().getString(R.string.short_link_service_url))
            post(json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()))
        }.build()

        // The preferences, the long URL and then go to GenerateShortLinkCallback, which
        // HttpUtil.post is given for the response.
        HttpUtil.post(request, GenerateShortLinkCallback(sp, url, then))
    }
}
