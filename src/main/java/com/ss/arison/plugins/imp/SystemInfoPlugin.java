/*
 * Builds a system info panel with date, battery, storage, app version, build identifiers, a memory
 * bar and a line chart run by ChartPresenter. createView inflates the layout, caches every text
 * view and creates the presenter. The presenter follows the plugin's resume, pause and release
 * calls and is refreshed on start and whenever the panel becomes visible. Fixed values are written
 * once in onStart, the battery text changes on each battery callback, and the year and date are
 * reformatted on each date change.
 */
package com.ss.arison.plugins.imp;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.aris.open.console.Console;
import com.ss.arison.R;
import com.ss.arison.chart.ChartPresenter;
import com.ss.arison.plugins.AbsStatusPlugin;
import com.ss.berris.impl.AppInfo;
import com.ss.views.ProgressLineView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import androidx.core.graphics.ColorUtils;
import lecho.lib.hellocharts.view.LineChartView;

public final class SystemInfoPlugin extends AbsStatusPlugin {

	//Date
	private TextView yearTv;
	private TextView dateTv;

	//Battery
	private TextView powerLbTv;
	private TextView powerTv;

	//Storage
	private TextView storageLbTv;
	private TextView storageTv;

	//Version
	private TextView verLbTv;
	private TextView versionTv;

	//System
	private TextView sysLbTv;
	private TextView systemTv;

	//Code
	private TextView codeLbTv;
	private TextView codeTv;

	//Android
	private TextView androidLbTv;
	private TextView androidTv;

	private ProgressLineView memoryProgressView;
	/**
	 * Created in createView and used by resume, pause, release, setThemeColor and the refresh
	 * calls, so none of those may run before createView.
	 */
	private ChartPresenter presenter;

	public SystemInfoPlugin(Context hostContext, Console console, ViewGroup parent) {
		super(hostContext, console, parent);
	}

	@Override
	public boolean isCampaignEnabled() {
		return true;
	}

	@Override
	public View createView(ViewGroup parent) {
		View view = LayoutInflater.from(getHostContext()).inflate(R.layout.layout_plugin_edex, parent, false);

		yearTv = view.findViewById(R.id.yearTv);
		dateTv = view.findViewById(R.id.dateTv);
		powerLbTv = view.findViewById(R.id.powerLbTv);
		powerTv = view.findViewById(R.id.powerValTv);
		storageLbTv = view.findViewById(R.id.storageLbTv);
		storageTv = view.findViewById(R.id.storageValTv);
		verLbTv = view.findViewById(R.id.verLbTv);
		versionTv = view.findViewById(R.id.verValTv);
		sysLbTv = view.findViewById(R.id.sysLbTv);
		systemTv = view.findViewById(R.id.sysValTv);
		codeLbTv = view.findViewById(R.id.codeLbTv);
		codeTv = view.findViewById(R.id.codeValTv);
		androidLbTv = view.findViewById(R.id.androidLbTv);
		androidTv = view.findViewById(R.id.androidValTv);

		memoryProgressView = view.findViewById(R.id.memoryProgressView);
		LineChartView lineChartView = view.findViewById(R.id.lineChartView);
		presenter = new ChartPresenter(getHostContext(), lineChartView);
		return view;
	}

	@Override
	public void resume() {
		super.resume();
		presenter.resume();
	}

	@Override
	public void pause() {
		super.pause();
		presenter.pause();
	}

	@Override
	public void release() {
		super.release();
		// Runs after the base release, so the presenter is destroyed last.
		presenter.destroy();
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public void setThemeColor(int themeColor) {
		super.setThemeColor(themeColor);
		// 0x99 is 153 of 255, about 60% opacity. Values use this dimmer colour, while their labels
		// and the date keep the full theme colour.
		int darkTextColor = ColorUtils.setAlphaComponent(themeColor, 0x99);

		yearTv.setTextColor(darkTextColor);
		dateTv.setTextColor(themeColor);

		powerTv.setTextColor(darkTextColor);
		powerLbTv.setTextColor(themeColor);

		storageTv.setTextColor(darkTextColor);
		storageLbTv.setTextColor(themeColor);

		versionTv.setTextColor(darkTextColor);
		verLbTv.setTextColor(themeColor);

		systemTv.setTextColor(darkTextColor);
		sysLbTv.setTextColor(themeColor);

		codeTv.setTextColor(darkTextColor);
		codeLbTv.setTextColor(themeColor);

		androidTv.setTextColor(darkTextColor);
		androidLbTv.setTextColor(themeColor);

		memoryProgressView.setColor(themeColor);
		// Plain field assignment; no redraw is asked for here.
		presenter.color = themeColor;

		TextView t = getContentView().findViewById(R.id.memoryTextTv);
		t.setTextColor(themeColor);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);

		if (visible) {
			// Refreshing each time the panel is shown keeps the chart current when it comes back
			// into view, on top of the refresh in onStart.
			presenter.refresh(NoOpCallback.INSTANCE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		int memoryPercent = getFreeMemoryPercent();
		memoryProgressView.setProgress(memoryPercent);

		int storagePercent = getFreeStoragePercent();
		// Storage is shown as text, so 35 becomes 35%, while memory goes only to the progress bar.
		storageTv.setText(storagePercent + "%");
		versionTv.setText(AppInfo.getVersionName());
		// Build.ID fills the system row, SDK_INT the Android row and Build.DISPLAY the code row.
		systemTv.setText(Build.ID);
		androidTv.setText(String.valueOf(Build.VERSION.SDK_INT));
		codeTv.setText(Build.DISPLAY);
		presenter.refresh(NoOpCallback.INSTANCE);
	}

	@Override
	public void onBatteryLevelChanged(int percent) {
		powerTv.setText(percent + "%");
	}

	@Override
	public void onTimeChanged(String time) {
	}

	@Override
	public void onDateChanged(String dateStr) {
		super.onDateChanged(dateStr);
		// The passed string is not parsed. Year and date are read from the current clock, and the
		// MMM pattern gives English month abbreviations.
		Date date = new Date();
		yearTv.setText(new SimpleDateFormat("yyyy", Locale.ENGLISH).format(date));
		dateTv.setText(new SimpleDateFormat("MMM dd", Locale.ENGLISH).format(date));
	}
}
