package com.ss.berris.impl.keyboard;

import android.view.View;

import com.ss.berris.BaseBerrisLauncher;

/**
 * Launcher layer for the keyboard: which input is used (mode 0 the built-in keyboard, 1 the
 * system input method, kept in the configurations) and the look of the area that holds the
 * built-in keyboard, the view tagged "inputAnchor": its opacity and padding. The size is the key
 * height step of the keyboard layout.
 */
public abstract class KeyboardStyleLauncher extends BaseBerrisLauncher {

    /**
     * Replaces the input helper with the one of the given mode, connected and shown.
     */
    public abstract void switchInputMethod(int mode);

    public abstract void setKeyboardLayout(int layout);

    public void setKeyboardSize(int size) {
        setKeyboardLayout(size);
    }

    /**
     * @param opacity 0 (invisible) to 255 (opaque)
     */
    public void setKeyboardOpacity(int opacity) {
        View anchor = getKeyboardAnchor();
        if (anchor != null) {
            anchor.setAlpha(opacity / 255f);
        }
    }

    /**
     * @param padding pixels around the keys
     */
    public void setKeyboardPadding(int padding) {
        View anchor = getKeyboardAnchor();
        if (anchor != null) {
            anchor.setPadding(padding, padding, padding, padding);
        }
    }

    public void setKeyboardMode(int mode) {
        configurations.setInputMethod(mode);
        switchInputMethod(mode);
    }

    public int getKeyboardMode() {
        return configurations.getInputMethod();
    }

    /**
     * Brings back the built-in keyboard, as a new one, and shows it.
     */
    public void resetKeyboard() {
        setKeyboardMode(0);
    }

    private View getKeyboardAnchor() {
        return that.getWindow().getDecorView().findViewWithTag("inputAnchor");
    }
}
