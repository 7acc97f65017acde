package com.talsavia.piping.keyboard;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Vibrator;
import android.text.Editable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ss.aris.open.console.impl.DeviceConsole;

/**
 * Puts the built-in keyboard, an ArisKeyBoardView, into an anchor layout. Character keys and
 * backspace edit the input field the keyboard was shown for; every key, by its code, then goes
 * to the OnKeyListener (-4 enter, -5 backspace, -6 ">", -8/-9 history up/down, -10 keyboard
 * style, others the typed character).
 */
public class KeyboardController {

    public interface OnKeyListener {
        void onKey(int keyCode);
    }

    /**
     * ArisKeyBoardView mode of the terminal keyboard: icons for backspace, the history arrows and
     * the style key, labels for the rest.
     */
    private static final int MODE_TERMINAL = 100;

    private final Context context;
    private final ArisKeyBoardView keyboardView;
    private final boolean landscape;
    private OnKeyListener onKeyListener;
    private EditText inputView;

    private boolean displaySymbols = false;
    private boolean numeric = false;
    private int layout = 0;
    private boolean soundEffectEnabled = false;
    private int vibrate = -1;

    /**
     * @param keyDrawables backgrounds by key code that replace the painted key style; may be null
     */
    public KeyboardController(Context context, LinearLayout anchor, SparseArray<Drawable> keyDrawables, boolean landscape) {
        this.context = context;
        this.landscape = landscape;

        keyboardView = new ArisKeyBoardView(context, null);
        keyboardView.setDrawableMap(keyDrawables);
        keyboardView.setVisibility(View.GONE);
        keyboardView.setOnKeyPressListener(new KeyboardView.OnKeyPressListener() {
            @Override
            public void onKeyPressed(Keyboard.Key key, boolean longPress) {
                // A long press types the key's second code, the symbol drawn under its label.
                onKey(longPress && key.codes.length == 2 ? key.codes[1] : key.codes[0]);
            }
        });
        anchor.addView(keyboardView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        loadKeyboard();
    }

    public void setOnKeyListener(OnKeyListener listener) {
        this.onKeyListener = listener;
    }

    /**
     * The qwerty rows, with the symbol hints when they are displayed or the input takes numbers.
     * Layout 0 keeps the key height of the layout file, each step above it adds a fifth;
     * landscape takes three quarters.
     */
    private void loadKeyboard() {
        Keyboard keyboard = new Keyboard(context,
                displaySymbols || numeric ? R.xml.keyboard_qwerty_symbols : R.xml.keyboard_qwerty);
        float scale = (1 + 0.2f * layout) * (landscape ? 0.75f : 1f);
        for (Keyboard.Key key : keyboard.getKeys()) {
            key.y = Math.round(key.y * scale);
            key.height = Math.round(key.height * scale);
        }
        keyboardView.setKeyboard(keyboard);
        keyboardView.showKeyboard(keyboard, MODE_TERMINAL);
    }

    private void onKey(int code) {
        playFeedback(code);

        if (code == -10) {
            // The style key has been found: it no longer needs its first-time hint.
            keyboardView.dismissFirstTimeTheme();
        }

        if (inputView != null) {
            Editable text = inputView.getText();
            if (code == Keyboard.KEYCODE_DELETE) {
                if (text.length() > 0) {
                    text.delete(text.length() - 1, text.length());
                }
            } else if (code > 0) {
                text.append((char) code);
            }
        }

        if (onKeyListener != null) {
            onKeyListener.onKey(code);
        }
    }

    private void playFeedback(int code) {
        if (soundEffectEnabled) {
            int effect;
            if (code == Keyboard.KEYCODE_DELETE) {
                effect = AudioManager.FX_KEYPRESS_DELETE;
            } else if (code == -4) {
                effect = AudioManager.FX_KEYPRESS_RETURN;
            } else if (code == 32) {
                effect = AudioManager.FX_KEYPRESS_SPACEBAR;
            } else {
                effect = AudioManager.FX_KEYPRESS_STANDARD;
            }
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(effect);
        }
        if (vibrate > 0) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(vibrate);
        }
    }

    public void displaySymbols(boolean displaySymbols) {
        this.displaySymbols = displaySymbols;
        loadKeyboard();
    }

    /**
     * Shows the keyboard typing into inputView. Without force it slides up from below.
     */
    public void showKeyboard(EditText inputView, boolean force) {
        this.inputView = inputView;
        keyboardView.animate().cancel();
        keyboardView.setVisibility(View.VISIBLE);
        if (force) {
            keyboardView.setTranslationY(0);
        } else {
            keyboardView.setTranslationY(keyboardView.getHeight());
            keyboardView.animate().translationY(0).setDuration(150).start();
        }
    }

    /**
     * Hides the keyboard. Without force it slides down first.
     */
    public void hideKeyboard(boolean force) {
        keyboardView.animate().cancel();
        if (force) {
            keyboardView.setVisibility(View.GONE);
        } else {
            keyboardView.animate().translationY(keyboardView.getHeight()).setDuration(150)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            keyboardView.setVisibility(View.GONE);
                        }
                    }).start();
        }
    }

    public boolean isShowing() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * Numbers and phone numbers bring the symbol hints, so that digits can be typed (by a long
     * press); text and passwords follow displaySymbols.
     */
    public void setInputType(EditText inputView, DeviceConsole.InputType inputType) {
        this.inputView = inputView;
        this.numeric = inputType == DeviceConsole.InputType.NUMBER || inputType == DeviceConsole.InputType.PHONE;
        loadKeyboard();
    }

    public void setBackgroundColor(int color) {
        keyboardView.setBackgroundColor(color);
    }

    public void setButtonColor(int color) {
        keyboardView.setButtonColor(color);
    }

    public void setSoundEffectEnabled(boolean enabled) {
        this.soundEffectEnabled = enabled;
    }

    public void setKeyboardStyle(int style) {
        keyboardView.setKeyboardStyle(style);
    }

    /**
     * @param vibrate vibration per key in milliseconds; 0 or less for none
     */
    public void setVibrate(int vibrate) {
        this.vibrate = vibrate;
    }

    /**
     * @param layout the key height step, see loadKeyboard
     */
    public void setLayout(int layout) {
        this.layout = layout;
        loadKeyboard();
    }

    /**
     * Colour of the key labels and icons.
     */
    public void setTextColor(int color) {
        keyboardView.setThemeColor(color);
    }

    public void setTypeface(Typeface typeface) {
        keyboardView.setTypeface(typeface);
    }
}
