/*
 * Robolectric tests for two dialogs. A message dialog is built by chaining setters for the title,
 * content, icon and one action button, then shown. A progress dialog is created and shown by one
 * companion factory call. Each test reads the dialog's views by id after it is shown, so the
 * checks depend on the layout ids, not on the builders' fields.
 */
package com.ss.berris.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.a2is.sylas.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The message dialog (icon, title, content, one button) and the progress dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * setup() drives the activity through create, start and resume, so the dialogs have a live
     * window to attach to.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void theMessageDialogShowsItsTextsAndItsButtonRunsTheActionAndCloses() {
        // Set only inside the button callback, so it proves that the click reached the lambda and
        // did not just close the dialog.
        AtomicBoolean acted = new AtomicBoolean();
        MessageDialog dialog = new MessageDialog(activity)
                .setTitleText(R.string.loading)
                .setContentText(R.string.please_wait)
                .setIconResource(R.drawable.ic_notification)
                .setActionButton(R.string.ok, () -> {
                    acted.set(true);
                    // The action is a Kotlin function type, so a Java lambda must return
                    // Unit.INSTANCE explicitly.
                    return kotlin.Unit.INSTANCE;
                });
        dialog.show();
        assertEquals(activity.getString(R.string.loading), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(activity.getString(R.string.please_wait), ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // Only checks that some drawable was set; the exact resource is not compared.
        assertTrue(((ImageView) dialog.findViewById(R.id.dialog_icon)).getDrawable() != null);
        TextView button = dialog.findViewById(R.id.dialog_btn);
        assertEquals(activity.getString(R.string.ok), button.getText().toString());
        // performClick runs synchronously, so the callback and the dismissal are both visible on
        // the next lines.
        button.performClick();
        assertTrue(acted.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theProgressDialogShowsWithItsTitleAndContent() {
        // Unlike MessageDialog, this factory shows the dialog itself, so no show() call follows.
        Dialog dialog = ProgressDialogs.Companion.createProgressDialog(activity, "Syncing", "one moment");
        assertTrue(dialog.isShowing());
        // Confirms that the returned object is the dialog actually displayed and not a second
        // instance.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("Syncing", ((TextView) dialog.findViewById(R.id.progress_title)).getText().toString());
        assertEquals("one moment", ((TextView) dialog.findViewById(R.id.progress_content)).getText().toString());
    }
}
