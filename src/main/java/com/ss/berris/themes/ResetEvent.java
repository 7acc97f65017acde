package com.ss.berris.themes;

/**
 * The launcher's settings are to be reset to their defaults; the home resets it and restarts it.
 */
public class ResetEvent {
}
