package com.ss.berris;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Immutable holder for a source string, an enabled flag and a count.
 */
public final class LaunchRequest {
    private final String from;
    private final boolean enabled;
    private final int count;

    public LaunchRequest(String from, boolean enabled, int count) {
        this.from = from;
        this.enabled = enabled;
        this.count = count;
    }

    public LaunchRequest(String from) {
        this(from, true, 1);
    }

    public LaunchRequest(String from, boolean enabled) {
        this(from, enabled, 1);
    }

    // defaults: enabled = true, count = 1
    public LaunchRequest(String from, boolean enabled, int count, int defaultsMask, DefaultConstructorMarker marker) {
        // Mask bit 2 forces enabled to true and bit 4 forces count to 1; mask 6 with count 5 gives
        // enabled true and count 1. Bit 1 is not checked, so from is always taken as given.
        this(from, (defaultsMask & 2) != 0 ? true : enabled, (defaultsMask & 4) != 0 ? 1 : count);
    }

    public final String getFrom() {
        return this.from;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final int getCount() {
        return this.count;
    }
}
