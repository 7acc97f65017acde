/*
 * Builds a theme from the launcher's current setup and uploads it through ThemeUploadHelper.
 * onCreate first derives a minimum version from the features InternalConfigs reports as enabled.
 * It then wires one start button that moves through stages: storage permission, image pick with an
 * optional crop, capture and compression of the screenshot group, a second halved compression with
 * the screenshot upload, an optional wallpaper upload, and finally saveTheme. Each stage swaps the
 * button's label and click listener, so the button holds the step state.
 */
package com.ss.berris.themes

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.kbeanie.multipicker.api.ImagePicker
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback
import com.kbeanie.multipicker.api.entity.ChosenImage
import com.ss.a2is.sylas.pro.R
import com.ss.berris.configs.ThemeUploadHelper
import com.ss.berris.impl.AppSettings
import com.ss.common.WrapImageLoader
import com.ss.common.base.ActivityHelper
import com.ss.common.base.BaseActivity
import com.tools.bitmap.BitmapCropper
import startup.StartupHelper
import indi.shinado.piping.config.InternalConfigs

class UploadThemeActivity : BaseActivity() {

    /**
     * Read from the launch intent with a default of true, so a launch without the extra targets
     * the test server.
     */
    private var testServer = false
    private lateinit var themeUploadHelper: ThemeUploadHelper

    private lateinit var imagePicker: ImagePicker

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 3111 are handed to imagePicker.submit; other codes get
        // just the base handling.
        if (requestCode == 3111) {
            imagePicker.submit(data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.setup(this)
        setContentView(R.layout.fragment_upload_themes)
        // Each later check overwrites the value rather than taking a maximum, so the last matching
        // check wins. For example, a changed side-folder setting (342) plus console style 3 (436)
        // ends at 436. A widget id above 0 then gives 438.
        var version = 340

        //prerequisites to tell what features are enabled
        val config = InternalConfigs(this)
        if (config.isSideFolderEnabled() != resources.getBoolean(R.bool.df_isSideFolderEnabled)){
            version = 342
        }
        val startItems = config.startUpItems
        if (startItems.isNotEmpty()){
            version = 344
        }

        if (config.getResultView() >= 3){
            version = 430
        }

        if (config.getConsoleStyle() >= 3){
            version = 436
        }
        if (config.getConsoleIdeStyle()>= 1){
            version = 438
        }

        if (config.getWidgetId()>0){
            version = 438
        }

        // The start-up items can only raise the result. With version 344, items needing 400 give
        // 400, while items needing 300 leave 344.
        val startUpItemMinVersion = StartupHelper.getMinVersion(this, startItems)
        if (startUpItemMinVersion > version){
            version = startUpItemMinVersion
        }

        testServer = intent.getBooleanExtra("isTestServer", true)

        val titleView = findViewById<TextView>(R.id.titleTv)
        titleView.text = if (testServer) "TEST SERVER" else "PRODUCTION"

        val minVersionTv = findViewById<TextView>(R.id.versionTv)
        minVersionTv.text = "MIN VERSION: $version"

        val wallpaperUrl = AppSettings(this).getWallpaper(packageName)
        // A campaign (terminal://upload) starts it without extras
        val extras = intent.extras ?: Bundle()
        // The helper receives the computed version and the server choice, and every later upload
        // step goes through it.
        themeUploadHelper = ThemeUploadHelper(this, extras, testServer, version)

        if (wallpaperUrl.startsWith("file://")){
            WrapImageLoader.getInstance().displayImage(wallpaperUrl, findViewById<ImageView>(R.id.wallpaper))
            WrapImageLoader.getInstance().displayImage(wallpaperUrl, findViewById<ImageView>(R.id.wallpaper_original))
        }

        imagePicker = ImagePicker(this)
        imagePicker.shouldGenerateMetadata(false)
        imagePicker.shouldGenerateThumbnails(false)
        imagePicker.setImagePickerCallback(object : ImagePickerCallback{
            override fun onImagesChosen(list: MutableList<ChosenImage>?) {
                if (list != null && list.isNotEmpty()){
                    val path = list[0].getOriginalPath()
                    if (path != null && path.isNotEmpty()) {
                        WrapImageLoader.getInstance().loadImage(if (!path.contains("://")) "file://$path" else path, object : WrapImageLoader.OnImageLoadCallback{
                            override fun onImageLoaded(bitmap: Bitmap?) {
                                bitmap?.let { b ->
                                    val ratioDiff = b.height * 1f/ b.width - 1124f/557
                                    showStatus("diff: $ratioDiff")
                                    Toast.makeText(this@UploadThemeActivity, "Ratio diff: $ratioDiff", Toast.LENGTH_LONG).show()
                                    val min = 0.06f
                                    val bmp = if (ratioDiff > min){
                                        BitmapCropper.crop(b, 557, 1124, 0f, 0f, 0)
                                    }else b

                                    findViewById<ImageView>(R.id.screenshot).setImageBitmap(bmp)
                                }
                            }

                            override fun onFailed() {
                            }
                        })
                        // From here the start button captures the screenshot group as currently
                        // drawn and compresses it. The resulting URL is used both for the phone
                        // preview and as the last argument to saveTheme.
                        findViewById<TextView>(R.id.btn_start).text = "COMPRESS IMAGE"
                        findViewById<TextView>(R.id.btn_start).setOnClickListener {
                            val bitmap = captureViewBitmap(findViewById(R.id.screenshot_group))
                            themeUploadHelper.tinifyImage(bitmap) { url ->
                                showStatus("tinify: $url")
                                findViewById<TextView>(R.id.btn_start).text = "UPLOAD"
                                // The button stays disabled until the compressed image has loaded.
                                // It is re-enabled either in onImageLoaded or in onFailed.
                                findViewById<TextView>(R.id.btn_start).isEnabled = false
                                findViewById<ImageView>(R.id.screenshot).visibility = View.GONE
                                WrapImageLoader.getInstance().displayImage(url, findViewById<ImageView>(R.id.phone), object : WrapImageLoader.OnImageLoadCallback{
                                    override fun onImageLoaded(compressed: Bitmap?) {
                                        compressed?:return
                                        findViewById<TextView>(R.id.text_image_compressed).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.btn_start).isEnabled = true
                                        findViewById<TextView>(R.id.btn_start).setOnClickListener {
                                            // Halves both sides before a second compression, so
                                            // 1114x2248 becomes 557x1124. That result is the one
                                            // sent to uploadScreenshot.
                                            val bmp = Bitmap.createScaledBitmap(compressed, compressed.width / 2, compressed.height / 2, true)
                                            themeUploadHelper.tinifyImage(bmp) { tinyUrl ->
                                                themeUploadHelper.uploadScreenshot(tinyUrl) { screenshotUrl ->
                                                    if (wallpaperUrl.startsWith("file://")) {
                                                        // The checkbox picks which wallpaper view is
                                                        // captured: the plain copy or the one marked
                                                        // original.
                                                        val wallpaperViewId = if (findViewById<CheckBox>(R.id.cb_ues_original_wpp).isChecked) R.id.wallpaper_original else R.id.wallpaper
                                                        val wallpaperBitmap = captureViewBitmap(findViewById(wallpaperViewId))
                                                        // The wallpaper goes under wpp/ with a millisecond
                                                        // timestamp as its file name. saveTheme runs only
                                                        // after that upload calls back.
                                                        themeUploadHelper.uploadFile(getString(R.string.theme_wallpaper_uploading), "wpp/" + System.currentTimeMillis() + ".jpg", themeUploadHelper.toJpegBytes(wallpaperBitmap)){ uploadedUrl ->
                                                            themeUploadHelper.saveTheme(themeUploadHelper.toStoredUrl(uploadedUrl),
                                                                    screenshotUrl, url)
                                                        }
                                                    } else {
                                                        themeUploadHelper.saveTheme(themeUploadHelper.toStoredUrl(wallpaperUrl),
                                                                screenshotUrl, url)
                                                    }

                                                }

                                            }
                                        }
                                    }

                                    override fun onFailed() {
                                        showStatus("compressed image failed to load")
                                        // Back to the compress stage, so it can be run again.
                                        findViewById<ImageView>(R.id.screenshot).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.btn_start).text = "COMPRESS IMAGE"
                                        findViewById<TextView>(R.id.btn_start).isEnabled = true
                                    }
                                })
                            }
                        }
                    }
                }
            }

            override fun onError(message: String?) {
                showStatus("pick failed: $message")
            }
        })

        // The first stage only requests storage permissions. Picking starts in
        // onRequestPermissionsResult once request code 1028 is fully granted.
        findViewById<TextView>(R.id.btn_start).setOnClickListener {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1028)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array leaves allGranted true, so the picker still opens for code
        // 1028.
        var allGranted = true
        grantResults.forEach { code ->
            allGranted = allGranted && code == PackageManager.PERMISSION_GRANTED
        }
        if (allGranted && requestCode == 1028) imagePicker.pickImage()
    }

    fun captureViewBitmap(view: View): Bitmap {
        // The view must already be laid out. Bitmap.createBitmap throws when its width or height
        // is 0.
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        return bmp
    }


    /**
     * Shows the tool's current step in the status line.
     */
    fun showStatus(status: String) {
        log(status)
        // The safe call skips the text update when this layout has no statusTv.
        findViewById<TextView>(R.id.statusTv)?.text = status
    }
}
