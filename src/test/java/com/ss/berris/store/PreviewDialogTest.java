/*
 * Opens the reward/purchase dialog through WatchAdUnlocker for a themes item, cancels it without
 * watching or paying, and checks that the status list filled by the callback never holds APPLIED.
 * The main looper is drained after the click, so a status reported by a posted task reaches the
 * list before the check.
 */
package com.ss.berris.store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.ss.a2is.sylas.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import indi.shinado.piping.bridge.IConfigBridge;

/**
 * The reward/purchase dialog (through the unlocker Home uses): without a reward or a purchase,
 * closing it never reports the item as applied.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewDialogTest {

    @Test
    public void closingWithoutARewardDoesNotApply() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<IConfigBridge.Status> results = new ArrayList<>();
        // The callback appends each reported status and returns Unit.INSTANCE because the Kotlin
        // function type it implements expects a value.
        new WatchAdUnlocker(activity, "themes", "", true).start(s -> { results.add(s); return kotlin.Unit.INSTANCE; });

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only APPLIED is ruled out, so the test passes whether cancelling reports another status
        // or reports nothing.
        assertFalse(results.contains(IConfigBridge.Status.APPLIED));
    }
}
