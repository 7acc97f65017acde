package com.ss.berris.pluginconfig;

import com.ss.views.CodingTextView;

/**
 * Shared listener with an empty onDone, typed with the watch-ad label when console style 3 is
 * picked while locked.
 */
final class ConsoleWatchAdAction implements CodingTextView.OnTextDoneListener {
    public static final ConsoleWatchAdAction INSTANCE = new ConsoleWatchAdAction();

    ConsoleWatchAdAction() {

    }

    @Override
    public final void onDone() {
    }
}
