/*
 * One-argument function that unboxes its Boolean, ignores it and returns Unit.
 * ColorPickerTutorial.show$default substitutes it when bit 2 of mask is set.
 */
package com.ss.berris.pluginconfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class EmptyBooleanCallbackE extends Lambda implements Function1 {
    public static final EmptyBooleanCallbackE INSTANCE = new EmptyBooleanCallbackE();

    EmptyBooleanCallbackE() {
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
