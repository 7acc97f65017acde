/*
 * Status callback that accepts any status and does nothing with it, shared as a single instance so
 * a callback field is never null before a real one is set.
 */
package com.ss.berris.store;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import indi.shinado.piping.bridge.IConfigBridge;

final class NoOpCallback extends Lambda<Unit> implements Function1<IConfigBridge.Status, Unit> {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    NoOpCallback() {
        super(1);
    }

    // Ignores the status.
    public final void accept(IConfigBridge.Status it) {
    }

    /**
     * Kotlin callers reach the callback through invoke, which forwards to accept and returns Unit.
     */
    @Override
    public Unit invoke(IConfigBridge.Status it) {
        accept(it);
        return Unit.INSTANCE;
    }
}
