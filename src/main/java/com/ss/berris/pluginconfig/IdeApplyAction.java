package com.ss.berris.pluginconfig;

import com.ss.views.CodingTextView;

/**
 * Shared listener with an empty onDone, typed with the apply label for IDE index 0 while locked.
 */
final class IdeApplyAction implements CodingTextView.OnTextDoneListener {
    public static final IdeApplyAction INSTANCE = new IdeApplyAction();

    IdeApplyAction() {

    }

    @Override
    public final void onDone() {
    }
}
