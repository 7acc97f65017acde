/*
 * Stand-in for ActiveAndroid's query builder (the ORM library is not served):
 * new Select().from(Model.class).where(clause, args...).orderBy(...).limit(n).execute(), with the
 * arguments bound as SQL parameters.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
