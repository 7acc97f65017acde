/*
 * Carries the id of the newly chosen home widget to the event's subscribers.
 */
package com.ss.arison.events;

/**
 * Another home widget was chosen.
 */
public class WidgetChangedEvent {

    private final int widgetId;

    public WidgetChangedEvent(int widgetId) {
        this.widgetId = widgetId;
    }

    public int getWidgetId() {
        return widgetId;
    }
}
