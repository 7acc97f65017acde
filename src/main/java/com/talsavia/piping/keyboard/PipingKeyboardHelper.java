/*
 * Drives the console's input text view from a custom keyboard controller. connect finds the input
 * view and an anchor layout by tag, stops the input view from being edited directly, builds a
 * KeyboardController in the anchor and maps its key codes: -4 runs onEnter, -6 appends a ">"
 * connector, -8 and -9 call the console's up and down arrow handlers, and -10 asks the context to
 * pick a keyboard style. Most other methods forward to the controller only when it exists, so they
 * do nothing before connect or after destroy. The inherited inputMethodShow flag makes showInput
 * and hideInput act only when visibility actually changes.
 */
package com.talsavia.piping.keyboard;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import com.ss.aris.open.console.impl.DeviceConsole;
import com.ss.aris.open.console.impl.IConsole;
import com.ss.aris.open.console.impl.IInputView;
import com.ss.aris.open.pipes.entity.Pipe;

import indi.shinado.piping.bridge.IConfigBridge;
import indi.shinado.piping.console.io.BaseIOHelper;
import indi.shinado.piping.console.io.IOHelper;

public class PipingKeyboardHelper extends BaseIOHelper implements IOHelper.Configurable {

    private LinearLayout anchorLayout;
    private KeyboardController controller;

    @Override
    public void blockInput() {
        // The base class marks input as blocked first, then the keyboard is force-hidden; key
        // presses are ignored while mBlockInput is set.
        super.blockInput();
        hideInput(true);
    }

    @Override
    public void buildConnection(Pipe pipe) {
        // Read before any change; only the no-pipe branch uses it, to detect a trailing ">".
        String text = mInputTextView.getText().toString();

        // With a pipe, ">" is always appended and the listener notified, even if the text already
        // ends with ">". Without one, "ls" becomes "ls>", while "ls>" stays as it is and the
        // listener is not called.
        if (pipe != null){
            mInputTextView.setText(mInputTextView.getText().toString() + ">");
            if (onConnectionListener != null)
                onConnectionListener.onConnected();

        } else {
            if (text.endsWith(">")){
                return;
            }

            mInputTextView.append(">");
            if (onConnectionListener != null)
                onConnectionListener.onConnected();
        }
    }

    @Override
    public boolean canHideStatusBar() {
        return true;
    }

    @Override
    public void connect(final Context context, final View parentView, boolean landscape, IInputView inputView, IConsole console) {
        super.connect(context, parentView, landscape, inputView, console);
        // parentView must hold views tagged "input" and "inputAnchor"; findViewWithTag returns
        // null when a tag is missing, and the next line would then throw.
        mInputTextView = parentView.findViewWithTag("input");
        // Disabled, unfocusable and with input type 0, so text reaches the view only through this
        // helper.
        mInputTextView.setEnabled(false);
        mInputTextView.setFocusable(false);
        mInputTextView.setInputType(0);

        this.anchorLayout = parentView.findViewWithTag("inputAnchor");

        KeyboardController controller = new KeyboardController(context, anchorLayout, null, landscape);
        controller.setOnKeyListener(new KeyboardController.OnKeyListener() {

            @Override
            public void onKey(int keyCode) {
                // Checked on every key, so blockInput stops all key handling, including enter and
                // the arrow keys.
                if (mBlockInput) {
                    return;
                }

                if (keyCode == -4) {
                    onEnter();
                } else if (keyCode == -6) {
                    buildConnection(null);
                } else if (keyCode == -8) {
                    //UP ARROW

                    if (PipingKeyboardHelper.this.console != null) {
                        PipingKeyboardHelper.this.console.onUpArrow();
                    }
                } else if (keyCode == -9) {

                    if (PipingKeyboardHelper.this.console != null) {
                        PipingKeyboardHelper.this.console.onDownArrow();
                    }
                } else if (keyCode == -10){
                    // The style picker opens only when the context implements IConfigBridge;
                    // otherwise -10 does nothing.
                    if (context instanceof IConfigBridge){
                        ((IConfigBridge) context).selectKeyboardStyle();
                    }
                }
            }
        });

        // Stored only after the listener is attached; the local variable of the same name hides
        // this field until here.
        this.controller = controller;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clears the anchor that the controller was built in; dropping the controller turns every
        // forwarding method into a no-op.
        anchorLayout.removeAllViews();
        this.controller = null;
    }

    @Override
    public void displaySymbols(boolean showSymbols) {
        if (controller != null)
            controller.displaySymbols(showSymbols);
    }

    @Override
    public boolean hideInput(boolean force) {
        // Returns true only when the keyboard was showing and a hide was requested; the flag is
        // cleared before the controller call.
        if (controller != null && inputMethodShow) {
            inputMethodShow = false;
            controller.hideKeyboard(force);
            return true;
        }
        return false;
    }

    @Override
    public boolean isShowing() {
        return controller != null && controller.isShowing();
    }

    @Override
    public void releaseInput() {
        super.releaseInput();
        // The base class clears the block first, then the keyboard is force-shown.
        showInput(true);
    }

    @Override
    public void setBackgroundColor(int color) {
        if (controller != null)
            controller.setBackgroundColor(color);
    }

    @Override
    public void setButtonColor(int color) {
        if (controller != null)
            controller.setButtonColor(color);
    }

    @Override
    public void setInputType(DeviceConsole.InputType inputType) {
        // Passes the input view along so the controller can apply the input type to it.
        if (controller != null)
            controller.setInputType(mInputTextView, inputType);
    }

    @Override
    public void setKeyboardSoundEffectEnabled(boolean keyboardSoundEffectEnabled) {
        if (controller != null) {
            controller.setSoundEffectEnabled(keyboardSoundEffectEnabled);
        }
    }

    @Override
    public void setKeyboardStyle(int style) {
        if (controller != null)
            controller.setKeyboardStyle(style);
    }

    @Override
    public void setKeyboardVibrate(int vibrate) {
        if (controller != null)
            controller.setVibrate(vibrate);
    }

    @Override
    public void setLayout(int layout) {
        if (controller != null)
            controller.setLayout(layout);
    }

    @Override
    public void setTextColor(int color) {
        if (controller != null)
            controller.setTextColor(color);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        if (controller != null)
            controller.setTypeface(typeface);
    }

    @Override
    public boolean showInput(boolean force) {
        // Mirrors hideInput: shows the keyboard and returns true only if it was not already marked
        // as showing.
        if (controller != null && !inputMethodShow){
            inputMethodShow = true;
            controller.showKeyboard(mInputTextView, force);
            return true;

        } else {
            return false;
        }
    }
}
