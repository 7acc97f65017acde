/*
 * Lets the user set the launcher wallpaper from one of three sources: the system wallpaper
 * chooser, a gallery image, or a solid colour. showWallpaperDialog picks a branch from
 * StoreConfig. The store branch offers the system chooser or a separate app whose package comes
 * from remote config. The other branch first requests storage permission for an image, or opens a
 * colour picker. Images arrive through onActivityResult into the image picker, whose callback
 * saves the value per package and posts a WallpaperChangedEvent, as the colour picker does.
 */
package com.ss.berris.configs

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.kbeanie.multipicker.api.entity.ChosenImage
import com.ss.a2is.sylas.pro.R
import com.ss.arison.events.WallpaperChangedEvent
import com.ss.aris.open.console.functionality.ISelectWallpaper
import com.ss.berris.analytics.AnalyticsHub
import com.ss.berris.home.BaseHome
import com.ss.berris.home.HomeThemeWrapper
import com.ss.berris.impl.AppSettings
import com.ss.berris.home2.ClipboardHelper
import com.ss.common.base.BaseActivity
import config.RemoteConfigManager
import store.StoreConfig
import store.StoreLinkHelper

/**
 * Shorthand for the RemoteConfigManager companion, used only to name the remote key that holds the
 * wallpaper app's package.
 */
private val configKeys: RemoteConfigManager.Companion = RemoteConfigManager.Companion

/**
 * Offers two wallpaper paths: a store-enabled branch that can hand off to a separate wallpaper
 * app, or a file/solid-colour dialog whose choice is saved per package and broadcast as a
 * WallpaperChangedEvent.
 */
open class WallpaperPicker : BaseActivity(), ISelectWallpaper {
    /**
     * Set in onCreate, so the dialog and picker code below must not run before onCreate.
     */
    lateinit var preferences: AppSettings
    /**
     * Key under which the wallpaper value is stored; always this activity's own package name.
     */
    lateinit var currentPackage: String
    /**
     * Built once in onCreate; the callback is attached later in pickImageFromGallery, just before
     * each pick.
     */
    lateinit var imagePicker: com.kbeanie.multipicker.core.ImagePickerImpl

    /**
     * Matched in onRequestPermissionsResult to tell this storage request apart from others.
     */
    private val permissionRequestCode = 1203

    /**
     * Forwarding the result lets the picker process the chosen image and then call the callback
     * set in pickImageFromGallery.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // result of the image picker's pick request
        if (requestCode == 3111) {
            imagePicker.submit(data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferences = AppSettings(this)
        currentPackage = packageName

        imagePicker = com.kbeanie.multipicker.api.ImagePicker(this)
        imagePicker.shouldGenerateMetadata(false)
        imagePicker.shouldGenerateThumbnails(false)
    }

    override fun selectWallpaper() {
        showWallpaperDialog()
    }
    
    /**
     * Only the non-store branch can lead to saving a wallpaper here; the store branch hands off to
     * another app or the system chooser.
     */
    fun showWallpaperDialog() {
        if (StoreConfig.isEnabled()) {
            AnalyticsHub.trackEventValue(this, "wpp", "select")
            val remote = RemoteConfigManager()
            val wppPackage = remote.getString(configKeys.wppAppPkgName)
            // With no wallpaper-app package configured, no dialog is shown and the system chooser
            // opens directly.
            if (wppPackage.isEmpty()) {
                startSystemWallpaperChooser()
                return
            }

            AnalyticsHub.trackEventValue(this, "wpp", "show_dialog")

            val dialog = Dialog(this, R.style.MGDialog)
            dialog.setContentView(R.layout.dialog_select_wallpaper_app)
            dialog.show()

            dialog.findViewById<View>(R.id.btn_use_wpp_app).setOnClickListener {
                try {
                    // Any exception here falls back to the store link, for example when the
                    // package cannot be launched from this device.
                    val intent: Intent? = this.packageManager.getLaunchIntentForPackage(wppPackage)
                    this.startActivity(intent)
                    AnalyticsHub.trackEventValue(this, "wpp", "start_soup")
                } catch (e: Exception) {
                    val url = StoreLinkHelper.getStoreUrl(this, wppPackage)
                    ClipboardHelper.openUrl(this, url)
                    AnalyticsHub.trackEventValue(this, "wpp", "go_soup_url")
                }
                dialog.dismiss()
            }

            dialog.findViewById<View>(R.id.btn_use_system_app).setOnClickListener {
                AnalyticsHub.trackEventValue(this, "wpp", "go_system")
                startSystemWallpaperChooser()
                dialog.dismiss()
            }

        } else {
            // The dialog is themed with MGDialog either way; in a BaseHome the theme is applied
            // through HomeThemeWrapper rather than passed to the builder.
            val builder = if (this is BaseHome) AlertDialog.Builder(HomeThemeWrapper(this, R.style.MGDialog)) else AlertDialog.Builder(this, R.style.MGDialog)
            val dialog = builder
                    .setView(R.layout.dialog_choose_wallpaper)
                    .show()

            // The gallery is not opened here; it opens only after both permissions are granted in
            // onRequestPermissionsResult.
            dialog.findViewById<View>(R.id.btn_from_file)?.setOnClickListener{
                requestStoragePermission()
                dialog.dismiss()
            }

            dialog.findViewById<View>(R.id.btn_from_plate)?.setOnClickListener{
                showColorPicker()
                dialog.dismiss()
            }

            // Closes the dialog without choosing anything.
            dialog.findViewById<View>(R.id.btn_dismiss)?.setOnClickListener(DismissClickListener(dialog))
        }
    }

    /**
     * Fires the SET_WALLPAPER action through a chooser, so the system lists every app that handles
     * it.
     */
    private fun startSystemWallpaperChooser() {
        this.startActivity(Intent.createChooser(Intent("android.intent.action.SET_WALLPAPER"), "Select Wallpaper"))
    }

    /**
     * Colour wallpapers are stored as the decimal string of the ARGB int, in the same preference
     * slot as image URLs.
     */
    private fun showColorPicker() {
        var selected = -1

        try {
            selected = preferences.getWallpaper(currentPackage).toInt()
        } catch (e: Exception) {
            // no saved color, keep the default
        }
        try {
            val dialog = com.flask.colorpicker.builder.ColorPickerDialogBuilder.with(this)
                    .initialColor(selected)
                    .setPositiveButton(R.string.ok, object : com.flask.colorpicker.builder.ColorPickerClickListener {
                        override fun onClick(di: DialogInterface, color: Int, integers: Array<Int?>?) {
                            // The stored string and the event payload are the same value, so
                            // listeners and saved state agree.
                            preferences.setWallpaper(currentPackage, color.toString())
                            org.greenrobot.eventbus.EventBus.getDefault().post(WallpaperChangedEvent(color.toString()))
                            di.dismiss()
                        }
                    })
                    .build()
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The request result arrives in onRequestPermissionsResult under permissionRequestCode.
     */
    private fun requestStoragePermission() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionRequestCode)
    }

    /**
     * Sets the callback again on every call, so each pick replaces the previous handler before
     * pickImage starts.
     */
    private fun pickImageFromGallery() {
        imagePicker.setImagePickerCallback(object: com.kbeanie.multipicker.api.callbacks.ImagePickerCallback {
            override fun onError(s: String?) {

            }

            override fun onImagesChosen(list: List<ChosenImage>?) {
                // Only the first chosen image is used; an empty or null list, or a missing path,
                // leaves the wallpaper unchanged.
                if(list != null && !list.isEmpty()) {
                    val imageUrl = list[0].getOriginalPath()
                    if(imageUrl != null && imageUrl.isNotEmpty()) {
                        val url = if (imageUrl.contains("://")) {
                            imageUrl
                        } else {
                            "file://$imageUrl"
                        }
                        preferences.setWallpaper(currentPackage, url)
                        org.greenrobot.eventbus.EventBus.getDefault().post(WallpaperChangedEvent(url))
                    }
                }
            }
        })
        imagePicker.shouldGenerateMetadata(false)
        imagePicker.shouldGenerateThumbnails(false)
        imagePicker.pickImage()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The check needs exactly two results, both granted; if either permission is denied, no
        // picker opens and no message is shown.
        if(requestCode == permissionRequestCode &&
                grantResults.size == 2 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            pickImageFromGallery()
        }
    }
}
