package com.ss.berris.saas;

import android.os.Handler;
import android.os.Looper;

import com.ss.common.DefaultApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Date;

import cloudstore.CloudStore;
import indi.shinado.piping.saas.ISObject;
import indi.shinado.piping.saas.ISucceedCallback;

/**
 * An object of the cloud object store: its class name, its objectId once saved or set, and its
 * fields. Saving sends only the values put since the last save, so an object with a known objectId
 * updates those fields of the stored one. The result is posted to the main thread, as a network
 * client delivers it.
 */
public class LCObject implements ISObject {

    private String name;
    private String objectId;
    private JSONObject fields = new JSONObject();
    private JSONObject changes = new JSONObject();

    public LCObject() {
    }

    LCObject(String name, JSONObject fields) {
        this.name = name;
        this.fields = fields;
        this.objectId = fields.optString("objectId", null);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public String getObjectId() {
        return objectId;
    }

    @Override
    public int getInt(String key) {
        return fields.optInt(key);
    }

    @Override
    public String getString(String key) {
        return fields.has(key) ? fields.optString(key) : null;
    }

    @Override
    public boolean getBoolean(String key) {
        return fields.optBoolean(key);
    }

    /**
     * Dates (createdAt, updatedAt and dates put) are kept as milliseconds; a missing one reads as
     * the epoch.
     */
    @Override
    public Date getDate(String key) {
        return new Date(fields.optLong(key));
    }

    @Override
    public void put(String key, Object value) {
        Object stored = toStored(value);
        try {
            fields.put(key, stored);
            changes.put(key, stored);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void save(final ISucceedCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            fields = CloudStore.get(DefaultApplication.getInstance()).save(name, objectId, changes);
            changes = new JSONObject();
            objectId = fields.getString("objectId");
            final String id = objectId;
            main.post(() -> callback.onSucceed(id));
        } catch (IOException | JSONException e) {
            final String reason = e.getMessage();
            main.post(() -> callback.onFail(reason));
        }
    }

    static Object toStored(Object value) {
        return value instanceof Date ? ((Date) value).getTime() : JSONObject.wrap(value);
    }
}
