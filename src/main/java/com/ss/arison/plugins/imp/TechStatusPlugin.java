/*
 * Builds a dashboard of battery, storage and RAM rings with matching percent labels, a clock and a
 * line chart driven by a ChartPresenter. createView binds the views and creates the presenter, so
 * every lifecycle and theme override depends on it having run. Battery, RAM and time update
 * through base class callbacks, and storage is read afresh on each onStart. onStart also starts
 * the chart presenter, which is then paused and resumed with the plugin and destroyed on release.
 */
package com.ss.arison.plugins.imp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ss.aris.open.console.Console;
import com.ss.arison.chart.ChartPresenter;
import com.ss.arison.plugins.AbsStatusPlugin;
import com.ss.views.RingProgressView;

import lecho.lib.hellocharts.view.LineChartView;

public final class TechStatusPlugin extends AbsStatusPlugin {
    /**
     * Each ring and its percent label are kept in step, because every update sets both from the
     * same value.
     */
    private RingProgressView batteryRing, ramRing, storageRing;
    private TextView batteryText, batteryPercentText, storageText, storagePercentText, ramText, ramPercentText, timeText, memoryUsageText;
    private ChartPresenter presenter;

    public TechStatusPlugin(Context context, @NonNull Console console, ViewGroup parent) {
        super(context, console, parent);
    }

    @Override
    public void onMemoryUpdated(int ramUsage, boolean animation) {
        super.onMemoryUpdated(ramUsage, animation);
        // A usage of 42 gives the label "42%" and sets the RAM ring to 42.
        ramPercentText.setText(ramUsage + "%");
        ramRing.setPercent(ramUsage);
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(getHostContext()).inflate(R.layout.layout_plugin_tech, parent, false);
        timeText = view.findViewById(R.id.tv_time);

        //battery
        batteryRing = view.findViewById(R.id.progress_battery_percent);
        batteryPercentText = view.findViewById(R.id.tv_battery_percent);
        batteryText = view.findViewById(R.id.tv_battery);

        //storage
        storageRing = view.findViewById(R.id.progress_storage_percent);
        storagePercentText = view.findViewById(R.id.tv_storage_percent);
        storageText = view.findViewById(R.id.tv_storage);

        //ram
        ramRing = view.findViewById(R.id.progress_ram_percent);
        ramPercentText = view.findViewById(R.id.tv_ram_percent);
        ramText = view.findViewById(R.id.tv_ram);

        memoryUsageText = view.findViewById(R.id.tv_memory_usage);
        LineChartView chartView = view.findViewById(R.id.lineChartView);
        // A new presenter is made each time createView runs, and it is bound to this chart view.
        presenter = new ChartPresenter(getHostContext(), chartView);
        return view;
    }

    @Override
    public void pause() {
        super.pause();
        presenter.pause();
    }

    @Override
    public void release() {
        super.release();
        presenter.destroy();
    }

    @Override
    public void resume() {
        super.resume();
        presenter.resume();
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void setThemeColor(int themeColor) {
        super.setThemeColor(themeColor);

        //text
        timeText.setTextColor(themeColor);

        //battery
        batteryRing.setThemeColor(themeColor);
        batteryPercentText.setTextColor(themeColor);
        batteryText.setTextColor(themeColor);

        //storage
        storageRing.setThemeColor(themeColor);
        storagePercentText.setTextColor(themeColor);
        storageText.setTextColor(themeColor);

        //ram
        ramRing.setThemeColor(themeColor);
        ramPercentText.setTextColor(themeColor);
        ramText.setTextColor(themeColor);

        memoryUsageText.setTextColor(themeColor);

        // The color is handed over as a plain field write, and nothing here calls the presenter to
        // redraw.
        presenter.color = themeColor;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Only becoming visible triggers a chart refresh, and NoOpCallback discards the completion
        // signal.
        if (visible) {
            presenter.refresh(NoOpCallback.INSTANCE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // With a result of 30, the label reads "30%" and the ring is set to 30.
        int percent = getFreeStoragePercent();
        storagePercentText.setText(percent + "%");
        storageRing.setPercent(percent);

        presenter.start();
    }

    @Override
    public void onBatteryLevelChanged(int percent) {
        // Unlike the RAM update, this override does not call the superclass, so only these two
        // views change.
        batteryPercentText.setText(percent + "%");
        batteryRing.setPercent(percent);
    }

    @Override
    public void onTimeChanged(@NonNull String time) {
        timeText.setText(time);
    }
}
