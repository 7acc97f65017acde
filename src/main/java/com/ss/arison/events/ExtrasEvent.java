package com.ss.arison.events;

import org.json.JSONObject;

/**
 * A theme came with extra settings of its own ("extras" of the theme JSON).
 */
public class ExtrasEvent {

    private final JSONObject extras;

    public ExtrasEvent(JSONObject extras) {
        // The object is stored as given, not copied, so later changes to it show through.
        this.extras = extras;
    }

    public JSONObject getExtras() {
        return extras;
    }
}
