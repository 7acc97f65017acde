/*
 * Starts ConfigActivity with a "flag" extra and follows the intent it forwards to TerminalActivity
 * hosting ConfigFragment. SettingsScreen helpers capture that intent, open it and find rows by
 * title. openThroughConfigActivity checks that the trampoline finishes at once and that the
 * forwarded intent names ConfigFragment with config 0. position gives -1 for a title the list
 * lacks, which is how the tests show which sections the flag keeps. tearDown closes every screen
 * opened.
 */
package com.ss.berris.configs;

import static com.ss.berris.configs.SettingsScreen.position;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.a2is.sylas.pro.R;
import com.ss.berris.ConfigEventsFlags;
import com.ss.berris.terminal.TerminalActivity;
import com.ss.berris.themes.Theme2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manifest's ConfigActivity: a trampoline to the settings list (J18), whose header lists the
 * stored themes (J15).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    @After
    public void tearDown() {
        SettingsScreen.closeAll();
    }

    private TerminalActivity openThroughConfigActivity(int flag) throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ConfigActivity.class)
                .putExtra("flag", flag);
        ConfigActivity trampoline = Robolectric.buildActivity(ConfigActivity.class, start).setup().get();
        // Already finishing when setup returns, so the forward happens in its creation.
        assertTrue(trampoline.isFinishing());
        Intent intent = SettingsScreen.nextStarted();
        assertEquals(TerminalActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ConfigFragment.class.getName(), intent.getStringExtra("fragment"));
        // The default of -1 makes a missing extra fail this check.
        assertEquals(0, intent.getIntExtra("config", -1));
        return SettingsScreen.open(intent);
    }

    // J18
    @Test
    public void theTrampolineOpensTheSettingsWithItsExtras() throws Exception {
        TerminalActivity settings = openThroughConfigActivity(ConfigEventsFlags.DISPLAY);
        assertTrue(position(settings, R.string.title_config_text_color) >= 0);
        // the flag asks for the display rows only: no console or keyboard sections
        assertEquals(-1, position(settings, R.string.title_config_console));
        assertEquals(-1, position(settings, R.string.title_config_keyboard));
    }

    // J15
    @Test
    public void theHeaderListsTheStoredThemes() throws Exception {
        TerminalActivity empty = openThroughConfigActivity(ConfigEventsFlags.DISPLAY);
        // With no stored themes, the theme group is hidden.
        assertEquals(View.GONE, empty.findViewById(R.id.config_themes_group).getVisibility());

        // A theme is stored, then a new screen is opened, because the header lists the themes
        // stored when the screen is built.
        Theme2 theme = new Theme2();
        theme.setSId(41);
        theme.setConfigs("{}");
        theme.setPreview("");
        theme.save();
        TerminalActivity settings = openThroughConfigActivity(ConfigEventsFlags.DISPLAY);
        RecyclerView themes = settings.findViewById(R.id.themesRv);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.config_themes_group).getVisibility());
        assertEquals(1, themes.getAdapter().getItemCount());
    }
}
