/*
 * Shared plumbing for the input helpers. connect finds the field tagged "input" under the parent
 * view and attaches one text watcher; from then on each finished edit is copied into the input
 * view and passed to console.onInputChanged. Subclasses supply showInput and hideInput and keep
 * inputMethodShow in step with them. connect must run first: buildConnection and onEnter read
 * mInputTextView without a null check.
 */
package indi.shinado.piping.console.io;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ss.aris.open.console.impl.DeviceConsole;
import com.ss.aris.open.console.impl.IConsole;
import com.ss.aris.open.console.impl.IInputView;
import com.ss.aris.open.pipes.entity.Pipe;

/**
 * The part both input helpers share: the hidden input field (tag "input"), whose every change is
 * shown in the input view and handed to the console, and the enter key.
 */
public abstract class BaseIOHelper implements IOHelper {

    /**
     * Told when the connector ">" was added to the input.
     */
    public interface OnConnectionListener {
        void onConnected();
    }

    protected Context context;
    protected EditText mInputTextView;
    protected IInputView inputView;
    protected IConsole console;
    protected boolean mBlockInput = false;
    protected boolean inputMethodShow = false;
    protected OnConnectionListener onConnectionListener;
    /**
     * False until connect or switchInputView; disconnect and destroy set it back, which mutes the
     * watcher and onEnter without detaching anything.
     */
    private boolean connected = false;

    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Edits made while disconnected or blocked are neither shown nor sent, but the field
            // still holds them, so a later switchInputView copies them across.
            if (!connected || mBlockInput) {
                return;
            }

            String text = s.toString();
            if (inputView != null) {
                inputView.setText(text);
            }
            if (console != null) {
                console.onInputChanged(text);
            }
        }
    };

    @Override
    public void connect(Context context, View parentView, boolean landscape, IInputView inputView, IConsole console) {
        this.context = context;
        this.inputView = inputView;
        this.console = console;
        // findViewWithTag searches the parent view and all its descendants, so the field may sit
        // at any depth.
        mInputTextView = parentView.findViewWithTag("input");
        mInputTextView.addTextChangedListener(inputWatcher);
        connected = true;
    }

    public void setOnConnectionListener(OnConnectionListener listener) {
        this.onConnectionListener = listener;
    }

    @Override
    public void switchInputView(IInputView inputView, IConsole console, boolean show) {
        this.inputView = inputView;
        this.console = console;
        connected = true;
        if (inputView != null && mInputTextView != null) {
            // The watcher only fires on later edits, so the current text is copied here to bring
            // the new input view in step straight away.
            inputView.setText(mInputTextView.getText().toString());
        }
        if (show) {
            showInput(true);
        }
    }

    @Override
    public void disconnect() {
        // The input view and console stay referenced, so switchInputView can reconnect to them or
        // to others.
        connected = false;
    }

    @Override
    public void destroy() {
        // Hides before detaching, so the hide request still has the field's window.
        hideInput(true);
        connected = false;
        if (mInputTextView != null) {
            mInputTextView.removeTextChangedListener(inputWatcher);
        }
    }

    @Override
    public void clearInput() {
        setInput("");
    }

    @Override
    public void setInput(String text) {
        if (mInputTextView != null) {
            mInputTextView.setText(text);
            // setText fires the watcher like typing does, so the console sees the new text; the
            // cursor then goes to the end, e.g. position 2 for "ls".
            mInputTextView.setSelection(mInputTextView.getText().length());
        }
    }

    @Override
    public boolean isShowing() {
        // Only the subclasses' showInput and hideInput change this flag.
        return inputMethodShow;
    }

    @Override
    public void setInputType(DeviceConsole.InputType inputType) {
    }

    @Override
    public void blockInput() {
        mBlockInput = true;
    }

    @Override
    public void releaseInput() {
        mBlockInput = false;
    }

    @Override
    public boolean canHideStatusBar() {
        return false;
    }

    @Override
    public void buildConnection(Pipe pipe) {
        String text = mInputTextView.getText().toString();
        // Keeps a single trailing connector: "a>" is left as it is, while "a" becomes "a>", which
        // the watcher reports as an edit before the listener is told.
        if (text.endsWith(">")) {
            return;
        }

        mInputTextView.append(">");
        if (onConnectionListener != null)
            onConnectionListener.onConnected();
    }

    /**
     * Enter: the console runs what is in the input field.
     */
    public void onEnter() {
        // A blocked or disconnected helper drops enter, the same way the watcher drops edits.
        if (!connected || mBlockInput || console == null) {
            return;
        }
        console.onEnter(mInputTextView.getText().toString());
    }

    // Look of the built-in keyboard; the system input method keeps its own look.

    public void displaySymbols(boolean showSymbols) {
    }

    public void setBackgroundColor(int color) {
    }

    public void setButtonColor(int color) {
    }

    public void setKeyboardSoundEffectEnabled(boolean keyboardSoundEffectEnabled) {
    }

    public void setKeyboardStyle(int style) {
    }

    public void setKeyboardVibrate(int vibrate) {
    }

    public void setLayout(int layout) {
    }

    public void setTextColor(int color) {
    }
}
