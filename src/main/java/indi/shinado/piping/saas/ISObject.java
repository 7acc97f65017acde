package indi.shinado.piping.saas;

import java.util.Date;

/**
 * An object of the cloud object store: its fields, read by name, and the values put before it is
 * saved.
 */
public interface ISObject {

    String getObjectId();

    /**
     * Fields are read by name; put values reach the store only on save.
     */
    int getInt(String key);

    String getString(String key);

    boolean getBoolean(String key);

    Date getDate(String key);

    void put(String key, Object value);

    /**
     * Saves the values put since the last save; the callback gets the object's id, or the reason it
     * failed.
     */
    void save(ISucceedCallback callback);
}
