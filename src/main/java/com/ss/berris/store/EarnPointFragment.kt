/*
 * Runs the screen where the user earns points by watching ads and spends them on unlocking
 * levelled customisation privileges. A tap on the earn button, or a back press that opens the
 * lucky wheel, goes through onEarnClicked to an interstitial or rewarded video. A completed ad
 * ends in rewardPoints, which adds a flat 10 points or spins the wheel for a weighted prize. The
 * new total then goes through animatePoints, which updates the counter and unlocks rows in the
 * privilege list. From there it may show a level-up animation, an encouraging dialog or the
 * premium dialog. The points total lives in the app configs and is read back with getPoints()
 * throughout, so each step sees the latest value.
 */
package com.ss.berris.store

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import animation.Rotate3dAnimation
import animation.SimpleAnimatorListener

import billing.AdsController
import billing.Analytics
import billing.EarnPointActivity
import billing.ThemeDisplayTracker

import com.bluehomestudio.luckywheel.LuckyWheel
import com.bluehomestudio.luckywheel.OnLuckyWheelReachTheTarget
import com.bluehomestudio.luckywheel.WheelItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import indi.shinado.piping.utils.DisplayUtil
import com.ss.a2is.sylas.pro.R
import com.ss.aris.KeyboardTheme
import com.ss.aris.ThemeConfig
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.console.text.TypingOption
import com.ss.arison.events.InputMethodChangeEvent
import com.ss.arison.events.TextColorEvent
import com.ss.arison.events.WallpaperChangedEvent
import com.ss.arison.views.AutoTypeTextView
import com.ss.berris.TaggedEvent
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.ads.AdConfig
import com.ss.berris.analytics.AdAnalytics
import com.ss.berris.analytics.EventLogger
import com.ss.berris.configs.ConfigAdapter
import com.ss.berris.configs.ConfigItem
import com.ss.berris.configs.ConfigsDialog
import com.ss.berris.configs.PasswordDialog
import com.ss.berris.configs.keyboard.DisplaySymbolsEvent
import com.ss.berris.configs.keyboard.KeyboardButtonColorEvent
import com.ss.berris.configs.keyboard.KeyboardStyleEvent
import com.ss.berris.configs.keyboard.KeyboardTextColorEvent
import com.ss.berris.dialog.MessageDialog
import com.ss.berris.events.PremiumChangedEvent
import com.ss.berris.impl.ProFeatures
import com.ss.berris.points.BasePointsFragment
import com.ss.berris.missions.MissionTask
import com.ss.berris.PurchaseManager.PurchaseResult2
import com.ss.berris.saas.LCObject
import com.ss.berris.utils.UrlOpener
import com.ss.common.ads.AbsInterstitialAd
import com.ss.common.ads.AdsProvider
import com.ss.common.ads.InterstitialAd
import com.ss.common.ads.RewardVideoAd
import com.ss.common.ads.RewardVideoListener
import com.ss.common.utils.MathUtils
import com.ss.views.NumberAnimTextView
import com.ss.views.ProgressLineView

import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.saas.ISucceedCallback

import market.StoreLinks

import org.greenrobot.eventbus.EventBus

import config.RemoteConfigManager

class EarnPointFragment : BasePointsFragment() {

    /**
     * One row of the privilege list, built only from resource ids: item1 to item3 are string ids
     * for the bullet lines, and 0 in any of them hides that line when the row is bound.
     */
    private class LevelItem(
        val levelName: Int,
        val title: Int,
        val item1: Int,
        val item2: Int,
        val item3: Int,
        val imageRes: Int,
        val buttonText: Int
    )

    companion object {
        /**
         * Opens this fragment inside EarnPointActivity, passing the caller tag under "from";
         * onViewCreated reads it back and uses the string "null" when it is missing, and the tag
         * becomes part of every tracking key.
         */
        fun start(context: Context, from: String) {
            val args = Bundle()
            args.putString("from", from)
            EarnPointActivity.start(context, EarnPointFragment::class.java, args, 1048592)
        }
    }

    /**
     * Kept so onDestroyView can destroy it; it is replaced on every interstitial request.
     */
    private var interstitialAd: InterstitialAd? = null
    private var rewardAd: RewardVideoAd? = null
    /**
     * Ads completed while this view exists: it sets the video-prompt cadence in onEarnClicked, the
     * login prompt after two rewards, the lucky-wheel cut-off on back press and the tracking key
     * on destroy.
     */
    private var rewardCount = 0
    /**
     * Point total at which the premium dialog fires; it comes from remote config in init, but
     * onViewCreated overrides it to 100 when the widget is not locked.
     */
    var maxPoints: Int = 0
        private set
    lateinit var layoutManager: LinearLayoutManager
    lateinit var from: String

    /**
     * Set by the premium dialog's rate button, so that when the user comes back from the store
     * onResume shows the ads-removed dialog once and clears the flag.
     */
    private var adsRemoved = false
    /**
     * Set when the user chooses to log in from the collect-points prompt; onUserLogin then only
     * confirms that the points were recorded and finishes the activity, instead of loading the
     * account's points.
     */
    private var recordOnly: Boolean = false
    /**
     * Points at the moment the screen was shown; postPointsToServer compares against it and skips
     * the upload when nothing changed.
     */
    private var lastPoints = 0
    /**
     * True from the start of an earn request until the ad grants its reward or closes;
     * rewardPoints skips the encouraging dialog while another request is already in flight.
     */
    private var rewardAdPending = false

    /**
     * Adapter positions of unlocked privilege rows, read each time a row is bound; adding to it
     * does not redraw rows that are already bound.
     */
    val unlockedLevels = HashSet<Int>()

    /**
     * Next point threshold above the current total, which the "one step to go" dialogs use to show
     * how many coins are missing, e.g. 35 points gives 50, so 15 are needed. The steps 20, 50, 100
     * and 150 match the level boundaries in levelForPoints.
     */
    private val maxPointsForLevel: Int
        get() {
            val pts = getPoints()
            return when {
                pts < 20 -> 20
                pts < 50 -> 50
                pts < 100 -> 100
                else -> 150
            }
        }

    /**
     * Open lucky-wheel dialog, or null; onAdFinished also re-enables its button, and the spin
     * result clears it.
     */
    private var wheelDialog: Dialog? = null
    /**
     * Set once a spin has paid out, so a later back press leaves the screen instead of offering
     * the wheel again.
     */
    private var wheelWon: Boolean = false

    init {
        RemoteConfigManager().getInt(RemoteConfigManager.pointsRewardKey())
        // Premium threshold from remote config; it can be overridden in onViewCreated depending on
        // whether the widget is locked.
        maxPoints = RemoteConfigManager().getInt(RemoteConfigManager.premiumPointsKey())
    }

    /**
     * Two outcomes: after a login started from the collect-points prompt, confirm and close the
     * activity when the dialog is dismissed; otherwise take the account's stored points as the
     * local total.
     */
    override fun onUserLogin(user: UserInfo) {
        if (recordOnly) {
            val dialog = MessageDialog(getContext())
            dialog.setIconResource(R.drawable.ic_done)
            dialog.setTitleText(R.string.points_recorded)
            dialog.setContentText(R.string.points_recorded_content)
            dialog.setActionButton(R.string.ok) {}
            dialog.setOnDismissListener { getActivity()?.finish() }
            dialog.show()
        } else {
            setPoints(user.getPoints(getContext()))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, args: Bundle?): View? =
        inflater.inflate(R.layout.fragment_earn_points, container, false)

    /**
     * Runs the teardown work: the tracking key records how many ads were completed, any point
     * change is uploaded, and both ad objects are released.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ThemeDisplayTracker.track(getContext(), "f_" + from + '_' + rewardCount)
        postPointsToServer()
        interstitialAd?.destroy()
        interstitialAd = null
        rewardAd?.release(getActivity()!!)
    }

    /**
     * Shows the ads-removed confirmation only on the first resume after the premium dialog's rate
     * button sent the user to the store.
     */
    override fun onResume() {
        super.onResume()
        if (adsRemoved) {
            adsRemoved = false
            val dialog = Dialog(getContext(), R.style.MGDialog)
            dialog.setContentView(R.layout.dialog_ads_removed)
            dialog.show()
            dialog.findViewById<View>(R.id.btn_ok).setOnClickListener { dialog.dismiss() }
        }
    }

    override fun onViewCreated(inView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(inView, savedInstanceState)
        // The tag has to be read before the tracking call below and before onFragmentShown,
        // because both build keys from it.
        from = arguments?.getString("from") ?: "null"
        ThemeDisplayTracker.track(getContext(), "f_" + from + '_' + "show")
        onFragmentShown()

        // Rows 0 to level-1 start unlocked, e.g. 60 points is level 2, which unlocks the
        // wallpaper/colour row and the keyboard row.
        val currentLevel = levelForPoints(getPoints())
        for (i in 0 until currentLevel) {
            unlockedLevels.add(i)
        }

        val privileges = arrayListOf(
            LevelItem(R.string.level_1, R.string.level_1_privilege_desc,
                R.string.title_config_choose_wallpaper, R.string.title_config_init_text,
                R.string.title_config_text_color, R.drawable.demo_config_level_1, R.string.apply),
            LevelItem(R.string.level_2, R.string.level_2_privilege_desc,
                R.string.title_config_keyboard_style, R.string.title_config_keyboard_background,
                R.string.title_config_keyboard_button_color, R.drawable.demo_config_level_2, R.string.apply),
            LevelItem(R.string.level_3, R.string.level_3_privilege_desc,
                R.string.title_config_user_pwd, R.string.title_config_user_auto_lock,
                0, R.drawable.demo_config_level_3, R.string.apply)
        )

        // The fourth row, whose button just closes the activity, exists only when the widget is
        // locked; otherwise the premium threshold drops to 100.
        if (getContext().resources.getBoolean(R.bool.isWidgetLocked)) {
            privileges.add(LevelItem(R.string.level_4, R.string.level_4_privilege_desc,
                0, 0, 0, R.drawable.banner_unlock_widget, R.string.go))
        } else {
            maxPoints = 100
        }

        layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        // Each row reads unlockedLevels by its adapter position when it is bound, so positions in
        // this list must match the level numbers used by levelForPoints and onPrivilegeAction.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = object : BaseQuickAdapter<LevelItem, BaseViewHolder>(R.layout.item_config_privilege, privileges) {
            override fun convert(holder: BaseViewHolder, level: LevelItem) {
                holder.setText(R.id.config_privilege_level, level.levelName)
                holder.setText(R.id.config_privilege_title, level.title)

                if (level.item1 != 0)
                    holder.setText(R.id.config_privilege_list_1, level.item1)
                if (level.item2 != 0)
                    holder.setText(R.id.config_privilege_list_2, level.item2)
                if (level.item3 != 0)
                    holder.setText(R.id.config_privilege_list_3, level.item3)

                holder.setImageResource(R.id.config_privilege_image, level.imageRes)

                // Unlocked rows show the blue level label and the apply button; locked rows show
                // the lock overlay and hide the button.
                var unlocked = unlockedLevels.contains(holder.adapterPosition)
                if (unlocked) {
                    holder.setTextColor(R.id.config_privilege_level, getContext().resources.getColor(R.color.blue))
                    holder.setVisible(R.id.config_privilege_layer, false)
                    holder.setVisible(R.id.btn_apply, true)
                } else {
                    holder.setTextColor(R.id.config_privilege_level, getContext().resources.getColor(R.color.white_trans))
                    holder.setVisible(R.id.config_privilege_layer, true)
                    holder.setVisible(R.id.btn_apply, false)
                }

                holder.setText(R.id.btn_apply, level.buttonText)
                // The position is read when the button is clicked, not when the row is bound, so a
                // recycled holder still reports its current row.
                holder.setOnClickListener(R.id.btn_apply, View.OnClickListener {
                    onPrivilegeAction(holder.adapterPosition)
                })

                holder.setVisible(R.id.config_privilege_list_1, level.item1 != 0)
                holder.setVisible(R.id.config_privilege_list_2, level.item2 != 0)
                holder.setVisible(R.id.config_privilege_list_3, level.item3 != 0)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.btn_earn_points).setOnClickListener {
            onEarnClicked()
        }
        // the points so far, shown without the counting animation
        animatePoints(getPoints(), false) {}
    }

    /**
     * Maps a row position to its privilege: 0 theme, 1 keyboard, 2 password and 3 close the
     * activity; other positions do nothing.
     */
    private fun onPrivilegeAction(level: Int) {
        when (level) {
            0 -> applyThemeFromConfig()
            1 -> showKeyboardPicker()
            2 -> showPasswordSettings()
            3 -> getActivity()?.finish()
        }
    }

    /**
     * Applies the bundled theme: wallpaper and initial text if present, and the five text colours,
     * each saved and then broadcast so open views update.
     */
    private fun applyThemeFromConfig() {
        val configInternalConfigs = InternalConfigs(getContext(), getContext().packageName)
        val themeConfig = ThemeConfig()
        if (themeConfig.wallpaper != null) {
            getAppConfigs().setWallpaper(getContext().packageName, themeConfig.wallpaper!!)
            EventBus.getDefault().post(WallpaperChangedEvent(themeConfig.wallpaper!!))
        }

        if (themeConfig.initText != null) {
            configInternalConfigs.setInitText(themeConfig.initText)
        }

        applyThemeColor(configInternalConfigs, ITextureAris.ColorType.BASE, themeConfig.baseColor)
        applyThemeColor(configInternalConfigs, ITextureAris.ColorType.THEME, themeConfig.themeColor)
        applyThemeColor(configInternalConfigs, ITextureAris.ColorType.PIPE, themeConfig.pipeColor)
        applyThemeColor(configInternalConfigs, ITextureAris.ColorType.APP, themeConfig.appColor)
        applyThemeColor(configInternalConfigs, ITextureAris.ColorType.CONTACT, themeConfig.contactColor)

        // The keyboard theme is applied only from 50 points, the same point where levelForPoints
        // reaches level 2 and the keyboard row unlocks.
        if (getPoints() >= 50) {
            val keyboardThemeConfig = KeyboardTheme()
            getLauncherConfigs().setKeyboardButtonColor(keyboardThemeConfig.buttonColor)
            getLauncherConfigs().setKeyboardBackground(keyboardThemeConfig.backgroundColor)
            getLauncherConfigs().setKeyboardTextColor(keyboardThemeConfig.textColor)
            getLauncherConfigs().setInputMethod(keyboardThemeConfig.inputMethod)
            getLauncherConfigs().setKeyboardStyle(keyboardThemeConfig.style)
            getLauncherConfigs().setDisplaySymbols(keyboardThemeConfig.displaySymbols)

            EventBus.getDefault().post(InputMethodChangeEvent(keyboardThemeConfig.inputMethod))
        }

        // The dialog level is points / 50 + 1, e.g. 120 points gives 3; at 150 or more it is 4,
        // showEncouragingDialog returns false, and the plain theme-applied dialog is shown
        // instead.
        if (!showEncouragingDialog(getPoints() / 50 + 1)) {
            showThemeApplied()
        }
    }

    /**
     * Saves one colour, then posts it on the event bus so views that are already showing pick up
     * the change without reloading the configs.
     */
    private fun applyThemeColor(config: InternalConfigs, colorType: ITextureAris.ColorType, color: Int) {
        config.setTextColor(colorType, color)
        EventBus.getDefault().post(TextColorEvent(colorType, color))
    }

    private fun showThemeApplied() {
        val d = Dialog(getContext(), R.style.MGDialog)
        d.setContentView(R.layout.dialog_earn_points_encouraging)
        d.show()
        d.findViewById<ImageView>(R.id.encouraging_image).setImageResource(R.drawable.demo_config_level_1)
        d.findViewById<TextView>(R.id.encouraging_content).setText(R.string.theme_applied)

        d.findViewById<View>(R.id.btn_go).setOnClickListener {
            d.dismiss()
            getActivity()?.finish()
        }
    }

    /**
     * Each colour button passes a fixed style number, text colour and button colour to
     * applyKeyboardTheme and closes the picker; the done button only closes it.
     */
    private fun showKeyboardPicker() {
        val dialog = Dialog(getContext(), R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_config_keyboards)
        dialog.show()

        dialog.findViewById<View>(R.id.keyboard_blue).setOnClickListener {
            applyKeyboardTheme(true, 5, -870558209, -3881788)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.keyboard_green).setOnClickListener {
            applyKeyboardTheme(true, 2, -195903211, -11287530)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.keyboard_red).setOnClickListener {
            applyKeyboardTheme(true, 0, -188678144, -9737365)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.keyboard_yellow).setOnClickListener {
            applyKeyboardTheme(true, 3, -188632533, -883862500)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.config_btn_done).setOnClickListener { dialog.dismiss() }
    }

    /**
     * Every setting is saved first and then posted as its own event, so the keyboard updates live.
     * Afterwards a "one step to go" dialog shows the coins missing to the next threshold, e.g. 60
     * points gives level 2 and 100 - 60 = 40 coins.
     */
    private fun applyKeyboardTheme(displaySymbols: Boolean, style: Int, textColor: Int, buttonColor: Int) {
        getLauncherConfigs().setDisplaySymbols(displaySymbols)
        EventBus.getDefault().post(DisplaySymbolsEvent(displaySymbols))
        getLauncherConfigs().setKeyboardStyle(style)
        EventBus.getDefault().post(KeyboardStyleEvent(style))
        getLauncherConfigs().setKeyboardTextColor(textColor)
        EventBus.getDefault().post(KeyboardTextColorEvent(textColor))
        getLauncherConfigs().setKeyboardButtonColor(buttonColor)
        EventBus.getDefault().post(KeyboardButtonColorEvent(buttonColor))
        val coinsNeeded = maxPointsForLevel - getPoints()
        showEncouragingDialog(levelForPoints(getPoints()), false, coinsNeeded, getContext().getString(R.string.keyboard_theme_applied))
    }

    /**
     * The dialog's own adapter is passed to the builder so that the switch callback can add and
     * remove rows in the list being shown.
     */
    private fun showPasswordSettings() {
        val pwdDialog = ConfigsDialog(getContext(), R.string.title_config_user_pwd)
        pwdDialog.showConfigs(buildPasswordConfigs(pwdDialog.adapter))
    }

    /**
     * Starts with just the on/off switch, plus the password and auto-lock rows when a password is
     * already stored; the switch callback keeps those two rows in step with its state.
     */
    private fun buildPasswordConfigs(adapter: ConfigAdapter): List<ConfigItem> {
        val pwd = getLauncherConfigs().pwd
        val hasPassword = pwd.isNotEmpty()

        val configList = arrayListOf(
            ConfigItem(ConfigItem.switchType(), R.string.title_config_pwd_enabled, R.string.desc_config_pwd_enabled,
                hasPassword.toString(),
                { _, enabled ->
                    if (enabled.toBoolean()) {
                        // Turning the switch on inserts the two rows directly below it, then asks
                        // for the password, which is saved only when that dialog returns one.
                        insertConfigsAfterId(adapter, R.string.title_config_pwd_enabled, buildConfigItems())
                        PasswordDialog(getContext()).show("", R.string.title_config_user_pwd, arrayOf(R.string.desc_config_user_pwd), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) { password -> getLauncherConfigs().pwd = password }
                    } else {
                        getLauncherConfigs().pwd = ""
                        // Turning it off clears the stored password and removes the two rows that
                        // follow the switch; 2 must match the size of the list from
                        // buildConfigItems.
                        removeLevelItems(adapter, R.string.title_config_pwd_enabled, 2)
                    }
                })
        )

        if (hasPassword) {
            configList.addAll(buildConfigItems())
        }

        return configList
    }

    // Removes the given number of items that follow the item with the given title
    private fun removeLevelItems(adapter: ConfigAdapter, titleId: Int, count: Int) {
        // The loop finds the item with the given title, then removes the item just after it count
        // times, because each removal shifts the next one into that position.
        var currentIndex = 0
        for (config in adapter.data) {
            if (config.title == titleId) {
                val firstIndex = currentIndex + 1
                // E.g. title at index 0 and count 2 gives firstIndex 1, and index 1 is removed
                // twice, which drops the items that were at 1 and 2.
                for (i in firstIndex..currentIndex + count) {
                    adapter.remove(firstIndex)
                }
                break
            }
            currentIndex++
        }
    }

    /**
     * The counter is increased before the comparison, so when a match is found it already points
     * just past the matched item, e.g. title at index 0 gives insertion at 1. Without a match
     * nothing is inserted.
     */
    private fun insertConfigsAfterId(adapter: ConfigAdapter, titleId: Int, newConfigs: List<ConfigItem>) {
        var currentIndex = 0
        for (config in adapter.data) {
            currentIndex++
            if (config.title == titleId) {
                adapter.addData(currentIndex, newConfigs)
                break
            }
        }
    }

    /**
     * The password row shows a mask when one is set and opens the password dialog on click; the
     * auto-lock row offers the choices from the auto_lock array and stores the chosen value as an
     * int.
     */
    private fun buildConfigItems(): List<ConfigItem> {
        val pwd = getLauncherConfigs().pwd
        return listOf(
            ConfigItem(ConfigItem.inputType(), R.string.title_config_user_pwd, R.string.desc_config_user_pwd,
                if (pwd.isEmpty()) "" else "***",
                { _, _ ->
                    PasswordDialog(getContext()).show("", R.string.title_config_user_pwd, arrayOf(R.string.desc_config_user_pwd), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) { password -> getLauncherConfigs().pwd = password }
                }),
            ConfigItem(R.string.title_config_user_auto_lock, R.string.desc_config_user_auto_lock,
                getLauncherConfigs().lockWhenOff.toString(),
                getContext().resources.getStringArray(R.array.auto_lock),
                { _, newValue -> getLauncherConfigs().lockWhenOff = newValue.toInt() })
        )
    }

    /**
     * Shown once to first-time users (see onFragmentShown); its button starts earning straight
     * away.
     */
    private fun showEarnPointsExplain() {
        val d = Dialog(getContext(), R.style.MGDialog)
        d.setContentView(R.layout.dialog_earn_points_explain)
        d.show()
        d.findViewById<View>(R.id.btn_go).setOnClickListener {
            onEarnClicked()
            d.dismiss()
        }
    }

    /**
     * Returns false and shows nothing for level 4 or above, so callers can fall back to another
     * dialog. completed picks the "well done" wording; otherwise the "one step to go" text is
     * formatted with coinsNeeded.
     */
    private fun showEncouragingDialog(level: Int, completed: Boolean = true, coinsNeeded: Int = 0, extraMessage: String? = null): Boolean {
        // The image and message arrays below hold four entries, for levels 0 to 3, so this guard
        // keeps the index inside them.
        if (level >= 4) return false

        // The click tracking key uses the same prefix and level, so display and click counts can
        // be paired.
        val trackPrefix = if (completed) "EC_Next" else "EC"
        ThemeDisplayTracker.track(getContext(), trackPrefix + '_' + level + '_' + "display")

        val d = Dialog(getContext(), R.style.MGDialog)
        d.setContentView(R.layout.dialog_earn_points_encouraging)
        d.show()

        val images = arrayOf(R.drawable.demo_config_level_1, R.drawable.demo_config_level_2,
            R.drawable.demo_config_level_3, R.drawable.banner_unlock_widget)
        val encouragingMessage: String

        if (completed) {
            d.findViewById<TextView>(R.id.encouraging_title).setText(R.string.well_done)
            val levels = arrayOf(0, R.string.encouraging_level_1, R.string.encouraging_level_2, R.string.encouraging_level_3)
            encouragingMessage = getString(levels[level])
        } else {
            d.findViewById<TextView>(R.id.encouraging_title).setText(R.string.one_step_to_go)
            val levels = arrayOf(R.string.one_step_to_go_level_0, R.string.one_step_to_go_level_1, R.string.one_step_to_go_level_2, R.string.one_step_to_go_level_3)
            encouragingMessage = getString(levels[level], coinsNeeded)
        }

        d.findViewById<ImageView>(R.id.encouraging_image).setImageResource(images[level])
        // An extra message goes above the level text, separated by an HTML line break, and the
        // whole text is rendered as HTML.
        d.findViewById<TextView>(R.id.encouraging_content).text = Html.fromHtml(if (extraMessage != null) "$extraMessage<br>$encouragingMessage" else encouragingMessage)

        d.findViewById<View>(R.id.btn_go).setOnClickListener {
            ThemeDisplayTracker.track(getContext(), trackPrefix + '_' + level + '_' + "click")
            onEarnClicked()
            d.dismiss()
        }

        return true
    }

    /**
     * Every interval-th request, counted by rewardCount, first shows the purchase prompt when
     * remote config enables it; the ad then runs only if the user did not buy. Because 0 % n is 0,
     * the first request is always prompted when the prompt is on.
     */
    private fun onEarnClicked() {
        val videoPromptInterval = RemoteConfigManager().getInt(RemoteConfigManager.videoPromptIntervalKey())
        // E.g. with an interval of 3, requests made at rewardCount 0, 3 and 6 are prompted, and
        // the others go straight to the ad.
        if (RemoteConfigManager().getBoolean(RemoteConfigManager.videoPromptEnabledKey()) && rewardCount % videoPromptInterval == 0) {
            AdsController.show(getActivity()!!, "tooManyVideos") { result ->
                if (result != PurchaseResult2.PURCHASED_SINGLE && result != PurchaseResult2.PURCHASED_VIP)
                    showRewardAdOrLoad()
            }
            return
        }
        showRewardAdOrLoad()
    }

    /**
     * Marks a request as in flight, then chooses the interstitial when the app's interstitial mode
     * is not 0 and remote config does not prefer video; otherwise it uses a rewarded video.
     */
    private fun showRewardAdOrLoad() {
        rewardAdPending = true
        // The choice is made again on every request, so changes to either setting apply to the
        // next ad.
        if (getAppConfigs().getInterstitialMode() != 0x0 && !RemoteConfigManager().getBoolean(RemoteConfigManager.preferVideoAdsKey())) loadInterstitialAd()
        else loadRewardVideo()
    }

    /**
     * Disables the earn button and shows the spinner until onAdFinished runs; on this path a
     * loaded interstitial counts as a completed reward.
     */
    private fun loadInterstitialAd() {
        ThemeDisplayTracker.track(getContext(), "f_" + from + '_' + "loadInterstitial")
        (requireView().findViewById<LinearLayout>(R.id.btn_earn_points)).isEnabled = false
        requireView().findViewById<ProgressBar>(R.id.progress_earn_point).visibility = View.VISIBLE
        val adUnitPlacementId = AdConfig.getInterstitial()
        val adAnalytics = AdAnalytics(getContext())
        val adUnit = AdConfig.getAdUnitId(getContext(), adUnitPlacementId)
        interstitialAd = AdsProvider.interstitial()
        if (interstitialAd != null) {
            // show is called here before load, and the callback below treats load success as the
            // reward.
            interstitialAd!!.show(getActivity()!!, adUnit)
            adAnalytics.logLoadById(adUnitPlacementId)
            log("loading ad....")
            interstitialAd!!.load(object : InterstitialAd.AdLoadCallback() {
                // Order: restore the UI, clear the in-flight flag, then grant the reward, so
                // rewardPoints sees the flag already cleared.
                override fun onLoaded(ad: AbsInterstitialAd, placement: Int, adUnitId: String) {
                    onAdFinished()
                    rewardAdPending = false
                    onAdRewarded()
                }

                override fun onNoAd(ad: AbsInterstitialAd, placement: Int, adUnitId: String, msg: String?) {
                    onAdFinished()
                }

                override fun onError(ad: AbsInterstitialAd, placement: Int, adUnitId: String, msg: String?) {
                    onAdFinished()
                }
            })
        }
    }

    /**
     * Returns at once if the view is gone. With ad-free access the reward is granted directly
     * without an ad; otherwise a video is loaded and shown as soon as it loads.
     */
    private fun loadRewardVideo() {
        if (isViewDestroyed()) return

        // Ad-free users skip the ad but still go through onAdRewarded, so the wheel or the flat
        // reward behaves the same.
        if (ProFeatures.isAdFree()) {
            rewardAdPending = false
            onAdRewarded()
            return
        }

        ThemeDisplayTracker.track(getContext(), "f_" + from + '_' + "loadVideo")
        (requireView().findViewById<LinearLayout>(R.id.btn_earn_points)).isEnabled = false
        requireView().findViewById<ProgressBar>(R.id.progress_earn_point).visibility = View.VISIBLE
        rewardAd = AdsProvider.rewarded()
        val adUnit = AdConfig.getAdUnitId(getContext(), AdConfig.getRewardVideo())
        rewardAd?.load(getContext(), adUnit, object : RewardVideoListener() {
            // Set by onRewarded and checked on close, so closing the video before the reward event
            // grants nothing.
            private var rewarded = false

            override fun onLoaded() {
                // If the view is destroyed or show reports failure, the UI is restored, because
                // onClosed will not come to do it.
                if (isViewDestroyed() || !rewardAd!!.show(getActivity()!!)) onAdFinished()
            }

            override fun onFailed(msg: String?) {
                log("video failed: $msg")
                onAdFinished()
            }

            override fun onRewarded() {
                rewarded = true
            }

            // The flag and UI are reset first; points are granted only if the reward event arrived
            // earlier.
            override fun onClosed() {
                rewardAdPending = false
                onAdFinished()
                if (rewarded) onAdRewarded()
            }
        })
    }

    // The ad is over: earning can be asked for again
    private fun onAdFinished() {
        // Callbacks can arrive after the view is destroyed; requireView would then throw, so this
        // returns first.
        if (isViewDestroyed()) return
        requireView().findViewById<LinearLayout>(R.id.btn_earn_points).isEnabled = true
        requireView().findViewById<ProgressBar>(R.id.progress_earn_point).visibility = View.GONE
        wheelDialog?.findViewById<View>(R.id.progress_earn_point)?.visibility = View.GONE
        wheelDialog?.findViewById<View>(R.id.btn_go)?.isEnabled = true
    }

    private fun onAdRewarded() {
        // A completed ad is routed to the wheel when one is open, so its prize replaces the flat
        // 10 points.
        rewardCount++
        if (luckyWheel != null) {
            spinLuckyWheel()
        } else {
            rewardPoints(10)
        }
    }

    /**
     * Builds an eight-slot wheel in a dialog; its go button runs a normal earn request, and the
     * ad's reward then spins the wheel through onAdRewarded.
     */
    private fun showLuckyWheel() {
        logLuckyDraw("show")
        val img10 = BitmapFactory.decodeResource(getContext().resources, R.drawable.coin_10)
        val img15 = BitmapFactory.decodeResource(getContext().resources, R.drawable.coin_15)
        val img25 = BitmapFactory.decodeResource(getContext().resources, R.drawable.coin_25)
        val img50 = BitmapFactory.decodeResource(getContext().resources, R.drawable.coin_50)
        // The slot order must match the coins array in spinLuckyWheel, because the winning index
        // is used for both the wheel position and the prize.
        val wheelItems = listOf<WheelItem>(
            WheelItem(Color.parseColor("#ffdc99"), img10),
            WheelItem(Color.parseColor("#ffcd6e"), img15),
            WheelItem(Color.parseColor("#ffdc99"), img10),
            WheelItem(Color.parseColor("#ffcd6e"), img15),
            WheelItem(Color.parseColor("#ffdc99"), img10),
            WheelItem(Color.parseColor("#ffbc3d"), img25),
            WheelItem(Color.parseColor("#ffdc99"), img10),
            WheelItem(Color.parseColor("#ffab0d"), img50)
        )

        wheelDialog = Dialog(getContext(), R.style.MGDialog)
        // Cancelling the wheel closes the whole screen, first posting the tagged event when remote
        // config asks for it.
        wheelDialog!!.setOnCancelListener {
            logLuckyDraw("cancel")
            if (RemoteConfigManager().getBoolean(RemoteConfigManager.sendEarnPointsEventKey())) {
                Analytics.track(getContext(), "EPEvent", "send")
                EventBus.getDefault().post(TaggedEvent("lkc"))
            }
            getActivity()?.finish()
        }
        wheelDialog!!.setContentView(R.layout.dialog_earn_points_wheel)
        wheelDialog!!.show()
        luckyWheel = wheelDialog!!.findViewById<LuckyWheel>(R.id.luckyWheel)
        luckyWheel!!.addWheelItems(wheelItems)

        val btnGo = wheelDialog!!.findViewById<View>(R.id.btn_go)
        // The button stays disabled with the spinner visible until onAdFinished restores it, which
        // blocks double requests.
        btnGo.setOnClickListener {
            logLuckyDraw("go")
            btnGo.isEnabled = false
            wheelDialog!!.findViewById<View>(R.id.progress_earn_point).visibility = View.VISIBLE
            onEarnClicked()
        }
    }

    private fun logLuckyDraw(log: String) {
        EventLogger.log(getContext(), "LuckyDraw", log)
    }

    /**
     * Non-null only while the wheel dialog is up; onAdRewarded checks it to choose between
     * spinning and the flat reward.
     */
    private var luckyWheel: LuckyWheel? = null

    /**
     * Picks a weighted winning slot, turns the wheel to it, and pays out only when the wheel
     * reaches the target.
     */
    private fun spinLuckyWheel() {
        wheelDialog?.findViewById<View>(R.id.btn_go)?.isEnabled = false
        // Wheel slot weights: each entry is an index into the coin values below
        val probabilities = arrayOf(0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7)
        // The random value indexes the weight table above, whose 15 entries list slots 0 to 6
        // twice and slot 7 (50 coins) once.
        val randomIndex = MathUtils.random(15, 0)
        val wonIndex = probabilities[randomIndex]
        // Prizes in wheel slot order, e.g. slot 5 pays 25 and slot 7 pays 50.
        val coins = arrayOf(10, 15, 10, 15, 10, 25, 10, 50)
        val won = coins[wonIndex]

        // The prize is fixed before the animation starts; the wheel only shows it.
        luckyWheel!!.rotateWheelTo(wonIndex)
        // On arrival the points are added and the wheel state is cleared, so the next back press
        // sees wheelWon and later ads give the flat reward again.
        luckyWheel!!.setLuckyWheelReachTheTarget(object : OnLuckyWheelReachTheTarget {
            override fun onReachTarget() {
                logLuckyDraw("rewarded")
                rewardPoints(won)
                wheelWon = true
                wheelDialog?.dismiss()
                luckyWheel = null
                wheelDialog = null
            }
        })
    }

    /**
     * Returns true when the back press is handled here. A login prompt comes first; if none is
     * shown, the wheel is offered until the user has 150 points, has won once or has used up the
     * allowed draws.
     */
    override fun onBackPressed(): Boolean {
        // After two or more rewards with no logged-in user, the prompt asks the user to log in so
        // the points are kept.
        if (showLoginPromptIfNeeded()) {
            return true
        }

        val maxLuckyDraws = RemoteConfigManager().getInt(RemoteConfigManager.maxLuckyDrawsKey())
        // Every path inside this branch returns false, so the screen closes. The only difference
        // is whether the "ep0" event (no rewards) or the "eptrue" event (some rewards) is posted
        // first, as remote config decides.
        if (getPoints() >= 150 || wheelWon || rewardCount > maxLuckyDraws) {
            val remoteConfigManager = RemoteConfigManager()
            if (rewardCount == 0) {
                if (remoteConfigManager.getBoolean(RemoteConfigManager.sendEarnPointsEventKey())) {
                    Analytics.track(getContext(), "EPEvent", "send")
                    EventBus.getDefault().post(TaggedEvent("ep0"))
                } else {
                    return false
                }
            } else {
                if (remoteConfigManager.getBoolean(RemoteConfigManager.sendRewardedEventKey())) {
                    Analytics.track(getContext(), "EPEvent", "send2")
                    EventBus.getDefault().post(TaggedEvent("eptrue"))
                } else {
                    return false
                }
            }
        } else {
            // Otherwise the back press is used to open the wheel and the screen stays.
            showLuckyWheel()
            return true
        }

        return false
    }

    /**
     * Returns true only when the prompt was shown. Cancelling it closes the screen, and logging in
     * sets recordOnly for onUserLogin.
     */
    private fun showLoginPromptIfNeeded(): Boolean {
        if (rewardCount < 2 || getUserInfo() != null) return false

        val d = Dialog(getContext(), R.style.MGDialog)
        d.setContentView(R.layout.dialog_login_to_collect_points)
        d.setOnCancelListener {
            getActivity()?.finish()
        }
        d.show()
        d.findViewById<View>(R.id.btn_login).setOnClickListener {
            recordOnly = true
            LoginActivity.launcher.start(getContext(), true, 0, 0)
            d.dismiss()
        }

        return true
    }

    /**
     * Adds the points, reports them to missions and the account, then animates the counter; the
     * callback after the animation checks for premium and for a level-up.
     */
    private fun rewardPoints(point: Int) {
        // The level before the addition is captured here so the callback can tell whether this
        // reward crossed a threshold.
        val lastLevel = levelForPoints(getPoints())
        ThemeDisplayTracker.track(getContext(), "f_" + from + '_' + "getRewards")
        setPoints(getAppConfigs().addPoints(point))
        EventBus.getDefault().post(MissionTask(getPoints(), MissionTask.TaskType.CONTRIBUTION))
        if (getUserInfo() != null) {
            getUserManager().updatePoints(getUserInfo()!!.putPoints(getContext(), getPoints()))
        }
        log("on rewarded")
        // The level-up animation and the encouraging dialog are mutually exclusive; the premium
        // dialog can show with either.
        animatePoints(getPoints(), true) {
            if (getPoints() >= maxPoints) {
                EventBus.getDefault().post(PremiumChangedEvent(true))
                showPremiumDialog()
            }
            val currentLevel = levelForPoints(getPoints())
            if (currentLevel > lastLevel) {
                playLevelUpAnimation(currentLevel)
            } else if (!rewardAdPending) {
                // Only when no level was gained and no other earn request is running; it shows the
                // coins missing to the next threshold.
                showEncouragingDialog(levelForPoints(getPoints()), false, maxPointsForLevel - getPoints())
            }
        }
    }

    /**
     * Levels start at 20 points, then rise every 50: 0 to 19 is 0, 20 to 49 is 1, 50 to 99 is 2,
     * 100 to 149 is 3, and 150 or more is 4 or higher.
     */
    private fun levelForPoints(points: Int): Int = when {
        points < 20 -> 0
        else -> points / 50 + 1
    }

    /**
     * Animates the row at position level-1: the lock flips, a message types in, the overlay fades,
     * and the label and apply button change to their unlocked look.
     */
    private fun playLevelUpAnimation(level: Int) {
        log("level up -> $level")
        // The view is looked up before scrolling, so a row that is not yet on screen is only
        // scrolled to and is not animated.
        val itemView = layoutManager.findViewByPosition(level - 1)
        layoutManager.scrollToPositionWithOffset(level - 1, 0)
        if (itemView == null) return

        val privilegeLayer = itemView.findViewById<View>(R.id.config_privilege_layer)
        val lockChain = privilegeLayer.findViewById<View>(R.id.lock_chain)

        lockChain.translationY = DisplayUtil.dip2px(getContext(), -3f).toFloat()

        // The flip runs around a point left of the centre at 1/1.6 of the width, with a 200 ms
        // delay and 700 ms duration, and fillAfter keeps the flipped pose.
        val pivotX = lockChain.width / 1.6f
        val pivotY = lockChain.height / 2f
        val lockAnim = Rotate3dAnimation(getContext(), 0f, 180f, pivotX, pivotY, 1f, true)
        lockAnim.fillAfter = true
        lockAnim.startOffset = 200
        lockAnim.duration = 700

        // The message starts typing at 500 ms, while the lock is still turning.
        Handler().postDelayed({
            val messageView = privilegeLayer.findViewById<AutoTypeTextView>(R.id.lock_message_tv)
            messageView.autoType(getContext().getString(R.string.level_x_unlocked, level),
                null,
                TypingOption(25),
                null)
        }, 500)

        lockChain.startAnimation(lockAnim)

        // The overlay fades only after 1200 ms, once the flip and typing have played.
        privilegeLayer.animate()
            .alpha(0f)
            .setDuration(300)
            .setStartDelay(1200)
            .setListener(object : SimpleAnimatorListener() {
                // The end listener may run after the view is gone, so it returns before touching
                // views or the context.
                override fun onAnimationEnd(animation: Animator) {
                    if (isViewDestroyed()) return

                    privilegeLayer.visibility = View.GONE

                    val levelView = itemView.findViewById<TextView>(R.id.config_privilege_level)
                    val colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), Color.WHITE, getContext().resources.getColor(R.color.blue))
                    colorAnimator.duration = 300
                    colorAnimator.addUpdateListener { animator -> levelView.setTextColor(animator.animatedValue as Int) }
                    colorAnimator.start()

                    val applyButton = itemView.findViewById<View>(R.id.btn_apply)
                    applyButton.alpha = 0f
                    applyButton.scaleX = 0f
                    applyButton.scaleY = 0f
                    applyButton.visibility = View.VISIBLE
                    applyButton.animate()
                        .alpha(1f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setInterpolator(OvershootInterpolator())
                        .setDuration(350)
                        .start()
                }
            })
            .start()
    }

    /**
     * Its OK button opens the app's store page, marks the app rated and sets adsRemoved so the
     * confirmation shows on return; dismiss does nothing else.
     */
    private fun showPremiumDialog() {
        ThemeDisplayTracker.track(getContext(), "f_" + from + '_' + "premium")
        val d = Dialog(getContext(), R.style.MGDialog)
        d.setContentView(R.layout.dialog_become_premium2)
        d.show()
        d.findViewById<View>(R.id.btn_ok).setOnClickListener {
            ThemeDisplayTracker.track(getContext(), "f_" + from + "_rateUs")
            UrlOpener.open(getContext(), StoreLinks.getAppLink(getContext(), getContext().packageName))
            adsRemoved = true
            getAppConfigs().setRated(true)
            d.dismiss()
        }
        d.findViewById<View>(R.id.btn_dismiss).setOnClickListener { d.dismiss() }
    }

    /**
     * Without animation it sets the counter, progress and unlocked rows at once. With animation it
     * plays a full-screen count-up, flies the number into the counter, and calls then only when
     * that ends.
     */
    private fun animatePoints(points: Int, animate: Boolean, then: () -> Unit) {
        if (!animate) {
            requireView().findViewById<TextView>(R.id.agent_points_tv).text = points.toString()
            // Progress is measured against 150 points, e.g. 75 points gives 50.
            requireView().findViewById<ProgressLineView>(R.id.agent_points_progressView).setProgress((points.toFloat() / 150f * 100).toInt())
            var level = levelForPoints(points)
            unlockLevels(level)
            // Scrolls to the highest unlocked row (level - 1), e.g. 60 points is level 2, so row 1
            // is scrolled to.
            level--
            layoutManager.scrollToPositionWithOffset(level, 0)
            return
        }

        // The overlay is reset before it is shown, because the last run left the hint faded and
        // the number scaled and moved by fillAfter.
        requireView().findViewById<View>(R.id.number_animation_background).alpha = 0f
        requireView().findViewById<AutoTypeTextView>(R.id.number_hint_tv).text = ""
        requireView().findViewById<AutoTypeTextView>(R.id.number_hint_tv).clearAnimation()
        requireView().findViewById<NumberAnimTextView>(R.id.number_animation_tv).clearAnimation()
        requireView().findViewById<RelativeLayout>(R.id.number_animation_group).visibility = View.VISIBLE

        // Step one: fade the backdrop in over 300 ms, then type the hint and count the number up.
        requireView().findViewById<View>(R.id.number_animation_background).animate().alpha(1f).setDuration(300).setListener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                requireView().findViewById<AutoTypeTextView>(R.id.number_hint_tv).typeText(getString(R.string.your_current_points))
                requireView().findViewById<NumberAnimTextView>(R.id.number_animation_tv).animateNumber(points.toString(), object : NumberAnimTextView.OnAnimationEndListener {
                    override fun onAnimationEnd() {
                        requireView().findViewById<View>(R.id.number_animation_background).animate().setDuration(600).setListener(null).alpha(0f).start()

                        val hintTextAnimation = AlphaAnimation(1.0f, 0.0f)
                        hintTextAnimation.duration = 500
                        hintTextAnimation.fillAfter = true
                        requireView().findViewById<AutoTypeTextView>(R.id.number_hint_tv).startAnimation(hintTextAnimation)

                        // The fly-to offset is the difference between the two on-screen positions,
                        // so the number ends on the counter wherever the layout puts it.
                        val pointTvLocation = IntArray(2)
                        requireView().findViewById<NumberAnimTextView>(R.id.number_animation_tv).getLocationOnScreen(pointTvLocation)

                        val targetLocation = IntArray(2)
                        requireView().findViewById<TextView>(R.id.agent_points_tv).getLocationOnScreen(targetLocation)

                        val animationSet = AnimationSet(true)
                        animationSet.interpolator = DecelerateInterpolator()
                        animationSet.duration = 800
                        val scaleAnimation = ScaleAnimation(1.0f, 0.25f, 1.0f, 0.25f)
                        scaleAnimation.fillAfter = true
                        animationSet.addAnimation(scaleAnimation)

                        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
                        alphaAnimation.fillAfter = true
                        animationSet.addAnimation(alphaAnimation)

                        // Shrinking to a quarter and moving run together over 800 ms with
                        // deceleration.
                        val translateAnimation = TranslateAnimation(
                            0f, (targetLocation[0] - pointTvLocation[0]).toFloat(),
                            0f, (targetLocation[1] - pointTvLocation[1]).toFloat()
                        )
                        translateAnimation.fillAfter = true
                        animationSet.addAnimation(translateAnimation)

                        animationSet.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation) {}
                            // The overlay is hidden and the real counter is updated only here, so
                            // then() runs after the display shows the new total.
                            override fun onAnimationEnd(animation: Animation) {
                                requireView().findViewById<RelativeLayout>(R.id.number_animation_group).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.agent_points_tv).text = points.toString()
                                requireView().findViewById<ProgressLineView>(R.id.agent_points_progressView).setProgress((points.toFloat() / 150f * 100).toInt())
                                val level = levelForPoints(points)
                                unlockLevels(level)
                                then()
                            }

                            override fun onAnimationRepeat(animation: Animation) {}
                        })
                        requireView().findViewById<NumberAnimTextView>(R.id.number_animation_tv).startAnimation(animationSet)
                    }
                })
            }
        }).start()
    }

    /**
     * Adds positions 0 to maxLevel-1 only; rows are never removed, so a lower total does not lock
     * them again.
     */
    private fun unlockLevels(maxLevel: Int) {
        for (i in 0 until maxLevel) {
            unlockedLevels.add(i)
        }
    }

    /**
     * Records the starting points for postPointsToServer and marks the screen as shown. It then
     * either starts earning after 200 ms, when remote config says so, or shows the explanation to
     * first-time users.
     */
    private fun onFragmentShown() {
        lastPoints = getPoints()
        getAppConfigs().markShown()
        if (RemoteConfigManager().getBoolean(RemoteConfigManager.autoStartEarningKey())) {
            // The short delay lets the view finish being created before the earn flow touches its
            // buttons.
            Handler().postDelayed(Runnable(::onEarnClicked), 200)
        } else if (getLauncherConfigs().isFirstTimeUsing("display_earn_points_instructions")) {
            showEarnPointsExplain()
        }
    }

    /**
     * Uploads the total only for a logged-in user with a non-empty id, and only when the points
     * differ from when the screen opened; the result is only logged.
     */
    private fun postPointsToServer() {
        val userInfo = getUserInfo()
        // E.g. opening at 40 points and leaving at 40 sends nothing, while leaving at 50 writes
        // the new value to that user's "Users" record.
        if (userInfo != null && userInfo.id != null && userInfo.id!!.isNotEmpty() && lastPoints != getPoints()) {
            val points = getUserInfo()!!.putPoints(getContext(), getPoints())
            log("updating points: $points")
            val lcObject = LCObject()
            lcObject.setName("Users")
            lcObject.setObjectId(getUserInfo()!!.id)
            lcObject.put("points", points)
            lcObject.save(object : ISucceedCallback {
                override fun onSucceed(s: String) {
                    log("points updated")
                }

                override fun onFail(s: String) {
                    log("failed: $s")
                }
            })
        }
    }
}
