package com.ss.berris.themes.preview;

import com.ss.views.CodingTextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkExpressionValueIsNotNull(result, "invoke(...)");
    }
}
