/*
 * Resolves which activity answers the default HOME intent and classifies its package. Callers use
 * this to check whether this app is the default launcher, or, through launchHome, to either send
 * the user to the home settings or start the current home. Each method resolves the intent afresh,
 * so results follow any change the user makes in settings.
 */
package com.ss.berris.home2

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.ss.common.Logger

class HomeLauncher constructor(private val context: Context) {

    /**
     * Returns 0 when the resolved package is "android", as when no default is chosen, 1 when it
     * equals this app's package, and -1 for any other launcher.
     */
    fun getHomeStatus(): Int {
        val pm = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        val apps = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        val packageName = apps!!.activityInfo.packageName
        Logger.d("HOME_INTENT_PKG", packageName)
        if ("android" == packageName) {
            return 0
        } else if (context.packageName == packageName) {
            // our application
            return 1

        } else {
            return -1
        }
    }

    fun isOwnHomeApp(): Boolean {
        val pm = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        val apps = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        val pkg = apps!!.activityInfo.packageName
        // Matches by package prefix or exact name, independently of context.packageName.
        return pkg.startsWith("com.ss.a2is") || "com.ss.aris" == pkg
    }

    fun isDefaultHome(): Boolean {

        val homeStatus = getHomeStatus()
        if (homeStatus == 1) {
            return true
        } else {
            return false
        }
    }


    fun launchHome(): Int {
        val homeStatus = getHomeStatus()
        // Another launcher holds the default, so the user is sent to choose one; a status of 0 or
        // 1 falls through, starts the home intent and returns 1.
        if (homeStatus == -1) {

            openHomeSettings()
            return homeStatus
        }

        //otherwise -> show our home then
        context.startActivity(Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

        return 1
    }

    private fun openHomeSettings() {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent("android.settings.HOME_SETTINGS")
        } else {
            Intent(Settings.ACTION_DISPLAY_SETTINGS)
        }

        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

}
