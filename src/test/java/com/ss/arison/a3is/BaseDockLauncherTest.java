/*
 * Drives the Home activity under Robolectric and checks the dock: how many items it holds after a
 * first and a second start, how it reacts to app add and remove events on the EventBus, what
 * tapping each dock item opens, switching between dock and keyboard, and results taken from an
 * intent. Each test builds a fresh Home through start(), which idles the clock so startup work can
 * run before any check. dockItem and textOf read the resulting view tree, so what they return
 * depends on the views the last idle left laid out.
 */
package com.ss.arison.a3is;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ss.terminal.LauncherScreen.idle;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.a2is.sylas.pro.R;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.arison.events.DockEnableEvent;
import com.ss.berris.home.Home;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent;
import indi.shinado.piping.pipes.impl.manage.OnAppRemoveEvent;

/**
 * The dock of the terminal launcher in Home: dock mode, its first-run items and the pipes they run.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDockLauncherTest {

    @Before
    public void setUp() {
        // With frames paused, the UI advances only when idle() moves the main looper clock, so
        // each click or posted event must be followed by an idle before its effect is checked.
        ShadowChoreographer.setPaused(true);
    }

    private static Home start() {
        // setup() runs the activity through create, start, resume and visible; the 3000 ms idle
        // then lets delayed startup work posted to the main looper finish before the caller looks
        // at views.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        idle(3000);
        return home;
    }

    private static RecyclerView dock(Home home) {
        return home.findViewById(R.id.dockView);
    }

    /** The dock item showing the label. */
    private static View dockItem(Home home, int label) {
        // The dock shows labels upper-cased, so the resource string is upper-cased before
        // comparing; only children currently laid out in the RecyclerView are searched.
        String text = home.getString(label).toUpperCase();
        RecyclerView dock = dock(home);
        for (int i = 0; i < dock.getChildCount(); i++) {
            View item = dock.getChildAt(i);
            // Each dock child is expected to hold a folder_label TextView; a child without one
            // ends the test with an exception instead of the AssertionError below.
            if (text.equals(((TextView) item.findViewById(R.id.folder_label)).getText().toString())) return item;
        }
        // Reached only when no laid-out child carries the label, failing the test with the
        // upper-cased text in the message.
        throw new AssertionError("no dock item " + text);
    }

    @Test
    public void theFirstRunSeedsTheDockOnceAndAddsTheGoogleSearchToTheInstantRuns() {
        Home home = start();
        // the apps of the seed list are not installed here: the dock's own items remain
        assertEquals(4, dock(home).getAdapter().getItemCount());
        // Tapping the input area leaves dock mode so typed text goes to the search; the EditText
        // is then found by its "input" tag from the decor view.
        home.findViewById(R.id.inputDisplayArea).performClick();
        idle(300);
        EditText input = home.getWindow().getDecorView().findViewWithTag("input");
        input.append("cats");
        idle(500);
        // The results must list the Google search for the typed word, which the first run added to
        // the instant runs.
        assertTrue(textOf(home.findViewById(R.id.bp_results)).contains("Google cats"));

        // A second Home built in the same test sees the state the first one stored, so an
        // unchanged count of 4 means the seed step did not add items again.
        Home again = start();
        assertEquals(4, dock(again).getAdapter().getItemCount());
    }

    @Test
    public void appsAddedToOrRemovedFromTheDockShowThere() {
        Home home = start();
        // The add and remove events carry the same Pipe instance, so the count goes from the 4
        // built-in items to 5 and back to 4.
        Pipe app = new Pipe(2, "Notes", "pipe://id=2/exe=com.example.notes");
        EventBus.getDefault().post(new OnAppAddEvent(app));
        idle(300);
        assertEquals(5, dock(home).getAdapter().getItemCount());
        EventBus.getDefault().post(new OnAppRemoveEvent(app));
        idle(300);
        assertEquals(4, dock(home).getAdapter().getItemCount());
    }

    @Test
    public void theAppDrawerItemOpensTheDrawerAndBackClosesIt() {
        Home home = start();
        dockItem(home, R.string.p_app_drawer).performClick();
        idle(300);
        assertNotNull(home.findViewById(R.id.app_drawer_list));
        // Back must take the drawer out of the view tree, not just hide it, since findViewById has
        // to return null.
        home.onBackPressed();
        idle(300);
        assertNull(home.findViewById(R.id.app_drawer_list));
    }

    @Test
    public void theWallpaperItemOffersAFileOrAColour() {
        Home home = start();
        dockItem(home, R.string.p_wallpaper).performClick();
        idle(300);
        // getLatestDialog returns the most recently created dialog, so these checks depend on the
        // click having opened a new one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.btn_from_file));
    }

    @Test
    public void theThemesItemShowsTheThemes() {
        Home home = start();
        dockItem(home, R.string.p_themes).performClick();
        idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The themes dialog is told apart by its title text, which must equal the apply_theme
        // string.
        assertEquals(home.getString(R.string.apply_theme), ((TextView) dialog.findViewById(R.id.promotion_title)).getText().toString());
    }

    @Test
    public void theKeyboardItemLeavesTheDockAndItsButtonComesBack() {
        Home home = start();
        dockItem(home, R.string.p_switch_to_keyboard).performClick();
        idle(300);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_keyboard).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_dock).getVisibility());

        home.findViewById(R.id.btn_back_to_dock).performClick();
        // The longer idle gives the switch back to the dock time to finish before visibilities are
        // read.
        idle(500);
        assertEquals(View.GONE, home.findViewById(R.id.home_keyboard).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_dock).getVisibility());
    }

    @Test
    public void turningTheDockOffShowsTheKeyboardAndHidesTheWayBack() {
        Home home = start();
        // With the dock switched off by this event, the keyboard shows and the button that leads
        // back to the dock is gone.
        EventBus.getDefault().post(new DockEnableEvent(false, false));
        idle(300);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_keyboard).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btn_back_to_dock).getVisibility());
    }

    @Test
    public void appsHandedInByAnIntentShowAsTheResults() {
        // The controller is kept, unlike in start(), so a new intent can be delivered to the same
        // activity.
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        idle(3000);
        // the results show beside the keyboard, not in dock mode
        controller.get().findViewById(R.id.inputDisplayArea).performClick();
        idle(500);
        ArrayList<Pipe> apps = new ArrayList<>();
        apps.add(new Pipe(7, "Handed App", "com.example.handed"));
        // newIntent hands Home a list of Pipes under the "apps" extra; the pause and resume
        // follow, as when the activity comes back to the front with that intent.
        controller.newIntent(new Intent().putParcelableArrayListExtra("apps", apps));
        controller.pause().resume();
        idle(500);
        ViewGroup results = controller.get().findViewById(R.id.bp_results);
        // The collected text is upper-cased before matching, so the check holds whatever case the
        // results use for display names.
        assertTrue(textOf(results).toUpperCase().contains("HANDED APP"));
    }

    private static String textOf(View view) {
        StringBuilder sb = new StringBuilder();
        // Collects the text of every TextView under the view depth-first, one per line, so
        // contains() can find a result line such as "Google cats".
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(textOf(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
