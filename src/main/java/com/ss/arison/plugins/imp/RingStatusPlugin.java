/*
 * Shows battery and memory as two ring gauges with percent text. createView caches the views, and
 * setThemeColor tints the rings, values and labels. onStart sets memory once from
 * getFreeMemoryPercent. Each onBatteryLevelChanged call updates the battery ring and its text
 * together.
 */
package com.ss.arison.plugins.imp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.aris.open.console.Console;
import com.ss.arison.R;
import com.ss.arison.plugins.AbsStatusPlugin;
import com.ss.views.RingProgressView;

public final class RingStatusPlugin extends AbsStatusPlugin {

	private TextView batteryTv;
	private RingProgressView batteryView;
	private TextView memoryTv;
	private RingProgressView memoryView;

	public RingStatusPlugin(Context hostContext, Console console, ViewGroup parent) {
		super(hostContext, console, parent);

	}

	@Override
	public View createView(ViewGroup parent) {
		View view = LayoutInflater.from(getHostContext()).inflate(R.layout.layout_plugin_h2d1, parent, false);
		batteryTv = view.findViewById(R.id.batteryTv);
		batteryView = view.findViewById(R.id.batteryView);
		memoryTv = view.findViewById(R.id.memoryTv);
		memoryView = view.findViewById(R.id.memoryView);

		return view;
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public void setThemeColor(int themeColor) {
		super.setThemeColor(themeColor);
		batteryTv.setTextColor(themeColor);
		batteryView.setThemeColor(themeColor);
		memoryTv.setTextColor(themeColor);
		memoryView.setThemeColor(themeColor);

		// The labels are not cached in fields, so each theme change looks them up in the content
		// view; createView must have produced that view first.
		TextView t = getContentView().findViewById(R.id.batteryLabel);
		t.setTextColor(themeColor);

		t = getContentView().findViewById(R.id.memoryLabel);
		t.setTextColor(themeColor);
	}

	@Override
	public void onStart() {
		super.onStart();

		int memoryPercent = getFreeMemoryPercent();
		memoryTv.setText(memoryPercent + "%");
		memoryView.setPercent(memoryPercent);
	}

	@Override
	public void onBatteryLevelChanged(int percent) {
		batteryView.setPercent(percent);
		// A percent of 42 is shown as 42%, and the ring gets the same value.
		batteryTv.setText(percent + "%");
	}
}
