package com.ss.arison.multiple;

import com.ss.arison.plugins.BasePluginController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One step of the start chain; the size check skips the step if the list shrank during a reload,
 * which also ends that chain without invoking the callback.
 */
final class DelayedPluginStart implements Runnable {
    final BasePluginsLauncher launcher;
    final int index;
    final Function0<Unit> callback;

    DelayedPluginStart(BasePluginsLauncher launcher, int index, Function0<Unit> callback) {
        this.launcher = launcher;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (this.index < BasePluginsLauncher.getPlugins(this.launcher).size()) {
            ((BasePluginController) BasePluginsLauncher.getPlugins(this.launcher).get(this.index)).start2(new StartNextPluginAction(this));
        }

    }
}
