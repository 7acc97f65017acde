/*
 * Seeds the object store with themes 41 and 42, copies them to the device newest first, and marks
 * 41 as applied before driving PreviewActivity's buttons. Remote config sets the interstitial
 * interval to 2, so the second preview shown waits behind an ad dialog, and dismissing that dialog
 * lets the next preview fragment appear. The preview is a fragment in terminal_placeholder, and
 * taps go to views inside it. Each remote config value set here is cleared after every test.
 */
package com.ss.berris.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ss.a2is.sylas.pro.R;
import com.ss.berris.saas.LCObject;
import com.ss.berris.themes.preview.PreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import adnetwork.PlaceholderAdView;
import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.saas.IFoundCallback;
import indi.shinado.piping.saas.ISObject;
import indi.shinado.piping.saas.ISucceedCallback;
import indi.shinado.piping.saas.SaasFactory;

/**
 * The theme preview screen: next shows the next older theme (an interstitial before every
 * second preview), the oldest one says so, apply applies a free theme and closes, and close
 * shows the interstitial before the screen goes.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Theme2> themes = new ArrayList<>();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Before
    public void setUp() throws Exception {
        // With preview_count2ad at 2, the first press of next makes the second preview and so must
        // come after the ad.
        FirebaseRemoteConfig.setValueForTests("preview_count2ad", "2");
        for (int id = 41; id <= 42; id++) {
            LCObject theme = new LCObject();
            theme.setName(SaasFactory.THEMES);
            theme.put("cId", id);
            theme.put("cPreview", "");
            theme.put("cConfigs", "{}");
            theme.save(new ISucceedCallback() {
                public void onSucceed(String msg) { }
                public void onFail(String msg) { fail(msg); }
            });
            // The 2 ms gap gives the two saves different updatedAt times, so the descending query
            // puts 42 before 41.
            Thread.sleep(2);
        }
        // Descending by updatedAt, so themes.get(0) is 42 and get(1) is 41; each row is also saved
        // on the device with saveReplacing.
        SaasFactory.INSTANCE.getThemes(app).orderByDescending("updatedAt").find(new IFoundCallback() {
            public void found(List<? extends ISObject> list) {
                for (ISObject o : list) {
                    Theme2 theme = new Theme2(o);
                    theme.saveReplacing();
                    themes.add(theme);
                }
            }
            public void onFailed() { fail(); }
        });
        // Idling lets the save and find callbacks run, so themes is filled before any test uses
        // it.
        idle();
        // A theme applied before counts as free, so apply on 41 applies at once and finishes the
        // screen.
        new InternalConfigs(app).applyTheme(41); // the older one is free
    }

    @After
    public void tearDown() {
        FirebaseRemoteConfig.clearValuesForTests();
    }

    private PreviewActivity open(Theme2 theme) {
        PreviewActivity.launcher.start(app, theme, "home");
        Intent intent = shadowOf(app).getNextStartedActivity();
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static Fragment preview(PreviewActivity activity) {
        // The fragment is looked up each time because next replaces it with a new instance.
        return activity.getSupportFragmentManager().findFragmentById(R.id.terminal_placeholder);
    }

    private static void tap(PreviewActivity activity, int id) {
        preview(activity).requireView().findViewById(id).performClick();
        idle();
    }

    /**
     * A showing dialog whose content root is a PlaceholderAdView is taken as the interstitial;
     * anything else fails the test here.
     */
    private static Dialog ad() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(android.R.id.content) != null);
        assertTrue(((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof PlaceholderAdView);
        return dialog;
    }

    @Test
    public void nextLastOneApplyAndClose() {
        PreviewActivity activity = open(themes.get(0)); // 42, the newest
        Fragment first = preview(activity);

        tap(activity, R.id.btn_next); // the second preview: an interstitial first
        Dialog ad = ad();
        // While the ad shows, the old fragment stays; the swap waits for the ad to be dismissed.
        assertSame(first, preview(activity));
        ad.dismiss();
        idle();
        assertNotSame(first, preview(activity));
        // The new fragment's theme2 argument is 41, the next older theme after 42.
        assertEquals(41, ((Theme2) preview(activity).requireArguments().getSerializable("theme2")).getSId());

        tap(activity, R.id.btn_next);
        // 41 is the oldest, so next only shows the last_one toast.
        assertEquals(app.getString(R.string.last_one), ShadowToast.getTextOfLatestToast());

        tap(activity, R.id.btn_apply);
        // Apply on the free theme 41 applies it and finishes the screen with no ad in between.
        assertTrue(activity.isFinishing());

        activity = open(themes.get(0));
        // On a fresh screen, close shows the interstitial first, and the activity finishes only
        // once it is dismissed.
        tap(activity, R.id.btn_close);
        ad = ad();
        assertFalse(activity.isFinishing());
        ad.dismiss();
        idle();
        assertTrue(activity.isFinishing());
    }
}
