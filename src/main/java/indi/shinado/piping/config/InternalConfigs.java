/*
 * Reads and writes the launcher's settings in one SharedPreferences file named after a package,
 * with a getter and setter per setting and the fallback default given in code when a key is
 * absent. Some keys are built from a fixed prefix plus a caller key or an enum name, so
 * per-campaign, per-swipe, per-colour and per-points values share the file. Lists of ids and
 * package names are kept as one ";"-separated string, turned into a list and back by the private
 * list and join helpers. Some getters also write (first-time markers, the config-changed flag), so
 * asking twice can give different answers.
 */
package indi.shinado.piping.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.ss.aris.open.console.functionality.ITextureAris;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The launcher's persistent settings (console formats, colours, keyboard, dock, widgets, themes,
 * counters), kept in the SharedPreferences of the app's package.
 */
public class InternalConfigs {

    /**
     * Eleven font file names from the assets; getTerminalTypeface(int) indexes into this array, so
     * the index must be 0 to 10 or an ArrayIndexOutOfBoundsException is thrown.
     */
    private static final String[] TYPEFACES = {"Consolas.ttf", "digital.ttf", "future.ttf", "future2.ttf",
            "future3.ttf", "future4.ttf", "ubuntu.ttf", "beb.ttf", "expressway.ttf", "word.ttf", "playfair.ttf"};

    /**
     * Every getter and setter goes through this one store, and an instance holds no other state,
     * so two instances on the same file see the same values.
     */
    private final SharedPreferences sp;

    public InternalConfigs(Context context) {
        // Uses the app's own package name, so the file is that name plus ".internal_configs".
        this(context, context.getPackageName());
    }

    public InternalConfigs(Context context, String packageName) {
        // MODE_PRIVATE keeps the file to this app; the packageName argument only picks the file
        // name, so two different names give two separate sets of settings.
        sp = context.getSharedPreferences(packageName + ".internal_configs", Context.MODE_PRIVATE);
    }

    // ---- plain keys -------------------------------------------------------------------------

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void set(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value; the same holds for every setter here.
        sp.edit().putString(key, value).apply();
    }

    public void set(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /** the number of settings stored */
    public int size() {
        // Counts every stored key, including the first-time markers, campaign keys and other
        // prefixed keys written by the methods below, not only those stored through set(...).
        return sp.getAll().size();
    }

    /**
     * True only the first time it is asked for the key.
     */
    public boolean isFirstTimeUsing(String key) {
        String prefKey = "first_time_using_" + key;
        // Only the presence of the marker matters, not its stored value. Example: the first call
        // with "tips" finds no "first_time_using_tips", writes it and returns true; every later
        // call finds it and returns false.
        if (sp.contains(prefKey)) return false;
        sp.edit().putBoolean(prefKey, false).apply();
        return true;
    }

    /**
     * True until {@link #clearFirstTimeWith(String)} is called for the key.
     */
    public boolean isFirstTimeWith(String key) {
        // Unlike isFirstTimeUsing, asking writes nothing, so this stays true across any number of
        // calls until the marker is written.
        return !sp.contains("first_time_with_" + key);
    }

    public void clearFirstTimeWith(String key) {
        sp.edit().putBoolean("first_time_with_" + key, false).apply();
    }

    // ---- campaigns: last display time and display count per key -------------------------------

    public long getCampaignLastDisplayTime(String key) {
        return getCampaignLastDisplayTime(key, 0L);
    }

    public long getCampaignLastDisplayTime(String key, long defaultValue) {
        // The caller's default stands in for a campaign that was never stamped; the one-argument
        // form uses 0.
        return sp.getLong("campaign_time_" + key, defaultValue);
    }

    public int getCampaignDisplayTimes(String key) {
        // A key never stamped reads as 0 displays.
        return sp.getInt("campaign_times_" + key, 0);
    }

    /**
     * Stamps the key with the current time and counts one more display; returns the count.
     */
    public int updateCampaignLastDisplayTime(String key) {
        // Example: a key shown twice has count 2, so this stores 3 with the current time and
        // returns 3; an unknown key starts from 0 and becomes 1.
        return updateCampaignLastDisplayTime(key, getCampaignDisplayTimes(key) + 1);
    }

    /**
     * Stamps the key with the current time and sets its count.
     */
    public int updateCampaignLastDisplayTime(String key, int times) {
        // Time and count go through one editor, so they are committed together.
        sp.edit().putLong("campaign_time_" + key, System.currentTimeMillis())
                .putInt("campaign_times_" + key, times).apply();
        return times;
    }

    public void updateCampaignLastDisplayTimeLong(String key, long time) {
        // Sets only the time; the display count is left as it was.
        sp.edit().putLong("campaign_time_" + key, time).apply();
    }

    /**
     * Gives the campaign a count no display limit allows.
     */
    public void doNotShowCampaign(String key) {
        // Only the count changes; the last display time stays as it was.
        sp.edit().putInt("campaign_times_" + key, Integer.MAX_VALUE).apply();
    }

    public int getAdFailedCounting() {
        return sp.getInt("ad_failed_counting", 0);
    }

    public boolean hasAdBeenFailing() {
        // Any positive count counts as failing; 0, also the value when never set, does not.
        return getAdFailedCounting() > 0;
    }

    public void setAdFailedCounting(int count) {
        sp.edit().putInt("ad_failed_counting", count).apply();
    }

    // ---- developer mode -----------------------------------------------------------------------

    public boolean isDeveloper() {
        return sp.getBoolean("developer", false);
    }

    public void setDeveloper(boolean developer) {
        sp.edit().putBoolean("developer", developer).apply();
    }

    // ---- console ------------------------------------------------------------------------------

    /** prefix of console lines: $t time, $T date and time */
    public String getConsoleOutput() {
        return sp.getString("console_output", "");
    }

    public void setConsoleOutput(String format) {
        sp.edit().putString("console_output", format).apply();
    }

    /** echo of an executed pipe: $s executable, $n name, $p/$c its parts, $t/$T time */
    public String getExecutingString() {
        return sp.getString("executing_string", "$n");
    }

    public void setExecutingString(String format) {
        sp.edit().putString("executing_string", format).apply();
    }

    public String getInitText() {
        return sp.getString("init_text", "");
    }

    public void setInitText(String text) {
        sp.edit().putString("init_text", text).apply();
    }

    public String getUserName() {
        return sp.getString("user_name", "user");
    }

    public void setUserName(String name) {
        sp.edit().putString("user_name", name).apply();
    }

    public boolean isAutoInputEnabled() {
        return sp.getBoolean("auto_input_enabled", false);
    }

    public void setAutoInputEnabled(boolean enabled) {
        sp.edit().putBoolean("auto_input_enabled", enabled).apply();
    }

    public String getAutoInputString() {
        return sp.getString("auto_input_string", "");
    }

    public void setAutoInputString(String text) {
        sp.edit().putString("auto_input_string", text).apply();
    }

    public boolean showKeyboardOnResume() {
        // Defaults to true, unlike most boolean settings here, which default to false.
        return sp.getBoolean("show_keyboard_on_resume", true);
    }

    public boolean shouldImmerseWithSystemInput() {
        return sp.getBoolean("immerse_with_system_input", false);
    }

    public void shouldImmerseWithSystemInput(boolean immerse) {
        sp.edit().putBoolean("immerse_with_system_input", immerse).apply();
    }

    public String getPwd() {
        return sp.getString("pwd", "");
    }

    public void setPwd(String pwd) {
        sp.edit().putString("pwd", pwd).apply();
    }

    public int getLockWhenOff() {
        return sp.getInt("lock_when_off", 0);
    }

    public void setLockWhenOff(int lock) {
        sp.edit().putInt("lock_when_off", lock).apply();
    }

    public int getConsoleStyle() {
        return sp.getInt("console_style", 0);
    }

    public void setConsoleStyle(int style) {
        sp.edit().putInt("console_style", style).apply();
    }

    public int getConsoleIdeStyle() {
        return sp.getInt("console_ide_style", 0);
    }

    public void setConsoleIdeStyle(int style) {
        sp.edit().putInt("console_ide_style", style).apply();
    }

    public int getTextSize(int defaultValue) {
        return sp.getInt("text_size", defaultValue);
    }

    public void setTextSize(int size) {
        sp.edit().putInt("text_size", size).apply();
    }

    public String getTerminalTypeface(String defaultValue) {
        return sp.getString("terminal_typeface", defaultValue);
    }

    /**
     * The chosen asset font, or the bundled font at the index.
     */
    public String getTerminalTypeface(int defaultIndex) {
        // Example: index 0 with no saved typeface gives "Consolas.ttf"; a saved name is returned
        // whatever the index.
        return getTerminalTypeface(TYPEFACES[defaultIndex]);
    }

    public void setTerminalTypeface(String typeface) {
        sp.edit().putString("terminal_typeface", typeface).apply();
    }

    public int getTextColor(ITextureAris.ColorType type, int defaultValue) {
        // The key is built from the enum constant's name, e.g. "text_color_BASE", so renaming a
        // ColorType constant leaves its stored colour under the old key.
        return sp.getInt("text_color_" + type.name(), defaultValue);
    }

    /** the base text colour */
    public int getTextColor(int defaultValue) {
        return getTextColor(ITextureAris.ColorType.BASE, defaultValue);
    }

    public void setTextColor(ITextureAris.ColorType type, int color) {
        sp.edit().putInt("text_color_" + type.name(), color).apply();
    }

    // ---- keyboard -----------------------------------------------------------------------------

    /** 0 the built-in keyboard, 1 the system input method */
    public int getInputMethod() {
        return getInputMethod(0);
    }

    public int getInputMethod(int defaultValue) {
        return sp.getInt("input_method", defaultValue);
    }

    public void setInputMethod(int method) {
        sp.edit().putInt("input_method", method).apply();
    }

    public int getKeyboardBackground() {
        return getKeyboardBackground(Color.TRANSPARENT);
    }

    public int getKeyboardBackground(int defaultValue) {
        return sp.getInt("keyboard_background", defaultValue);
    }

    public void setKeyboardBackground(int color) {
        sp.edit().putInt("keyboard_background", color).apply();
    }

    public int getKeyboardButtonColor() {
        return getKeyboardButtonColor(0xFF555555);
    }

    public int getKeyboardButtonColor(int defaultValue) {
        return sp.getInt("keyboard_button_color", defaultValue);
    }

    public void setKeyboardButtonColor(int color) {
        sp.edit().putInt("keyboard_button_color", color).apply();
    }

    public int getKeyboardTextColor() {
        return getKeyboardTextColor(Color.WHITE);
    }

    public int getKeyboardTextColor(int defaultValue) {
        return sp.getInt("keyboard_text_color", defaultValue);
    }

    public void setKeyboardTextColor(int color) {
        sp.edit().putInt("keyboard_text_color", color).apply();
    }

    public int getKeyboardStyle() {
        return getKeyboardStyle(0);
    }

    public int getKeyboardStyle(int defaultValue) {
        return sp.getInt("keyboard_style", defaultValue);
    }

    public void setKeyboardStyle(int style) {
        sp.edit().putInt("keyboard_style", style).apply();
    }

    public int getKeyboardLayout() {
        return sp.getInt("keyboard_layout", 0);
    }

    public void setKeyboardLayout(int layout) {
        sp.edit().putInt("keyboard_layout", layout).apply();
    }

    public boolean displaySymbols() {
        return sp.getBoolean("display_symbols", false);
    }

    public boolean getDisplaySymbols() {
        // Same value as displaySymbols(), under a getter-style name.
        return displaySymbols();
    }

    public void setDisplaySymbols(boolean display) {
        sp.edit().putBoolean("display_symbols", display).apply();
    }

    public boolean isKeyboardSoundEffectEnabled() {
        return sp.getBoolean("keyboard_sound_effect", false);
    }

    public void setKeyboardSoundEffectEnabled(boolean enabled) {
        sp.edit().putBoolean("keyboard_sound_effect", enabled).apply();
    }

    /** -1 for no vibration */
    public int getKeyboardVibration() {
        return sp.getInt("keyboard_vibration", -1);
    }

    public void setKeyboardVibration(int vibration) {
        sp.edit().putInt("keyboard_vibration", vibration).apply();
    }

    /**
     * The keyboard settings as the JSON object that a theme preview re-applies.
     */
    public String getCurrentKeyboardStyle() {
        // Built by concatenation; every value is an int or a boolean, so nothing needs quoting.
        // The keyboard layout goes under the name "height". With all defaults it gives
        // {"displaySymbols":false,"keyboardStyle":0,"keyboardTextColor":-1,"keyboardBackground":0,"height":0,"keyboardButtonColor":-11184811},
        // the colours as signed ints.
        return "{\"displaySymbols\":" + displaySymbols()
                + ",\"keyboardStyle\":" + getKeyboardStyle()
                + ",\"keyboardTextColor\":" + getKeyboardTextColor()
                + ",\"keyboardBackground\":" + getKeyboardBackground()
                + ",\"height\":" + getKeyboardLayout()
                + ",\"keyboardButtonColor\":" + getKeyboardButtonColor() + "}";
    }

    /**
     * Keeps the current keyboard settings as the restore point.
     */
    public void restoreKeyboardStyle() {
        // This saves rather than restores: it takes a snapshot of getCurrentKeyboardStyle() under
        // "restored_keyboard_style".
        sp.edit().putString("restored_keyboard_style", getCurrentKeyboardStyle()).apply();
    }

    public String getRestoredKeyboardStyle() {
        // With no snapshot saved, the default is the current style, so the result then equals
        // getCurrentKeyboardStyle().
        return sp.getString("restored_keyboard_style", getCurrentKeyboardStyle());
    }

    // ---- home layout --------------------------------------------------------------------------

    public boolean showPlugins() {
        return sp.getBoolean("show_plugins", true);
    }

    public void setShowPlugins(boolean show) {
        sp.edit().putBoolean("show_plugins", show).apply();
    }

    public int getWidgetId() {
        return sp.getInt("widget_id", 0);
    }

    public void setWidgetId(int id) {
        sp.edit().putInt("widget_id", id).apply();
    }

    public boolean isDockEnabled() {
        return sp.getBoolean("dock_enabled", true);
    }

    public void setDockEnabled(boolean enabled) {
        sp.edit().putBoolean("dock_enabled", enabled).apply();
    }

    public boolean isSideFolderEnabled() {
        return sp.getBoolean("side_folder_enabled", false);
    }

    public void setSideFolderEnabled(boolean enabled) {
        sp.edit().putBoolean("side_folder_enabled", enabled).apply();
    }

    /** widget ids started with the launcher, ";"-separated */
    public String getStartUpItems() {
        return sp.getString("start_up_items", "");
    }

    public void setStartUpItems(String items) {
        sp.edit().putString("start_up_items", items).apply();
    }

    public void addStartUpItems(int id) {
        List<String> items = list(getStartUpItems());
        // The check keeps each id once: with "5;9" stored, adding 5 leaves it as it is and adding
        // 7 gives "5;9;7".
        if (!items.contains(String.valueOf(id))) items.add(String.valueOf(id));
        setStartUpItems(join(items));
    }

    public void removeStartUpItems(int id) {
        List<String> items = list(getStartUpItems());
        // The argument is a String, so List.remove(Object) drops the matching entry, not the item
        // at an index; an absent id leaves the list unchanged, though it is still written back.
        items.remove(String.valueOf(id));
        setStartUpItems(join(items));
    }

    public boolean isSwipeEnabled(String key) {
        // Each swipe key counts as enabled until it is set otherwise.
        return sp.getBoolean("swipe_" + key, true);
    }

    public void setSwipeEnabled(String key, boolean enabled) {
        sp.edit().putBoolean("swipe_" + key, enabled).apply();
    }

    public String getIconPack() {
        return sp.getString("icon_pack", "");
    }

    public void setIconPack(String pack) {
        sp.edit().putString("icon_pack", pack).apply();
    }

    public boolean iconPackApplyColor() {
        return sp.getBoolean("icon_pack_apply_color", false);
    }

    public void setIconPackApplyColor(boolean apply) {
        sp.edit().putBoolean("icon_pack_apply_color", apply).apply();
    }

    public int getResultView() {
        return sp.getInt("result_view", 0);
    }

    public void setResultView(int view) {
        sp.edit().putInt("result_view", view).apply();
    }

    public int getDisplayOnEmptyInput() {
        return sp.getInt("display_on_empty_input", 0);
    }

    public void setDisplayOnEmptyInput(int value) {
        sp.edit().putInt("display_on_empty_input", value).apply();
    }

    public boolean isContactsEnabled() {
        return sp.getBoolean("contacts_enabled", false);
    }

    public void setContactsEnabled(boolean enabled) {
        sp.edit().putBoolean("contacts_enabled", enabled).apply();
    }

    public void setDisplayAppInstallInfo(boolean display) {
        sp.edit().putBoolean("display_app_install_info", display).apply();
    }

    // ---- notifications ------------------------------------------------------------------------

    public boolean isFeedEnabled() {
        return sp.getBoolean("feed_enabled", false);
    }

    public void setFeedEnabled(boolean enabled) {
        sp.edit().putBoolean("feed_enabled", enabled).apply();
    }

    public boolean isNotificationClickSupported() {
        return sp.getBoolean("notification_click_supported", false);
    }

    public void setNotificationClickSupported(boolean supported) {
        sp.edit().putBoolean("notification_click_supported", supported).apply();
    }

    /** package names, ";"-separated */
    public String getNotificationWhiteList() {
        return sp.getString("notification_white_list", "");
    }

    public void addToNotificationWhiteList(String pkg) {
        List<String> items = list(getNotificationWhiteList());
        // Duplicates are skipped as for start-up items; a name containing ";" would be read back
        // as two entries.
        if (!items.contains(pkg)) items.add(pkg);
        sp.edit().putString("notification_white_list", join(items)).apply();
    }

    public void removeFromNotificationWhiteList(String pkg) {
        List<String> items = list(getNotificationWhiteList());
        // As for start-up items, this removes by value, and an absent name changes nothing.
        items.remove(pkg);
        sp.edit().putString("notification_white_list", join(items)).apply();
    }

    public long getLastSyncTime() {
        return sp.getLong("last_sync_time", 0L);
    }

    // ---- themes and points --------------------------------------------------------------------

    /** ids of the themes applied so far, ";"-separated */
    public String getAppliedThemesIds() {
        return sp.getString("applied_themes_ids", "");
    }

    public int getAppliedThemesCount() {
        // Counted from the parsed list, so empty pieces do not count: "" gives 0 and "4;8" gives
        // 2.
        return list(getAppliedThemesIds()).size();
    }

    public void applyTheme(int themeId) {
        List<String> ids = list(getAppliedThemesIds());
        // Applying the same theme again keeps a single entry, so the count is of distinct themes.
        if (!ids.contains(String.valueOf(themeId))) ids.add(String.valueOf(themeId));
        sp.edit().putString("applied_themes_ids", join(ids)).apply();
    }

    /**
     * Keeps the theme JSON from before a change, so the change can be undone.
     */
    public void restoreTheme(String json) {
        // The flag is set in the same commit as the JSON, so the next hasConfigChanged() call
        // reports this save.
        sp.edit().putString("restored_theme", json).putBoolean("config_changed", true).apply();
    }

    public String getRestoredTheme() {
        return sp.getString("restored_theme", "");
    }

    /**
     * True once after {@link #restoreTheme(String)}.
     */
    public boolean hasConfigChanged() {
        boolean changed = sp.getBoolean("config_changed", false);
        // The flag is reset even when it was already false, so each call writes to the store, and
        // a second call in a row always returns false.
        sp.edit().putBoolean("config_changed", false).apply();
        return changed;
    }

    /** ids of new themes, ";"-separated */
    public String getNewThemes() {
        return sp.getString("new_themes", "");
    }

    public void addNewThemes(String ids) {
        // The ids are appended to the stored text exactly as passed, with nothing put between the
        // old and the new text.
        sp.edit().putString("new_themes", getNewThemes() + ids).apply();
    }

    public void clearNewThemes() {
        sp.edit().putString("new_themes", "").apply();
    }

    public String hasNewThemes() {
        // Returns the stored string, empty when never set, not a boolean.
        return sp.getString("has_new_themes", "");
    }

    public void setHasNewThemes(String value) {
        sp.edit().putString("has_new_themes", value).apply();
    }

    public void setHasNewThemes(long value) {
        // Stores the number as decimal text, e.g. 42 becomes "42", which hasNewThemes() then
        // returns.
        setHasNewThemes(String.valueOf(value));
    }

    public int getUserPoints(String key) {
        return sp.getInt("user_points_" + key, 0);
    }

    public void updateUserPoints(String key, int points) {
        // Overwrites the points for the key; to add to a balance, read it with getUserPoints
        // first.
        sp.edit().putInt("user_points_" + key, points).apply();
    }

    private static List<String> list(String items) {
        // A new ArrayList is returned because Arrays.asList gives a fixed-size list, and callers
        // add to and remove from the result.
        List<String> list = new ArrayList<>();
        // Splitting can yield empty pieces, e.g. "" gives [""] and "3;;7" gives 3, "", 7; the
        // empty ones are dropped, so an empty string becomes an empty list.
        for (String item : Arrays.asList(items.split(";"))) {
            if (!item.isEmpty()) list.add(item);
        }
        return list;
    }

    private static String join(List<String> items) {
        // An empty list joins to "", which list() reads back as empty, so add and remove
        // round-trip.
        return String.join(";", items);
    }
}
