/*
 * One-argument function that unboxes its Boolean, ignores it and returns Unit. It is
 * ColorPickerTutorial's initial resultCallback until show replaces it.
 */
package com.ss.berris.pluginconfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class EmptyBooleanCallbackG extends Lambda implements Function1 {
    public static final EmptyBooleanCallbackG INSTANCE = new EmptyBooleanCallbackG();

    EmptyBooleanCallbackG() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        accept(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }

    public final void accept(boolean it) {
    }
}
