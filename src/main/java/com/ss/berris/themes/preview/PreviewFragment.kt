/*
 * Shows a preview of one Theme2 that arrives in the fragment arguments, with an optional title and
 * subtitle, and finishes the activity when no theme is given. PreviewHelper builds the preview
 * view from the theme's configs, and this fragment places that view into the placeholder. The
 * Apply, Next and Close buttons are wired inside the callback handed to the helper. Next looks up
 * the next older theme in the ActiveAndroid table, writes it back into the same arguments and asks
 * the host to show the preview again. The fragment casts its activity to PreviewActivity, so it
 * must be hosted there.
 */
package com.ss.berris.themes.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.activeandroid.query.Select
import com.ss.a2is.sylas.pro.R
import com.ss.berris.analytics.AnalyticsHub
import com.ss.berris.impl.AppSettings
import com.ss.berris.themes.Theme2
import com.ss.berris.themes.ThemeApplier
import com.ss.common.base.BaseFragment

class PreviewFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated before anything reads it.
     */
    private lateinit var previewHelper: PreviewHelper

    companion object {
        private const val TAG = "prv1"

        /**
         * The same tag is the analytics category and the prefix of the source label given to
         * ThemeApplier.
         */
        fun getTag() = TAG
    }

    /**
     * Each event carries the caller's "from" value, so actions can be split by entry point.
     */
    private fun logEvent(from: String, action: String) {
        AnalyticsHub.trackEventWithParams(context,
                TAG, from, action)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_theme_preview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        previewHelper = PreviewHelper(context)

        // Missing or null "from" becomes an empty string, so the label passed at apply time
        // becomes "prv1_".
        val from = arguments?.getString("from", "") ?: ""

        logEvent(from, "show")

        // A missing "theme2" argument yields null, which takes the else branch and finishes the
        // activity.
        val theme: Theme2? = arguments?.getSerializable("theme2") as Theme2?

        if (theme != null) {
            val title = arguments?.getString("title", null)
            if (title != null) {
                requireView().findViewById<TextView>(R.id.previewTitle).text = title
            }
            val subTitle = arguments?.getString("subtitle", null)
            if (subTitle != null) {
                requireView().findViewById<TextView>(R.id.previewSubtitle).text = subTitle
            }
            // The header visibility and all three listeners are set only when the helper invokes
            // this callback, so the buttons do nothing until then.
            val preview = previewHelper.createPreview(theme.configs, requireView().findViewById(R.id.preview_placeholder), {
                requireView().findViewById<RelativeLayout>(R.id.layout_header).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.btn_apply).setOnClickListener {
                    logEvent(from, "apply")
                    val applier = ThemeApplier(activity!!, AppSettings(activity!!).isPro)
                    // For "from" = "home" the source label is "prv1_home"; isFree defaults to
                    // false, and the last lambda finishes the activity when ThemeApplier invokes
                    // it.
                    applier.onThemeClicked(theme, "${PreviewFragment.getTag()}_$from", arguments!!.getBoolean("isFree", false), {
                        activity?.finish()
                    })
                }

                requireView().findViewById<TextView>(R.id.btn_next).setOnClickListener {
                    logEvent(from, "next")
                    // the next older theme: the newest of those updated before this one
                    val next = Select()
                            .from(Theme2::class.java)
                            .where("lastUpdateTime < ?", theme.lastUpdateTime)
                            .orderBy("lastUpdateTime DESC")
                            .executeSingle<Theme2>()

                    if (next != null) {
                        // Only "theme2" is replaced in the same Bundle, so the title, subtitle,
                        // from and isFree values carry over to the next preview.
                        arguments?.putSerializable("theme2", next)
                        (activity as PreviewActivity).showPreview(arguments)
                    } else {
                        // No theme has an earlier lastUpdateTime, so the user has reached the
                        // oldest one.
                        Toast.makeText(context, R.string.last_one, Toast.LENGTH_SHORT).show()
                        logEvent(from, "last1")
                    }
                }

                requireView().findViewById<ImageView>(R.id.btn_close).setOnClickListener {
                    logEvent(from, "close")
                    // The event name embeds the host's counter; a counter of 3 gives
                    // "prv_count_3".
                    AnalyticsHub.trackEvent(context, "prv_count_${(activity as PreviewActivity).getShowCounter()}")
                    (activity as PreviewActivity).finishWithAd()
                }
            })

            // The placeholder is cleared first so that it holds only the new preview view.
            requireView().findViewById<FrameLayout>(R.id.preview_placeholder).removeAllViews()
            requireView().findViewById<FrameLayout>(R.id.preview_placeholder).addView(preview)
        } else {
            activity?.finish()
        }
    }
}
