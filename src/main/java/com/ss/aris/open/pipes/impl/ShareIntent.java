package com.ss.aris.open.pipes.impl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A share intent passed along as text: a JSON object with the MIME "type" and its string
 * "extras", e.g. {"type":"image/png","extras":{"android.intent.extra.STREAM":"content://..."}}.
 */
public class ShareIntent {

    private final String type;
    private final JSONObject extras;

    private ShareIntent(String type, JSONObject extras) {
        this.type = type;
        this.extras = extras;
    }

    /**
     * Null when the text is not a serialised share intent.
     */
    public static ShareIntent from(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // Missing extras, or extras that are not an object, become an empty object, so
            // getStringExtra never meets null.
            JSONObject extras = json.optJSONObject("extras");
            // type is null when it is absent.
            return new ShareIntent(json.optString("type", null), extras == null ? new JSONObject() : extras);
        } catch (JSONException e) {
            return null;
        }
    }

    public String getType() {
        return type;
    }

    public String getStringExtra(String key) {
        // Null when the key is missing.
        return extras.optString(key, null);
    }
}
