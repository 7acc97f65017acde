package com.ss.berris.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.a2is.sylas.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import adnetwork.PlaceholderAdView;
import adnetwork.RewardedVideoAgent;
import indi.shinado.piping.bridge.IConfigBridge;
import indi.shinado.piping.config.InternalConfigs;
import kotlin.Unit;

/**
 * The reward/purchase dialog's other branches: a video watched to remove ads reports applied and
 * tells for how long; the keyboard's dialog starts its video at once and a video closed early
 * gives nothing; go premium left unpaid reports nothing; once the free applies are used up, the
 * offer goes straight to the (unpaid) free-apply purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewDialogBranchesTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and results
     * list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<IConfigBridge.Status> results = new ArrayList<>();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
    }

    private void show(String from) {
        // Every status the dialog reports is recorded in order, so the asserts below also check
        // how many times it reported.
        new PreviewDialog(activity, from, "").showThen(s -> { results.add(s); return Unit.INSTANCE; });
        idle();
    }

    @Test
    public void otherBranches() {
        // remove ads by a video: applied, and the "ads removed" note
        show("removeAd");
        Dialog offer = ShadowDialog.getLatestDialog();
        // The reward is granted before the click that opens the video.
        RewardedVideoAgent.grantRewardForTests();
        offer.findViewById(R.id.btn_earn_points).performClick();
        // The latest dialog is now the video. Dismissing it is what delivers the reward.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(List.of(IConfigBridge.Status.APPLIED), results);
        Dialog note = ShadowDialog.getLatestDialog();
        assertTrue(note.isShowing());
        // The note states how long ads stay removed. Only the digit 5 is checked.
        assertTrue(((TextView) note.findViewById(R.id.console_ad_removed_tv)).getText().toString().contains("5"));
        note.findViewById(R.id.btn_ok).performClick();
        assertFalse(note.isShowing());
        // Cleared so each following branch asserts only on its own reports.
        results.clear();

        // the keyboard's dialog loads its video at once; closed early, nothing is given
        show("applyKeyboard");
        Dialog video = ShadowDialog.getLatestDialog();
        // No offer comes first: the dialog that opens holds the placeholder ad view directly.
        assertTrue(((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0) instanceof PlaceholderAdView);
        video.dismiss();
        idle();
        // No reward was granted for this video, so closing it reports nothing.
        assertTrue(results.isEmpty());

        // go premium, unpaid: nothing reported, the dialog stays
        show("keyboard");
        offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.btn_go_premium).performClick();
        Dialog premium = ShadowDialog.getLatestDialog();
        // The premium dialog's own button. Billing answers unpaid, so only this dialog closes.
        premium.findViewById(R.id.btn_go_premium).performClick();
        idle();
        assertFalse(premium.isShowing());
        assertTrue(offer.isShowing());
        assertTrue(results.isEmpty());

        // the free applies used up: straight to the free-apply purchase, which stays unpaid
        InternalConfigs configs = new InternalConfigs(activity);
        // Two recorded displays of the free-apply campaign are what this branch takes as the free
        // applies being used up.
        configs.updateCampaignLastDisplayTime("apply_4_free");
        configs.updateCampaignLastDisplayTime("apply_4_free");
        show("themes");
        Dialog purchase = ShadowDialog.getLatestDialog();
        assertTrue(purchase.findViewById(R.id.btn_go_vip) != null);
        purchase.findViewById(R.id.btn_cancel).performClick();
        idle();
        // Cancelling the purchase reports AD_NOT_DISPLAYED exactly once.
        assertEquals(List.of(IConfigBridge.Status.AD_NOT_DISPLAYED), results);
    }
}
