/*
 * Robolectric tests that start Home, let its launcher plugin load, and check how events, dialogs
 * and stored settings reach that launcher. Choreographer frames are paused before each test and
 * time moves only in the slices passed to idle(), so animations and posted work run only when a
 * test allows them. Keyboard state is read straight from ArisKeyBoardView fields by reflection,
 * after finding the view by walking Home's view tree. Each test builds its own Home through
 * start(), and tearDown pauses, stops and destroys it.
 */
package com.ss.berris.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.a2is.sylas.pro.R;
import com.ss.arison.events.InputMethodChangeEvent;
import com.ss.arison.plugins.PluginFactory;
import com.ss.arison.plugins.PluginItem;
import com.ss.berris.accounts.LoginActivity;
import com.ss.berris.configs.ColorConfig;
import com.ss.berris.configs.ColorTemplates;
import com.ss.berris.configs.keyboard.KeyboardBackgroundEvent;
import com.ss.berris.configs.keyboard.KeyboardStyleEvent;
import com.talsavia.piping.keyboard.ArisKeyBoardView;
import com.ss.terminal.A3isTerminalHome;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import fcm.FcmPayload;
import fcm.PushNotificationEvent;

import indi.shinado.piping.account.LoginRequestEvent;
import indi.shinado.piping.config.InternalConfigs;

/**
 * What Home passes on to the launcher: colour templates, settings events, plugin picks, and the
 * launcher it loads.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeEventsTest {

    /**
     * Kept so tearDown can finish the activity lifecycle; it stays null if start() never ran.
     */
    private ActivityController<Home> controller;

    @Before
    public void setUp() {
        // With frames paused, frame callbacks run only as the looper clock is advanced, not on
        // their own.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private static void idle(long ms) {
        // Advances the main looper clock by ms and runs everything due by then, including delayed
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private Home start() {
        controller = Robolectric.buildActivity(Home.class).setup();
        // Two seconds of looper time let delayed startup work run before the test acts.
        idle(2000);
        return controller.get();
    }

    private static void tapItem(RecyclerView list, int position) {
        // Gives the list time to lay out so findViewByPosition returns a view. For an unbound
        // position it returns null, and the next line throws.
        idle(500);
        View item = list.getLayoutManager().findViewByPosition(position);
        // Taps the item's centre. getLeft and getTop are relative to the RecyclerView, which is
        // also where the touch is dispatched.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down, then an up 20 ms later at the same point, registers as a click rather than a
        // long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    /** The on-screen keyboard of the launcher, in Home's window. */
    private static ArisKeyBoardView keyboard(Home home) {
        List<View> found = new ArrayList<>();
        // Walks the decor view depth-first and uses the first keyboard found.
        collect(home.getWindow().getDecorView(), found);
        assertFalse("the launcher shows its keyboard", found.isEmpty());
        return (ArisKeyBoardView) found.get(0);
    }

    private static void collect(View view, List<View> found) {
        if (view instanceof ArisKeyBoardView) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** A value the keyboard draws with (it keeps no getter for it). */
    private static int drawn(Object view, String name) throws Exception {
        // Searches the class and then each superclass, because the field may be declared higher
        // up. The value must be an Integer, or the cast fails.
        for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (Integer) field.get(view);
            } catch (NoSuchFieldException e) {
                // in a superclass
            }
        }
        // Reached only when no class in the chain declares the field.
        throw new NoSuchFieldException(name);
    }

    @Test
    public void aPickedColourTemplateRecoloursTheKeyboardUntilItIsDeclinedOrSaved() throws Exception {
        Home home = start();
        ArisKeyBoardView keys = keyboard(home);
        InternalConfigs configs = new InternalConfigs(home);
        // The template at index 4 of the list, picked below by the same position in the dialog's
        // list.
        ColorConfig red = ColorTemplates.all().get(4);

        home.selectColorTemplate("test");
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapItem(dialog.findViewById(R.id.colorRecyclerView), 4);
        // Picking a template previews it at once: both the button and the theme colour take its
        // keyboard colour before anything is saved.
        assertEquals(red.getKeyboardColor(), drawn(keys, "buttonColor"));
        assertEquals(red.getKeyboardColor(), drawn(keys, "themeColor"));

        // closed without done: "no" puts the saved colours back
        dialog.dismiss();
        // Dismissing without done brings up a confirmation; idling lets it appear before it is
        // fetched as the latest dialog.
        idle(300);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(300);
        // After the decline the keyboard again shows the colours held in InternalConfigs. WHITE is
        // only the fallback when nothing is stored.
        assertEquals(configs.getKeyboardButtonColor(Color.WHITE), drawn(keys, "buttonColor"));
        assertEquals(configs.getKeyboardTextColor(Color.WHITE), drawn(keys, "themeColor"));
        assertNotEquals(red.getKeyboardColor(), drawn(keys, "themeColor"));

        home.selectColorTemplate("test");
        dialog = ShadowDialog.getLatestDialog();
        tapItem(dialog.findViewById(R.id.colorRecyclerView), 4);
        // Done saves and closes. The stored button colour now equals the template's, so the
        // fallback argument 0 is not returned.
        dialog.findViewById(R.id.btn_done).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(red.getKeyboardColor(), configs.getKeyboardButtonColor(0));
        assertEquals(red.getKeyboardColor(), drawn(keys, "buttonColor"));
    }

    @Test
    public void settingsEventsReachTheLauncher() throws Exception {
        Home home = start();
        ArisKeyBoardView keys = keyboard(home);

        // The assert follows the post with no idle, so the keyboard must apply the value during
        // the post call.
        EventBus.getDefault().post(new KeyboardBackgroundEvent(0xff123456));
        assertEquals(0xff123456, drawn(keys, "backgroundColor"));
        EventBus.getDefault().post(new KeyboardStyleEvent(1));
        assertEquals(1, drawn(keys, "keyboardStyle"));

        // input method 1 is the system one: the launcher leaves its own keyboard
        EventBus.getDefault().post(new InputMethodChangeEvent(1));
        // Unlike the keyboard events, the input-method switch is checked after 600 ms, which
        // leaves room for work Home posts.
        idle(600);
        // Read from the current launcher plugin, not from the keyboard view.
        assertEquals(1, drawn(home.currentPlugin(), "inputMethodIndex"));

        // A login request ends with LoginActivity started from Home.
        EventBus.getDefault().post(new LoginRequestEvent(4, 0));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * EventBus reports exceptions thrown inside subscribers as SubscriberExceptionEvent instead of
     * rethrowing them; this list collects them.
     */
    private final List<Throwable> thrown = new ArrayList<>();

    @Subscribe
    public void onSubscriberException(SubscriberExceptionEvent event) {
        thrown.add(event.throwable);
    }

    @Test
    public void aPushTheLauncherCannotShowIsLeftAlone() {
        start();
        // Registered after start() and only around the post, so only exceptions from this push are
        // captured.
        EventBus.getDefault().register(this);
        try {
            EventBus.getDefault().post(new PushNotificationEvent(new FcmPayload("th_1", "title", "text", FcmPayload.PushType.defaultType()), null));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // An empty list means no subscriber threw while handling the push.
        assertEquals(List.of(), thrown);
    }

    @Test
    public void aPreviewedPluginIsRevertedWhenThePickerClosesUnapplied() {
        Home home = start();
        List<PluginItem> plugins = PluginFactory.INSTANCE.getPlugins();
        // The first plugin is treated as the applied one.
        int applied = plugins.get(0).getId();
        List<String> calls = new ArrayList<>();

        // The callback gets a plugin id and whether the pick is applied; each call is recorded as
        // "id:apply".
        home.selectPlugins(applied, (id, apply) -> {
            calls.add(id + ":" + apply);
            return kotlin.Unit.INSTANCE;
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        tapItem(picker.findViewById(R.id.recyclerView), 1);
        // Tapping position 1 calls back once with apply false, which is only a preview.
        assertEquals(List.of(plugins.get(1).getId() + ":false"), calls);
        assertTrue(picker.findViewById(R.id.btn_earn_points).isEnabled());

        picker.findViewById(R.id.btn_close).performClick();
        idle(300);
        // This confirmation is a framework AlertDialog, unlike the appcompat one in the colour
        // test.
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the close reverts the preview: the previously applied id is sent with apply
        // true, and the picker closes.
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
        assertEquals(List.of(plugins.get(1).getId() + ":false", applied + ":true"), calls);
        assertFalse(picker.isShowing());
    }

    @Test
    public void homeLoadsTheLauncherSavedForItAndPreviewsItsPackage() {
        Context app = RuntimeEnvironment.getApplication();
        // Seeds the preferences Home reads at start. commit() writes synchronously, so they are in
        // place before setup.
        app.getSharedPreferences("e_launcher", Context.MODE_PRIVATE).edit()
                .putString("e_package", "com.example.theme")
                .putString("launcher_class", A3isTerminalHome.class.getName()).commit();
        Home home = start();

        // The class name stored under launcher_class decides which plugin Home loads.
        assertTrue(home.currentPlugin() instanceof A3isTerminalHome);
        assertEquals("com.example.theme", home.preview());
        home.store();
        // store() passes the previewed package as the "package" extra of the intent it starts.
        assertEquals("com.example.theme", shadowOf(home).getNextStartedActivity().getStringExtra("package"));
    }
}
