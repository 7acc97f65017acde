package com.ss.aris.open.console.impl;

import android.graphics.Typeface;
import android.view.View;

import com.ss.aris.open.pipes.entity.Pipe;

/**
 * The full terminal console: typing effect, text look and floating windows (overlays).
 */
public interface AdvanceConsole extends DeviceConsole {

    /**
     * Told when a floating window is closed or gains/loses focus.
     */
    interface ViewEventCallback {
        /**
         * @return true to let the window close, false to keep it open
         */
        boolean onViewClosed();

        /**
         * hasFocus is true when the floating window gains focus and false when it loses it.
         */
        void onFocusChange(boolean hasFocus);
    }

    /**
     * Turns on the typing effect for text shown in the display; disableAutoTypingEffect turns it
     * off again.
     */
    void enableAutoTypingEffect();

    void disableAutoTypingEffect();

    /**
     * Tells the console that the pipe has something new to show.
     */
    void notify(Pipe pipe);

    /**
     * The colour the console draws its text in.
     */
    int getTextColor();

    void setTextSize(int size);

    Typeface getTypeface();

    /**
     * Shows the view in a floating window of width x height dp (zero or less is passed to the
     * layout params as it is, e.g. MATCH_PARENT). A window of a pipe can be minimised to the dock.
     */
    Overlay displayOverlay(View view, Pipe pipe, int width, int height, ViewEventCallback callback);

    /**
     * @return the view shown in the floating window of that pipe, or null
     */
    View getOverlayByPipe(Pipe pipe);

    /**
     * Removes the floating window that shows the view.
     */
    void removeOverlay(View view);

    /**
     * Closes every floating window.
     */
    void clearOverlays();
}
