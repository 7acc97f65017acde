/*
 * Runs each tutorial page over a live Home and checks three things: what a tapped tile previews in
 * the launcher, what InternalConfigs holds after a confirm or rewarded video, and what skip or
 * close puts back. The helpers act like a user. tap lays out the tile list and touches the centre
 * of a tile. watchVideo presses the earn button and closes the video dialog. keyboard walks the
 * window's view tree to reach the keyboard view, whose private fields are read by reflection.
 * Every page reports its end through then, so results lists page outcomes in order.
 */
package com.ss.berris.pluginconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.ss.a2is.sylas.pro.R;
import com.ss.aris.KeyboardTheme;
import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.arison.plugins.PluginSettings;
import com.ss.berris.analytics.AnalyticsHub;
import com.ss.berris.analytics.AnalyticsListener;
import com.ss.berris.home.Home;
import com.talsavia.piping.keyboard.ArisKeyBoardView;

import adnetwork.RewardedVideoAgent;
import indi.shinado.piping.config.InternalConfigs;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The tutorial pages shown over the running launcher (Home): a tapped tile is previewed in the
 * launcher, a confirmed one (after a rewarded video, or at once where the page says so) is saved,
 * and skip or close reverts what the page reverts.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialPagesTest {

    /**
     * true for a confirmed page, false for a skipped or dismissed one, in the order the pages
     * ended.
     */
    private final List<Boolean> results = new ArrayList<>();
    private final Function1<Boolean, Unit> then = r -> {
        results.add(r);
        return Unit.INSTANCE;
    };
    /**
     * Set by start(); configs reads the same stored settings the pages write.
     */
    private Home home;
    private InternalConfigs configs;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private void start() {
        home = Robolectric.buildActivity(Home.class).setup().get();
        idle(2000);
        configs = new InternalConfigs(home);
    }

    /**
     * Sends down, move and up 400 ms apart from (x0, y0) to (x1, y1); equal points make a tap,
     * different ones a drag.
     */
    private static void touch(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Measures and lays out at exactly w by h so the view's children have real positions before
     * touches are aimed at them.
     */
    private static void layout(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    /** Taps the tile at index on the page showing now. */
    private static Dialog tap(int index) {
        idle(300);
        Dialog page = ShadowDialog.getLatestDialog();
        RecyclerView rv = page.findViewById(R.id.tutorial_rv);
        // Laying out at 400 by 800 creates the visible tiles; index counts laid-out children, so
        // it must be one that fits.
        layout(rv, 400, 800);
        View item = rv.getChildAt(index);
        // Centre of the tile, in the list's own coordinates.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        touch(rv, x, y, x, y);
        idle(300);
        return page;
    }

    /** Taps the page's button, which plays a rewarded video, and closes the video. */
    private static void watchVideo(Dialog page, boolean rewarded) {
        // Without grantRewardForTests, the video closes with no reward.
        if (rewarded) RewardedVideoAgent.grantRewardForTests();
        page.findViewById(R.id.btn_earn_points).performClick();
        idle(300);
        // The video is the newest dialog; clicking its first content child closes it, and 1.5
        // seconds lets the result reach the page.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle(1500);
    }

    /**
     * Searches depth first from the decor view; find returns null if no keyboard view is in the
     * tree.
     */
    private ArisKeyBoardView keyboard() {
        return find((ViewGroup) home.getWindow().getDecorView());
    }

    private static ArisKeyBoardView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ArisKeyBoardView) return (ArisKeyBoardView) child;
            if (child instanceof ViewGroup) {
                ArisKeyBoardView found = find((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Reads a private int field of the launcher's keyboard view by reflection.
     */
    private int keyboardValue(String field) {
        return ReflectionHelpers.getField(keyboard(), field);
    }

    private int themeTextColor() {
        // The theme colour as shown by one result line of the launcher.
        return ((TextView) home.findViewById(R.id.result_div_tv1)).getCurrentTextColor();
    }

    private String typeface() {
        Typeface typeface = ((TextView) home.findViewById(R.id.inputDisplay)).getTypeface();
        // Family name Robolectric records for the input line's typeface, which reads as the font
        // file, such as Consolas.ttf.
        return shadowOf(typeface).getFontDescription().getFamilyName();
    }

    @Test
    public void pluginPagePreviewsPluginsAndColourAndSavesTheColourAfterARewardedVideo() {
        start();
        new PluginConfigPage(home, true).show(false, then);
        // Tile 1 previews plugins 25 and 9 in slots 1 and 2, and colour 0xFF04FCF2 on the theme
        // text and keyboard buttons.
        Dialog page = tap(1);
        assertEquals("Tutorial(1/5)", ((TextView) page.findViewById(R.id.tutorial_title)).getText().toString());
        int colour = 0xFF04FCF2;
        assertEquals(25, new PluginSettings(home).getSlot(1));
        assertEquals(9, new PluginSettings(home).getSlot(2));
        assertEquals(colour, themeTextColor());
        assertEquals(colour, keyboardValue("buttonColor"));

        // An unrewarded video neither ends the page nor saves: results stays empty and the stored
        // theme colour differs.
        watchVideo(page, false);
        assertEquals(List.of(), results);
        assertNotEquals(colour, configs.getTextColor(ITextureAris.ColorType.THEME, 0));

        // A rewarded video closes the page with true and saves the colour as theme, pipe and
        // keyboard button colour.
        watchVideo(page, true);
        assertEquals(List.of(true), results);
        assertFalse(page.isShowing());
        assertEquals(colour, configs.getTextColor(ITextureAris.ColorType.THEME, 0));
        assertEquals(colour, configs.getTextColor(ITextureAris.ColorType.PIPE, 0));
        assertEquals(colour, configs.getKeyboardButtonColor(0));
    }

    @Test
    public void consoleStepLocksTheWindowStyleSkipPutsTheDefaultBackAFreeStyleAppliesAtOnce() {
        start();
        new ConsoleStyleTutorial(home, true).show(false, then);
        // Tile 3 stores console style 3 at once as a preview; the unrewarded video leaves it, and
        // skip writes the resource default back.
        Dialog page = tap(3);
        assertEquals(3, configs.getConsoleStyle());
        watchVideo(page, false);
        page.findViewById(R.id.btn_skip).performClick();
        idle(300);
        assertEquals(List.of(false), results);
        assertEquals(home.getResources().getInteger(R.integer.df_consoleStyle), configs.getConsoleStyle());

        new ConsoleStyleTutorial(home, true).show(false, then);
        // Style 1 needs no video: the earn button alone applies it and ends the page with true.
        page = tap(1);
        page.findViewById(R.id.btn_earn_points).performClick();
        idle(300);
        assertEquals(List.of(false, true), results);
        assertEquals(1, configs.getConsoleStyle());
    }

    @Test
    public void ideStepPreviewsWhiteTextAndSavesStyleAndIntroAfterAVideo() {
        // A red base colour is stored before start so the display shows red until the page
        // previews.
        new InternalConfigs(RuntimeEnvironment.getApplication()).setTextColor(ITextureAris.ColorType.BASE, 0xFFFF0000);
        start();
        // First child of the display area's first child: the text view whose colour is checked.
        TextView display = (TextView) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.displayArea)).getChildAt(0)).getChildAt(0);
        assertEquals(0xFFFF0000, display.getCurrentTextColor());
        new IdeTutorial(home).show(false, then);
        Dialog page = tap(1);
        // Tile 1 previews white text on it.
        assertEquals(0xFFFFFFFF, display.getCurrentTextColor());

        // After the reward, IDE style 1 is saved, the intro text contains QMalnWindow, and the
        // base colour is stored as -1, which is 0xFFFFFFFF.
        watchVideo(page, true);
        assertEquals(List.of(true), results);
        assertEquals(1, configs.getConsoleIdeStyle());
        assertTrue(configs.getInitText().contains("QMalnWindow"));
        assertEquals(-1, configs.getTextColor(ITextureAris.ColorType.BASE, 0));
    }

    @Test
    public void fontStepPreviewsTheTypefaceSkipShowsTheThemeDefaultAVideoSavesIt() {
        start();
        new FontTutorial(home, true).show(false, then);
        // Tile 0 previews Consolas; skip ends with false and shows ubuntu.ttf, the theme default.
        Dialog page = tap(0);
        assertEquals("Consolas.ttf", typeface());
        page.findViewById(R.id.btn_skip).performClick();
        idle(300);
        assertEquals(List.of(false), results);
        assertEquals("ubuntu.ttf", typeface());

        new FontTutorial(home, true).show(false, then);
        page = tap(0);
        // The rewarded second run saves Consolas and keeps it on screen.
        watchVideo(page, true);
        assertEquals(List.of(false, true), results);
        assertEquals("Consolas.ttf", configs.getTerminalTypeface("none"));
        assertEquals("Consolas.ttf", typeface());
    }

    @Test
    public void resultsStepSavesThePreviewedLayoutSkipPutsTheFirstBack() {
        start();
        new ResultsTutorial(home, true).show(false, then);
        // Tile 2 is stored as the result view while previewing, and the video keeps it.
        Dialog page = tap(2);
        assertEquals(2, configs.getResultView());
        watchVideo(page, true);
        assertEquals(List.of(true), results);
        assertEquals(2, configs.getResultView());

        new ResultsTutorial(home, true).show(false, then);
        // Previewing 3 stores 3, but skip writes 0, the first layout, not the 2 saved by the
        // earlier run.
        page = tap(3);
        assertEquals(3, configs.getResultView());
        page.findViewById(R.id.btn_skip).performClick();
        idle(300);
        assertEquals(List.of(true, false), results);
        assertEquals(0, configs.getResultView());
    }

    @Test
    public void keyboardStepPreviewsTheSolidStyleWithWhiteKeysSavesItSkipRevertsToTheTheme() {
        start();
        new KeyboardTutorial(home, true).show(false, then);
        // Style 3 previews with theme colour -1, which gives white keys.
        Dialog page = tap(3);
        assertEquals(3, keyboardValue("keyboardStyle"));
        assertEquals(-1, keyboardValue("themeColor"));
        watchVideo(page, true);
        assertFalse(page.isShowing());
        // The -2 fallback cannot be taken for a saved style, so 3 proves the save.
        assertEquals(3, configs.getKeyboardStyle(-2));
        assertEquals(-1, configs.getKeyboardTextColor(0));

        new KeyboardTutorial(home, true).show(false, then);
        page = tap(1);
        assertEquals(1, keyboardValue("keyboardStyle"));
        // Skip returns the keyboard view to a default KeyboardTheme's style, while the stored
        // style stays 3 from the first run.
        page.findViewById(R.id.btn_skip).performClick();
        idle(300);
        assertEquals(new KeyboardTheme().getStyle(), keyboardValue("keyboardStyle"));
        assertEquals(3, configs.getKeyboardStyle(-2));
    }

    /**
     * Lays the picker out at 400 by 400, drags from its centre to (360, 220) and returns the
     * colour selected there.
     */
    private int pickColour() {
        idle(300);
        ColorPickerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.colorPicker);
        layout(picker, 400, 400);
        touch(picker, 200, 200, 360, 220);
        idle(300);
        return picker.getSelectedColor();
    }

    @Test
    public void colourPickerPreviewsLiveDismissKeepsTheSavedColoursConfirmSavesAllFour() {
        start();
        int savedTheme = configs.getTextColor(ITextureAris.ColorType.THEME, 0);
        new ColorPickerTutorial(home, true).show(false, then);
        // The picked colour is shown at once on the theme text and keyboard buttons.
        int colour = pickColour();
        assertEquals(colour, themeTextColor());
        assertEquals(colour, keyboardValue("buttonColor"));
        // Dismiss ends with false and leaves the theme colour stored before the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dismiss).performClick();
        idle(300);
        assertEquals(List.of(false), results);
        assertEquals(savedTheme, configs.getTextColor(ITextureAris.ColorType.THEME, 0));

        new ColorPickerTutorial(home, true).show(false, then);
        colour = pickColour();
        // On this page the earn button confirms with no video, saving the colour as base, theme,
        // pipe and keyboard button colour.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_earn_points).performClick();
        idle(300);
        assertEquals(List.of(false, true), results);
        for (ITextureAris.ColorType type : new ITextureAris.ColorType[]{
                ITextureAris.ColorType.BASE, ITextureAris.ColorType.THEME, ITextureAris.ColorType.PIPE}) {
            assertEquals(colour, configs.getTextColor(type, 0));
        }
        assertEquals(colour, configs.getKeyboardButtonColor(0));
    }

    @Test
    public void tutorialPagesLogTheirPreviewVideoLoadAndSkipAllUnderTheTutorialTag() {
        start();
        List<String> logged = new ArrayList<>();
        // Keeps only values logged under the tutorial tag; the other listener methods ignore what
        // they receive.
        AnalyticsHub.register(new AnalyticsListener() {
            public void onEvent(Context context, String event) { }
            public void onEventValue(Context context, String event, String value) {
                if (event.equals(TutorialLog.INSTANCE.getTag())) logged.add(value);
            }
            public void onEventParams(Context context, String event, String key, String value) { }
            public void onStart(Context context) { }
            public void onStop(Context context) { }
        });
        // Opened with true: skip then logs skip_all and never calls then, so results stays empty.
        new ResultsTutorial(home, true).show(true, then);
        Dialog page = tap(1);
        watchVideo(page, false);
        page.findViewById(R.id.btn_skip).performClick();
        idle(300);
        // Exactly three events, in order: preview, video load, skip_all; tile 1 was only
        // previewed, so result view 0 is stored.
        assertEquals(3, logged.size());
        assertEquals("TTRL2_RS_preview", logged.get(0));
        assertTrue(logged.get(1).endsWith("RS_load"));
        assertEquals("TTRL2_RS_skip_all", logged.get(2));
        assertEquals(List.of(), results);
        assertEquals(0, configs.getResultView());
    }
}
