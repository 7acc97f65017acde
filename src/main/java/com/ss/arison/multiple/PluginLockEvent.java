package com.ss.arison.multiple;

/**
 * Asks every live plugin to show its lock.
 */
public class PluginLockEvent {
}
