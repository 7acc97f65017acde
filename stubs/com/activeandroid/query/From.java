/*
 * Stand-in for ActiveAndroid's From clause (the ORM library is not served): builds and runs a
 * SELECT on a Model's table; where() arguments are bound as SQL parameters.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Model;
import com.activeandroid.Tables;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> type;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private String orderBy;
    private Integer limit;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    public From where(String clause, Object... args) {
        if (where.length() > 0) where.append(" AND ");
        where.append('(').append(clause).append(')');
        for (Object arg : args) {
            this.args.add(arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = limit;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = query(limit)) {
            while (cursor.moveToNext()) {
                list.add((T) Tables.load(type, cursor));
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        try (Cursor cursor = query(1)) {
            return cursor.moveToFirst() ? (T) Tables.load(type, cursor) : null;
        }
    }

    public boolean exists() {
        try (Cursor cursor = query(1)) {
            return cursor.moveToFirst();
        }
    }

    private Cursor query(Integer limit) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(Tables.tableName(type));
        if (where.length() > 0) sql.append(" WHERE ").append(where);
        if (orderBy != null) sql.append(" ORDER BY ").append(orderBy);
        if (limit != null) sql.append(" LIMIT ").append(limit);
        return Tables.database(type).rawQuery(sql.toString(), args.toArray(new String[0]));
    }
}
