/*
 * Builds the launcher's Home activity and checks that a theme reaches it in two ways. The first
 * test goes through ThemeApplier, the store's decision, for a theme already applied once; the
 * second calls ThemeManager.applyThemeJson directly and watches the EventBus. Each test drains the
 * main looper for two seconds after building Home and again after acting, so posted work settles
 * before the asserts. The theme's colorBase is magenta so a recoloured console can be told apart
 * from Home's own colour, which the first test checks beforehand.
 */
package com.ss.berris.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.a2is.sylas.pro.R;
import com.ss.arison.events.ApplyThemeEvent;
import com.ss.berris.configs.ThemeManager;
import com.ss.berris.home.Home;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import indi.shinado.piping.config.InternalConfigs;

/**
 * Applying a theme through the store's decision changes the running launcher's look: the
 * console text of Home takes the theme's base colour.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyThemeOnHomeTest {

    /**
     * Opaque magenta as an ARGB int; read as a signed int it is -65281, the form it takes when
     * concatenated into the JSON below.
     */
    private static final int MAGENTA = 0xFFFF00FF;

    @Before
    public void setUp() {
        // Pauses the shadow Choreographer before each test, so frame timing follows the main
        // looper's clock, which the tests move only with idleFor.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Takes the first child of displayArea's first child as the console TextView; the cast fails
     * if Home nests its console differently.
     */
    private static TextView consoleText(Home home) {
        ViewGroup area = home.findViewById(R.id.displayArea);
        return (TextView) ((ViewGroup) area.getChildAt(0)).getChildAt(0);
    }

    /**
     * consoleStyle is copied from the current configs, so applying this JSON keeps the console
     * style in use and the change shows in the colours.
     */
    private static String themeJson(InternalConfigs configs) {
        return "{\"textSize\":14,\"initText\":\"hello\",\"consoleOutput\":\"\",\"executingString\":\"\","
                + "\"colorBase\":" + MAGENTA + ",\"colorApp\":-16711936,\"colorContact\":-256,\"colorPipe\":-65536,"
                + "\"colorTheme\":-16711681,\"keyboardButtonColor\":-1,\"keyboardBackground\":0,\"keyboardTextColor\":-1,"
                + "\"InputMethod\":0,\"keyboardStyle\":0,\"displaySymbols\":true,\"consoleStyle\":" + configs.getConsoleStyle() + "}";
    }

    /** Counts the applied-theme events Home receives. */
    public static class Applied {
        final List<String> themes = new ArrayList<>();
        @Subscribe public void on(ApplyThemeEvent event) { themes.add(event.getPreview()); }
    }

    @Test
    public void aFreeThemeRecoloursTheConsole() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
        // Without this check the later equality could pass even if the theme had not been applied.
        assertNotEquals(MAGENTA, consoleText(home).getCurrentTextColor());

        InternalConfigs configs = new InternalConfigs(home);
        // Recording 21 as applied makes ThemeApplier treat it as free and apply it without the
        // reward dialog.
        configs.applyTheme(21); // applied before: free to apply again
        Theme2 theme = new Theme2();
        theme.setSId(21);
        theme.setPreview("");
        theme.setConfigs(themeJson(configs));

        AtomicBoolean done = new AtomicBoolean();
        // The false flag keeps the applier off the direct path; the lambda is the completion
        // callback that sets done.
        new ThemeApplier(home, false).onThemeClicked(theme, "store", false, () -> { done.set(true); return kotlin.Unit.INSTANCE; });
        shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);

        assertTrue(done.get());
        // The same TextView now carries colorBase, so the running Home picked up the theme without
        // being rebuilt.
        assertEquals(MAGENTA, consoleText(home).getCurrentTextColor());
    }

    @Test
    public void anAppliedThemeIsDeliveredOnce() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
        Applied applied = new Applied();
        // Registered just around the apply and unregistered before asserting, so only events from
        // this call are counted.
        EventBus.getDefault().register(applied);
        ThemeManager.INSTANCE.applyThemeJson(home, themeJson(new InternalConfigs(home)), "p21", 21);
        shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
        EventBus.getDefault().unregister(applied);
        // Exactly one entry, p21, means the applied theme was delivered once and not repeated.
        assertEquals(List.of("p21"), applied.themes);
    }
}
