package com.ss.berris.events;

/**
 * Posted when the user's premium state changes.
 */
public class PremiumChangedEvent {

    private final boolean premium;

    /**
     * Carries the new state, not a toggle, and is fixed once built.
     */
    public PremiumChangedEvent(boolean premium) {
        this.premium = premium;
    }

    public boolean isPremium() {
        return premium;
    }
}
