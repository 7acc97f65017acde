/*
 * Stand-in for PageIndicatorView's right-to-left mode (com.rd, not served): the value the indicator
 * settings fall back to.
 */
package com.rd.draw.data;

public enum RtlMode {
    Off
}
