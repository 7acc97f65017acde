/*
 * Drives Home's full settings list through the SettingsScreen helpers and checks every change
 * where the running launcher would see it: Home's own InternalConfigs, the started intents,
 * dialogs, toasts, or the EventBus. Each test starts from a fresh Home in setUp, opens the list
 * through openSettings with the rated flag it needs, taps rows by title string, and reads state
 * after the main looper has been idled. tearDown destroys every Activity started on the way, so a
 * test leaves no screen or bus registration to the next.
 */
package com.ss.berris.configs;

import static com.ss.berris.configs.SettingsScreen.choose;
import static com.ss.berris.configs.SettingsScreen.enterText;
import static com.ss.berris.configs.SettingsScreen.idle;
import static com.ss.berris.configs.SettingsScreen.item;
import static com.ss.berris.configs.SettingsScreen.latestDialog;
import static com.ss.berris.configs.SettingsScreen.nextStarted;
import static com.ss.berris.configs.SettingsScreen.pickColor;
import static com.ss.berris.configs.SettingsScreen.position;
import static com.ss.berris.configs.SettingsScreen.tapItem;
import static com.ss.berris.configs.SettingsScreen.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.ss.a2is.sylas.pro.R;
import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.arison.plugins.PluginFactory;
import com.ss.berris.configs.contacts.ContactsEnabledEvent;
import com.ss.berris.configs.instant.InstantRunsFragment;
import com.ss.berris.home.Home;
import com.ss.berris.impl.AppSettings;
import com.ss.berris.terminal.TerminalActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import indi.shinado.piping.account.UserInfo;
import indi.shinado.piping.account.UserManager;
import indi.shinado.piping.config.InternalConfigs;

/**
 * The full settings list (ConfigFragment in its TerminalActivity) as Home opens it: the quick
 * config overlay's "all settings" row. Each row's change is checked where the running launcher
 * reads it: Home's own InternalConfigs, or an event Home subscribes to. Rows that are locked for a
 * free user are opened here with the app marked as rated, which is how the app unlocks them
 * (the rate-us dialog); billing stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsListTest {

    /**
     * The launcher started fresh for each test; its configs and current plugin are what the
     * assertions read.
     */
    private Home home;
    /**
     * Home's own config object, not a new one, so a passing assertion means the change reached the
     * running launcher.
     */
    private InternalConfigs configs;
    /**
     * Counts ContactsEnabledEvent posts while this test object is registered on the bus; only the
     * contacts test registers it.
     */
    private int contactsEnabled = 0;

    @Before
    public void setUp() {
        // With the choreographer paused, frame callbacks run only as the tests advance the main
        // looper's clock through idle, which keeps layout and animations in step with the taps.
        ShadowChoreographer.setPaused(true);
        home = SettingsScreen.startHome();
        configs = home.configs();
    }

    @After
    public void tearDown() {
        // Destroys Home and every screen opened from it, in reverse order of opening, and forgets
        // them, so their launchers leave the event bus before the next test.
        SettingsScreen.closeAll();
    }

    /**
     * The rated flag is written before the list opens; true unlocks the rows a free user can't
     * change, false keeps them locked, and billing is never touched either way.
     */
    private TerminalActivity openSettings(boolean rated) throws Exception {
        new AppSettings(home).setRated(rated);
        TerminalActivity settings = SettingsScreen.openAllSettingsFromHome(home);
        // The icon pack rows come in when a background lookup ends; rows are tapped by position
        // after that, so that no row moves under a tap.
        for (int i = 0; i < 500 && position(settings, R.string.title_config_icon_pack) < 0; i++) {
            Thread.sleep(10);
            idle(10);
        }
        return settings;
    }

    /**
     * Called by EventBus on the posting thread's delivery; it only counts, and the count is
     * checked for exactly one event.
     */
    @Subscribe
    public void onContactsEnabled(ContactsEnabledEvent event) {
        contactsEnabled++;
    }

    // J1
    @Test
    public void theFullListHasEverySectionAndATextColourReachesTheLauncher() throws Exception {
        TerminalActivity settings = openSettings(false);
        // Every section title must have a row; the failure message is the section's own text, so a
        // missing section is named.
        for (int section : new int[]{R.string.title_config_display, R.string.title_config_result,
                R.string.title_config_widget, R.string.title_config_console_group, R.string.title_config_console,
                R.string.title_config_startup, R.string.title_config_folder, R.string.title_config_gesture,
                R.string.title_config_keyboard, R.string.title_config_notification, R.string.title_config_is_run,
                R.string.title_config_sync, R.string.account}) {
            assertTrue(settings.getString(section), position(settings, section) >= 0);
        }
        tapRow(settings, R.string.title_config_text_color);
        pickColor(Color.GREEN);
        // The colour is checked twice: in the launcher's configs and as the row's shown value,
        // which holds the decimal string of the colour int.
        assertEquals(Color.GREEN, configs.getTextColor(ITextureAris.ColorType.BASE, 0));
        assertEquals(String.valueOf(Color.GREEN), item(settings, R.string.title_config_text_color).getActualValue());
    }

    // J3
    @Test
    public void theConsoleLookRowsSaveTypefaceTextSizeThemeColourAndUserName() throws Exception {
        TerminalActivity settings = openSettings(true);
        tapRow(settings, R.string.title_config_font);
        // The first typeface entry is expected to save "Consolas.ttf"; "none" is only the fallback
        // returned when nothing was saved.
        choose(0);
        assertEquals("Consolas.ttf", configs.getTerminalTypeface("none"));

        tapRow(settings, R.string.title_config_text_size);
        AlertDialog wheel = (AlertDialog) latestDialog();
        ((WheelPicker) wheel.findViewById(R.id.wheelPicker)).setSelectedItemPosition(3);
        wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(8, configs.getTextSize(0));

        tapRow(settings, R.string.title_config_theme_color);
        pickColor(Color.BLUE);
        assertEquals(Color.BLUE, configs.getTextColor(ITextureAris.ColorType.THEME, 0));

        tapRow(settings, R.string.title_config_user_name);
        enterText("neo");
        assertEquals("neo", configs.getUserName());
        assertEquals("neo", item(settings, R.string.title_config_user_name).getActualValue());
    }

    // J4
    @Test
    public void thePasswordLockSavesThePasswordAndTheAutoLock() throws Exception {
        TerminalActivity settings = openSettings(true);
        // With no password set, tapping the lock row opens the text dialog; confirming "2468"
        // saves it and adds the auto-lock row.
        tapRow(settings, R.string.title_config_pwd_enabled);
        enterText("2468");
        assertEquals("2468", configs.getPwd());
        assertTrue(position(settings, R.string.title_config_user_auto_lock) >= 0);

        tapRow(settings, R.string.title_config_user_auto_lock);
        choose(1);
        assertEquals(1, configs.getLockWhenOff());

        // Tapped again while a password is set, the row clears it with no dialog, and both
        // dependent rows (auto lock and the password row) leave the list.
        tapRow(settings, R.string.title_config_pwd_enabled);
        assertEquals("", configs.getPwd());
        assertEquals(-1, position(settings, R.string.title_config_user_auto_lock));
        assertEquals(-1, position(settings, R.string.title_config_user_pwd));
    }

    // J5
    @Test
    public void autoInputIsEnabledAndItsTextSaved() throws Exception {
        TerminalActivity settings = openSettings(true);
        // A switch row flips on the tap itself; the setup row is shown only while auto input is
        // on, as the last assertion checks.
        tapRow(settings, R.string.title_config_enable_auto_input);
        assertTrue(configs.isAutoInputEnabled());
        tapRow(settings, R.string.title_config_setup_auto_input);
        enterText("help");
        assertEquals("help", configs.getAutoInputString());

        tapRow(settings, R.string.title_config_enable_auto_input);
        assertFalse(configs.isAutoInputEnabled());
        assertEquals(-1, position(settings, R.string.title_config_setup_auto_input));
    }

    // J6
    @Test
    public void resultsViewStyleEmptyInputAndContactsReachTheLauncher() throws Exception {
        TerminalActivity settings = openSettings(false);
        tapRow(settings, R.string.title_config_result_view_style);
        choose(2);
        assertEquals(2, configs.getResultView());

        tapRow(settings, R.string.title_config_result_display_on_empty);
        choose(1);
        assertEquals(1, configs.getDisplayOnEmptyInput());

        // The contact and call permissions are granted before the tap, and the row is then
        // expected to enable contacts at once and post a single event.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE);
        EventBus.getDefault().register(this);
        // The finally block takes this object off the default bus even if the tap throws, so no
        // later test receives events here.
        try {
            tapRow(settings, R.string.title_config_result_contact);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(configs.isContactsEnabled());
        assertEquals(1, contactsEnabled);
    }

    // J7
    @Test
    public void pluginsCanBeSwitchedOff() throws Exception {
        TerminalActivity settings = openSettings(false);
        // Plugins are on in a fresh launcher; one tap must turn them off.
        assertTrue(configs.showPlugins());
        tapRow(settings, R.string.title_config_plugins_enabled);
        assertFalse(configs.showPlugins());
    }

    // J8
    @Test
    public void aStartUpItemIsAddedAndRemovedInThePluginDialog() throws Exception {
        TerminalActivity settings = openSettings(true);
        tapRow(settings, R.string.title_config_startup_items);
        Dialog dialog = latestDialog();
        RecyclerView grid = dialog.findViewById(R.id.recyclerView);
        // The first plugin of PluginFactory is expected at grid position 0, and the startup items
        // are checked for its id as a string.
        int id = PluginFactory.getPlugins().get(0).getId();
        tapItem(grid, 0);
        assertTrue(configs.getStartUpItems().contains(String.valueOf(id)));
        // A second tap on the same cell removes the id again, so the grid toggles membership.
        tapItem(grid, 0);
        assertFalse(configs.getStartUpItems().contains(String.valueOf(id)));
    }

    // J9
    @Test
    public void dockStyleAndIconPackAreSaved() throws Exception {
        TerminalActivity settings = openSettings(true);
        tapRow(settings, R.string.title_config_dock_style);
        // Dock style entry 1 turns the dock off and the side folder on; entry 2 turns both off.
        choose(1);
        assertFalse(configs.isDockEnabled());
        assertTrue(configs.isSideFolderEnabled());
        tapRow(settings, R.string.title_config_dock_style);
        choose(2);
        assertFalse(configs.isDockEnabled());
        assertFalse(configs.isSideFolderEnabled());

        // The icon pack row exists only after the background lookup that openSettings waits for;
        // choosing its first entry must change the saved pack.
        String before = configs.getIconPack();
        tapRow(settings, R.string.title_config_icon_pack);
        choose(0);
        assertNotEquals(before, configs.getIconPack());
        tapRow(settings, R.string.title_config_icon_pack_color);
        assertTrue(configs.iconPackApplyColor());
    }

    // J10
    @Test
    public void aSwipeGestureIsSwitchedOff() throws Exception {
        TerminalActivity settings = openSettings(true);
        // Only the up swipe is switched off; down, on by default, must stay on.
        assertTrue(configs.isSwipeEnabled("up"));
        tapRow(settings, R.string.title_config_swipe_up);
        assertFalse(configs.isSwipeEnabled("up"));
        assertTrue(configs.isSwipeEnabled("down"));
    }

    // J11
    @Test
    public void theNotificationFeedOpensTheSystemSettingAndTheWhitelistAddsInstalledApps() throws Exception {
        TerminalActivity settings = openSettings(false);
        // Drains the intents queued while the screens opened, so nextStarted returns the one this
        // tap starts.
        SettingsScreen.drainStarted();
        tapRow(settings, R.string.title_config_notification_enable);
        assertTrue(configs.isFeedEnabled());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, nextStarted().getAction());
        assertNotNull(ShadowToast.getTextOfLatestToast());

        tapRow(settings, R.string.title_config_notification_whitelist);
        latestDialog().findViewById(R.id.btn_add).performClick();
        idle(100);
        // Two names separated by ';': the app's own package is installed under Robolectric and is
        // kept, the unknown name is dropped.
        enterText(settings.getPackageName() + ";no.such.app");
        assertTrue(configs.getNotificationWhiteList().contains(settings.getPackageName()));
        assertFalse(configs.getNotificationWhiteList().contains("no.such.app"));
    }

    // J12
    @Test
    public void theInstantRunsRowOpensTheirScreenWithTheLaunchersRuns() throws Exception {
        TerminalActivity settings = openSettings(false);
        SettingsScreen.drainStarted();
        // The instant runs screen is the same TerminalActivity hosting InstantRunsFragment, named
        // by the "fragment" extra, with the launcher's runs passed as "instantRuns".
        tapRow(settings, R.string.title_config_config_is_run);
        Intent intent = nextStarted();
        assertEquals(TerminalActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(InstantRunsFragment.class.getName(), intent.getStringExtra("fragment"));
        assertTrue(intent.hasExtra("instantRuns"));
    }

    // J13
    @Test
    public void accountRowsAskForLoginOfferRedeemAndUninstall() throws Exception {
        TerminalActivity settings = openSettings(false);
        SettingsScreen.drainStarted();
        // No account is logged in, so the sync row opens LoginActivity.
        tapRow(settings, R.string.title_config_sync_configs);
        assertEquals(com.ss.berris.accounts.LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        tapRow(settings, R.string.redeem);
        assertTrue(latestDialog().isShowing());

        tapRow(settings, R.string.uninstall);
        Intent uninstall = nextStarted();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The uninstall request targets this app through a "package:" data URI.
        assertEquals("package:" + settings.getPackageName(), uninstall.getDataString());
    }

    // J14
    @Test
    public void theStoreLinkOpensTheStorePage() throws Exception {
        TerminalActivity settings = openSettings(false);
        // The extract theme row is absent for this unrated user.
        assertEquals(-1, position(settings, R.string.title_config_extract_theme));
        SettingsScreen.drainStarted();
        tapRow(settings, R.string.config_store_page);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertNotNull(intent.getData());
    }

    // J16
    @Test
    public void aLockedRowStaysLockedWhileNothingIsBought() throws Exception {
        TerminalActivity settings = openSettings(false);
        // The current style is kept to prove that declining the offer changes nothing.
        int style = configs.getConsoleStyle();
        assertTrue(item(settings, R.string.title_config_console_style).isLocked());
        tapRow(settings, R.string.title_config_console_style);
        Dialog offer = latestDialog();
        assertNotNull(offer.findViewById(R.id.btn_go_premium));
        // Cancelling the premium offer must close it, leave the row locked, keep the style, and
        // not mark the app as rated.
        offer.findViewById(R.id.btn_cancel).performClick();
        idle(100);
        assertFalse(offer.isShowing());
        assertTrue(item(settings, R.string.title_config_console_style).isLocked());
        assertEquals(style, configs.getConsoleStyle());
        assertFalse(new AppSettings(home).hasRated());
    }

    // J17: a console style change restarts the launcher
    @Test
    public void leavingAfterAConsoleStyleChangeRestartsTheLauncher() throws Exception {
        TerminalActivity settings = openSettings(true);
        tapRow(settings, R.string.title_config_console_style);
        // Console style 1 is saved and brings in the bar colour row that belongs to it.
        choose(1);
        assertEquals(1, configs.getConsoleStyle());
        assertTrue(position(settings, R.string.title_config_console_bar_color) >= 0);
        // The current plugin is held so that after leaving, an identity comparison shows Home
        // built a new one.
        Object launcher = home.currentPlugin();
        settings.onBackPressed();
        // The restart runs on the main looper, so a full second of looper time is given before
        // checking.
        idle(1000);
        assertTrue(settings.isFinishing());
        assertNotNull(home.currentPlugin());
        assertTrue(launcher != home.currentPlugin());
    }

    // J17: other changes leave a restore point; a free user without an account is asked to log in
    @Test
    public void leavingAfterAChangeKeepsTheOriginalAndAsksToLogIn() throws Exception {
        TerminalActivity settings = openSettings(false);
        // A single change, plugins switched off, with no account and no rating.
        tapRow(settings, R.string.title_config_plugins_enabled);
        settings.onBackPressed();
        idle(100);
        // The restore point holds the config from before the change, when plugins were still
        // shown.
        assertTrue(configs.getRestoredTheme().contains("\"showPlugins\":true"));
        assertTrue(configs.hasConfigChanged());
        Dialog login = latestDialog();
        assertNotNull(login.findViewById(R.id.btn_login));
        // The screen waits on the login prompt and finishes only once it is dismissed.
        assertFalse(settings.isFinishing());
        login.dismiss();
        idle(100);
        assertTrue(settings.isFinishing());
    }

    // an account with no invitation code lists; its config without this app's section has
    // nothing to import
    @Test
    public void importingConfigsOfAnotherAppSaysThereAreNone() throws Exception {
        // A logged-in user whose saved configs have a section for another package only.
        UserInfo user = new UserInfo();
        user.id = "u1";
        user.configs = "{\"other.app\":{}}";
        new UserManager(home).login(user, 0);
        TerminalActivity settings = openSettings(false);
        // Import finds no section for this app, shows the no-configs toast and keeps the screen
        // open.
        tapRow(settings, R.string.title_config_import);
        assertEquals(settings.getString(R.string.no_configs_available), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
    }

    // the list leaves the event bus when its screen goes
    @Test
    public void closedSettingsLeaveTheEventBus() throws Exception {
        TerminalActivity settings = openSettings(false);
        // The list's fragment is the first in the settings screen and is registered on the bus
        // while shown.
        Object list = settings.getSupportFragmentManager().getFragments().get(0);
        assertTrue(list instanceof ConfigFragment);
        assertTrue(EventBus.getDefault().isRegistered(list));
        // Destroying the started screens must take the fragment off the bus.
        SettingsScreen.closeAll();
        assertFalse(EventBus.getDefault().isRegistered(list));
    }

    // error paths: a cancelled password dialog, an uninstalled whitelist name, an unchanged list
    @Test
    public void cancelledAndEmptyInputsChangeNothing() throws Exception {
        TerminalActivity settings = openSettings(true);
        tapRow(settings, R.string.title_config_pwd_enabled);
        AlertDialog ask = (AlertDialog) latestDialog();
        // Cancelling the lock dialog with no password set leaves the password empty, which the
        // lock reads as none.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals("", configs.getPwd());

        tapRow(settings, R.string.title_config_notification_whitelist);
        latestDialog().findViewById(R.id.btn_add).performClick();
        idle(100);
        // Empty text typed into the whitelist's add dialog leaves the saved whitelist as the empty
        // string.
        enterText("");
        assertEquals("", configs.getNotificationWhiteList());

        // With nothing changed, leaving finishes at once with no login prompt and no change
        // recorded, unlike the case of leaving after a change.
        settings.onBackPressed();
        idle(100);
        assertTrue(settings.isFinishing());
        assertFalse(configs.hasConfigChanged());
    }
}
