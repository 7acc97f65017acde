package com.ss.arison.events;

/**
 * Another console style was chosen; the plugins are built again in it.
 */
public class ConsoleStyleChangeEvent {

    private final int index;

    public ConsoleStyleChangeEvent(int index) {
        // Stored as given, with no range check here.
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
