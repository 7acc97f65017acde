/*
 * A shared completion listener for typed text that does nothing when typing finishes, for callers
 * needing no follow-up.
 */
package com.ss.berris.home;

import com.ss.views.CodingTextView;

final class NoOpTextListener implements CodingTextView.OnTextDoneListener {
    public static final NoOpTextListener INSTANCE = new NoOpTextListener();

    @Override
    public final void onDone() {
    }

    NoOpTextListener() {
    }
}
