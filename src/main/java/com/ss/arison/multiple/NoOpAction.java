/*
 * Shared zero-argument Kotlin callback that does nothing and returns Unit, used when a replaced
 * plugin is started on its own.
 */
package com.ss.arison.multiple;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpAction extends Lambda<Unit> implements Function0<Unit> {
    public static final NoOpAction instance = new NoOpAction();

    NoOpAction() {
        super(0);
    }

    public final void doNothing() {
    }

    @Override
    public Unit invoke() {
        doNothing();

        return Unit.INSTANCE;
    }
}
