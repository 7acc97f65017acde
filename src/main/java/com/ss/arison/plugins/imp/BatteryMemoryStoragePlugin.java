/*
 * Shows three progress bars for battery, memory and storage in a status plugin. createView
 * inflates the layout and caches the bars. onStart fills the memory and storage bars once from the
 * base class percent helpers. The battery bar changes on each onBatteryLevelChanged call, so
 * createView has to run before either of those.
 */
package com.ss.arison.plugins.imp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.aris.open.console.Console;
import com.ss.arison.R;
import com.ss.arison.plugins.AbsStatusPlugin;
import com.ss.views.ProgressLineView;

public final class BatteryMemoryStoragePlugin extends AbsStatusPlugin {

	private ProgressLineView batteryPv;
	private ProgressLineView memoryPv;
	private ProgressLineView storagePv;

	public BatteryMemoryStoragePlugin(Context hostContext, Console console, ViewGroup parent) {
		super(hostContext, console, parent);
	}

	@Override
	public View createView(ViewGroup parent) {
		View view = LayoutInflater.from(getHostContext()).inflate(R.layout.layout_plugin_h2d0, parent, false);
		// Each of the three sub-views has a child with the same progressLineView id, so the lookup
		// is scoped to that sub-view; a search of the whole layout would return the first match.
		View batteryTv = view.findViewById(R.id.batteryView);
		batteryPv = batteryTv.findViewById(R.id.progressLineView);

		View memoryTv = view.findViewById(R.id.memoryView);
		memoryPv = memoryTv.findViewById(R.id.progressLineView);

		View storageTv = view.findViewById(R.id.storageView);
		storagePv = storageTv.findViewById(R.id.progressLineView);
		return view;
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public void setThemeColor(int themeColor) {
		super.setThemeColor(themeColor);
	}

	@Override
	public void onStart() {
		super.onStart();

		int memoryPercent = getFreeMemoryPercent();
		int storagePercent = getFreeStoragePercent();
		memoryPv.setProgress(memoryPercent);
		storagePv.setProgress(storagePercent);
	}

	@Override
	public void onBatteryLevelChanged(int percent) {
		batteryPv.setProgress(percent);
	}
}
