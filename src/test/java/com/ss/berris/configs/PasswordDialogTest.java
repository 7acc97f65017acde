/*
 * Checks two error paths of PasswordDialog, the text dialog behind the password lock. ask() shows
 * it with a callback that writes whatever is confirmed into InternalConfigs, and the test presses
 * its buttons, idling the main looper after each step.
 */
package com.ss.berris.configs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ss.a2is.sylas.pro.R;
import com.ss.berris.configs.instant.InstantRunsFragment;
import com.ss.berris.terminal.TerminalActivity;
import com.ss.common.base.BaseTerminalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import indi.shinado.piping.config.InternalConfigs;
import kotlin.Unit;

/**
 * J4 password lock, error paths: a cancelled password dialog leaves the saved password as it was;
 * an empty password is saved as empty, which the lock reads as "no password".
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordDialogTest {

    /**
     * Shows a fresh password dialog whose confirm callback is the only path that writes the saved
     * password, so a test can tell a cancel from a confirm by what getPwd() returns.
     */
    private AlertDialog ask(AppCompatActivity activity, InternalConfigs configs) {
        new PasswordDialog(activity).showInputOfType("", R.string.title_config_user_pwd,
                new Integer[]{R.string.desc_config_user_pwd},
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd -> {
                    configs.setPwd(pwd);
                    // A Kotlin function type called from Java must return Unit, so the lambda
                    // hands back the singleton.
                    return Unit.INSTANCE;
                });
        // The dialog is shown through the main looper, so it becomes the latest dialog only after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void cancelledKeepsPasswordAndEmptyClearsIt() {
        AppCompatActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                BaseTerminalActivity.Companion.createIntent(InstantRunsFragment.class, null, 1048592)).setup().get();
        InternalConfigs configs = new InternalConfigs(activity, activity.getPackageName());
        // Seeds a known password so the cancel case has something to keep.
        configs.setPwd("1234");

        AlertDialog dialog = ask(activity, configs);
        ((EditText) dialog.findViewById(R.id.config_input)).setText("9999");
        // Cancel after typing: the text "9999" is in the field but must never reach setPwd.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1234", configs.getPwd());

        // A second, new dialog whose field is never typed into, so OK confirms empty text and the
        // saved value becomes "".
        dialog = ask(activity, configs);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", configs.getPwd());
    }
}
