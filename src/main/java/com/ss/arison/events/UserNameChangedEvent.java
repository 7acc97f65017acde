package com.ss.arison.events;

/**
 * The user name shown in the prompt was changed.
 */
public class UserNameChangedEvent {

    private final String name;

    public UserNameChangedEvent(String name) {
        // Stored as given, with no check.
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
