/*
 * Inflates a compact status panel with time, battery and free memory text. createView binds the
 * three TextViews and fills memory once. Time and battery arrive later through the base class
 * callbacks, which need createView to have run first.
 */
package com.ss.arison.plugins.imp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ss.aris.open.console.Console;
import com.ss.arison.plugins.AbsStatusPlugin;

public final class SimpleStatusPlugin extends AbsStatusPlugin {

    public TextView timeText;

    public TextView batteryText;

    public TextView memoryText;

    public SimpleStatusPlugin(Context context, @NonNull Console console, ViewGroup parent) {
        super(context, console, parent);
    }

    @Override
    public void onTimeChanged(@NonNull String time) {
        timeText.setText(time);
    }

    @Override
    public void onBatteryLevelChanged(int batteryLevel) {
        // Appends a percent sign, so a level of 80 shows as "80%".
        batteryText.setText(batteryLevel + "%");
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(getHostContext()).inflate(R.layout.layout_plugin_seth, parent, false);

        timeText = view.findViewById(R.id.timeTv);
        batteryText = view.findViewById(R.id.batteryTv);
        memoryText = view.findViewById(R.id.memoryTv);
        // Memory is not refreshed again anywhere in this class.
        memoryText.setText(String.valueOf(getFreeMemoryPercent()) + "%");
        return view;
    }

    @Override
    public String getTitle() {
        return "";
    }
}
