package com.ss.berris.pluginconfig;

import com.ss.views.CodingTextView;

/**
 * Shared listener with an empty onDone, used for the IDE apply label once the tutorial is
 * unlocked.
 */
final class IdeNoopAction implements CodingTextView.OnTextDoneListener {
    public static final IdeNoopAction INSTANCE = new IdeNoopAction();

    IdeNoopAction() {

    }

    @Override
    public final void onDone() {
    }
}
