/*
 * Inflates a status panel with time, battery, free memory and free storage text, plus three ring
 * animations and a terminal line. createView binds the four TextViews into public fields and fills
 * memory and storage once from base class helpers. Time and battery change later through the
 * onTimeChanged and onBatteryLevelChanged callbacks. onStart plays the animations on the inflated
 * view, so createView must already have run, and it must also run before either callback while the
 * fields are still null.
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
import com.ss.views.RingProgressView;
import com.ss.views.TerminalLineView;

public final class CyberStatusPlugin extends AbsStatusPlugin {

    public TextView timeText;

    public TextView batteryText;

    public TextView memoryText;

    public TextView storageText;

    public CyberStatusPlugin(Context context, @NonNull Console console, ViewGroup parent) {
        super(context, console, parent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The 0, 200 and 400 values stagger the three rings by 200 apiece; the second argument
        // keeps its default.
        ((RingProgressView) getContentView().findViewById(R.id.ring1)).startAnimation(0);
        ((RingProgressView) getContentView().findViewById(R.id.ring2)).startAnimation(200);
        ((RingProgressView) getContentView().findViewById(R.id.ring3)).startAnimation(400);

        // The argument is left out, so the animation runs with its default value. getContentView
        // must already hold the inflated layout here.
        ((TerminalLineView) getContentView().findViewById(R.id.status_line)).playAnimation();
    }

    @Override
    public void onTimeChanged(@NonNull String time) {
        timeText.setText(time);
    }

    @Override
    public void onBatteryLevelChanged(int batteryLevel) {
        // Only the bare number is shown, so a level of 57 becomes "57" with no percent sign.
        batteryText.setText(String.valueOf(batteryLevel));
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(getHostContext()).inflate(R.layout.layout_plugin_cyber, parent, false);
        timeText = view.findViewById(R.id.text_time);
        batteryText = view.findViewById(R.id.text_battery);
        memoryText = view.findViewById(R.id.text_memory);
        storageText = view.findViewById(R.id.text_storage);
        // Memory and storage are read only here, so they keep the values they had when the view
        // was inflated.
        memoryText.setText(String.valueOf(getFreeMemoryPercent()));
        storageText.setText(String.valueOf(getFreeStoragePercent()));

        return view;
    }

    @Override
    public String getTitle() {
        return "";
    }
}
