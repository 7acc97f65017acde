package com.ss.berris.themes.preview;

import com.ss.views.CodingTextView;

import i.w.c.Function0;
import i.w.d.Intrinsics;

/**
 * Runs the given action when the coding text finishes typing.
 */
final class ActionClickListener implements CodingTextView.OnTextDoneListener {
    private final Function0 action;

    ActionClickListener(Function0 action) {
        super();
        this.action = action;
    }

    @Override
    public final void onDone() {
        Object result = this.action.invoke();
        // The action must not return null; the check throws if it does.
        Intrinsics.b(result, "invoke(...)");
    }
}
