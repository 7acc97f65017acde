/*
 * Shared one-argument Kotlin callback that ignores its Integer and returns Unit, used where a
 * plugin's unlock result needs no handling; super(1) declares its arity.
 */
package com.ss.arison.multiple;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class EmptyIntAction extends Lambda<Unit> implements Function1<Integer, Unit> {
    public static final EmptyIntAction instance = new EmptyIntAction();

        EmptyIntAction() {
            super(1);
    }

        public final void accept(int it) {
    }

        @Override
        public Unit invoke(Integer value) {
            accept(value.intValue());
            return Unit.INSTANCE;
    }
}
