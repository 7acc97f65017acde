package com.ss.berris.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ss.a2is.sylas.pro.R;
import com.ss.berris.themes.preview.PreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import adnetwork.RewardedVideoAgent;
import indi.shinado.piping.config.InternalConfigs;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The remaining branches of the apply/unlock decision for a theme not applied before: the preview
 * first (remote switch), an ad watched without reward, the purchase offer left unpaid, and points
 * earned by a rewarded video, which is the only one of them that applies the theme.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeUnlockBranchesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final InternalConfigs configs = new InternalConfigs(activity);
    private final List<String> done = new ArrayList<>();

    @After
    public void tearDown() {
        // Clears the remote switches, so none carries into other tests.
        FirebaseRemoteConfig.clearValuesForTests();
    }

    /**
     * A theme not applied before, with a full set of configs.
     */
    private static Theme2 theme(int id) {
        Theme2 theme = new Theme2();
        theme.setSId(id);
        theme.setPreview("");
        theme.setConfigs("{\"textSize\":14,\"initText\":\"\",\"consoleOutput\":\"\",\"executingString\":\"\","
                + "\"colorBase\":-1,\"colorApp\":-16711936,\"colorContact\":-256,\"colorPipe\":-65536,"
                + "\"colorTheme\":-16711681,\"keyboardButtonColor\":-1,\"keyboardBackground\":0,\"keyboardTextColor\":-1,"
                + "\"InputMethod\":0,\"keyboardStyle\":0,\"displaySymbols\":true}");
        return theme;
    }

    /**
     * Records name when the applier calls back; the final assertion shows which branches do.
     */
    private Function0<Unit> then(String name) {
        return () -> { done.add(name); return Unit.INSTANCE; };
    }

    /**
     * Applied ids are kept as one string separated by ';'.
     */
    private boolean applied(int id) {
        return List.of(configs.getAppliedThemesIds().split(";")).contains(String.valueOf(id));
    }

    private static void idle() {
        // Five seconds of looper time, so the dialogs' delayed steps have run.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    @Test
    public void unlockBranches() {
        // preview first: the preview screen opens, nothing is applied
        FirebaseRemoteConfig.setValueForTests("theme_preview_enabled", "true");
        new ThemeApplier(activity, false).onThemeClicked(theme(31), "store", false, then("preview"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(31, ((Theme2) started.getSerializableExtra("theme2")).getSId());
        assertFalse(applied(31));
        // Reset, so the branches below do not open the preview.
        FirebaseRemoteConfig.setValueForTests("theme_preview_enabled", null);

        // from an ad's offer: the purchase flow, which stays unpaid
        new ThemeApplier(activity, false).onThemeClicked(theme(32), "store", true, then("purchase"));
        Dialog offer = ShadowDialog.getLatestDialog();
        // With no purchase, the offer closes and the theme is not applied.
        tap(offer, R.id.btn_go_premium);
        assertFalse(offer.isShowing());
        assertFalse(applied(32));

        // the ad strategy: the reward dialog; a video closed without reward unlocks nothing
        FirebaseRemoteConfig.setValueForTests("apply_theme_strategy", "1");
        new ThemeApplier(activity, false).onThemeClicked(theme(33), "store", false, then("watchAd"));
        Dialog reward = ShadowDialog.getLatestDialog();
        tap(reward, R.id.btn_earn_points);
        Dialog video = ShadowDialog.getLatestDialog();
        // The video shows as a dialog of its own over the reward dialog.
        assertNotSame(reward, video);
        video.dismiss();
        idle();
        // Closing the video without reward leaves the reward dialog open.
        assertTrue(reward.isShowing());
        tap(reward, R.id.btn_cancel);
        assertFalse(applied(33));

        // earning the points: a rewarded video, then the same button applies
        new ThemeApplier(activity, false).onThemeClicked(theme(34), "store", false, then("earned"));
        reward = ShadowDialog.getLatestDialog();
        // The reward is granted before the tap, so the next video pays out.
        RewardedVideoAgent.grantRewardForTests();
        tap(reward, R.id.btn_earn_points);
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // With the points earned, a second tap on the same button applies the theme.
        tap(reward, R.id.btn_earn_points);
        assertTrue(applied(34));

        // Neither the unpaid purchase nor the unrewarded ad called back.
        assertEquals(List.of("preview", "earned"), done);
    }
}
