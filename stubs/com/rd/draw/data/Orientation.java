/*
 * Stand-in for PageIndicatorView's orientation (com.rd, not served): the value the indicator
 * settings fall back to.
 */
package com.rd.draw.data;

public enum Orientation {
    HORIZONTAL
}
