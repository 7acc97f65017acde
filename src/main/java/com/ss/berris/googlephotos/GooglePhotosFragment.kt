/*
 * A guided, step-by-step setup screen for Google Photos. Each button logs its step number to
 * analytics and enables the next button. Step 0 asks for storage permissions, and the permission
 * callback enables step 1. Steps 1 and 2 open the Google Photos home activity, and step 2 first
 * puts a short text on the clipboard. Step 3 hands off to ClipboardHelper.sendEmail and enables
 * step 4, which only logs. The intended order comes from which buttons have been enabled.
 */
package com.ss.berris.googlephotos

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.a2is.sylas.pro.R
import com.ss.berris.analytics.AnalyticsHub
import com.ss.berris.terminal.TerminalActivity
import com.ss.berris.home2.ClipboardHelper
import com.ss.common.base.BaseFragment
import indi.shinado.piping.pipes.system.AppManager

class GooglePhotosFragment : BaseFragment() {
    companion object {
        fun start(context: Context) {
            // Hosts this fragment inside TerminalActivity, so callers never add it to a fragment
            // manager themselves.
            TerminalActivity.start(context, GooglePhotosFragment::class.java, 1048576)
        }
    }

    /**
     * Every event goes under the "GPhoto" category with the action as its value: "show" on open,
     * or the step index as a string.
     */
    private fun logEvent(action: String) {
        AnalyticsHub.trackEventValue(context,
                "GPhoto", action)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_cp_google_photots, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logEvent("show")

        requireView().findViewById<TextView>(R.id.btn_step0).setOnClickListener {
            logEvent("0")
            requireView().findViewById<TextView>(R.id.btn_step0).isEnabled = true
            // Request code 1; the outcome arrives in onRequestPermissionsResult, which enables
            // step 1 only when every permission was granted.
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 1)
        }

        requireView().findViewById<TextView>(R.id.btn_step1).setOnClickListener {
            logEvent("1")
            // The target is one string, a package name and an activity class joined by a
            // semicolon, which is the form AppManager.launch is given here.
            AppManager.launch(context, "com.google.android.apps.photos;com.google.android.apps.photos.home.HomeActivity", null)
            requireView().findViewById<TextView>(R.id.btn_step2).isEnabled = true
        }

        requireView().findViewById<TextView>(R.id.btn_step2).setOnClickListener {
            logEvent("2")
            // The clip is set before the launch below, so the text is already on the clipboard
            // when Google Photos comes up.
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("simple text", "Check this out!")
            clipboard.setPrimaryClip(clip)
            AppManager.launch(context, "com.google.android.apps.photos;com.google.android.apps.photos.home.HomeActivity", null)
            requireView().findViewById<TextView>(R.id.btn_step3).isEnabled = true
        }

        requireView().findViewById<TextView>(R.id.btn_step3).setOnClickListener {
            // This step enables step 4, and the event is logged only after the email call returns.
            ClipboardHelper.sendEmail(context,
                    "feedback@app.example",
                    "Aris share app review",
                    "")
            requireView().findViewById<TextView>(R.id.btn_step4).isEnabled = true
            logEvent("3")
        }

        requireView().findViewById<TextView>(R.id.btn_step4).setOnClickListener {
            logEvent("4")
        }


    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1 only if every requested permission was granted
        val perm = grantResults.fold(1) { acc, result -> acc and if (result == PackageManager.PERMISSION_GRANTED) 1 else 0 }

        // The fold starts at 1, so [GRANTED, GRANTED] gives 1 and any DENIED gives 0; an empty
        // result array, such as from a cancelled request, enables nothing.
        if (perm != 0 && grantResults.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.btn_step1).isEnabled = true
        }

    }

}
