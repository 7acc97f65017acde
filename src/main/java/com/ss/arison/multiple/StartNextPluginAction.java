/*
 * Callback handed to a plugin's start. When the plugin reports that it has started, it schedules
 * the next index of the same chain and passes the chain's final callback along.
 */
package com.ss.arison.multiple;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class StartNextPluginAction extends Lambda<Unit> implements Function0<Unit> {
    final DelayedPluginStart delayedStart;

    @Override
    public Unit invoke() {
        invokeNext();

        return Unit.INSTANCE;
    }

    StartNextPluginAction(DelayedPluginStart delayedStart) {
        super(0);
        this.delayedStart = delayedStart;
    }

    public final void invokeNext() {
        // If a reload dropped this step's controller, the old chain stops here and its callback is
        // never run.
        if (!delayedStart.isCurrent()) return;
        BasePluginsLauncher.startPluginAt(delayedStart.launcher, delayedStart.index + 1, delayedStart.callback);
    }
}
