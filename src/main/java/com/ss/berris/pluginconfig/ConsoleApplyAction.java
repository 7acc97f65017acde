/*
 * Shared listener with an empty onDone, typed with the apply label when a free console style is
 * picked while locked.
 */
package com.ss.berris.pluginconfig;

import com.ss.views.CodingTextView;

final class ConsoleApplyAction implements CodingTextView.OnTextDoneListener {
    public static final ConsoleApplyAction INSTANCE = new ConsoleApplyAction();

    ConsoleApplyAction() {

    }

    @Override
    public final void onDone() {
    }
}
