package com.ss.aris.open.console.text;

/**
 * Told when a message has been typed out in full.
 */
public interface OnMessageDisplayedCallback {
    /**
     * Runs once the last character of the message is on screen.
     */
    void onMessageDisplayed();
}
