package com.ss.berris.configs

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.ss.berris.saas.LCObject
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.IProgressCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISucceedCallback
import indi.shinado.piping.saas.SaasFactory
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * The upload tool's backend: compresses screenshots, uploads files to the object store and saves
 * the theme (the configs the settings screen copied to the clipboard, the wallpaper, the
 * screenshot and the preview) to the test or the production themes.
 */
class ThemeUploadHelper(private val activity: Activity, private val extras: Bundle,
                        private val testServer: Boolean, private val minVersion: Int) {

    /**
     * Compresses the bitmap as JPEG into a local file and hands on its file:// url.
     */
    fun tinifyImage(bitmap: Bitmap, then: (String) -> Unit) {
        val file = File(activity.cacheDir, "tiny_" + System.currentTimeMillis() + ".jpg")
        file.writeBytes(toJpegBytes(bitmap))
        // The callback runs on the caller's thread, after the file is fully written.
        then("file://" + file.absolutePath)
    }

    fun uploadScreenshot(url: String, then: (String) -> Unit) {
        val bytes = File(Uri.parse(url).path ?: "").readBytes()
        // Each upload gets its own remote name from the current time in milliseconds.
        uploadFile("screenshot", "screenshots/" + System.currentTimeMillis() + ".jpg", bytes, then)
    }

    fun uploadFile(title: String, path: String, data: ByteArray, then: (String) -> Unit) {
        Toast.makeText(activity, title, Toast.LENGTH_SHORT).show()
        val file = SaasFactory.getFile(activity)
        file.setup(path, data)
        file.save(object : ISucceedCallback {
            override fun onSucceed(msg: String) {
                // The url is read only after the save succeeded.
                then(file.url)
            }

            // On failure then is never called, so the chain of steps stops here.
            override fun onFail(msg: String) {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
            }
        }, object : IProgressCallback {
            override fun onProgress(percent: Int) {
            }
        })
    }

    fun toJpegBytes(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        // JPEG at quality 80 out of 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
        return out.toByteArray()
    }

    /**
     * The url as themes store it: the mirror host Theme2 shows is stored as the image host.
     */
    fun toStoredUrl(url: String): String =
            url.replace("https://themes.storage.example/", "https://images.launcher.example/")

    fun saveTheme(wallpaperUrl: String, screenshotUrl: String, previewUrl: String) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The configs are taken from the first clipboard item; an empty clipboard gives "".
        val configs = clipboard.primaryClip?.getItemAt(0)?.text?.toString() ?: ""
        // The test server writes to the table THEMES + "Test".
        val table = if (testServer) SaasFactory.THEMES + "Test" else SaasFactory.THEMES
        SaasFactory.getQuery(activity, table).orderByDescending("cId").limit(1).find(object : IFoundCallback {
            override fun found(list: List<ISObject>?) {
                // The new cId is the highest stored cId plus 1; an empty table gives 1.
                val id = (list?.firstOrNull()?.getInt("cId") ?: 0) + 1
                val theme = LCObject()
                // The record is saved to the same table that was queried for the id.
                theme.setName(table)
                theme.put("cId", id)
                theme.put("cPreview", screenshotUrl)
                // The stored configs carry the uploaded wallpaper url in place of their own.
                theme.put("cConfigs", configs.replaceWallpaper(wallpaperUrl))
                // Without a "package" extra, this app's own package is used.
                theme.put("cPackageName", extras.getString("package") ?: activity.packageName)
                theme.put("cSubPackage", extras.getString("subPackage") ?: "")
                theme.put("minVersion", minVersion)
                theme.save(object : ISucceedCallback {
                    override fun onSucceed(msg: String) {
                        // previewUrl appears in this toast; cPreview holds the screenshot url.
                        Toast.makeText(activity, "saved: $id ($previewUrl)", Toast.LENGTH_LONG).show()
                    }

                    override fun onFail(msg: String) {
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
                    }
                })
            }

            // When the query fails, no theme is saved.
            override fun onFailed() {
                Toast.makeText(activity, "failed", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * For example, {"a":1} becomes {"a":1,"wallpaper":url}. Text that is not JSON is kept as it
     * is, without the wallpaper.
     */
    private fun String.replaceWallpaper(url: String): String = try {
        val json = org.json.JSONObject(this)
        json.put("wallpaper", url)
        json.toString()
    } catch (e: Exception) {
        this
    }
}
