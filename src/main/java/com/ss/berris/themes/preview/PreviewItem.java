/*
 * Immutable holder of a non-null label and an integer order; equality is identity, since equals is
 * not overridden.
 */
package com.ss.berris.themes.preview;

import kotlin.jvm.internal.Intrinsics;

public final class PreviewItem {
    private final String label;
    private final int order;

    public PreviewItem(String label, int order) {
        Intrinsics.checkParameterIsNotNull(label, "label");
        this.label = label;
        this.order = order;
    }

    public final int getOrder() {
        return this.order;
    }

    public final String getLabel() {
        return this.label;
    }
}
