/*
 * Shows a clock with seconds and a network panel giving the Wi-Fi state and an IP address. getView
 * inflates and caches the layout once but re-reads the IP on every call. refreshTime writes the
 * current time, and onWiFiStatusChanged rewrites both the state and the IP. setTextColor gives
 * some labels and values the full color and the dividers and the other labels a 60%-alpha copy.
 * Every view lookup is null-checked, so each hook does nothing before getView has run or when an
 * id is absent from the layout.
 */
package com.ss.arison.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.ss.aris.open.widget.AbsArisWidget;

import com.ss.arison.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ClockWidget extends AbsArisWidget {

  /**
   * The pattern gives a 24-hour time such as "21:05:09", and the English locale keeps the output
   * independent of the device locale. SimpleDateFormat is not thread-safe, so calls on this shared
   * instance need to stay on one thread.
   */
  private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

  private View layout;

  private TextView timeView;
  @Override
  protected void refreshTime() {
    // Skipped until getView has cached the view, so earlier calls are dropped without error.
    if (timeView != null)
      timeView.setText(timeFormat.format(new Date()));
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
      // OFF shows "OFFLINE", ON shows "ONLINE", and any other status shows "NA".
      TextView networkValTv = layout.findViewById(R.id.stateValTv);
      if (networkValTv != null)
        networkValTv.setText(status == OFF ? "OFFLINE" : (status == ON ? "ONLINE" : "NA"));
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
    // start() runs before the continuation, so whatever it sets up in the base class is in place
    // before the caller goes on.
    start();
    then.invoke();
  }


  @Override
  public View getView(ViewGroup container, String hash) {
    if (layout == null) {
      layout = LayoutInflater.from(context).inflate(R.layout.layout_widget_edex, container, false);

      timeView = layout.findViewById(R.id.timeTv);
    }

    // This sits outside the inflate branch, so the IP shown is refreshed each time the view is
    // requested.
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

    // For example, opaque green 0xFF00FF00 becomes 0x9900FF00 as faded, since 153 is 0x99.
    if (timeView != null) {
      timeView.setTextColor(color);
    }


    // Both dividers and the network value, state, IP and ping labels get faded. The network label
    // and the state, IP and ping values get the full color.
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
