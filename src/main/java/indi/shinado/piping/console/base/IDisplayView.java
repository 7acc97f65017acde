package indi.shinado.piping.console.base;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.ss.aris.open.console.text.OnMessageDisplayedCallback;

/**
 * The console's output: the text typed into the screen, one message after another.
 */
public interface IDisplayView {

    /**
     * Messages are typed out character by character.
     */
    int MODE_TYPING = 0;

    /**
     * Messages appear at once.
     */
    int MODE_INSTANT = 1;

    /**
     * Builds the display in the launcher's layout.
     *
     * @param root the content view of the launcher
     */
    void init(Context context, View root);

    /**
     * Adds the message on a new line; the callback (may be null) runs once it is all shown.
     * Messages given while one is being typed wait for it.
     */
    void display(String message, OnMessageDisplayedCallback callback);

    /**
     * Empties the display.
     *
     * @param cancelTyping also drops the message being typed and those waiting (their callbacks
     *                     do not run); otherwise they go on after the clear
     */
    void clear(boolean cancelTyping);

    /**
     * Empties the display, drops all messages, and shows the next ones in the given mode.
     *
     * @param mode MODE_TYPING or MODE_INSTANT
     */
    void reset(int mode);

    void setTypeface(Typeface typeface);

    void setTextColor(int color);

    void setTextSize(int size);
}
