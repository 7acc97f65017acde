/*
 * A settings screen that builds one flat list of ConfigItem rows from the values in
 * InternalConfigs, shows it through ConfigAdapter in a RecyclerView, and saves each change back to
 * InternalConfigs, usually posting an EventBus event so other parts of the app react.
 * onViewCreated creates userManager, bPref, configurations and adapter, sets the premium and
 * unlock flags, and then calls loadConfigItems, which picks sections from the "config" and "flag"
 * arguments. Rows that depend on another setting are added or removed later by title id through
 * insertItemsAfterHeader and removeChildItems, so each row builder's size must match the count
 * passed when its rows are removed. Shared state (isUnlocked, premiumUser, userInfo,
 * pendingAction) is changed by dialogs and by the PremiumChangedEvent and UserLoginEvent
 * subscribers. A JSON snapshot from exportConfig is taken at start, and onBackPressed compares it
 * with the current settings.
 */
package com.ss.berris.configs

import android.Manifest
import android.app.Dialog
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.activeandroid.query.Select
import com.aigestudio.wheelpicker.WheelPicker
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import indi.shinado.piping.utils.DisplayUtil
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.ss.a2is.sylas.pro.R
import com.ss.aris.ThemeConfig
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.arison.events.AutoInputEnabledEvent
import com.ss.arison.events.AutoInputEvent
import com.ss.arison.events.DockEnableEvent
import com.ss.arison.events.InputMethodChangeEvent
import com.ss.arison.events.PluginsEnableEvent
import com.ss.arison.events.TextColorEvent
import com.ss.arison.events.TextSizeEvent
import com.ss.arison.events.TerminalFontEvent
import com.ss.arison.events.UserNameChangedEvent
import com.ss.arison.events.WidgetChangedEvent
import com.ss.arison.plugins.PluginFactory
import com.ss.arison.plugins.PluginItem
import com.ss.arison.plugins.PluginSettings
import com.ss.arison.result.horizontal.ResultViewChangedEvent
import com.ss.berris.ConfigEventsFlags
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.accounts.PremiumRedeemer
import com.ss.berris.analytics.AnalyticsHub
import com.ss.berris.browser.LinkOpener
import com.ss.berris.configs.contacts.ContactsDisabledEvent
import com.ss.berris.configs.contacts.ContactsEnabledEvent
import com.ss.berris.configs.instant.InstantRunsHelper
import com.ss.berris.configs.keyboard.KeyboardBackgroundEvent
import com.ss.berris.configs.keyboard.KeyboardButtonColorEvent
import com.ss.berris.configs.keyboard.KeyboardHeightEvent
import com.ss.berris.configs.keyboard.KeyboardSoundEffectEvent
import com.ss.berris.configs.keyboard.KeyboardStyleEvent
import com.ss.berris.configs.keyboard.DisplaySymbolsEvent
import com.ss.berris.configs.keyboard.KeyboardTextColorEvent
import com.ss.berris.configs.keyboard.KeyboardVibrateEvent
import com.ss.berris.dialog.ProgressDialogs
import com.ss.berris.impl.AppSettings
import com.ss.berris.impl.ProFeatures
import com.ss.berris.impl.WrapContentLinearLayoutManager
import com.ss.berris.market.CampaignManager
import com.ss.berris.events.PremiumChangedEvent
import com.ss.berris.PurchaseManager.PurchaseResult2
import com.ss.berris.store.StoreAnalytics
import com.ss.berris.terminal.TerminalActivity
import com.ss.berris.themes.Theme2
import com.ss.berris.themes.ThemeApplier
import com.ss.berris.themes.ThemeStoreFragment
import com.ss.berris.themes.UploadThemeActivity
import com.ss.common.WrapImageLoader
import com.ss.common.sharing.dialog.ShareDialog
import com.ss.common.base.BaseFragment

import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.addons.icons.ArisIconPack
import indi.shinado.piping.addons.icons.IIconPack
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.config.RestartEvent
import indi.shinado.piping.pipes.impl.action.text.RefreshPipeEvent
import indi.shinado.piping.pipes.system.AppManager

import java.text.SimpleDateFormat
import java.util.Locale


import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

import billing.AdsController
import billing.BillingHelper
import billing.GoPremiumDialog

import lib.icons.pack.DefaultIconPack
import lib.icons.pack.IconPackAppliedEvent
import lib.icons.pack.IconPackManager
import lib.profile.card.NameCardGenerator
import app.dorvira.DorviRaManager
import config.RemoteConfigManager
import storelink.StoreLinkHelper

/**
 * Short alias for RemoteConfigManager's companion. It supplies the names of the remote config keys
 * that are passed to RemoteConfigManager getters throughout this fragment.
 */
private val remoteKeys = RemoteConfigManager.Companion

/**
 * Fragment hosted by TerminalActivity through launch. Because it implements
 * ConfigAdapter.Callback, taps on locked rows come back to it through onLockedItemClick.
 * Deprecation warnings are suppressed for calls such as resources.getColor and the platform
 * ClipboardManager.
 */
@Suppress("DEPRECATION")
class ConfigFragment : BaseFragment(), ConfigAdapter.Callback {

    // Views of fragment_configurations (once kotlinx.android.synthetic), looked up in the fragment's view.
    private val campaign_cardview: ViewGroup get() = requireView().findViewById(R.id.campaign_cardview)
    /**
     * Each read searches the fragment's view again through requireView. These getters may only be
     * used between onCreateView and onDestroyView, and a read outside that window throws
     * IllegalStateException.
     */
    private val themesRv: RecyclerView get() = requireView().findViewById(R.id.themesRv)
    private val config_themes_group: View get() = requireView().findViewById(R.id.config_themes_group)
    private val recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)

    /**
     * Created in onViewCreated. It gives the logged-in user that seeds userInfo.
     */
    lateinit var userManager: UserManager
    /**
     * Holds the app-level preferences for premium, rated state and wallpaper. It is created in
     * onViewCreated before anything reads it.
     */
    lateinit var bPref: AppSettings
    /**
     * Store for every setting edited here, created in onViewCreated with the app's package name.
     * Every row builder and row callback reads or writes through it, so none of them may run
     * before onViewCreated.
     */
    lateinit var configurations: InternalConfigs
    /**
     * Console style captured when the screen opens, and again whenever the console style section
     * is built. onBackPressed compares it with the current style to decide whether to post
     * RestartEvent.
     */
    private var originalConsoleStyle = 0
    /**
     * True when the user is premium, has rated the app, or the build unlocks features for free.
     * Most rows are built with locked = !isUnlocked, so the value at build time decides which rows
     * start locked. unlockAll later sets it to true.
     */
    var isUnlocked = false
        private set
    /**
     * Read from bPref in onViewCreated and replaced by onPremiumChanged. It decides theme lock
     * icons, the redeem row, and the login prompt on back.
     */
    var premiumUser = false
        private set
    /**
     * Action saved by startLogin. onUserLogin runs it once, when a UserLoginEvent arrives with a
     * non-null user, and then clears it. A second startLogin made before login finishes replaces
     * the first action.
     */
    private var pendingAction: (() -> Unit)? = null

    /**
     * Created and set up in loadConfigItems. onResume and onPause forward to it, which works
     * because onViewCreated runs loadConfigItems before the fragment first resumes.
     */
    lateinit var billingManager: BillingHelper
    lateinit var adapter: ConfigAdapter
    /**
     * Default theme config. Its typeface is the fallback when no terminal typeface is stored.
     */
    private val defaultTerminal = ThemeConfig()
    /**
     * JSON from exportConfig taken at the end of onViewCreated. onBackPressed compares a fresh
     * export against it and passes it to restoreTheme.
     */
    private lateinit var originalConfig: String
    /**
     * The logged-in user, or null. It is set in onViewCreated and by onUserLogin, and the sync,
     * import and name card rows check it before acting.
     */
    var userInfo: UserInfo? = null
        private set
    /**
     * A new PremiumRedeemer is stored here each time the redeem row is tapped.
     */
    var account: PremiumRedeemer? = null

    companion object {
        /**
         * Used in two ways: as the "config" action that shows only the keyboard section, and as a
         * bit tested in the "flag" category in loadConfigItems.
         */
        val KEYBOARD_FLAG = 1

        /**
         * action is stored under "config". When arguments is null, a new Bundle carries it.
         */
        fun launch(context: Context, arguments: Bundle?, action: Int = 0) {
            val args = arguments ?: Bundle()
            args.putInt("config", action)
            // A bundle passed in by the caller is changed in place, so its "config" value is
            // overwritten. The last argument is passed to TerminalActivity.start unchanged.
            TerminalActivity.start(context, ConfigFragment::class.java, args, 1048592)
        }
    }


    /**
     * The getter builds new rows on every read, so each insert gets fresh ConfigItem objects
     * holding current values. It always yields exactly two rows, which matches the count 2 that
     * the password switch passes to removeChildItems when it is turned off.
     */
    private val buildSecurityConfigs: List<ConfigItem>
        get() {
            return listOf(

                    ConfigItem(ConfigItem.getTypeDivider(),
                    R.string.title_config_user_pwd,
                    R.string.desc_config_user_pwd,
                    if (configurations.pwd?.isEmpty() != false) "" else "***", { _, _ ->
                        PasswordDialog(context).showInputOfType("", R.string.title_config_user_pwd, arrayOf(R.string.desc_config_user_pwd), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                            // The password is saved exactly as typed. The row's displayed mask is
                            // not refreshed here.
                            configurations.pwd = it
                        }
                    }, !isUnlocked),

                    ConfigItem(R.string.title_config_user_auto_lock,
                    R.string.desc_config_user_auto_lock,
                    configurations.lockWhenOff.toString(),
                    context.resources.getStringArray(R.array.auto_lock), { _, it ->
                        configurations.lockWhenOff = it.toInt()
                    }, !isUnlocked))
        }

    /**
     * Always yields one row, which matches the count 1 removed when the input method changes back
     * to 0. The getter builds a new list on every read.
     */
    private val buildStatusBarConfigs: ArrayList<ConfigItem>
        get() = arrayListOf(
            ConfigItem(ConfigItem.getTypeTitle(), R.string.title_config_show_status_bar,
                R.string.desc_config_show_status_bar,
                configurations.shouldImmerseWithSystemInput().toString(), { _, it ->
                configurations.shouldImmerseWithSystemInput(it.toBoolean())
            }, false))

    /**
     * Always yields exactly two rows, matching the count 2 removed when the console style leaves
     * style 1. Each row's value is the stored colour integer as a string, falling back to the
     * resource colour, so pickColorForType can parse it back with toInt.
     */
    private val buildConsoleColorConfigs: List<ConfigItem>
        get() {
            return listOf(
                ConfigItem(ConfigItem.getTypeHeader(), R.string.title_config_console_bar_color,
                R.string.desc_config_console_bar_color,
                configurations.getTextColor(ITextureAris.ColorType.TERMINAL_BAR, context.resources.getColor(R.color.terminal_bar_color)).toString(), { position, _ ->
                    pickColorForType(position, ITextureAris.ColorType.TERMINAL_BAR)
                }, !isUnlocked),

                ConfigItem(ConfigItem.getTypeHeader(), R.string.title_config_console_background_color,
                R.string.desc_config_console_background_color,
                configurations.getTextColor(ITextureAris.ColorType.TERMINAL_BACKGROUND, context.resources.getColor(R.color.terminal_console_color)).toString(), { position, _ ->
                    pickColorForType(position, ITextureAris.ColorType.TERMINAL_BACKGROUND)
                }, !isUnlocked))
        }

    /**
     * Always yields one row, matching the count 1 removed when auto input is switched off. The
     * row's value is blank, and the editor opens with the stored string.
     */
    private val buildAutoInputConfigs: List<ConfigItem>
        get() {
            return listOf(ConfigItem(ConfigItem.getTypeDivider(),
            R.string.title_config_setup_auto_input,
            R.string.desc_config_setup_auto_input, "", { _, _ ->
                PasswordDialog(context).showInput(configurations.autoInputString,
                        R.string.title_config_setup_auto_input, arrayOf(R.string.desc_config_setup_auto_input)) {
                    configurations.autoInputString = it
                    // The string is saved first and posted after, so listeners that read
                    // configurations get the new value.
                    EventBus.getDefault().post(AutoInputEvent(it))
                }
            }, !isUnlocked))
        }

    /**
     * Each of these getters reads the stored keyboard value and uses the launching argument under
     * its key as the default. arguments!! throws when the fragment was started without arguments.
     */
    private val inputMethod: Int
        get() = configurations.getInputMethod(arguments!!.getInt(ConfigEventsFlags.INPUT_KEY))

    private val keyboardBackground: Int
        get() = configurations.getKeyboardBackground(arguments!!.getInt(ConfigEventsFlags.BACKGROUND_KEY))

    private val keyboardButtonColor: Int
        get() = configurations.getKeyboardButtonColor(arguments!!.getInt(ConfigEventsFlags.BUTTON_KEY))

    private val keyboardStyle: Int
        get() = configurations.getKeyboardStyle(arguments!!.getInt(ConfigEventsFlags.STYLE_KEY))

    private val keyboardTextColor: Int
        get() = configurations.getKeyboardTextColor(arguments!!.getInt(ConfigEventsFlags.TEXT_KEY))

    /**
     * Adds the keyboard header. With the INPUT flag it also adds the input method row, and when
     * the current method is not 0 only the status bar row follows. Otherwise the full keyboard
     * settings follow. Example: INPUT set and method 2 gives header, input method row, status bar
     * row.
     */
    private fun addKeyboardSection(category: Int, items: MutableList<ConfigItem>) {
        items.add(ConfigItem(R.string.title_config_keyboard))
        if (hasFlag(category, ConfigEventsFlags.INPUT)) {

            val inputType = inputMethod

            items.add(ConfigItem(R.string.title_config_input_method,
                    R.string.desc_config_input_method, inputType.toString(),
                    context.resources.getStringArray(R.array.input_method), { _, s ->
                log("keyboard -> $s")
                // s is the chosen index as a string. oldId is read before setInputMethod further
                // down, so it still holds the previous method.
                val newId = s.toInt()
                val oldId = inputMethod

                // The keypad rows are built only to supply the rows to insert and their count to
                // remove. The count is 7 rows, or 8 when the BUTTON flag is set.
                val keypad = ArrayList<ConfigItem>()
                addKeyboardSettings(category, keypad)

                // Only moves into or out of method 0 change the list. 2→0 removes the one status
                // bar row and inserts the keypad rows. 0→2 removes the keypad rows, for example 8
                // with BUTTON set, and inserts the status bar row. A move such as 1→2 leaves the
                // rows as they are.
                if (newId == 0 && oldId != 0) {
                    removeChildItems(R.string.title_config_input_method, 1)
                    insertItemsAfterHeader(R.string.title_config_input_method, keypad)
                } else if (newId != 0 && oldId == 0) {
                    removeChildItems(R.string.title_config_input_method, keypad.size)
                    insertItemsAfterHeader(R.string.title_config_input_method, buildStatusBarConfigs)
                }

                // The setting is saved after the list edits, then InputMethodChangeEvent tells the
                // keyboard to switch.
                configurations.setInputMethod(newId)
                EventBus.getDefault().post(InputMethodChangeEvent(newId))
            }, false))

            // A non-zero method shows only the status bar row, and the return skips the keyboard
            // settings added below.
            if (inputType != 0) {
                addCStyleItems(items)
                return
            }
        }
        addKeyboardSettings(category, items)
    }

    /**
     * Opens a colour picker that starts at the row's current value, which must be an integer
     * string or toInt throws. On OK it saves the colour for the given type, posts TextColorEvent,
     * writes the new value into the row, and redraws only that row.
     */
    private fun pickColorForType(position: Int, type: ITextureAris.ColorType) {
        val item = adapter.data[position]
        val builder = ColorPickerDialogBuilder.with(context)
        builder.initialColor(item.actualValue.toInt())
        builder.showAlphaSlider(true)
        builder.setPositiveButton(R.string.ok) { di, selectedColor, _ ->
            configurations.setTextColor(type, selectedColor)
            EventBus.getDefault().post(TextColorEvent(type, selectedColor))
            item.actualValue = selectedColor.toString()
            adapter.notifyItemChanged(position)
            di.dismiss()
        }

        builder.build().show()
    }

    /**
     * Appends the keyboard appearance rows in a fixed order: height, background, text colour,
     * optional button colour, style, symbols, sound, vibration. The input method handler uses the
     * size of this list as its remove count, so adding or dropping a row here changes that count
     * as well.
     */
    private fun addKeyboardSettings(category: Int, items: MutableList<ConfigItem>) {
        items.add(ConfigItem(R.string.title_config_keyboard_height,
                R.string.desc_config_keyboard_height,
                configurations.keyboardLayout.toString(),
                context.resources.getStringArray(R.array.keyboard_heights), { _, it ->
            val layout = it.toInt()
            configurations.setKeyboardLayout(layout)
            // The height setting's value is the index chosen from the keyboard_heights array,
            // parsed back to an integer.
            EventBus.getDefault().post(KeyboardHeightEvent(layout))
        }, !isUnlocked))

        // The row value is the colour as an integer string. pickColor reads it as the picker's
        // starting colour, and this callback saves and posts the picked one.
        items.add(ConfigItem(ConfigItem.getTypeHeader(), R.string.title_config_keyboard_background,
                R.string.desc_config_keyboard_background,
                keyboardBackground.toString(), { position, _ ->
            pickColor(position) { value ->
                configurations.setKeyboardBackground(value)
                EventBus.getDefault().post(KeyboardBackgroundEvent(value))
            }
        }, !isUnlocked))

        items.add(ConfigItem(ConfigItem.getTypeHeader(), R.string.title_config_keyboard_text_color,
                R.string.desc_config_keyboard_text_color,
                keyboardTextColor.toString(), { position, _ ->
            pickColor(position) { value ->
                configurations.setKeyboardTextColor(value)
                EventBus.getDefault().post(KeyboardTextColorEvent(value))
            }
        }, !isUnlocked))

        // The button colour row exists only when the BUTTON bit is in the category.
        if (hasFlag(category, ConfigEventsFlags.BUTTON)) {
            items.add(ConfigItem(ConfigItem.getTypeHeader(), R.string.title_config_keyboard_button_color,
                    R.string.desc_config_keyboard_button_color,
                    keyboardButtonColor.toString(), { position, _ ->
                pickColor(position) { value ->
                    configurations.setKeyboardButtonColor(value)
                    EventBus.getDefault().post(KeyboardButtonColorEvent(value))
                }
            }, !isUnlocked))

        }

        // The images are shown as choices, and the selected index is the stored style. For
        // example, choosing the third image stores style 2.
        val typeImages = arrayOf("drawable://${R.drawable.keyboard_style_0}",
                "drawable://${R.drawable.keyboard_style_1}",
                "drawable://${R.drawable.keyboard_style_2}",
                "drawable://${R.drawable.keyboard_style_3}",
                "drawable://${R.drawable.keyboard_style_4}",
                "drawable://${R.drawable.keyboard_style_5}")

        items.add(ConfigItem(R.string.title_config_keyboard_style,
                R.string.desc_config_keyboard_style,
                keyboardStyle.toString(), typeImages, { _, it ->
            val keyboardStyle = it.toInt()
            configurations.setKeyboardStyle(keyboardStyle)
            EventBus.getDefault().post(KeyboardStyleEvent(keyboardStyle))
        }, !isUnlocked))

        // Switch rows carry "true" or "false" as their value, which toBoolean turns back into the
        // setting.
        items.add(ConfigItem(ConfigItem.getTypeTitle(), R.string.title_config_keyboard_display_symbols,
                R.string.desc_config_keyboard_display_symbols,
                configurations.displaySymbols().toString(), { _, it ->
            val displaySymbols = it.toBoolean()
            configurations.setDisplaySymbols(displaySymbols)
            EventBus.getDefault().post(DisplaySymbolsEvent(displaySymbols))
        }, !isUnlocked))

        items.add(ConfigItem(ConfigItem.getTypeTitle(), R.string.title_config_keyboard_sound_effect,
                R.string.desc_config_keyboard_sound_effect,
                configurations.isKeyboardSoundEffectEnabled.toString(), { _, it ->
            val enable = it.toBoolean()
            configurations.setKeyboardSoundEffectEnabled(enable)
            EventBus.getDefault().post(KeyboardSoundEffectEvent(enable))
        }, !isUnlocked))


        // Vibration is stored as the index chosen from the keyboard_vibration array.
        items.add(ConfigItem(R.string.title_config_keyboard_vibrate,
                R.string.desc_config_keyboard_vibrate,
                configurations.keyboardVibration.toString(), context.resources.getStringArray(R.array.keyboard_vibration), { _, it ->
            val vibration = it.toInt()
            configurations.setKeyboardVibration(vibration)
            EventBus.getDefault().post(KeyboardVibrateEvent(vibration))
        }, !isUnlocked))
    }

    /**
     * In this mode only the status bar row is added, the same one the input method handler
     * inserts.
     */
    private fun addCStyleItems(items: MutableList<ConfigItem>) {
        items.addAll(buildStatusBarConfigs)
    }

    /**
     * The default comes from the launching arguments, under TEXT_COLOR_KEY combined with the
     * colour type. arguments!! throws when there are none.
     */
    private fun getColorForType(type: ITextureAris.ColorType): Int {
        return configurations.getTextColor(type,
                arguments!!.getInt(ConfigEventsFlags.TEXT_COLOR_KEY + type))
    }

    /**
     * The inner read, whose default is the launching argument, becomes the default of the outer
     * read.
     */
    private fun getTextSizeSetting(): Int {
        return configurations.getTextSize(configurations.getTextSize(arguments!!.getInt(ConfigEventsFlags.TEXT_SIZE_KEY)))
    }

    private fun hasFlag(category: Int, id: Int): Boolean {
        // Kotlin's infix and binds tighter than ==, so this is true only when every bit of id is
        // set in category. Example: category 5 with id 4 gives 5 and 4 = 4, which is true; with id
        // 2 it gives 0, which is false.
        return category and id == id
    }

    private fun pickColor(position: Int, onPicked: (Int) -> Unit) {
        // onPicked receives the picked colour before the row is updated.
        val item = adapter.data[position]
        val builder = ColorPickerDialogBuilder.with(context)
        builder.initialColor(item.actualValue.toInt())
        builder.showAlphaSlider(true)
        // The save step runs first, then the row shows the new colour and is redrawn, and then the
        // dialog closes.
        builder.setPositiveButton(R.string.ok) { di, selectedColor, _ ->
            onPicked(selectedColor)
            item.actualValue = selectedColor.toString()
            adapter.notifyItemChanged(position)
            di.dismiss()
        }

        builder.build().show()
    }

    private fun hasContactPermissions(): Boolean {
        // The same three permissions that requestContactPermissions asks for.
        val permissions = arrayOf(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE)

        // Every permission has to be granted.
        return permissions
                .map { ContextCompat.checkSelfPermission(context, it) }
                .all { it == PackageManager.PERMISSION_GRANTED }
    }

    /**
     * Called by the adapter when a locked row is tapped. It shows the purchase dialog. If that
     * dialog closes without a purchase or earned points, remote flags choose between a rate-us
     * dialog that unlocks everything and a go-premium dialog. If neither flag is on, nothing more
     * happens.
     */
    override fun onLockedItemClick() {
        val purchaseDialog = AdsController(activity!!, billingManager, "config")
        purchaseDialog.setOnDismiss { result ->
            if (result != PurchaseResult2.PURCHASED_SINGLE && result != PurchaseResult2.PURCHASED_VIP && result != PurchaseResult2.EARN_POINTS) {
                if (RemoteConfigManager().getBoolean(remoteKeys.getIsConfigAvailable())) {
                    val dialog = Dialog(context, R.style.MGDialog)
                    dialog.setContentView(R.layout.dialog_rate_us_to_unlock)
                    dialog.show()
                    dialog.findViewById<View>(R.id.btn_ok).setOnClickListener {
                        shareApp()
                        dialog.dismiss()
                    }
                    dialog.findViewById<View>(R.id.btn_dismiss).setOnClickListener { dialog.dismiss() }
                    // This listener runs however the dialog closes, whether by either button or by
                    // back, so dismissing without rating still marks the app as rated and unlocks
                    // all rows.
                    dialog.setOnDismissListener {
                        bPref.setRated(true)
                        unlockAll()
                    }
                } else if (RemoteConfigManager().getBoolean(remoteKeys.getDisplayEarnPointsDialog())) {
                    GoPremiumDialog(activity!!, "config", GoPremiumDialog.defaultMode()).show()
                }
            }
        }
        purchaseDialog.show()
    }

    /**
     * Asks CampaignManager to fill campaign_cardview with a large banner for the remote campaign
     * config. The card is made visible only in the success callback, so it stays as the layout
     * defines it when no banner is shown.
     */
    private fun showCampaign() {
        val campaignManager = CampaignManager(activity!!,
                bPref, null)

        campaignManager.showCampaignBanner(activity!!, remoteKeys.getCampaignConfig(), campaign_cardview,
                CampaignManager.SIZE_LARGE,
                "config",
                { campaign_cardview.visibility = View.VISIBLE
                }, {})
    }

    /**
     * Loads every saved Theme2 row, newest update first, into a horizontal strip. When none are
     * stored, the whole themes group is hidden instead.
     */
    private fun showThemes() {

        if (ProFeatures.isStoreEnabled()) {
            StoreAnalytics.log(context, "config", "show")
        }

        val themes = Select().from(Theme2::class.java).orderBy("lastUpdateTime DESC").execute<Theme2>()
        // A null query result is treated the same as an empty one.
        if ((themes?.size ?: 0) > 0) {
            val hasPaidThemes = RemoteConfigManager().getBoolean(remoteKeys.getHasPaidThemes())
            themesRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Adds 4dp of top spacing and 2dp on each side of every theme. showThemes is only
            // called from onViewCreated, so the decoration is added once per view.
            themesRv.addItemDecoration(object : RecyclerView.ItemDecoration() {

                private val spacing = DisplayUtil.dip2px(context, 4f).toFloat()

                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.top = spacing.toInt()
                    outRect.left = (spacing / 2).toInt()
                    outRect.right = (spacing / 2).toInt()
                }
            })
            themesRv.adapter = object : BaseQuickAdapter<Theme2, BaseViewHolder>(R.layout.item_theme_fixed_height, themes) {

                override fun convert(holder: BaseViewHolder, item: Theme2) {
                    // The lock icon shows only for a non-premium user, when the remote flag says
                    // paid themes exist and this theme's id is not unlocked.
                    holder.setVisible(R.id.icon_locked, !premiumUser && hasPaidThemes && !DorviRaManager.isUnlocked(item.sId))
                    WrapImageLoader.getInstance().displayImage(item.previewUrl, R.drawable.theme_placeholder, holder.getView<ImageView>(R.id.screenshot))
                }
            }
            themesRv.addOnItemTouchListener(object : OnItemClickListener() {

                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    val item = adapter.getItem(position) as Theme2
                    // ThemeApplier decides how to apply the theme and calls back to close this
                    // screen.
                    ThemeApplier(activity!!, premiumUser).onThemeClicked(item, "config", false,
                            { activity?.finish() }
                    )
                }
            })

        } else {
            config_themes_group.visibility = View.GONE
        }
    }

    /**
     * Shows data in a wheel dialog starting at index selected, which is -1 when the current value
     * is not in data. On OK the callback gets the item at the wheel's position, and the row then
     * shows that item's toString.
     */
    private fun <T> showWheelPicker(position: Int, selected: Int, title: Int, data: List<T>, callback: (T) -> Unit) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_wheel_picker, null)
        val wheelPicker = view.findViewById<WheelPicker>(R.id.wheelPicker)
        wheelPicker.setData(data)
        wheelPicker.setSelectedItemPosition(selected)
        AlertDialog.Builder(context).setTitle(title).setView(view)
                .setPositiveButton(R.string.ok) { di, _ ->
                    val value = data[wheelPicker.getCurrentItemPosition()]
                    callback(value)
                    adapter.data[position].actualValue = value.toString()
                    adapter.notifyItemChanged(position)
                    di.dismiss()
                }.show()
    }

    /**
     * Builds a JSON snapshot of the look settings under fixed keys. isSideFolderEnabled is written
     * only when it differs from the resource default, and startUpItems only when not empty.
     * onViewCreated and onBackPressed compare two snapshots as strings, so any new key changes
     * both sides equally.
     */
    fun exportConfig(): String {
        val config = JSONObject()
        config.put("initText", configurations.initText)
        config.put("consoleOutput", configurations.consoleOutput)
        config.put("executingString", configurations.executingString)

        config.put("textSize", getTextSizeSetting())
        config.put("colorBase", getColorForType(ITextureAris.ColorType.BASE))

        config.put("colorApp", getColorForType(ITextureAris.ColorType.APP))
        config.put("colorContact", getColorForType(ITextureAris.ColorType.CONTACT))
        config.put("colorPipe", getColorForType(ITextureAris.ColorType.PIPE))
        config.put("colorTheme", getColorForType(ITextureAris.ColorType.THEME))

        config.put("keyboardLayout", configurations.keyboardLayout)
        config.put("keyboardButtonColor", keyboardButtonColor)
        config.put("keyboardBackground", keyboardBackground)
        config.put("keyboardTextColor", keyboardTextColor)
        config.put("InputMethod", inputMethod)
        config.put("keyboardStyle", keyboardStyle)
        config.put("displaySymbols", configurations.displaySymbols())

        config.put("showPlugins", configurations.showPlugins())

        config.put("consoleStyle", configurations.consoleStyle)
        config.put("consoleBarColor", getColorForType(ITextureAris.ColorType.TERMINAL_BAR))
        config.put("consoleBackgroundColor", getColorForType(ITextureAris.ColorType.TERMINAL_BACKGROUND))
        // The typeface default here is a new ThemeConfig's typeface, the same fallback that
        // defaultTerminal gives.
        config.put("terminalTypeface", configurations.getTerminalTypeface(ThemeConfig().typeface))
        config.put("isDockEnabled", configurations.isDockEnabled)


        if (configurations.isSideFolderEnabled != context.resources.getBoolean(R.bool.df_isSideFolderEnabled)) {
            config.put("isSideFolderEnabled", configurations.isSideFolderEnabled)
        }

        val startup = configurations.startUpItems
        if (startup.isNotEmpty()) {
            config.put("startUpItems", startup)
        }
        return config.toString()
    }

    /**
     * Starts the upload screen with this fragment's arguments plus the test-server flag, then
     * builds the config JSON with the stored wallpaper and hands it to callback. By default,
     * callback copies the JSON to the clipboard.
     */
    private fun launchUploadConfig(testServer: Boolean, callback: (String) -> Unit = { copyToClipboard(it) }) {
        context.startActivity(Intent(context, UploadThemeActivity::class.java)
                .putExtras(arguments!!)
                .putExtra("isTestServer", testServer))

        collectConfig(bPref.getWallpaper(context.packageName), callback)
    }

    /**
     * Builds the same look settings as exportConfig and adds the wallpaper and plugin slots 1 and
     * 2. isDockEnabled is always written, and the side folder and startup items are left out.
     * callback runs synchronously before this method returns.
     */
    private fun collectConfig(wallpaper: String, callback: (String) -> Unit) {
        val config = JSONObject()
        config.put("wallpaper", wallpaper)

        config.put("initText", configurations.initText)
        config.put("consoleOutput", configurations.consoleOutput)
        config.put("executingString", configurations.executingString)

        config.put("textSize", getTextSizeSetting())
        config.put("colorBase", getColorForType(ITextureAris.ColorType.BASE))

        config.put("colorApp", getColorForType(ITextureAris.ColorType.APP))
        config.put("colorContact", getColorForType(ITextureAris.ColorType.CONTACT))
        config.put("colorPipe", getColorForType(ITextureAris.ColorType.PIPE))
        config.put("colorTheme", getColorForType(ITextureAris.ColorType.THEME))

        config.put("keyboardLayout", configurations.keyboardLayout)
        config.put("keyboardButtonColor", keyboardButtonColor)
        config.put("keyboardBackground", keyboardBackground)
        config.put("keyboardTextColor", keyboardTextColor)
        config.put("InputMethod", inputMethod)
        config.put("keyboardStyle", keyboardStyle)
        config.put("displaySymbols", configurations.displaySymbols())
        config.put("isDockEnabled", configurations.isDockEnabled)
        config.put("showPlugins", configurations.showPlugins())

        config.put("consoleStyle", configurations.consoleStyle)
        config.put("consoleBarColor", getColorForType(ITextureAris.ColorType.TERMINAL_BAR))
        config.put("consoleBackgroundColor", getColorForType(ITextureAris.ColorType.TERMINAL_BACKGROUND))
        config.put("terminalTypeface", configurations.getTerminalTypeface(ThemeConfig().typeface))

        val pluginSettings = PluginSettings(context)
        config.put("p_slot1", pluginSettings.getSlot(1))
        config.put("p_slot2", pluginSettings.getSlot(2))


        callback(config.toString())
    }

    private fun copyToClipboard(content: String) {
        // Below Honeycomb the older text clipboard is used. Later versions set a plain-text
        // ClipData. Either way a toast confirms the copy.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            val clipboard = context
                    .getSystemService(Context.CLIPBOARD_SERVICE) as android.text.ClipboardManager
            clipboard.text = content
        } else {
            val clipboard = context
                    .getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
            val clip = ClipData
                    .newPlainText("text label", content)
            clipboard.setPrimaryClip(clip)
        }
        Toast.makeText(context, "content to clipboard", Toast.LENGTH_SHORT).show()
    }

    /**
     * Saves onLoggedIn for onUserLogin and opens the login screen without requiring login.
     */
    private fun startLogin(onLoggedIn: () -> Unit) {
        pendingAction = onLoggedIn
        LoginActivity.launcher.start(context, false, 0, 0)
    }

    /**
     * Same as the one-argument form, but the caller chooses whether login is required.
     */
    private fun startLogin(requireLogin: Boolean, onLoggedIn: () -> Unit) {
        pendingAction = onLoggedIn
        LoginActivity.launcher.start(context, requireLogin, 0, 0)
    }

    /**
     * Shares the given text and image through ShareDialog, with an empty result listener.
     */
    private fun showShareDialog(text: String, bitmap: Bitmap) {
        val shareDialog = ShareDialog(context, text)
        shareDialog.setBitmap(bitmap)
        shareDialog.setListener { }
        shareDialog.show()
    }

    /**
     * Offers text sizes 5 to 14. The wheel starts at the index of value in that list. For example,
     * value 8 starts at index 3, and a value outside 5..14 gives -1.
     */
    private fun showTextSizePicker(position: Int, value: Int, title: Int) {

        val assetSizes = ArrayList<String>(10)
        for (i in 0..9) {
            assetSizes.add((i + 5).toString())
        }

        showWheelPicker(position, assetSizes.indexOf(value.toString()), title, assetSizes) {
            // The chosen item is a size string such as "12", saved as an integer and posted as
            // TextSizeEvent.
            val size = it.toInt()
            configurations.setTextSize(size)
            EventBus.getDefault().post(TextSizeEvent(size))
        }
    }

    private fun postContactsRevoked() {
        EventBus.getDefault().post(ContactsDisabledEvent())
    }

    private fun postContactsGranted() {
        EventBus.getDefault().post(ContactsEnabledEvent())
    }

    /**
     * When any of the three permissions is missing, all three are requested with code 0, which
     * onRequestPermissionsResult checks. When all are already held, the enabled event is posted at
     * once.
     */
    private fun requestContactPermissions() {
        if (!hasContactPermissions()) {
            requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE), 0)
        } else {
            postContactsGranted()
        }
    }

    /**
     * Adds the gesture header and three switches, stored under the keys "keyboard", "up" and
     * "down".
     */
    private fun addGestureSection(items: MutableList<ConfigItem>) {
        items.add(ConfigItem(ConfigItem.getTypePlugin(), R.string.title_config_gesture, 0, ""))

        items.add(ConfigItem(ConfigItem.getTypeTitle(), R.string.title_config_swipe_keyboard,
                R.string.empty_string,
                configurations.isSwipeEnabled("keyboard").toString(), { _, it ->
            configurations.setSwipeEnabled("keyboard", it.toBoolean())
        }, !isUnlocked))

        items.add(ConfigItem(ConfigItem.getTypeTitle(), R.string.title_config_swipe_up,
                R.string.content_config_swipe_up,
                configurations.isSwipeEnabled("up").toString(), { _, it ->
            configurations.setSwipeEnabled("up", it.toBoolean())
        }, !isUnlocked))

        items.add(ConfigItem(ConfigItem.getTypeTitle(), R.string.title_config_swipe_down,
                R.string.content_config_swipe_down,
                configurations.isSwipeEnabled("down").toString(), { _, it ->
            configurations.setSwipeEnabled("down", it.toBoolean())
        }, !isUnlocked))
    }

    /**
     * Adds the startup header, the init text editor, and the startup plugin picker.
     */
    private fun addStartupSection(items: MutableList<ConfigItem>) {
        items.add(ConfigItem(ConfigItem.getTypePlugin(), R.string.title_config_startup, 0, ""))

        items.add(ConfigItem(ConfigItem.getTypeDivider(), R.string.title_config_init_text,
                R.string.desc_config_init_text,
                "", { _, _ ->

            PasswordDialog(context).showInput(configurations.initText, R.string.title_config_init_text,
                    arrayOf(R.string.desc_config_init_text, R.string.config_hint_t, R.string.config_hint_v)
            ) { configurations.initText = it }
        }, !isUnlocked))


        // The stored ids are separated by semicolons, and empty pieces are skipped. Example:
        // "3;7;" gives [3, 7]. A piece that is not a number makes toInt throw
        // NumberFormatException.
        val pluginIds = configurations.startUpItems.split(";")

        // This list is captured by the row's callback and changed by the selector dialog, so
        // selections carry over each time the dialog is reopened while these rows exist.
        val selected = ArrayList<Int>()
        for (id in pluginIds) {
            if (id.isNotEmpty()) {
                selected.add(id.toInt())
            }
        }

        items.add(ConfigItem(ConfigItem.getTypeDivider(), R.string.title_config_startup_items,
                R.string.desc_config_startup_items,
                "", { _, _ ->
            showPluginSelector(selected)
        }, !isUnlocked))
    }

    /**
     * Shows every plugin from PluginFactory in a two-column grid with checkboxes. Each tap toggles
     * the plugin in both the shared selected list and the stored startup items, then redraws that
     * cell.
     */
    private fun showPluginSelector(selected: MutableList<Int>) {
        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_select_plugin)
        dialog.show()
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        // The premium button in this shared layout is hidden in this use.
        dialog.findViewById<View>(R.id.btn_go_premium).visibility = View.GONE

        val pluginAdapter = object : BaseQuickAdapter<PluginItem, BaseViewHolder>(R.layout.item_plugin_preview) {
            override fun convert(helper: BaseViewHolder, item: PluginItem) {
                helper.setVisible(R.id.checkbox, true)
                // The checkbox is checked when the plugin's id is in the selected list.
                helper.setChecked(R.id.checkbox, selected.contains(item.id))
            }
        }
        pluginAdapter.setNewData(PluginFactory.getPlugins())
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {

            // 5dp of top spacing and half that on each side of every plugin cell.
            private val spacing = DisplayUtil.dip2px(context, 5f).toFloat()

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = spacing.toInt()
                outRect.left = (spacing / 2).toInt()
                outRect.right = (spacing / 2).toInt()
            }
        })

        recyclerView.adapter = pluginAdapter
        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = pluginAdapter.getItem(position)
                if (item != null) {
                    if (selected.contains(item.id)) {
                        selected.remove(item.id)
                        configurations.removeStartUpItems(item.id)
                    } else {
                        selected.add(item.id)
                        configurations.addStartUpItems(item.id)
                    }

                    pluginAdapter.notifyItemChanged(position)
                }
            }
        })
    }

    private fun addConsoleSection(items: MutableList<ConfigItem>) {
        items.add(ConfigItem(ConfigItem.getTypePlugin(), R.string.title_config_console, 0, ""))

        // The row shows the stored user name, or blank when there is none. A saved edit updates
        // the row's value, the setting, and listeners through UserNameChangedEvent.
        items.add(ConfigItem(ConfigItem.getTypeDivider(), R.string.title_config_user_name, R.string.desc_config_user_name, configurations.userName ?: "",
        { position, _ ->
            PasswordDialog(context).showInput(configurations.userName ?: "", R.string.title_config_user_name,
                    arrayOf(R.string.desc_config_user_name)) {
                adapter.data[position].actualValue = it
                configurations.userName = it
                adapter.notifyItemChanged(position)
                EventBus.getDefault().post(UserNameChangedEvent(it))
            }
        }, false))

        // Read once at build time to decide whether the auto input editor row starts in the list.
        // The switch then adds or removes that single row.
        val autoInput = configurations.isAutoInputEnabled

        items.add(ConfigItem(ConfigItem.getTypeTitle(), R.string.title_config_enable_auto_input,
                R.string.desc_config_enable_auto_input, autoInput.toString(), { _, value ->
            val enable = value.toBoolean()
            configurations.isAutoInputEnabled = enable
            EventBus.getDefault().post(AutoInputEnabledEvent(enable))

            if (enable) {
                insertItemsAfterHeader(R.string.title_config_enable_auto_input, buildAutoInputConfigs)
            } else {
                removeChildItems(R.string.title_config_enable_auto_input, 1)
            }
        }, false))

        if (autoInput) {
            items.addAll(buildAutoInputConfigs)
        }


        // terminalTypes and terminalTypeStrings are paired by index, 11 entries each. Adding a
        // font means adding an entry to both at the same position.
        val terminalTypes = arrayOf("drawable://${R.drawable.font_consolas}",
                "drawable://${R.drawable.font_digital}",
                "drawable://${R.drawable.font_future}",
                "drawable://${R.drawable.font_future2}",
                "drawable://${R.drawable.font_future3}",
                "drawable://${R.drawable.font_future4}",
                "drawable://${R.drawable.font_ubuntu}",
                "drawable://${R.drawable.font_beb}",
                "drawable://${R.drawable.font_expressway}",
                "drawable://${R.drawable.font_word}",
                "drawable://${R.drawable.font_playfair}"
        )
        val terminalTypeStrings = arrayOf("Consolas.ttf", "digital.ttf", "future.ttf", "future2.ttf", "future3.ttf", "future4.ttf", "ubuntu.ttf", "beb.ttf", "expressway.ttf", "word.ttf", "playfair.ttf")

        // The row value is the index of the stored typeface among the file names, or -1 when it is
        // not one of them. The chosen index maps back to a file name.
        items.add(ConfigItem(R.string.title_config_font, R.string.content_config_font,
                terminalTypeStrings.indexOf(configurations.getTerminalTypeface(defaultTerminal.typeface)).toString(), terminalTypes, { _, it ->
            val index = it.toInt()
            val type = terminalTypeStrings[index]
            configurations.setTerminalTypeface(type)
            EventBus.getDefault().post(TerminalFontEvent(type))
        }, !isUnlocked))

        val pwd = configurations.pwd

        // A stored password that is not empty means the password switch starts on and the two
        // security rows are shown.
        val enablePassword = pwd.length > 0

        // Turning the switch on inserts the two security rows and prompts for a password. Turning
        // it off clears the stored password and removes those two rows.
        items.add(ConfigItem(ConfigItem.getTypeTitle(), R.string.title_config_pwd_enabled,
                R.string.desc_config_pwd_enabled,
                enablePassword.toString(), { _, value ->
            if (value.toBoolean()) {
                insertItemsAfterHeader(R.string.title_config_pwd_enabled, buildSecurityConfigs)
                PasswordDialog(context).showInputOfType("", R.string.title_config_user_pwd, arrayOf(R.string.desc_config_user_pwd),
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    configurations.pwd = it
                }
            } else {
                configurations.pwd = ""
                removeChildItems(R.string.title_config_pwd_enabled, 2)
            }
        }, !isUnlocked))

        if (pwd.length > 0) {
            items.addAll(buildSecurityConfigs)
        }

        // The console output editor opens with the stored text. The row shows no value.
        items.add(ConfigItem(ConfigItem.getTypeDivider(), R.string.title_config_console_output,
                R.string.desc_config_console_output,
                "", { _, _ ->
            PasswordDialog(context).showInput(configurations.consoleOutput,
                    R.string.title_config_console_output, arrayOf(R.string.desc_config_console_output, R.string.config_hint_t)) {
                configurations.consoleOutput = it
            }
        }, !isUnlocked))


        // The executing text editor opens with the stored string and shows several hint strings to
        // guide input.
        items.add(ConfigItem(ConfigItem.getTypeDivider(), R.string.title_config_execute_text,
                R.string.desc_config_execute_text,
                "", { _, _ ->
            PasswordDialog(context).showInput(configurations.executingString,
                    R.string.title_config_execute_text,
                    arrayOf(R.string.desc_config_execute_text, R.string.config_hint_s, R.string.config_hint_n, R.string.config_hint_p, R.string.config_hint_t)) {
                configurations.executingString = it
            }
        }, !isUnlocked))
    }

    /**
     * Shows a progress dialog while a name card image is built from the user's nickname, picture
     * and invitation code, each falling back to empty. The dialog closes when the callback runs,
     * and a null bitmap shows a failure toast instead of the share dialog.
     */
    private fun processShareNameCard() {
        val dialog = ProgressDialogs.Companion.createProgressDialog(context,
                getString(R.string.loading),
                getString(R.string.loading_in_progress))
        NameCardGenerator.generate(context, userInfo?.nickName ?: "", userInfo?.profilePic ?: "",
                1,
                userInfo?.invitationCode ?: "") { bitmap: Bitmap? ->
            dialog.dismiss()
            if (bitmap == null) {
                Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show()
            } else {
                showShareDialog("", bitmap)
            }
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then builds the config JSON with the
     * current wallpaper. collectConfig's callback runs before it returns, so the dialog is
     * dismissed and callback(true) is called at once.
     */
    private fun syncConfigs(position: Int, callback: (Boolean) -> Unit = {}) {
        val dialog = ProgressDialogs.Companion.createProgressDialog(context, getString(R.string.syncing), getString(R.string.loading_in_progress))
        dialog.setCancelable(false)
        collectConfig(bPref.getWallpaper(context.packageName)) {
            dialog.dismiss()
            callback(true)
        }
    }

    /**
     * Always adds the theme colour row. The text size row is added only when the TEXT_SIZE bit is
     * in the category.
     */
    private fun addThemeSection(category: Int, items: MutableList<ConfigItem>) {
        items.add(ConfigItem(ConfigItem.getTypeHeader(), R.string.title_config_theme_color,
                R.string.desc_config_theme_color,
                getColorForType(ITextureAris.ColorType.THEME).toString(), { position, _ ->
            pickColorForType(position, ITextureAris.ColorType.THEME)
        }, !isUnlocked))

        val size = getTextSizeSetting()
        if (hasFlag(category, ConfigEventsFlags.TEXT_SIZE)) {
            items.add(ConfigItem(ConfigItem.getTypeDivider(), R.string.title_config_text_size,
                    R.string.desc_config_text_size,
                    size.toString(), { position, _ ->
                        showTextSizePicker(position, size, R.string.title_config_text_size)
                    }, !isUnlocked))
        }
    }

    /**
     * Adds the widget header and the plugins switch. Beta builds also get a widget id picker.
     */
    private fun addWidgetSection(items: ArrayList<ConfigItem>) {
        items.add(ConfigItem(ConfigItem.getTypePlugin(), R.string.title_config_widget, 0, ""))

        items.add(ConfigItem(ConfigItem.getTypeTitle(), R.string.title_config_plugins_enabled,
                R.string.dsec_config_plugins_enabled,
                configurations.showPlugins().toString(), { _, it ->
            val show = it.toBoolean()
            configurations.setShowPlugins(show)
            EventBus.getDefault().post(PluginsEnableEvent(show))
        }, false))

        if (ProFeatures.isBetaBuild()) {
            items.add(ConfigItem(R.string.title_config_widget,
                    R.string.empty_string,
                    configurations.widgetId.toString(),
                    arrayOf("0", "1", "2", "3", "4", "5", "6"), { _, it ->
                log("widget -> $it")
                configurations.setWidgetId(it.toInt())
                EventBus.getDefault().post(WidgetChangedEvent(it.toInt()))
            }))
        }
    }

    private fun addDockSection(items: MutableList<ConfigItem>) {
        items.add(ConfigItem(ConfigItem.getTypePlugin(), R.string.title_config_folder, 0, ""))

        // The two stored booleans are shown as one three-way choice: 0 when the dock is on, else 1
        // when the side folder is on, else 2. Example: dock off with side folder on shows 1.
        val dockStyle = if (configurations.isDockEnabled) 0 else if (configurations.isSideFolderEnabled) 1 else 2
        items.add(ConfigItem(R.string.title_config_dock_style,
                R.string.desc_config_dock_style,
                dockStyle.toString(),
                context.resources.getStringArray(R.array.dock_style), { _, it ->
            when (it.toInt()) {
                0 -> {
                    configurations.isDockEnabled = true
                    configurations.isSideFolderEnabled = false
                    EventBus.getDefault().post(DockEnableEvent(true, false))
                }
                1 -> {
                    configurations.isDockEnabled = false
                    configurations.isSideFolderEnabled = true
                    EventBus.getDefault().post(DockEnableEvent(false, true))
                }
                else -> {
                    configurations.isDockEnabled = false
                    configurations.isSideFolderEnabled = false
                    EventBus.getDefault().post(DockEnableEvent(false, false))
                }
            }
        }, false))

        // The icon pack rows are inserted later, after loading, right below the dock style row.
        addIconPackSection()
    }

    // Removes the given number of items that follow the item with the given title.
    private fun removeChildItems(id: Int, count: Int) {
        // Finds the first row whose id matches, then removes the row at index+1 count times. Each
        // removal shifts the next row into that place. Example: title at index 4 with count 2
        // removes the rows that were at 5 and 6. The method returns right after, before the loop
        // reads the changed list again. With no match, nothing is removed.
        var index = 0
        for (item in adapter.data) {
            if (item.id == id) {
                for (j in index + 1..count + index) {
                    adapter.remove(index + 1)
                }
                return
            }
            index++
        }
    }

    /**
     * Loads the installed icon packs in the background. When loading finishes, the method inserts
     * a pack picker and a colour switch right after the dock style row.
     */
    private fun addIconPackSection() {
        val manager = IconPackManager()
        manager.load(context, object : IconPackManager.Callback {
            override fun onLoaded() {
                // Nothing is inserted once the fragment has left its screen.
                if (isInvalid()) return

                val items = ArrayList<IIconPack>()
                items.addAll(manager.getIconPacks())
                // Two built-in packs are always added after the installed ones.
                items.add(ArisIconPack(context, R.drawable.ic_folder_white, "FOLDER"))
                items.add(DefaultIconPack(context, "", Handler()))
                if (items.isNotEmpty()) {

                    // Maps each pack's package name to its index and collects titles in the same
                    // order. When a package name repeats, the map keeps the later index.
                    val idxes = HashMap<String, Int>()
                    val titles = Array(items.size) { "" }
                    for (j in items.indices) {
                        idxes[items[j].packageName] = j
                        titles[j] = items[j].title
                    }

                    // A stored pack that is not in the list shows the first entry as selected.
                    val index = idxes[configurations.iconPack] ?: 0
                    insertItemsAfterHeader(R.string.title_config_dock_style,
                            arrayListOf(ConfigItem(R.string.title_config_icon_pack,
                                    R.string.desc_config_icon_pack,
                                    index.toString(),
                                    titles, { _, it ->
                                configurations.setIconPack(items[it.toInt()].packageName)
                                EventBus.getDefault().post(IconPackAppliedEvent())
                            }, !isUnlocked),
                                    ConfigItem(ConfigItem.getTypeTitle(), R.string.title_config_icon_pack_color,
                                            R.string.desc_config_icon_pack_color,
                                            configurations.iconPackApplyColor().toString(),
                                            { _, it ->
                                                configurations.setIconPackApplyColor(it.toBoolean())
                                                EventBus.getDefault().post(IconPackAppliedEvent())
                                            }, !isUnlocked)))
                }
            }
        })
    }

    /**
     * Shows the notification whitelist dialog. It lists installed packages from a fixed default
     * list plus whitelisted ones, each with a checkbox. A tap toggles membership, and the add
     * button takes typed package names.
     */
    private fun showNotificationWhitelist() {
        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_notification_white_list)
        dialog.show()

        val pm = context.packageManager

        val whitelistStr = configurations.notificationWhiteList
        // An empty stored string gives an empty list rather than a list holding one empty entry.
        val whitelist: MutableList<String> = if (whitelistStr.isEmpty()) ArrayList() else whitelistStr.split(";").toMutableList()

        // Five fixed package names offered by default. Only those getApplicationInfo finds are
        // kept, since it throws for a package that is not installed.
        val packages = arrayOf("com.whatsapp", "com.tencent.mm", "com.tencent.mobileqq", "com.facebook.katana", "com.instagram.android")
        val activeList = ArrayList<String>()
        for (pack in packages) {
            try {
                pm.getApplicationInfo(pack, 0)
                activeList.add(pack)
            } catch (e: Exception) {
            }

        }

        // Whitelisted packages that are installed are added too, each only once, after the default
        // ones.
        for (pack in whitelist) {
            try {
                pm.getApplicationInfo(pack, 0)
                if (!activeList.contains(pack)) {
                    activeList.add(pack)
                }
            } catch (e: Exception) {
            }

        }

        val whitelistAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_notification_item, activeList) {
            override fun convert(helper: BaseViewHolder, item: String) {
                // The label and icon come from the package manager. The checkbox shows whether the
                // package is in the whitelist.
                val info = pm.getApplicationInfo(item, 0)
                helper.setText(R.id.title, info.loadLabel(pm))
                helper.setImageDrawable(R.id.icon, info.loadIcon(pm))
                helper.setChecked(R.id.checkbox, whitelist.contains(item))
            }
        }
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = whitelistAdapter
        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = whitelistAdapter.getItem(position)
                if (item != null) {
                    log("click: $item")
                    // A tap adds the package to both the local list and the stored whitelist when
                    // it is missing, and removes it from both when it is present.
                    if (!whitelist.contains(item)) {
                        whitelist.add(item)
                        configurations.addToNotificationWhiteList(item)
                    } else {
                        whitelist.remove(item)
                        configurations.removeFromNotificationWhiteList(item)
                    }
                    whitelistAdapter.notifyItemChanged(position)
                }
            }
        })

        val add = dialog.findViewById<View>(R.id.btn_add)
        add.setOnClickListener {
            PasswordDialog(context).showInput("", R.string.title_config_add_whitelist,
                    arrayOf(R.string.desc1_config_add_whitelist, R.string.desc2_config_add_whitelist, R.string.desc3_config_add_whitelist)) { input ->
                var num = 0
                // Input may hold one package name or several separated by semicolons. Example:
                // "a.b;c.d" is checked as two names, and empty pieces are skipped.
                val names = if (input.contains(";")) input.split(";") else listOf(input)
                for (name in names) {
                    if (name.isNotEmpty()) {
                        try {
                            // Names that are not installed throw here and are skipped quietly, so
                            // num counts only the names that were added.
                            pm.getApplicationInfo(name, 0)
                            configurations.addToNotificationWhiteList(name)
                            // A package that is already listed is checked, not added again.
                            if (!whitelist.contains(name)) whitelist.add(name)
                            // A package already shown gets its checkbox refreshed through a full
                            // redraw. A new one is appended as a row.
                            if (whitelistAdapter.data.contains(name)) whitelistAdapter.notifyDataSetChanged() else whitelistAdapter.addData(name)
                            num++
                        } catch (e: Exception) {
                        }

                    }
                }
                Toast.makeText(context, context.getString(R.string.added_to_notification_whitelist, num), Toast.LENGTH_LONG).show()
            }
        }


        dialog.setOnDismissListener { }

    }

    /**
     * Adds the console style picker, plus the two colour rows when style 1 is stored. The current
     * style is also saved as originalConsoleStyle for onBackPressed.
     */
    private fun addConsoleStyleSection(items: ArrayList<ConfigItem>) {
        items.add(ConfigItem(ConfigItem.getTypePlugin(), R.string.title_config_console_group, 0, ""))

        val consoleStyle = configurations.consoleStyle
        originalConsoleStyle = consoleStyle

        items.add(ConfigItem(R.string.title_config_console_style,
                R.string.content_config_console_style, consoleStyle.toString(), arrayOf("drawable://${R.drawable.console_style_0}", "drawable://${R.drawable.console_style_1}", "drawable://${R.drawable.console_style_2}", "drawable://${R.drawable.console_style_3}"), { _, it ->
            val mode = it.toInt()
            val oldMode = configurations.consoleStyle
            configurations.setConsoleStyle(mode)
            // Only moves into or out of style 1 change the list. 0→1 inserts the two colour rows,
            // 1→3 removes them, and 0→2 leaves the list as it is.
            if (mode == 1 && oldMode != 1) {
                insertItemsAfterHeader(R.string.title_config_console_style, buildConsoleColorConfigs)
            } else if (mode != 1 && oldMode == 1) {
                // Leaving style 1 removes its two colour rows.
                removeChildItems(R.string.title_config_console_style, 2)
            }
        }, !isUnlocked))

        if (consoleStyle == 1) {
            items.addAll(buildConsoleColorConfigs)
        }
    }

    // Inserts the given items right after the item with the given title.
    private fun insertItemsAfterHeader(id: Int, newItems: List<ConfigItem>) {
        // Counts rows up to the first one whose id matches, then inserts all new items at the
        // position after it. break ends the loop right after the insert. With no match, nothing is
        // inserted.
        var index = 0
        for (item in adapter.data) {
            if (item.id != id) {
                index++
                continue
            }
            index++
            adapter.addData(index, newItems)
            break
        }
    }

    /**
     * Adds the sync header, a sync row showing the last sync time, and an import row. Both rows
     * ask for login first when no user is known.
     */
    private fun addSyncSection(items: ArrayList<ConfigItem>) {
        items.add(ConfigItem(ConfigItem.getTypePlugin(), R.string.title_config_sync, 0, ""))

        val lastSyncTime = configurations.lastSyncTime
        // A stored time of 0 means it has never synced. Any other value is formatted as day, short
        // month, year, hours and minutes in the default locale.
        val value = if (lastSyncTime == 0L) {
            getString(R.string.not_yet)
        } else {
            SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.getDefault()).format(lastSyncTime)
        }

        items.add(ConfigItem(ConfigItem.getTypeDivider(), R.string.title_config_sync_configs, R.string.desc_config_sync_configs, value, { position, _ ->
            if (userInfo == null) {
                // After login, sync runs only if a user was set by then.
                startLogin { if (userInfo != null) syncConfigs(position) }
            } else {
                syncConfigs(position)
            }
        }))

        items.add(ConfigItem(ConfigItem.getTypeDivider(), R.string.title_config_import,
                R.string.desc_config_import_configs,
                "", { _, _ ->
            if (userInfo == null) {
                startLogin { if (userInfo != null) importConfigs() }
            } else {
                importConfigs()
            }
        }))
    }

    /**
     * Adds the notification header and three rows: the feed switch, the click switch, and the
     * whitelist dialog.
     */
    private fun addNotificationSection(items: MutableList<ConfigItem>) {
        items.add(ConfigItem(R.string.title_config_notification))

        items.add(ConfigItem(ConfigItem.getTypeTitle(), R.string.title_config_notification_enable,
                R.string.desc_config_notification_enable,
                configurations.isFeedEnabled.toString(), { _, it ->
            val enable = it.toBoolean()
            configurations.isFeedEnabled = enable
            // Enabling shows a hint and opens the system notification listener settings. Disabling
            // only saves the flag.
            if (enable) {
                Toast.makeText(context, getString(R.string.please_enable_notification, getString(R.string.app_name)), Toast.LENGTH_LONG).show()
                context.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
            }
        }))

        items.add(ConfigItem(ConfigItem.getTypeTitle(), R.string.title_config_notification_clickable,
                R.string.desc_config_notification_clickable,
                configurations.isNotificationClickSupported.toString(), { _, it ->
            val enable = it.toBoolean()
            configurations.isNotificationClickSupported = enable
        }, false))

        items.add(ConfigItem(ConfigItem.getTypeDivider(), R.string.title_config_notification_whitelist,
                R.string.desc_config_notification_whitelist,
                "", {
            _, _ ->
            showNotificationWhitelist()
        }))
    }

    /**
     * Order matters here. Settings and the adapter are created and isUnlocked is set before
     * loadConfigItems, because the row builders read them. The snapshot is taken last, so it
     * reflects stored values before any edit. Registering with EventBus here is balanced by
     * unregistering in onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ConfigEventLogger.log(context, "config_show")
        userManager = UserManager(context)
        userInfo = userManager.user

        EventBus.getDefault().register(this)
        this.bPref = AppSettings(context)
        this.configurations = InternalConfigs(context, context.packageName)

        adapter = ConfigAdapter(context, this)

        premiumUser = bPref.isPremium()
        isUnlocked = premiumUser || bPref.hasRated() || ProFeatures.isFreeUnlocked()
        originalConsoleStyle = configurations.consoleStyle

        log("premium? $premiumUser, $isUnlocked")
        // Action 0, the default, is the full screen with campaign and themes. Any other action
        // hides the themes group and shows no campaign.
        val configType = arguments?.getInt("config", 0) ?: 0
        if (configType == 0) {
            showCampaign()
            if (RemoteConfigManager().getBooleanWithLocale(context, "show_themes_in_config", true)) {
                showThemes()
            } else {
                config_themes_group.visibility = View.GONE
            }
        } else {
            config_themes_group.visibility = View.GONE
        }

        loadConfigItems(configType)

        originalConfig = exportConfig()
    }

    /**
     * Relays premium changes posted on EventBus to onPremiumChanged.
     */
    @Subscribe
    fun onPremiumChange(event: PremiumChangedEvent) {
        onPremiumChanged(event.isPremium)
    }

    /**
     * Records the new user. A non-null user runs and clears the action saved by startLogin, so
     * that action runs at most once.
     */
    @Subscribe
    fun onUserLogin(event: UserLoginEvent) {
        userInfo = event.user
        if (userInfo != null) {
            pendingAction?.invoke()
            pendingAction = null
        }
    }

    /**
     * Builds every row for the requested screen and attaches the adapter. Action KEYBOARD_FLAG
     * shows only the keyboard section. Any other action shows display, the flag-gated console,
     * keyboard and instant sections, then notifications, sync, account, store and build-specific
     * rows.
     */
    private fun loadConfigItems(configType: Int) {
        recyclerView.layoutManager = WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val items = ArrayList<ConfigItem>()
        // The category defaults to 1 when "flag" is absent, which sets only the KEYBOARD_FLAG bit.
        val category = arguments!!.getInt("flag", 1)
        // The billing helper is created here and used later by onResume, onPause and
        // onLockedItemClick.
        billingManager = BillingHelper(context)
        billingManager.setup(activity)
        if (premiumUser) {
            enablePremiumFeatures()
        }
        if (configType == KEYBOARD_FLAG) {
            addKeyboardSection(category, items)
        } else {
            items.add(ConfigItem(ConfigItem.getTypePlugin(), R.string.title_config_display, 0, ""))

            if (hasFlag(category, ConfigEventsFlags.DISPLAY)) {
                items.add(ConfigItem(ConfigItem.getTypeHeader(), R.string.title_config_text_color,
                        R.string.desc_config_text_color,
                        getColorForType(ITextureAris.ColorType.BASE).toString(), { position, _ ->
                    pickColorForType(position, ITextureAris.ColorType.BASE)
                }, false))
            }

            // The CONSOLE bit adds eight sections in this order. insertItemsAfterHeader and
            // removeChildItems look rows up by title, so their positions do not depend on this
            // order.
            if (hasFlag(category, ConfigEventsFlags.CONSOLE)) {
                addThemeSection(category, items)
                addResultSection(items)
                addWidgetSection(items)
                addConsoleStyleSection(items)
                addConsoleSection(items)
                addStartupSection(items)
                addDockSection(items)
                addGestureSection(items)
            }

            if (hasFlag(category, KEYBOARD_FLAG)) {
                addKeyboardSection(category, items)
            }

            addNotificationSection(items)

            // The instant-run row passes the "instantRuns" list from the arguments, which may be
            // null, to InstantRunsHelper.
            if (hasFlag(category, ConfigEventsFlags.INSTANT)) {
                items.add(ConfigItem(R.string.title_config_is_run))
                items.add(ConfigItem(ConfigItem.getTypeDivider(), R.string.title_config_config_is_run,
                        R.string.desc_config_config_is_run, "", { _, _ ->
                    InstantRunsHelper.show(
                            context,
                            arguments?.getSerializable("instantRuns") as ArrayList<*>?
                    )
                }))
            }
            addSyncSection(items)

            items.add(ConfigItem(R.string.account))

            // When no one is logged in, or the account has no code, the row shows an empty value,
            // and tapping it copies an empty string.
            val invitationCode = if (userInfo == null) "" else userInfo!!.invitationCode ?: ""
            items.add(ConfigItem(ConfigItem.getTypeDivider(), R.string.invitation_code,
                    R.string.empty_string,
                    invitationCode, { _, _ -> copyToClipboard(invitationCode) }))

            items.add(ConfigItem(ConfigItem.getTypeDivider(), R.string.share, R.string.namecard, "", { _, _ ->
                if (userInfo == null) {
                    startLogin { processShareNameCard() }
                } else {
                    processShareNameCard()
                }
            }))

            // Premium users get no redeem row. A new redeemer is created on each tap.
            if (!premiumUser) {
                items.add(ConfigItem(ConfigItem.getTypeDivider(), R.string.redeem, R.string.premium_code, "", { _, _ ->
                    account = PremiumRedeemer(context)
                    account!!.showRedeemDialog { }
                }))
            }


            items.add(ConfigItem(ConfigItem.getTypeDivider(), R.string.uninstall,
                    R.string.desc_config_config_uninstall,
                    "", { _, _ -> AppManager.uninstall(context, context.packageName + ",") }))

            items.addAll(StoreLinkHelper.getConfigItems(context))

            // Admin builds get upload rows for the test and production servers and a test theme
            // store row. Beta builds get only the test upload row.
            if (ProFeatures.isAdminBuild()) {
                items.add(ConfigItem(R.string.upload))
                items.add(ConfigItem(ConfigItem.getTypeDivider(), R.string.title_config_extract_theme,
                        R.string.doger_test,
                        "", { _, _ -> launchUploadConfig(true) }, false))
                items.add(ConfigItem(ConfigItem.getTypeDivider(), R.string.title_config_extract_theme,
                        R.string.doger_production,
                        "", { _, _ -> launchUploadConfig(false) }, false))
                items.add(ConfigItem(ConfigItem.getTypeDivider(), R.string.store_theme,
                        R.string.doger_test,
                        "", { _, _ -> ThemeStoreFragment.startThemeStore(context, context.packageName, "", true) }, false))
                items.add(ConfigItem(ConfigItem.getTypeDivider(), R.string.remove,
                        0,
                        "", { _, _ -> }, false))
            } else if (ProFeatures.isBetaBuild()) {
                items.add(ConfigItem(R.string.upload))
                items.add(ConfigItem(ConfigItem.getTypeDivider(), R.string.title_config_extract_theme,
                        R.string.doger_test,
                        "", { _, _ -> launchUploadConfig(true) }, false))
            }
        }
        // Rows are handed over in one batch and the adapter is attached afterwards. Later list
        // edits go through the adapter's data.
        adapter.setNewData(items)
        recyclerView.adapter = adapter
    }

    /**
     * Adds the result header, the result view style, the plugin text colour, the empty-input
     * behaviour, and the contacts switch.
     */
    private fun addResultSection(items: MutableList<ConfigItem>) {
        items.add(ConfigItem(ConfigItem.getTypePlugin(), R.string.title_config_result, 0, ""))

        val styles = arrayOf("drawable://${R.drawable.result_style_0}", "drawable://${R.drawable.result_style_1}", "drawable://${R.drawable.result_style_2}",
                "drawable://${R.drawable.result_style_3}")
        items.add(ConfigItem(R.string.title_config_result_view_style,
                R.string.desc_config_result_display_view_style,
                configurations.resultView.toString(), styles, { _, it ->
            configurations.setResultView(it.toInt())
            EventBus.getDefault().post(ResultViewChangedEvent())
        }, false))

        items.add(ConfigItem(ConfigItem.getTypeHeader(), R.string.title_config_text_color_plugins,
                R.string.desc_config_text_color_plugins,
                getColorForType(ITextureAris.ColorType.PIPE).toString(), { position, _ ->
            pickColorForType(position, ITextureAris.ColorType.PIPE)
        }, !isUnlocked))

        items.add(ConfigItem(R.string.title_config_result_display_on_empty,
                R.string.desc_config_result_display_on_empty,
                configurations.displayOnEmptyInput.toString(),
                context.resources.getStringArray(R.array.display_when_empty), { _, it ->
            configurations.setDisplayOnEmptyInput(it.toInt())
            EventBus.getDefault().post(RefreshPipeEvent())
        }, false))

        // The contacts switch shows on only when the setting is on and all three contact
        // permissions are granted.
        val contactsEnabled = configurations.isContactsEnabled && hasContactPermissions()
        items.add(ConfigItem(ConfigItem.getTypeTitle(), R.string.title_config_result_contact,
                R.string.desc_config_result_contact,
                contactsEnabled.toString(), { _, it ->
            val enable = it.toBoolean()
            configurations.setContactsEnabled(enable)
            // Turning contacts on saves the flag and then asks for permissions, or posts the
            // enabled event when they are already held. Turning it off posts the disabled event.
            if (enable) {
                requestContactPermissions()
            } else {
                postContactsRevoked()
            }
        }, false))
    }

    /**
     * Callers check that userInfo is not null before calling. The section for this package is
     * applied through ConfigImporter, and the screen closes. When there is no section, a toast
     * says so and the screen stays open.
     */
    private fun importConfigs() {
        val configs = userInfo!!.configs
        // The stored JSON is keyed by package name, so only this app's section is applied. A
        // missing section or malformed JSON counts as no configs.
        val config = try { JSONObject(configs ?: "").optJSONObject(context.packageName) } catch (e: JSONException) { null }
        if (config != null) {
            ConfigImporter.applyConfig(context, config, "")
            Toast.makeText(context, R.string.config_applied, Toast.LENGTH_LONG).show()
            activity?.finish()
        } else {
            Toast.makeText(context, R.string.no_configs_available, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Forwards the lifecycle to the billing helper created in loadConfigItems.
     */
    override fun onResume() {
        super.onResume()
        billingManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        billingManager.onPause()
    }

    /**
     * Unregisters the subscriber registered in onViewCreated, so events after the view is gone do
     * not reach the view getters.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_configurations, container, false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 0 matches the request made in requestContactPermissions. A result with an
        // empty grants array (a cancelled request) grants nothing.
        if (grantResults.isNotEmpty() && grantResults.all({ it == PackageManager.PERMISSION_GRANTED }) && requestCode == 0) {
            postContactsGranted()
        }
    }

    /**
     * A changed console style posts RestartEvent and backs out normally. Otherwise a changed
     * snapshot is passed to restoreTheme together with the original. Then a non-premium user who
     * is not logged in, when the remote flag is on (default true), gets a login dialog, and back
     * is consumed by returning true.
     */
    override fun onBackPressed(): Boolean {
        if (originalConsoleStyle != configurations.consoleStyle) {
            EventBus.getDefault().post(RestartEvent())
        } else {
            val newConfig = exportConfig()
            if (originalConfig != newConfig) {
                configurations.restoreTheme(originalConfig)
                if (!premiumUser && RemoteConfigManager().getBooleanWithLocale(context, remoteKeys.getLoginRequiredGoVIP(), true) && userInfo == null) {
                    AnalyticsHub.trackEvent(context, "CLogin_show")
                    val dialog = Dialog(context, R.style.MGDialog)
                    dialog.setContentView(R.layout.dialog_login_4config)
                    dialog.show()
                    dialog.findViewById<View>(R.id.btn_login).setOnClickListener {
                        AnalyticsHub.trackEvent(context, "CLogin_logIn")
                        // Login is required here. Once a user logs in, the config is synced and
                        // the dialog dismissed, and the dismiss listener then closes the activity.
                        startLogin(true) { syncConfigs(-1) { dialog.dismiss() } }
                    }
                    // Closing the dialog by any route finishes the activity, so after this prompt
                    // the user always leaves the screen.
                    dialog.setOnDismissListener { activity?.finish() }
                    return true
                }
            }
        }
        return super.onBackPressed()
    }

    /**
     * Records the new premium state. Going premium also unlocks every row. Detaching and
     * reattaching the adapter rebinds all rows, so theme locks and row locks are redrawn. A change
     * to non-premium does not lock rows again.
     */
    private fun onPremiumChanged(premium: Boolean) {
        this.premiumUser = premium
        if (premium) {
            enablePremiumFeatures()
            unlockAll()
        }
        recyclerView.adapter = null
        recyclerView.adapter = adapter
    }

    /**
     * Sets isUnlocked so later-built rows start unlocked, clears the lock on every existing row,
     * and redraws the list.
     */
    private fun unlockAll() {
        isUnlocked = true
        for (item in adapter.data) {
            if (item.isLocked) {
                item.isLocked = false
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Opens the app's store page from the rate-us dialog.
     */
    private fun shareApp() {
        LinkOpener.open(context, StoreLinkHelper.getStoreUrl(context))
    }

    private fun enablePremiumFeatures() {
    }
}
