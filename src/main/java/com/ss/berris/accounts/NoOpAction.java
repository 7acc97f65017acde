/*
 * Zero-argument callback that does nothing and returns Unit; redeem passes its shared INSTANCE so
 * that a redemption started without the dialog has no completion step.
 */
package com.ss.berris.accounts;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpAction extends Lambda<Unit> implements Function0<Unit> {
    public static final NoOpAction INSTANCE;

    static {
        INSTANCE = new NoOpAction();
    }

    NoOpAction() {
        super(0);
    }

    public final void doNothing() {
    }

    public Unit invoke() {
        doNothing();
        return Unit.INSTANCE;
    }

}
