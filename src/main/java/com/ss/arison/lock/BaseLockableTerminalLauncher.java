package com.ss.arison.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.arison.R;
import com.ss.arison.multiple.BasePluginsLauncher;

/**
 * Launcher layer of the lock: with a password set (configurations pwd), the launcher starts locked
 * and locks again when the screen comes back on after being off for the chosen number of minutes
 * (configurations lockWhenOff; 0: every time). While locked, a lock view covers the launcher until
 * the password is typed; the input method, back and the preview overlays stay away meanwhile.
 */
public abstract class BaseLockableTerminalLauncher extends BasePluginsLauncher {

    private View lockView;
    /**
     * 0 means no screen-off has been seen since the last screen-on, so such a screen-on never
     * locks.
     */
    private long screenOffAt = 0;
    private boolean receiverRegistered = false;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                screenOffAt = System.currentTimeMillis();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                long offFor = System.currentTimeMillis() - screenOffAt;
                // For example, lockWhenOff 5 needs 300000 ms off, so 4 minutes off does not lock.
                // The 60000L keeps the product a long.
                if (screenOffAt > 0 && offFor >= configurations.getLockWhenOff() * 60000L) {
                    lock();
                }
                // Reset so the next screen-on is measured from a new screen-off.
                screenOffAt = 0;
            }
        }
    };

    @Override
    protected void onContentViewSet() {
        super.onContentViewSet();

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen on and off broadcasts reach only receivers registered at runtime, so the receiver
        // is registered here.
        that.registerReceiver(screenReceiver, filter);
        // Unregistering a receiver that is not registered throws, so onDestroy checks this flag.
        receiverRegistered = true;

        // The launcher starts locked whenever a password is set.
        lock();
    }

    @Override
    public void onDestroy() {
        if (receiverRegistered) {
            that.unregisterReceiver(screenReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    public boolean isLocked() {
        return lockView != null;
    }

    /**
     * Whether the theme and keyboard previews must not show now (the launcher is locked).
     */
    public boolean isPreviewSuppressed() {
        // For now this equals isLocked.
        return isLocked();
    }

    /**
     * Covers the launcher with the lock, if a password is set and it is not locked already.
     */
    public void lock() {
        // An empty password means locking is off. An already locked launcher is not covered twice.
        if (isLocked() || configurations.getPwd().isEmpty()) {
            return;
        }

        // Without touchView there is nothing to add the lock to, so the launcher stays unlocked.
        ViewGroup root = (ViewGroup) findViewById(R.id.touchView);
        if (root == null) {
            return;
        }

        // The input method is hidden first. While locked, showInputMethod refuses to show it
        // again.
        super.hideInputMethod(true);

        lockView = LayoutInflater.from(that).inflate(R.layout.layout_terminal_lock, root, false);
        final EditText input = lockView.findViewById(R.id.lock_input);
        final TextView message = lockView.findViewById(R.id.lock_message);
        // The lock's texts follow the theme's colour and typeface.
        int color = getThemeTextColor();
        int[] texts = {R.id.lock_title, R.id.lock_hint, R.id.lock_input, R.id.btn_unlock, R.id.lock_message};
        for (int id : texts) {
            TextView tv = lockView.findViewById(id);
            tv.setTypeface(getTypeface());
            tv.setTextColor(color);
        }

        lockView.findViewById(R.id.btn_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryUnlock(input, message);
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action tries to unlock. Other actions return false and get the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    tryUnlock(input, message);
                    return true;
                }
                return false;
            }
        });

        root.addView(lockView);
        log("locked");
    }

    private void tryUnlock(EditText input, TextView message) {
        // Needs an exact, case-sensitive match with the stored password.
        if (input.getText().toString().equals(configurations.getPwd())) {
            unlock();
        } else {
            input.setText("");
            message.setText(R.string.lock_wrong);
        }
    }

    protected void unlock() {
        // Calling unlock while not locked does nothing.
        if (lockView == null) {
            return;
        }
        ((ViewGroup) lockView.getParent()).removeView(lockView);
        lockView = null;
        log("unlocked");
    }

    @Override
    protected boolean showInputMethod(boolean force) {
        // While locked, this returns false and never shows the input method.
        return !isLocked() && super.showInputMethod(force);
    }

    @Override
    protected boolean onBackKeyPressed() {
        // While locked, back is consumed and never reaches the layers below.
        return isLocked() || super.onBackKeyPressed();
    }
}
