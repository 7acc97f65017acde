/*
 * Opens PreviewCampaignActivity through its launcher with theme 51 and the campaign's title and
 * subtitle, then walks its buttons in order. The header shows the texts, apply opens an offer
 * whose premium path stays unpaid so 51 is not applied, and back finishes the screen. A second
 * opening is closed with its close button and must finish without any new dialog. Every step waits
 * one second on the main looper so posted work finishes before the checks.
 */
package com.ss.berris.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ss.a2is.sylas.pro.R;
import com.ss.berris.themes.preview.PreviewCampaignActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import indi.shinado.piping.config.InternalConfigs;

/**
 * The campaign preview: it shows the campaign's title and subtitle, its apply goes through the
 * free-apply purchase (unpaid here, so nothing is applied), back leaves it, and close leaves it
 * without an ad.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewCampaignTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private PreviewCampaignActivity open(Theme2 theme) {
        // The launcher only starts an intent; the test takes it from the application shadow and
        // builds the activity from it, since Robolectric does not launch the activity on its own.
        PreviewCampaignActivity.campaignLauncher.start(app, theme, "cpFeedPrv", "New theme", "Try it now");
        Intent intent = shadowOf(app).getNextStartedActivity();
        PreviewCampaignActivity activity = Robolectric.buildActivity(PreviewCampaignActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void campaignPreview() {
        Theme2 theme = new Theme2();
        theme.setSId(51);
        // Empty configs are enough because the test never inspects how the theme looks.
        theme.setConfigs("{}");
        PreviewCampaignActivity activity = open(theme);
        assertEquals("New theme", ((TextView) activity.findViewById(R.id.previewTitle)).getText().toString());
        assertEquals("Try it now", ((TextView) activity.findViewById(R.id.previewSubtitle)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_header).getVisibility());

        // Keeps the latest dialog so the next check can prove that apply opened a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btn_apply).performClick();
        idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotSame(before, offer);
        // Premium leads to the free-apply purchase, which billing leaves unpaid here.
        offer.findViewById(R.id.btn_go_premium).performClick();
        idle();
        // Applied ids are one semicolon-joined string; splitting it and comparing whole entries
        // keeps 51 from matching inside a longer id such as 151.
        assertFalse(List.of(new InternalConfigs(app).getAppliedThemesIds().split(";")).contains("51"));
        assertFalse(activity.isFinishing());

        // Back is sent as a down event and then an up event, the way a real key press arrives.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        activity = open(theme);
        Dialog shown = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btn_close).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // The same dialog instance as before the click means close showed no interstitial.
        assertEquals(shown, ShadowDialog.getLatestDialog()); // no ad
    }
}
