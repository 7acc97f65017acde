/*
 * Event-bus marker with no data; receiving it rebuilds every plugin controller.
 */
package com.ss.arison.multiple;

public final class PluginsChangedEvent {}
