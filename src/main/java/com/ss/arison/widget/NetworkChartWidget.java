/*
 * Combines a line chart driven by ChartPresenter with a network panel showing the Wi-Fi state and
 * an IP address. getView inflates the layout and builds the presenter once, then refreshes the IP
 * on each call. enter calls start() before continuing. The lifecycle overrides and setTextColor
 * use presenter with no null check, so getView must run before any of them. setTextColor passes
 * the full color to the presenter and gives the labels and dividers either that color or its
 * 60%-alpha copy.
 */
package com.ss.arison.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.ss.aris.open.widget.AbsArisWidget;

import com.ss.arison.R;
import com.ss.arison.chart.ChartPresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lecho.lib.hellocharts.view.LineChartView;

public final class NetworkChartWidget extends AbsArisWidget {

    private View layout;
    /**
     * Kept only to hand to ChartPresenter; nothing else in this class reads it.
     */
    private LineChartView lineChart;
    private ChartPresenter presenter;

    @Override
    protected void refreshTime() {

    }

    @Override
    protected void refreshDate() {

    }

    @Override
    protected void refreshMemory(int percent) {

    }

    @Override
    protected void onWiFiStatusChanged(int status) {
        if (layout != null) {
            // OFF shows "OFFLINE", ON shows "ONLINE" and any other status shows "NA". The IP is
            // re-read on the same event.
            TextView networkValTv = layout.findViewById(R.id.stateValTv);
            if (networkValTv != null)
                networkValTv.setText(status == AbsArisWidget.OFF ? "OFFLINE" : (status == AbsArisWidget.ON ? "ONLINE" : "NA"));
        }
        if (layout != null) {
            TextView ipValTv = layout.findViewById(R.id.ipValTv);
            if (ipValTv != null)
                ipValTv.setText(IpUtils.getIpAddress(true));
        }
    }

    @Override
    protected void onWiFiSignalChanged(int level) {

    }

    @Override
    protected void onBluetoothStatusChanged(int status) {

    }

    @Override
    protected void onBluetoothSignalChanged(int level) {

    }

    @Override
    protected void onBatteryStatusChanged(String status) {

    }

    @Override
    protected void onBatteryPercentChanged(int percent) {

    }

    @Override
    public void enter(Function0<Unit> then, boolean silent) {
        // start() runs before the continuation, so its setup is in place when the caller goes on.
        start();
        then.invoke();
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is assigned only in getView, so this needs getView to have run first. The same
        // holds for onPause and onDestroy.
        presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public View getView(ViewGroup root, String hash) {
        if (layout == null) {
            layout = LayoutInflater.from(context).inflate(R.layout.layout_widget_camo, root, false);
            lineChart = layout.findViewById(R.id.lineChartView);
            presenter = new ChartPresenter(context, lineChart);
            presenter.init();
        }

        // This sits outside the inflate branch, so the IP is refreshed on every call, not just the
        // first.
        if (layout != null) {
            TextView ipValTv = layout.findViewById(R.id.ipValTv);
            if (ipValTv != null)
                ipValTv.setText(IpUtils.getIpAddress(true));
        }
        return layout;
    }

    @Override
    public void setTextColor(int color) {
        // same color at 60% opacity
        int faded = ColorUtils.setAlphaComponent(color, 153);

        // Only the field is assigned; this method makes no other call on the chart.
        presenter.color = color;

        // Both dividers and the network value, state, IP and ping labels get faded. The network
        // label and the state, IP and ping values get the full color. For example, 0xFF00FF00
        // fades to 0x9900FF00, since 153 is 0x99.
        if (layout != null) {
            View line1 = layout.findViewById(R.id.line1);
            if (line1 != null)
                line1.setBackgroundColor(faded);
        }

        if (layout != null) {
            View line2 = layout.findViewById(R.id.line2);
            if (line2 != null)
                line2.setBackgroundColor(faded);
        }

        if (layout != null) {
            TextView networkLbTv = layout.findViewById(R.id.networkLbTv);
            if (networkLbTv != null)
                networkLbTv.setTextColor(color);
        }

        if (layout != null) {
            TextView networkValTv = layout.findViewById(R.id.networkValTv);
            if (networkValTv != null)
                networkValTv.setTextColor(faded);
        }

        if (layout != null) {
            TextView stateLbTv = layout.findViewById(R.id.stateLbTv);
            if (stateLbTv != null)
                stateLbTv.setTextColor(faded);
        }

        if (layout != null) {
            TextView stateValTv = layout.findViewById(R.id.stateValTv);
            if (stateValTv != null)
                stateValTv.setTextColor(color);
        }

        if (layout != null) {
            TextView ipLbTv = layout.findViewById(R.id.ipLbTv);
            if (ipLbTv != null)
                ipLbTv.setTextColor(faded);
        }

        if (layout != null) {
            TextView ipValTv = layout.findViewById(R.id.ipValTv);
            if (ipValTv != null)
                ipValTv.setTextColor(color);
        }

        if (layout != null) {
            TextView pingLbTv = layout.findViewById(R.id.pingLbTv);
            if (pingLbTv != null)
                pingLbTv.setTextColor(faded);
        }

        if (layout != null) {
            TextView pingValTv = layout.findViewById(R.id.pingValTv);
            if (pingValTv != null)
                pingValTv.setTextColor(color);
        }
    }


}
