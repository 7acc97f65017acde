/*
 * Drives a radar panel whose scan animation follows the plugin's lifecycle and lock state,
 * alongside a map, a grid and three text labels tinted by the theme color. createView binds all
 * six views to public fields, so every other override relies on it having run first. Scanning
 * starts on start, resume and unlock and stops on pause, release and showLock. Each override calls
 * the superclass before it touches the radar.
 */
package com.ss.arison.plugins.imp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.ss.aris.open.console.Console;
import com.ss.arison.plugins.BasePluginController;
import com.ss.views.GridLineView;
import com.ss.views.RadarView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class RadarPlugin extends BasePluginController {

    public RadarView radarView;

    public ImageView mapView;

    public GridLineView gridView;

    public TextView text1View;

    public TextView text2View;

    public TextView text3View;

    public RadarPlugin(Context context, Console console, ViewGroup parent) {
        super(context, console, parent);
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(getHostContext()).inflate(R.layout.layout_plugin_radar, parent, false);
        radarView = view.findViewById(R.id.radarView);
        mapView = view.findViewById(R.id.map);
        gridView = view.findViewById(R.id.grid);

        text1View = view.findViewById(R.id.text1);
        text2View = view.findViewById(R.id.text2);
        text3View = view.findViewById(R.id.text3);
        return view;
    }

    @Override
    public void pause() {
        super.pause();
        radarView.stopScan();
    }

    @Override
    public void release() {
        super.release();
        radarView.stopScan();
    }

    @Override
    public void resume() {
        super.resume();
        radarView.startScan();
    }

    @Override
    public String getTitle() {
        return "INTERCEPTION READY";
    }

    @Override
    public void start(Function0<Unit> then) {
        super.start(then);
        radarView.startScan();
    }

    @Override
    public void unlock(@NonNull String reportValue, @NonNull Function1<? super Integer, Unit> then) {
        // Unlock and showLock form a pair: the scan stops while the lock is shown and starts again
        // here once the superclass unlock has run.
        super.unlock(reportValue, then);
        radarView.startScan();
    }

    @Override
    public void showLock() {
        super.showLock();
        radarView.stopScan();
    }

    @Override
    public void setThemeColor(int themeColor) {
        super.setThemeColor(themeColor);
        radarView.setColor(themeColor);
        // setColorFilter tints the map image with the theme color rather than replacing the image.
        mapView.setColorFilter(themeColor);
        // The grid boundary uses alpha 0x48, which is 72 of 255 or about 28% opaque, so it sits
        // fainter than the fully tinted radar, map and labels.
        gridView.setBoundaryColor(ColorUtils.setAlphaComponent(themeColor, 0x48));
        text1View.setTextColor(themeColor);
        text2View.setTextColor(themeColor);
        text3View.setTextColor(themeColor);
    }
}
