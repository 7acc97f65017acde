/*
 * Stand-in for ActiveAndroid's Model (the ORM library is not served): a row of the table named by
 * the subclass's @Table, with one column per @Column field and the row id in column "Id". The
 * table is created on first use.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {

    Long mId = null;

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts the row, or updates it when it was saved or loaded before; returns its id.
     */
    public Long save() {
        SQLiteDatabase db = Tables.database(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : Tables.columns(getClass())) {
                Tables.put(values, field.getAnnotation(Column.class).name(), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }

        String table = Tables.tableName(getClass());
        if (mId == null) {
            mId = db.insert(table, null, values);
        } else {
            db.update(table, values, "Id = ?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    public void delete() {
        if (mId != null) {
            Tables.database(getClass()).delete(Tables.tableName(getClass()), "Id = ?", new String[]{String.valueOf(mId)});
        }
    }
}
