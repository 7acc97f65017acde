package com.ss.arison.multiple;

import com.ss.arison.plugins.BasePluginController;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One step of the start chain. It starts the controller that held its index when the step was
 * posted, and only while that controller is still in the list: a reload replaces the list, which
 * ends the old chain without invoking its callback.
 */
final class DelayedPluginStart implements Runnable {
    final BasePluginsLauncher launcher;
    final int index;
    final Function0<Unit> callback;
    final BasePluginController plugin;

    DelayedPluginStart(BasePluginsLauncher launcher, int index, Function0<Unit> callback) {
        this.launcher = launcher;
        this.index = index;
        this.callback = callback;
        ArrayList plugins = BasePluginsLauncher.getPlugins(launcher);
        this.plugin = index < plugins.size() ? (BasePluginController) plugins.get(index) : null;
    }

    final boolean isCurrent() {
        return plugin != null && BasePluginsLauncher.getPlugins(launcher).contains(plugin);
    }

    @Override
    public final void run() {
        if (isCurrent()) {
            plugin.start(new StartNextPluginAction(this));
        }

    }
}
