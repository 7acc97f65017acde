package com.ss.berris;

/**
 * An event told by its tag (the earn-points screen's "ep0", "eptrue", "lkc").
 */
public class TaggedEvent {

    /**
     * Set once when the event is made and never changed.
     */
    private final String tag;

    public TaggedEvent(String tag) {
        this.tag = tag;
    }
}
