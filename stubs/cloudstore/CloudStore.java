/*
 * Stand-in for the cloud object store (the server behind indi.shinado.piping.saas and
 * com.ss.berris.saas: themes, users, purchases, premium codes, files). There is no network here, so
 * the objects are kept on the device: one SQLite row per object, keyed by class name and objectId,
 * with createdAt/updatedAt and the fields as JSON. Queries are answered from what was saved; files
 * are copied into the app's storage and get a file:// URL.
 */
package cloudstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class CloudStore {

    private static CloudStore instance;

    private final Context context;
    private final SQLiteOpenHelper helper;

    private CloudStore(Context context) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, "cloudstore.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE objects (className TEXT NOT NULL, objectId TEXT NOT NULL, "
                        + "createdAt INTEGER, updatedAt INTEGER, data TEXT, PRIMARY KEY (className, objectId))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized CloudStore get(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new CloudStore(app);
        }
        return instance;
    }

    /**
     * Saves the changes into an object of the class: a new object when objectId is null, otherwise
     * the stored one, whose other fields stay (a JSONObject.NULL value removes a field). Returns the
     * object as stored, with objectId, createdAt and updatedAt (milliseconds).
     */
    public synchronized JSONObject save(String className, String objectId, JSONObject changes) throws IOException {
        long now = System.currentTimeMillis();
        SQLiteDatabase db = helper.getWritableDatabase();
        JSONObject row;
        try {
            if (objectId == null) {
                objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
                row = new JSONObject();
                row.put("createdAt", now);
            } else {
                row = load(db, className, objectId);
                if (row == null) {
                    throw new IOException("object not found: " + className + "/" + objectId);
                }
            }
            for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = changes.get(key);
                if (value == JSONObject.NULL) {
                    row.remove(key);
                } else {
                    row.put(key, value);
                }
            }
            row.put("objectId", objectId);
            row.put("updatedAt", now);
        } catch (JSONException e) {
            throw new IOException(e);
        }

        ContentValues values = new ContentValues();
        values.put("className", className);
        values.put("objectId", objectId);
        values.put("createdAt", row.optLong("createdAt"));
        values.put("updatedAt", now);
        values.put("data", row.toString());
        db.insertWithOnConflict("objects", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return row;
    }

    /**
     * The objects of the class that meet every condition of where ({key: value} for equality,
     * {key: {"$gt": v, "$lt": v}} for ranges; dates as milliseconds), sorted by order ("key"
     * ascending, "-key" descending) and cut to limit (0: no limit).
     */
    public synchronized List<JSONObject> find(String className, JSONObject where, String order, int limit) {
        List<JSONObject> found = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT data FROM objects WHERE className = ?", new String[]{className})) {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject(cursor.getString(0));
                if (matches(row, where)) found.add(row);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }

        if (order != null) {
            final boolean descending = order.startsWith("-");
            final String key = descending ? order.substring(1) : order;
            Collections.sort(found, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    Object x = a.opt(key);
                    Object y = b.opt(key);
                    if (x == null || y == null) return x == y ? 0 : (x == null ? 1 : -1);
                    return descending ? compareValues(y, x) : compareValues(x, y);
                }
            });
        }
        return limit > 0 && found.size() > limit ? new ArrayList<>(found.subList(0, limit)) : found;
    }

    /**
     * Copies the bytes into the app's storage under the file name; returns its file:// URL.
     */
    public String saveFile(String fileName, byte[] data) throws IOException {
        File file = new File(new File(context.getFilesDir(), "cloudstore"), fileName);
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return Uri.fromFile(file).toString();
    }

    private static JSONObject load(SQLiteDatabase db, String className, String objectId) throws IOException {
        try (Cursor cursor = db.rawQuery("SELECT data FROM objects WHERE className = ? AND objectId = ?",
                new String[]{className, objectId})) {
            return cursor.moveToFirst() ? new JSONObject(cursor.getString(0)) : null;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static boolean matches(JSONObject row, JSONObject where) throws JSONException {
        for (Iterator<String> keys = where.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object condition = where.get(key);
            Object value = row.opt(key);
            if (condition instanceof JSONObject) {
                JSONObject range = (JSONObject) condition;
                if (value == null) return false;
                if (range.has("$gt") && compareValues(value, range.get("$gt")) <= 0) return false;
                if (range.has("$lt") && compareValues(value, range.get("$lt")) >= 0) return false;
            } else if (condition == JSONObject.NULL) {
                if (value != null && value != JSONObject.NULL) return false;
            } else if (value == null || compareValues(value, condition) != 0) {
                return false;
            }
        }
        return true;
    }

    private static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
