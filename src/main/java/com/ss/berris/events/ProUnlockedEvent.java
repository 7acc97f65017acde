package com.ss.berris.events;

/**
 * The pro features were unlocked (Settings.unlockPro).
 */
public class ProUnlockedEvent {
}
