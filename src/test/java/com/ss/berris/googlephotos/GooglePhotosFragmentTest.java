/*
 * Exercises the four-step campaign screen that a companion start method opens inside
 * TerminalActivity. start() captures the intent that method launched, builds the activity from it
 * and drains the main looper, so any posted setup has run. Each test then clicks step buttons in
 * order and checks which later button became enabled. Permission answers are fed back by hand
 * through onRequestPermissionsResult, since Robolectric records the requests without answering
 * them.
 */
package com.ss.berris.googlephotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ss.a2is.sylas.pro.R;
import com.ss.berris.terminal.TerminalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The Google Photos campaign in TerminalActivity: each step unlocks the next (storage permission,
 * open Photos, copy the text and open Photos, mail the review); a refused permission keeps step 2
 * locked.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePhotosFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private TerminalActivity start() {
        // Launched from the application context, so the started intent is read from the
        // application's shadow.
        GooglePhotosFragment.Companion.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TerminalActivity.class.getName(), intent.getComponent().getClassName());
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
        // Runs work the activity posted during setup before the first enabled-state check.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void answerPermissions(TerminalActivity activity, int result) {
        // Reuses the request code and the permission list the activity actually sent, so the reply
        // is routed as a system reply would be.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer; a mix of granted and denied is not
        // covered.
        java.util.Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // The result handler may post its UI update, so the looper is drained before callers check
        // button states.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStepsUnlockOneAfterAnother() {
        TerminalActivity activity = start();
        // Step 1 starts disabled; only a granted permission from step 0 enables it.
        assertFalse(activity.findViewById(R.id.btn_step1).isEnabled());

        activity.findViewById(R.id.btn_step0).performClick();
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        assertTrue(activity.findViewById(R.id.btn_step1).isEnabled());

        activity.findViewById(R.id.btn_step1).performClick();
        // Only the target package of the launched intent is checked.
        assertEquals("com.google.android.apps.photos", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(activity.findViewById(R.id.btn_step2).isEnabled());

        activity.findViewById(R.id.btn_step2).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Step 2 both copies a fixed text to the clipboard and enables step 3.
        assertEquals("Check this out!", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(activity.findViewById(R.id.btn_step3).isEnabled());

        activity.findViewById(R.id.btn_step3).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        // Step 3 may start other intents before the mail one, so the queue is drained until an
        // ACTION_SENDTO intent appears. If none appears, mail ends null and the next line throws,
        // which fails the test.
        while (mail != null && !Intent.ACTION_SENDTO.equals(mail.getAction())) {
            mail = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("Aris share app review", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(activity.findViewById(R.id.btn_step4).isEnabled());
    }

    @Test
    public void aRefusedPermissionKeepsTheNextStepLocked() {
        TerminalActivity activity = start();
        activity.findViewById(R.id.btn_step0).performClick();
        // Also pins which permission step 0 asks for, at index 0 of the request.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertFalse(activity.findViewById(R.id.btn_step1).isEnabled());
    }
}
