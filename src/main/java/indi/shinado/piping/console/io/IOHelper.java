package indi.shinado.piping.console.io;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.ss.aris.open.console.impl.DeviceConsole;
import com.ss.aris.open.console.impl.IConsole;
import com.ss.aris.open.console.impl.IInputView;
import com.ss.aris.open.pipes.entity.Pipe;

/**
 * Brings what the user types to the console: either the built-in keyboard or the system input
 * method, writing into the hidden input field (the view tagged "input" in the parent view). The
 * typed text is shown in the input view; changes, enter and the history arrows go to the console.
 */
public interface IOHelper {

    /**
     * An input helper whose keys can take the terminal typeface.
     */
    interface Configurable {
        /**
         * Sets the typeface shown on the helper's keys.
         */
        void setTypeface(Typeface typeface);
    }

    /**
     * Must be called first. The other calls work on the input field it finds in parentView.
     */
    void connect(Context context, View parentView, boolean landscape, IInputView inputView, IConsole console);

    /**
     * Attaches the input field to another input view and console; shows the input if asked.
     */
    void switchInputView(IInputView inputView, IConsole console, boolean show);

    /**
     * Detaches the input field: typing no longer reaches the console until switchInputView.
     */
    void disconnect();

    /**
     * Hides the input and lets go of the views.
     */
    void destroy();

    /**
     * Same as setInput with an empty string, so the console is told of the change.
     */
    void clearInput();

    /**
     * Puts the text into the input field, as if typed.
     */
    void setInput(String text);

    /**
     * Whether the last show or hide call made here left the input shown. This follows those calls,
     * not what the user did to the input method.
     */
    boolean isShowing();

    /**
     * @return whether the input was shown by this call
     */
    boolean showInput(boolean force);

    /**
     * @return whether the input was hidden by this call
     */
    boolean hideInput(boolean force);

    /**
     * Helpers may ignore this. The base helper does.
     */
    void setInputType(DeviceConsole.InputType inputType);

    /**
     * Drops typing until releaseInput.
     */
    void blockInput();

    /**
     * Typing reaches the input view and console again. Text typed while blocked is sent only with
     * the next change.
     */
    void releaseInput();

    /**
     * Whether the status bar may be hidden while this input shows.
     */
    boolean canHideStatusBar();

    /**
     * Adds the connector ">" to the input, so the next pipe takes the output of the one before.
     */
    void buildConnection(Pipe pipe);
}
