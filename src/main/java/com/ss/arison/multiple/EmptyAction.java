/*
 * Shared zero-argument Kotlin callback that does nothing and returns Unit, passed where a start
 * chain needs no follow-up work.
 */
package com.ss.arison.multiple;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class EmptyAction extends Lambda<Unit> implements Function0<Unit> {
    public static final EmptyAction instance = new EmptyAction();

    EmptyAction() {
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
