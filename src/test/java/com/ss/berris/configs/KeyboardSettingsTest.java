/*
 * Drives Home's keyboard style dialog into the keyboard-only settings screen and changes rows
 * through SettingsScreen helpers. tapRow opens a row's chooser, choose picks an option by index,
 * and position finds a row by title, giving -1 when it is absent. Values are read back from Home's
 * own InternalConfigs. The launcher's keyboard view is looked up in Home's decor view with
 * LauncherScreen.keyboardIn, so each change is checked where the running launcher uses it.
 */
package com.ss.berris.configs;

import static com.ss.berris.configs.SettingsScreen.choose;
import static com.ss.berris.configs.SettingsScreen.idle;
import static com.ss.berris.configs.SettingsScreen.item;
import static com.ss.berris.configs.SettingsScreen.position;
import static com.ss.berris.configs.SettingsScreen.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ss.a2is.sylas.pro.R;
import com.ss.berris.home.Home;
import com.ss.berris.impl.AppSettings;
import com.ss.berris.terminal.TerminalActivity;
import com.ss.terminal.LauncherScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import indi.shinado.piping.config.InternalConfigs;

/**
 * J2 keyboard-only settings: Home's keyboard style dialog opens the settings for the keyboard
 * (KeyboardConfigActivity for a result, "config" = KEYBOARD_FLAG). Its rows are saved where the
 * launcher reads them; another input method replaces the keyboard rows by the status-bar row, and
 * the running launcher's keyboard at once.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardSettingsTest {

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        SettingsScreen.closeAll();
    }

    @Test
    public void theKeyboardSettingsSaveStyleAndInputMethod() throws Exception {
        Home home = SettingsScreen.startHome();
        InternalConfigs configs = home.configs();
        new AppSettings(home).setRated(true);
        home.selectKeyboardStyle();
        // Lets the style dialog appear before its button is looked up.
        idle(300);
        // Drops the activities started so far, so nextStarted returns the one the button starts.
        SettingsScreen.drainStarted();
        SettingsScreen.latestDialog().findViewById(R.id.btn_config_keyboard).performClick();
        Intent intent = SettingsScreen.nextStarted();
        assertEquals(KeyboardConfigActivity.class.getName(), intent.getComponent().getClassName());
        TerminalActivity settings = SettingsScreen.open(intent);

        // Only the keyboard section: its title is the first row, while the display and
        // notification sections are absent.
        assertEquals(0, position(settings, R.string.title_config_keyboard));
        assertEquals(-1, position(settings, R.string.title_config_display));
        assertEquals(-1, position(settings, R.string.title_config_notification));

        tapRow(settings, R.string.title_config_keyboard_style);
        choose(3);
        // The default of -1 means 3 can only come from the stored value.
        assertEquals(3, configs.getKeyboardStyle(-1));

        tapRow(settings, R.string.title_config_input_method);
        choose(1);
        // Choosing input method 1 removes the keyboard view from the running Home and replaces the
        // style row with the status-bar row.
        assertEquals(1, configs.getInputMethod(0));
        assertNull(LauncherScreen.keyboardIn(home.getWindow().getDecorView()));
        assertEquals(-1, position(settings, R.string.title_config_keyboard_style));
        assertTrue(position(settings, R.string.title_config_show_status_bar) >= 0);

        tapRow(settings, R.string.title_config_input_method);
        choose(0);
        // A default of 1 shows that the 0 is stored; the keyboard and its rows return, and the
        // style keeps the 3 chosen earlier.
        assertEquals(0, configs.getInputMethod(1));
        assertNotNull(LauncherScreen.keyboardIn(home.getWindow().getDecorView()));
        assertEquals(-1, position(settings, R.string.title_config_show_status_bar));
        assertEquals("3", item(settings, R.string.title_config_keyboard_style).getActualValue());
    }
}
