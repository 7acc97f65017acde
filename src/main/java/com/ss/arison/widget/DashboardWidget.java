/*
 * Builds a dashboard with memory and battery percentages, free external storage, a battery
 * progress bar and a line chart driven by ChartPresenter. getView inflates everything once,
 * creates and initializes the presenter, then calls start(). The lifecycle overrides call the
 * superclass first and then forward resume, pause or destroy to the presenter. Because of the null
 * checks, memory, battery and lifecycle calls leave those views and the presenter alone until
 * getView has run.
 */
package com.ss.arison.widget;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.aris.open.pipes.pri.PRI;
import com.ss.aris.open.widget.AbsArisWidget;
import com.ss.views.ProgressLineView;

import com.ss.arison.R;
import com.ss.arison.chart.ChartPresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DashboardWidget extends AbsArisWidget {

    private View layout;

    /**
     * Created only in getView and null until then, which is why each lifecycle override checks it.
     */
    private ChartPresenter presenter;

    private TextView memoryText;
    private TextView storageText;
    private TextView batteryText;
    private ProgressLineView batteryProgress;

    @Override
    protected void refreshTime() { }

    @Override
    protected void refreshDate() { }

    @Override
    protected void refreshMemory(int percent) {
        if (memoryText != null) {
            // Shown as a plain number with no percent sign, so 42 shows as "42".
            memoryText.setText(String.valueOf(percent));
        }
    }

    @Override
    protected void onWiFiStatusChanged(int status) {
    }

    @Override
    protected void onWiFiSignalChanged(int level) { }

    @Override
    protected void onBluetoothStatusChanged(int status) { }

    @Override
    protected void onBluetoothSignalChanged(int level) { }

    @Override
    protected void onBatteryStatusChanged(String status) { }

    @Override
    protected void onBatteryPercentChanged(int percent) {
        if (batteryText != null)
            batteryText.setText(String.valueOf(percent));

        if (batteryProgress != null) {
            // mask 2: the second argument takes its default value
            batteryProgress.setProgress(percent);
        }
    }

    @Override
    public void enter(Function0<Unit> then, boolean silent) {
        then.invoke();
    }

    @Override
    public void onResume() {
        // The superclass runs first and then the chart resumes; pause and destroy keep the same
        // order.
        super.onResume();
        if (presenter != null)
            presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null)
            presenter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.destroy();
    }

    @Override
    public View getView(ViewGroup parent, String hash) {
        if (layout == null) {
            layout = LayoutInflater
                    .from(context)
                    .inflate(R.layout.layout_widget_westworld, parent, false);

            TextView title = layout.findViewById(R.id.textView_title);
            title.setText(Html.fromHtml("<font color='#FF9800'>DOLORES</font> [HOST] <font color='#1cdcff'>ONLINE</font>"));

            batteryProgress = layout.findViewById(R.id.battery_progressView);
            batteryText = layout.findViewById(R.id.textView_battery);

            memoryText = layout.findViewById(R.id.textView_memory);

            storageText = layout.findViewById(R.id.textView_storage);
            // Read once when the layout is inflated. Nothing else in this class updates it, so the
            // figure stays as it was when the view was built.
            storageText.setText(String.valueOf(getAvailableExternalMemory()));

            presenter = new ChartPresenter(context, layout.findViewById(R.id.lineChartView));
            // The chart color is fixed to the app's blue resource. setTextColor is empty, so it
            // never changes this color.
            presenter.color = context.getResources().getColor(R.color.blue);
            presenter.init();
            // start() runs only when the layout is first inflated, because enter here just invokes
            // the continuation.
            start();
        }

        return layout;
    }

    @Override
    public void setTextColor(int color) {
    }


}
