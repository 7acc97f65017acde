/*
 * Stand-in for PageIndicatorView's animation type (com.rd, not served): the value the indicator
 * settings fall back to.
 */
package com.rd.animation.type;

public enum AnimationType {
    NONE
}
