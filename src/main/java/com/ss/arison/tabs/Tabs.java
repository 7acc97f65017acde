package com.ss.arison.tabs;

import android.graphics.Typeface;
import android.view.View;

import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.arison.a3is.Dock;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A console area that shows views in windows with a title bar (tabs), in the look of the console
 * style; it is inflated with inflate before the other calls.
 */
public interface Tabs extends Dock {

    void setConsole(AdvanceConsole console);

    /**
     * Gives what the style last set, so views shown in a window can take the same look.
     */
    Typeface getTypeface();

    int getTextColor();

    /**
     * Shows the view in a window with that title; closing the window removes it and runs onClose.
     */
    void showNewWindow(View view, String title, Function0<Unit> onClose);

    /**
     * Runs when a window has been closed and none is left.
     */
    void setOnCloseCallback(Function0<Unit> callback);
}
