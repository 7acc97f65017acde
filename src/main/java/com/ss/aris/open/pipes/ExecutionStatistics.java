/*
 * Keeps one running count of executed pipes in private shared preferences. getInstance builds a
 * new wrapper on each call, but every wrapper reads and writes the same stored count.
 */
package com.ss.aris.open.pipes;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.aris.open.pipes.entity.Pipe;

/**
 * Counts the pipes executed; each execution earns one point of experience.
 */
public class ExecutionStatistics {

    private final SharedPreferences sp;

    private ExecutionStatistics(Context context) {
        sp = context.getSharedPreferences("execution_statistics", Context.MODE_PRIVATE);
    }

    public static ExecutionStatistics getInstance(Context context) {
        return new ExecutionStatistics(context);
    }

    public void add(Pipe pipe) {
        // The pipe passed in does not change the count. A missing count reads as 0, so the first
        // call stores 1.
        sp.edit().putInt("count", sp.getInt("count", 0) + 1).apply();
    }

    public int exp() {
        return sp.getInt("count", 0);
    }
}
