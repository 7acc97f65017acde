/*
 * Stand-in for the Spotlight tutorial library (com.takusemba:spotlight 1.x, not served): told when
 * a spotlight starts and when it has ended.
 */
package com.takusemba.spotlight;

public interface OnSpotlightStateChangedListener {
    void onStarted();

    void onEnded();
}
