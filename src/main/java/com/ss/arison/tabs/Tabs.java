package com.ss.arison.tabs;

import android.graphics.Typeface;
import android.view.View;

import com.ss.arison.a3is.ConsoleDock;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A console dock whose tabs can be windows of their own (e.g. the sponsored banner), each with a
 * title and closed by the user.
 */
public interface Tabs extends ConsoleDock {

    Typeface getTypeface2();

    int getTextColor();

    /**
     * Shows the view in a new tab titled title, selected; onClose runs when the user closes it.
     */
    void showNewWindow(View view, String title, Function0<Unit> onClose);

    /**
     * Runs when the last tab is closed.
     */
    void setOnCloseCallback(Function0<Unit> callback);
}
