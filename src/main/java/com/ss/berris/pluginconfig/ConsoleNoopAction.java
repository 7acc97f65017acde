/*
 * Shared listener with an empty onDone, used for the console apply label once the tutorial is
 * unlocked.
 */
package com.ss.berris.pluginconfig;

import com.ss.views.CodingTextView;

final class ConsoleNoopAction implements CodingTextView.OnTextDoneListener {
    public static final ConsoleNoopAction INSTANCE = new ConsoleNoopAction();

    ConsoleNoopAction() {

    }

    @Override
    public final void onDone() {
    }
}
