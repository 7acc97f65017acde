/*
 * Shared listener with an empty onDone, passed to typeText with the colour dialog's apply label.
 */
package com.ss.berris.pluginconfig;

import com.ss.views.CodingTextView;

final class ColorApplyAction implements CodingTextView.OnTextDoneListener {
    public static final ColorApplyAction INSTANCE = new ColorApplyAction();

    ColorApplyAction() {

    }

    @Override
    public final void onDone() {
    }
}
