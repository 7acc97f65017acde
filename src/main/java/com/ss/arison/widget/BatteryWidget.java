/*
 * Shows battery charge as a ring and a percentage label, and leaves every other status hook empty.
 * getView inflates the layout once and caches the text and ring views. onBatteryPercentChanged and
 * setTextColor use those views without null checks, so both need getView to have run first.
 */
package com.ss.arison.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.aris.open.pipes.pri.PRI;
import com.ss.aris.open.widget.AbsArisWidget;
import com.ss.views.RingProgressView;

import com.ss.arison.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BatteryWidget extends AbsArisWidget {
  /**
   * Inflated on the first getView call and returned unchanged afterwards, whatever container later
   * calls pass.
   */
  private View layout;

  private TextView batteryText;
  private RingProgressView batteryRing;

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
    // A value of 75 sets the ring to 75 and the label to "75%".
    batteryRing.setPercent(percent);
    batteryText.setText(percent + "%");
  }

  @Override
  public void enter(Function0<Unit> then, boolean silent) {
    // The continuation runs at once, whether or not silent is set.
    then.invoke();
  }

  @Override
  public View getView(ViewGroup container, String hash) {
    if (layout == null) {
      layout = LayoutInflater.from(context).inflate(R.layout.layout_widget_h2d, container, false);
      batteryText = layout.findViewById(R.id.batteryTv);
      batteryRing = layout.findViewById(R.id.batteryView);
    }
    return layout;
  }

  @Override
  public void setTextColor(int color) {
    ((TextView)layout.findViewById(R.id.batteryLabel)).setTextColor(color);
    batteryText.setTextColor(color);
    batteryRing.setThemeColor(color);
  }


}
