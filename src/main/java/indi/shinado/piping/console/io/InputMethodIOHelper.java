/*
 * Input through the system soft keyboard. connect makes the hidden field editable and focusable,
 * asks for plain text with a Go action key, and sends that key to onEnter. showInput and hideInput
 * ask InputMethodManager to show or hide the keyboard and track the result in inputMethodShow, so
 * each returns whether the state changed. setInputType swaps the field's Android input type to
 * suit the kind of answer the console expects.
 */
package indi.shinado.piping.console.io;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ss.aris.open.console.impl.DeviceConsole;
import com.ss.aris.open.console.impl.IConsole;
import com.ss.aris.open.console.impl.IInputView;

/**
 * Input through the system input method: it types into the hidden input field, and its enter
 * (or the action key) runs the input.
 */
public class InputMethodIOHelper extends BaseIOHelper {

    @Override
    public void connect(Context context, View parentView, boolean landscape, IInputView inputView, IConsole console) {
        super.connect(context, parentView, landscape, inputView, console);
        mInputTextView.setEnabled(true);
        mInputTextView.setFocusable(true);
        mInputTextView.setFocusableInTouchMode(true);
        // The same type that setInputType's default branch restores.
        mInputTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mInputTextView.setImeOptions(EditorInfo.IME_ACTION_GO);
        mInputTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The action key, or a hardware enter key going down.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    onEnter();
                }
                // Returning true consumes the action, including the key-up of a hardware enter, so
                // one press runs the input once.
                return true;
            }
        });
    }

    @Override
    public boolean showInput(boolean force) {
        if (mInputTextView == null) {
            return false;
        }

        mInputTextView.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // force picks SHOW_FORCED over SHOW_IMPLICIT.
        imm.showSoftInput(mInputTextView, force ? InputMethodManager.SHOW_FORCED : InputMethodManager.SHOW_IMPLICIT);
        // The request is made on every call, but only the first call after a hide reports true.
        boolean shown = !inputMethodShow;
        inputMethodShow = true;
        return shown;
    }

    @Override
    public boolean hideInput(boolean force) {
        // Nothing is sent to the input method while the flag says hidden.
        if (mInputTextView == null || !inputMethodShow) {
            return false;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden by the window holding the field; flags 0 adds no conditions.
        imm.hideSoftInputFromWindow(mInputTextView.getWindowToken(), 0);
        inputMethodShow = false;
        return true;
    }

    @Override
    public void setInputType(DeviceConsole.InputType inputType) {
        if (mInputTextView == null) {
            return;
        }

        int type;
        // Any kind other than the three listed gets the default plain-text type.
        switch (inputType) {
            case NUMBER:
                type = InputType.TYPE_CLASS_NUMBER;
                break;
            case PHONE:
                type = InputType.TYPE_CLASS_PHONE;
                break;
            case PASSWORD:
                type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            default:
                type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        }
        mInputTextView.setInputType(type);
    }
}
