package com.ss.aris.open.pipes.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.aris.open.pipes.entity.Pipe;

/**
 * Keeps the scripts of the pipes put in the dock, in the order they were added.
 */
public class DockManager {

    private final SharedPreferences sp;

    public DockManager(Context context) {
        sp = context.getSharedPreferences("dock", Context.MODE_PRIVATE);
    }

    public void add(Pipe pipe) {
        String script = ScriptConvertor.getScript(pipe.getId(), pipe.getExecutable());
        // The scripts are kept in one newline-separated string, which is empty when the dock is
        // empty.
        String scripts = sp.getString("scripts", "");
        // A script already in the dock is not added again.
        for (String s : scripts.split("\n")) {
            if (s.equals(script)) return;
        }
        // No separator goes before the first script, so the string never starts with a newline.
        sp.edit().putString("scripts", scripts.isEmpty() ? script : scripts + "\n" + script).apply();
    }
}
