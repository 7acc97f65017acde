/*
 * Immutable value that holds a source label, an enabled flag and a count.
 */
package com.ss.berris;

public final class LaunchRequest {
    private final String from;
    private final boolean enabled;
    private final int count;

    public LaunchRequest(String from, boolean enabled, int count) {
        this.from = from;
        this.enabled = enabled;
        this.count = count;
    }

    /**
     * The shorter constructors default enabled to true and count to 1, so LaunchRequest("x")
     * carries the same values as LaunchRequest("x", true, 1).
     */
    public LaunchRequest(String from) {
        this(from, true, 1);
    }

    public LaunchRequest(String from, boolean enabled) {
        this(from, enabled, 1);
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
