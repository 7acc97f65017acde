/*
 * Covers settings Home opens on itself: the quick-config overlay, the wallpaper picker, the colour
 * presets and ThemeManager applying a theme JSON. setUp starts a fresh Home through SettingsScreen
 * and keeps its InternalConfigs, so each test reads values where the launcher stores them. The
 * choreographer is paused, so idle(ms) decides when delayed UI work runs. Each dialog action is
 * followed by an idle before the next lookup, so the dialog or picker the previous step posts
 * exists by then. tearDown closes all screens.
 */
package com.ss.berris.configs;

import static com.ss.berris.configs.SettingsScreen.idle;
import static com.ss.berris.configs.SettingsScreen.pickColor;
import static com.ss.berris.configs.SettingsScreen.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.a2is.sylas.pro.R;
import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.berris.home.Home;
import com.ss.berris.impl.AppSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

import indi.shinado.piping.config.InternalConfigs;

/**
 * The settings parts that Home opens on itself: the quick config overlay (J19), the wallpaper
 * choice (J20), the colour presets (J22), and a theme's JSON applied to the running launcher (J21).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherConfigTest {

    /**
     * A fresh Home for each test, made in setUp.
     */
    private Home home;
    /**
     * Home's own config store, where every test checks the saved values.
     */
    private InternalConfigs configs;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        home = SettingsScreen.startHome();
        configs = home.configs();
    }

    @After
    public void tearDown() {
        SettingsScreen.closeAll();
    }

    // J19
    @Test
    public void theQuickConfigOverlayOffersSevenSectionsAndClosesOnBack() throws Exception {
        HomeConfigActivity overlay = SettingsScreen.openQuickConfig(home);
        RecyclerView rows = overlay.findViewById(R.id.recyclerView);
        // Seven rows, the last of them "all settings".
        assertEquals(7, rows.getAdapter().getItemCount());
        TextView last = SettingsScreen.itemView(rows, 6).findViewById(R.id.home_config_label);
        assertEquals(overlay.getString(R.string.all_settings), last.getText().toString());

        // Back is consumed at once, but the overlay finishes only after a delay, seen after idling
        // 300 ms.
        assertTrue(overlay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(overlay.isFinishing());
        idle(300);
        assertTrue(overlay.isFinishing());

        overlay = SettingsScreen.openQuickConfig(home);
        // Tapping "all settings" finishes the overlay and opens KeyboardConfigActivity, the same
        // screen the keyboard settings use, with a non-zero flag.
        tapItem(overlay.findViewById(R.id.recyclerView), 6);
        assertTrue(overlay.isFinishing());
        Intent settings = SettingsScreen.nextStarted();
        assertEquals(KeyboardConfigActivity.class.getName(), settings.getComponent().getClassName());
        // the launcher's own sections (Home's ConfigBundleBuilder)
        assertTrue(settings.getIntExtra("flag", 0) != 0);
    }

    // J20
    @Test
    public void aSolidColourWallpaperIsSavedForTheLauncher() {
        home.selectWallpaper();
        idle(300);
        // The from-plate button opens a colour picker; idling first lets the picker appear.
        SettingsScreen.latestDialog().findViewById(R.id.btn_from_plate).performClick();
        idle(300);
        pickColor(Color.RED);
        // The wallpaper is stored as the colour's int in decimal, so Color.RED is saved as
        // "-65536".
        assertEquals(String.valueOf(Color.RED), new AppSettings(home).getWallpaper(home.getPackageName()));
    }

    // J22
    @Test
    public void aColourPresetIsSavedAsTheLaunchersColours() {
        List<ColorConfig> presets = ColorTemplates.all();
        // Eleven presets; the eleventh has type 1.
        assertEquals(11, presets.size());
        assertEquals(1, presets.get(10).getType());
        home.selectColorTemplate("test");
        idle(300);
        Dialog dialog = SettingsScreen.latestDialog();
        RecyclerView list = dialog.findViewById(R.id.colorRecyclerView);
        // The dialog lists every preset.
        assertEquals(11, list.getAdapter().getItemCount());
        // Selects preset 4 and confirms; its base and pipe colours become the launcher's.
        tapItem(list, 4);
        dialog.findViewById(R.id.btn_done).performClick();
        idle(300);
        assertEquals(presets.get(4).getBaseColor(), configs.getTextColor(ITextureAris.ColorType.BASE, 0));
        assertEquals(presets.get(4).getPipeColor(), configs.getTextColor(ITextureAris.ColorType.PIPE, 0));
    }

    // J21, and malformed JSON applying nothing
    @Test
    public void aThemeJsonIsAppliedToTheRunningLauncher() throws Exception {
        // The console style is set to 3 if the current one is 2 and to 2 otherwise, so it always
        // changes and Home must rebuild the launcher.
        JSONObject theme = new JSONObject()
                .put("wallpaper", String.valueOf(Color.BLACK))
                .put("textSize", 13).put("initText", "hello").put("consoleOutput", "out")
                .put("executingString", "run").put("colorBase", Color.YELLOW).put("colorApp", Color.CYAN)
                .put("colorContact", Color.MAGENTA).put("colorPipe", Color.GREEN).put("colorTheme", Color.BLUE)
                .put("keyboardButtonColor", Color.GRAY).put("keyboardBackground", Color.BLACK)
                .put("keyboardTextColor", Color.WHITE).put("InputMethod", 0).put("keyboardStyle", 2)
                .put("displaySymbols", true).put("consoleStyle", configs.getConsoleStyle() == 2 ? 3 : 2)
                .put("terminalTypeface", "digital.ttf").put("isDockEnabled", false);

        // This JSON lacks its closing brace and does not parse, so the text size is never set to
        // 6.
        ThemeManager.INSTANCE.applyThemeJson(home, "{\"textSize\": 6", "", 0);
        assertTrue(configs.getTextSize(0) != 6);

        Object launcher = home.currentPlugin();
        ThemeManager.INSTANCE.applyThemeJson(home, theme.toString(), "", 0);
        // One second lets the theme apply and the launcher rebuild finish.
        idle(1000);
        assertEquals(13, configs.getTextSize(0));
        assertEquals("hello", configs.getInitText());
        assertEquals(Color.YELLOW, configs.getTextColor(ITextureAris.ColorType.BASE, 0));
        assertEquals(2, configs.getKeyboardStyle(-1));
        // "none" is only the default when no typeface is stored.
        assertEquals("digital.ttf", configs.getTerminalTypeface("none"));
        assertFalse(configs.isDockEnabled());
        // The theme's wallpaper is saved as this package's AppSettings wallpaper.
        assertEquals(String.valueOf(Color.BLACK), new AppSettings(home).getWallpaper(home.getPackageName()));
        // the console style changed: Home makes a new launcher
        assertNotNull(home.currentPlugin());
        assertNotSame(launcher, home.currentPlugin());
    }
}
