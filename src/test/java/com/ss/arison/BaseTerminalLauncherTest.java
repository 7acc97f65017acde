/*
 * Runs the terminal launcher inside Home under Robolectric and drives it through LauncherScreen
 * helpers that type, tap keyboard keys and idle, with frames paused before each test. Settings are
 * written through InternalConfigs before Home starts, so they are in place when it reads them.
 * Later changes reach the running console through EventBus events. Each test then reads back the
 * prompt, display area, results list, input field, latest dialog or next started activity.
 */
package com.ss.arison;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ss.terminal.LauncherScreen.idle;
import static com.ss.terminal.LauncherScreen.type;
import static com.ss.terminal.LauncherScreen.tapKey;
import static com.ss.terminal.LauncherScreen.keyboardIn;
import static com.ss.terminal.LauncherScreen.text;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.inputmethodservice.Keyboard;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.a2is.sylas.pro.R;
import com.ss.arison.events.AutoInputEnabledEvent;
import com.ss.arison.events.AutoInputEvent;
import com.ss.arison.events.UserNameChangedEvent;
import com.ss.arison.pipes.developer.DeveloperPipe;
import com.ss.berris.home.Home;
import com.ss.terminal.A3isTerminalHome;
import com.talsavia.piping.keyboard.KeyboardView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import indi.shinado.piping.config.InternalConfigs;

/**
 * The console of the terminal launcher in Home: echo and prompt, init text, auto input, the input
 * methods and the keys of the on-screen keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseTerminalLauncherTest {

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
    }

    private static Home start() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Three seconds of idle time let start-up work finish before a test acts.
        idle(3000);
        return home;
    }

    /**
     * Each call creates a new InternalConfigs on the application context, which writes settings
     * for Home to read at start.
     */
    private static InternalConfigs configs() {
        return new InternalConfigs(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theConsoleEchoesTheCommandInItsFormatsAndPromptsWithTheUserName() {
        // With the console output root# and the executing format [$n], typing the developer
        // command echoes root# [DEVELOPER], with $n replaced by the name DEVELOPER.
        configs().setConsoleOutput("root# ");
        configs().setExecutingString("[$n]");
        Home home = start();
        TextView prompt = home.findViewById(R.id.indicator);
        // With no user name set, the prompt reads user:~.
        assertEquals("user:~", prompt.getText().toString());
        type(home, "dddddvlp");
        assertTrue(text(home.findViewById(R.id.displayArea)).contains("root# [DEVELOPER]"));

        configs().setUserName("neo");
        // The config is written first, and then the event makes the live prompt show neo:~.
        EventBus.getDefault().post(new UserNameChangedEvent("neo"));
        assertEquals("neo:~", prompt.getText().toString());
    }

    @Test
    public void theInitTextIsTypedAtStartAndAgainOnRequest() {
        // The // in the init text becomes a line break, so hello//world appears as hello and world
        // on two lines.
        configs().setInitText("hello//world");
        Home home = start();
        // The init text is typed out over time, so more idle is needed before checking the
        // display.
        idle(3000);
        assertTrue(text(home.findViewById(R.id.displayArea)).contains("hello\nworld"));

        // TypeInitTextEvent replaces what was shown: welcome back appears and the earlier hello is
        // gone.
        EventBus.getDefault().post(new TypeInitTextEvent("welcome back"));
        idle(3000);
        String display = text(home.findViewById(R.id.displayArea));
        assertTrue(display, display.contains("welcome back"));
        assertFalse(display, display.contains("hello"));
    }

    @Test
    public void autoInputTypesItsLinesInTurnAsResultsShow() {
        Home home = start();
        // Auto input is switched on and then given two lines. Each append of d followed by idle
        // brings one more line, so two rounds show both lines.
        EventBus.getDefault().post(new AutoInputEnabledEvent(true));
        EventBus.getDefault().post(new AutoInputEvent("first line\nsecond line"));
        EditText input = home.getWindow().getDecorView().findViewWithTag("input");
        input.append("d");
        idle(3000);
        input.append("d");
        idle(3000);
        String display = text(home.findViewById(R.id.displayArea));
        assertTrue(display, display.contains("first line"));
        assertTrue(display, display.contains("second line"));
    }

    @Test
    public void theInputSwitchesBetweenTheOnScreenKeyboardAndTheSystemInputMethod() {
        Home home = start();
        A3isTerminalHome launcher = (A3isTerminalHome) home.currentPlugin();
        EditText input = home.getWindow().getDecorView().findViewWithTag("input");
        assertNotNull(keyboardIn(home.getWindow().getDecorView()));
        // At start the on-screen keyboard is in the view tree and the text field is disabled.
        assertFalse(input.isEnabled());

        home.findViewById(R.id.inputDisplayArea).performClick();
        idle(300);
        launcher.toggleInputMethod();
        idle(600);
        // One toggle removes the on-screen keyboard and enables the field for the system input
        // method; a second toggle brings the keyboard back as visible.
        assertNull(keyboardIn(home.getWindow().getDecorView()));
        assertTrue(input.isEnabled());

        launcher.toggleInputMethod();
        idle(600);
        KeyboardView keyboard = keyboardIn(home.getWindow().getDecorView());
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // back first hides the on-screen keyboard
        home.onBackPressed();
        idle(300);
        assertEquals(View.GONE, keyboard.getVisibility());
        // Back is used up by hiding the keyboard, so Home does not finish.
        assertFalse(home.isFinishing());
    }

    @Test
    public void theKeysOfTheOnScreenKeyboardConnectRecallAndOfferStyles() {
        Home home = start();
        type(home, "dddddvlp");
        EditText input = home.getWindow().getDecorView().findViewWithTag("input");
        tapKey(home, 'l');
        tapKey(home, 's');
        tapKey(home, -6);
        // As the asserts show, key -6 adds the > connector after the typed ls.
        assertEquals("ls>", input.getText().toString());
        // Key -8 replaces ls> with the last command, dddddvlp.
        tapKey(home, -8);
        assertEquals("dddddvlp", input.getText().toString());
        // Key -9 empties the field.
        tapKey(home, -9);
        assertEquals("", input.getText().toString());
        // Key -10 opens a dialog that contains the keyboard config button.
        tapKey(home, -10);
        idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.btn_config_keyboard));
    }

    @Test
    public void anAppResultShowsTheAppsName() {
        ResolveInfo notes = new ResolveInfo();
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = "org.example.notes";
        notes.activityInfo.name = "org.example.notes.MainActivity";
        notes.nonLocalizedLabel = "Notes";
        // A launcher activity labelled Notes is registered before Home starts, so it exists when
        // apps are listed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), notes);
        Home home = start();
        home.findViewById(R.id.inputDisplayArea).performClick();
        idle(300);
        ((EditText) home.getWindow().getDecorView().findViewWithTag("input")).append("note");
        // Typing note into the field should list the Notes app among the results.
        idle(500);
        String results = text(home.findViewById(R.id.bp_results));
        // Uppercasing both sides makes the check match the label in whatever case the results use.
        assertTrue(results, results.toUpperCase().contains("NOTES"));
    }

    @Test
    public void helpAfterTheDeveloperSwitchOpensItsHelpPage() {
        Home home = start();
        type(home, "dddddvlp");
        tapKey(home, -8);
        // Recalling the developer command, adding the connector and typing help leaves
        // dddddvlp>help in the field.
        tapKey(home, -6);
        for (char c : "help".toCharArray()) tapKey(home, c);
        while (shadowOf(home).getNextStartedActivity() != null) ;
        // Activities started so far are drained first, so the one read next is the one the done
        // key starts.
        tapKey(home, Keyboard.KEYCODE_DONE);
        idle(1000);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The opened URL must equal the help URL of a DeveloperPipe built here.
        assertEquals(new DeveloperPipe(90).getHelp(), page.getDataString());
    }

    @Test
    @Config(qualifiers = "fr")
    public void aLanguageTheOnScreenKeyboardIsNotMadeForStartsWithTheSystemInputMethod() {
        // Under the fr qualifier, the on-screen keyboard is never added and the field is enabled
        // from the start.
        Home home = start();
        assertNull(keyboardIn(home.getWindow().getDecorView()));
        EditText input = home.getWindow().getDecorView().findViewWithTag("input");
        assertTrue(input.isEnabled());
    }
}
