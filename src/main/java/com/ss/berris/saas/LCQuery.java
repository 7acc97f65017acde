package com.ss.berris.saas;

import android.os.Handler;
import android.os.Looper;

import com.ss.common.DefaultApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cloudstore.CloudStore;
import indi.shinado.piping.saas.IFoundCallback;
import indi.shinado.piping.saas.ISObject;
import indi.shinado.piping.saas.ISQuery;

/**
 * A query on the objects of one class of the cloud object store (set by setName). The objects found
 * are posted to the main thread, as a network client delivers them.
 */
public class LCQuery implements ISQuery {

    private String name;
    private final JSONObject where = new JSONObject();
    private String order;
    private int limit;

    public LCQuery() {
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public ISQuery equalTo(String key, Object value) {
        put(where, key, LCObject.toStored(value));
        return this;
    }

    @Override
    public ISQuery greaterThan(String key, Date date) {
        return range(key, "$gt", date);
    }

    @Override
    public ISQuery lessThan(String key, Date date) {
        return range(key, "$lt", date);
    }

    @Override
    public ISQuery orderByDescending(String key) {
        order = "-" + key;
        return this;
    }

    @Override
    public ISQuery limit(int limit) {
        this.limit = limit;
        return this;
    }

    @Override
    public void find(final IFoundCallback callback) {
        final List<ISObject> found = new ArrayList<>();
        for (JSONObject row : CloudStore.get(DefaultApplication.getInstance()).find(name, where, order, limit)) {
            found.add(new LCObject(name, row));
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.found(found));
    }

    private ISQuery range(String key, String bound, Date date) {
        JSONObject range = where.optJSONObject(key);
        if (range == null) range = new JSONObject();
        put(range, bound, date.getTime());
        put(where, key, range);
        return this;
    }

    private static void put(JSONObject into, String key, Object value) {
        try {
            into.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
