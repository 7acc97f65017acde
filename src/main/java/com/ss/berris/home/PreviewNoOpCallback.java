/*
 * The plugin dialog's default preview callback: one shared instance that takes a plugin id and an
 * applied flag and does nothing.
 */
package com.ss.berris.home;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class PreviewNoOpCallback extends Lambda<Unit> implements Function2<Integer, Boolean, Unit> {
    public static final PreviewNoOpCallback INSTANCE = new PreviewNoOpCallback();

    public final void onPreviewSelected(int pluginId, boolean applied) {
    }

    PreviewNoOpCallback() {
        // Declares an arity of two to Kotlin's Lambda base, matching Function2.
        super(2);
    }

    @Override
    public Unit invoke(Integer p1, Boolean p2) {
        // Unboxes both arguments and forwards them to the empty handler, then returns Unit as
        // Function2 requires.
        this.onPreviewSelected(((Number) p1).intValue(), (Boolean) p2);
        return Unit.INSTANCE;
    }
}
