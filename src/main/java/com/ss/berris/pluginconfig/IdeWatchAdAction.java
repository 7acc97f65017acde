package com.ss.berris.pluginconfig;

import com.ss.views.CodingTextView;

/**
 * Shared listener with an empty onDone, typed with the watch-ad label for IDE index 1 while
 * locked.
 */
final class IdeWatchAdAction implements CodingTextView.OnTextDoneListener {
    public static final IdeWatchAdAction INSTANCE = new IdeWatchAdAction();

    IdeWatchAdAction() {

    }

    @Override
    public final void onDone() {
    }
}
