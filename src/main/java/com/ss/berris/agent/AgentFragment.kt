/*
 * Shows an agent profile screen built from the signed-in user, the stored points, the number of
 * installed activities that answer the com.ss.aris.start action, and an experience total with its
 * progress toward the next level. onViewCreated loads the user and settings, registers for
 * EventBus, then calls refreshUi. refreshUi counts agent apps, derives bonuses from that count and
 * from the stored settings, sums experience and divides it by the next level's threshold. A login
 * event rebinds the user and runs a queued action once; subclasses extend the screen through the
 * open hooks.
 */
package com.ss.berris.agent

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.ss.a2is.sylas.pro.R
import com.ss.aris.open.pipes.ExecutionStatistics
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.home2.HomeLauncher
import com.ss.berris.impl.AppSettings
import com.ss.common.WrapImageLoader
import com.ss.common.base.BaseFragment
import com.ss.views.ProgressLineView

import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.config.InternalConfigs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class AgentFragment : BaseFragment() {

    /**
     * Bonus bits: 1, 2, 4, 16 and 32, with 8 unused. countBonuses only ORs bits in, so they build
     * up across refreshes and are never cleared here.
     */
    private var flags = 0
    lateinit var bPref: AppSettings
    lateinit var configurations: InternalConfigs
    /**
     * Loaded from AppSettings in onViewCreated; refreshUi shows the raw value as text and uses it
     * as the progress value.
     */
    var points: Int = 0
    private val TIER3_BIT = 1
    private val TIER8_BIT = 2
    private val CHECKIN_BIT = 4
    private val SHARE_BIT = 16
    private val RATE_BIT = 32
    var user: UserInfo? = null
        private set
    /**
     * Runs at most once: after a login event that brings a non-null user, it is invoked and then
     * cleared.
     */
    private var pendingAction: (() -> Unit)? = null

    // 5 per configuration, 50 per agent app, 100 per bonus, plus the execution exp
    private fun computeExp(apps: Int, bonuses: Int): Int {
        // For example, 4 configurations give 20, to which the execution exp, 50 per app and 100
        // per bonus are added. The method needs configurations set first, which onViewCreated does
        // before refreshUi.
        val configExp = configurations.size() * 5
        val exp = ExecutionStatistics.getInstance(requireContext()).exp()
        log("exp: $configExp, $exp")
        return configExp + exp + apps * 50 + bonuses * 100
    }

    /**
     * Returns the first level whose threshold is at least exp. Exp 100 passes level 1 (56 < 100)
     * and stops at level 2 (150). Exp 0 or 56 stays at level 1.
     */
    private fun levelForExp(exp: Int): Int {
        var level = 1
        while (expForLevel(level) < exp) {
            level++
        }
        return level
    }

    /**
     * The cubic grows the gaps between levels: level 1 gives 2.84 × 20 = 56, level 2 gives 7.52 ×
     * 20 = 150 and level 3 gives 14.28 × 20 = 285, each truncated by toInt.
     */
    private fun expForLevel(level: Int): Int = ((level * level * level * 0.04 + level * level * 0.8 + level * 2) * 20).toInt()

    /**
     * Each met condition adds exactly one bonus, so the result ranges from 0 to 5. A null count
     * skips both app tiers. Eight or more apps earn both tier bonuses.
     */
    open fun countBonuses(agentApps: Int?): Int {
        var bonuses = 0
        if (agentApps != null) {
            if (agentApps >= 3) {
                bonuses++
                flags = flags or TIER3_BIT
            }

            if (agentApps >= 8) {
                bonuses++
                flags = flags or TIER8_BIT
            }
        }

        // Only a home status of exactly 1 counts as the check-in bonus.
        if (HomeLauncher(requireContext()).getHomeStatus() == 1) {
            bonuses++
            flags = flags or CHECKIN_BIT
        }

        if (bPref.hasShared()) {
            bonuses++
            flags = flags or SHARE_BIT
        }

        if (bPref.hasRated()) {
            bonuses++
            flags = flags or RATE_BIT
        }

        return bonuses
    }

    /**
     * Returns the first threshold strictly above exp, starting from level 1's. Exp 56 skips 56 and
     * returns 150, and exp 0 returns 56. Because the result is always greater than exp, the
     * percent in refreshUi stays below 100.
     */
    private fun nextLevelExp(exp: Int): Int {
        var level = 1
        while (true) {
            level++
            val threshold = expForLevel(level - 1)
            if (threshold > exp) {
                return threshold
            }
        }
    }


    /**
     * Each activity that resolves for the action and default category counts as one agent app. The
     * full list is passed to the subclass hook before the size is returned.
     */
    private fun countAgentApps(): Int {
        val mainIntent = Intent("com.ss.aris.start")
        mainIntent.addCategory(Intent.CATEGORY_DEFAULT)
        val resolveInfoList = requireContext().packageManager.queryIntentActivities(mainIntent, 0)
        onAgentAppsFound(resolveInfoList)

        return resolveInfoList.size
    }

    // Hook for subclasses; does nothing here.
    open fun onAgentAppsFound(list: List<ResolveInfo>) {
    }

    /**
     * Before Honeycomb only the older text clipboard exists. Later versions set a plain-text
     * ClipData as the primary clip.
     */
    private fun copyToClipboard(text: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as android.text.ClipboardManager
            clipboard.text = text
        } else {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("text label", text)
            clipboard.setPrimaryClip(clip)
        }
    }

    /**
     * The steps must run in this order: the app count feeds countBonuses, and both counts feed
     * computeExp. For example, exp 100 with next 150 gives a percent of 66.
     */
    open fun refreshUi() {

        bindUser(user)

        requireView().findViewById<TextView>(R.id.agent_points_tv).text = "$points"
        requireView().findViewById<ProgressLineView>(R.id.agent_points_progressView).setProgress(points)

        val apps = countAgentApps()
        requireView().findViewById<TextView>(R.id.agent_collections_tv).text = "$apps"
        requireView().findViewById<ProgressLineView>(R.id.agent_collections_progressView).setProgress(apps)

        val bonuses = countBonuses(apps)
        val exp = computeExp(apps, bonuses)

        levelForExp(exp)
        val next = nextLevelExp(exp)
        val percent = (exp.toFloat() / next * 100).toInt()

        requireView().findViewById<TextView>(R.id.agent_exp_tv).text = "${exp.toString()}"
        requireView().findViewById<ProgressLineView>(R.id.agent_exp_progressView).setProgress(percent)


        // Signed out, a tap opens the login screen. Signed in, it copies the user's invitation
        // code and confirms with a toast.
        requireView().findViewById<LinearLayout>(R.id.agent_info_group).setOnClickListener {
            if (user == null) {
                LoginActivity.launcher.start(requireContext(), false, 0, 0)
            } else {
                copyToClipboard(user!!.invitationCode)
                Toast.makeText(requireContext(), R.string.user_id_copied, Toast.LENGTH_LONG).show()
            }
        }

        // bindUser sets the sign-in prompt too when signed out.
        requireView().findViewById<TextView>(R.id.agent_level).text = if (user == null) getString(R.string.tap_to_sign_in) else user!!.invitationCode

    }

    /**
     * Fills the profile picture, name and level line, or resets them to the signed-out defaults.
     * It needs the view to exist, because it uses requireView.
     */
    open fun bindUser(user: UserInfo?) {
        if (user != null) {
            WrapImageLoader.getInstance().displayImage(user.profilePic, R.drawable.ic_contact, requireView().findViewById<ImageView>(R.id.agent_profile))
            requireView().findViewById<TextView>(R.id.agent_name).text = user.nickName
            requireView().findViewById<TextView>(R.id.agent_level).text = user.invitationCode
        } else {
            requireView().findViewById<ImageView>(R.id.agent_profile).setImageResource(R.drawable.ic_contact)
            requireView().findViewById<TextView>(R.id.agent_name).setText(R.string.login)
            requireView().findViewById<TextView>(R.id.agent_level).setText(R.string.tap_to_sign_in)
        }

    }

    lateinit var userManager: UserManager

    /**
     * Inflates the layout without attaching it, so the fragment manager adds it to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_agent, container, false)

    /**
     * The user is read before super.onViewCreated runs. refreshUi comes last because it reads the
     * lateinit bPref and configurations and the loaded points, and a lateinit read before
     * assignment throws.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        userManager = UserManager(requireContext())
        user = userManager.user

        super.onViewCreated(view, savedInstanceState)

        EventBus.getDefault().register(this)

        bPref = AppSettings(requireContext())
        configurations = InternalConfigs(requireContext(), requireContext().packageName)
        points = bPref.getPoints()


        refreshUi()

    }

    /**
     * Unregisters on view teardown, matching the registration in onViewCreated, so no login event
     * reaches handlers that call requireView after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Rebinds the profile even when the event carries no user. Only a non-null user triggers
     * onUserReady and the queued action. The points, app and exp figures are not recomputed here.
     */
    @Subscribe
    fun onUserLogin(event: UserLoginEvent) {
        user = event.user
        bindUser(user)


        if (user != null) {
            onUserReady(user!!)
            pendingAction?.invoke()

            pendingAction = null
        }

    }

    /**
     * Called once per login event that carries a user, before any pending action runs. It does
     * nothing here.
     */
    open fun onUserReady(user: UserInfo) {

    }

}
