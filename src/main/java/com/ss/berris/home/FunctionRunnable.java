/*
 * Wraps a Kotlin no-argument function as a Runnable: run() calls it and drops its result.
 */
package com.ss.berris.home;

import kotlin.jvm.functions.Function0;

final class FunctionRunnable implements Runnable {
    private final Function0 action;

    FunctionRunnable(Function0 function) {
        action = function;
    }

    @Override
    public final void run() {
        action.invoke();
    }
}
