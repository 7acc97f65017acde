package com.ss.aris.open.widget;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import java.util.Calendar;

/**
 * A widget fed with the device status. While the widget is resumed it hears of every battery
 * change; once start() was called it is also told every second to refresh the time and the
 * memory use, of a new day, and of changes of the WiFi and Bluetooth state.
 */
public abstract class AbsArisWidget extends ArisWidget {

    public static final int OFF = 0;
    public static final int ON = 1;

    /**
     * One second, in milliseconds, between refreshes.
     */
    private static final long TICK = 1000;
    /**
     * calculateSignalLevel with 5 levels gives a level from 0 to 4.
     */
    private static final int WIFI_LEVELS = 5;

    /**
     * Ticks run on the main thread, where the subclass may touch its views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started = false;
    private boolean resumed = false;
    private boolean ticking = false;
    /**
     * These start at -1, which no real value takes, so the first tick reports the day, WiFi state
     * and Bluetooth state once each.
     */
    private int day = -1;
    private int wifiStatus = -1;
    private int wifiLevel = -1;
    private int bluetoothStatus = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            refreshStatus();
            // The tick reposts itself. It stops only when stopListening removes it.
            handler.postDelayed(this, TICK);
        }
    };

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            // If no scale is given, the level is read as a percent.
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // A missing level (-1) or a zero scale skips the percent and avoids a division by
            // zero. For example, level 45 on scale 50 gives 90.
            if (level >= 0 && scale > 0) {
                onBatteryPercentChanged(level * 100 / scale);
            }
            // The status is reported on every broadcast, even when it has not changed.
            onBatteryStatusChanged(batteryStatusName(intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                    BatteryManager.BATTERY_STATUS_UNKNOWN)));
        }
    };

    /**
     * Starts the refresh every second (it runs while the widget is resumed).
     */
    public void start() {
        // Called before onResume, this only sets the flag; ticking then begins at onResume.
        started = true;
        startTicking();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A second onResume registers nothing twice. Without a context (before onCreate), resumed
        // stays false, so a later onResume tries again.
        if (resumed || context == null) {
            return;
        }
        resumed = true;
        // The battery broadcast is sticky, so the current state arrives at once.
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        startTicking();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopListening();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopListening();
        // After destroy, start() must be called again before the widget ticks.
        started = false;
    }

    private void stopListening() {
        // The receiver is unregistered only if it was registered, because unregisterReceiver
        // throws for a receiver that is not registered.
        if (resumed) {
            resumed = false;
            context.unregisterReceiver(batteryReceiver);
        }
        ticking = false;
        handler.removeCallbacks(tick);
    }

    private void startTicking() {
        // The ticking flag keeps a single tick chain; a second post would refresh twice a second.
        if (started && resumed && !ticking) {
            ticking = true;
            handler.post(tick);
        }
    }

    private void refreshStatus() {
        refreshTime();

        // The day is compared, not the date. The first tick and the step from 365 or 366 to 1 at
        // new year both count as a new day.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (today != day) {
            day = today;
            refreshDate();
        }

        // Memory is reported on every tick, but WiFi and Bluetooth only when they change.
        refreshMemory(getUsedMemoryPercent());

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int wifi = wifiManager != null && wifiManager.isWifiEnabled() ? ON : OFF;
        if (wifi != wifiStatus) {
            wifiStatus = wifi;
            onWiFiStatusChanged(wifi);
        }
        // The signal is read only while WiFi is on. wifiLevel keeps its last value, so coming back
        // on at the same level reports no signal change.
        if (wifi == ON) {
            WifiInfo info = wifiManager.getConnectionInfo();
            // Without connection info, the level is 0.
            int level = info == null ? 0 : WifiManager.calculateSignalLevel(info.getRssi(), WIFI_LEVELS);
            if (level != wifiLevel) {
                wifiLevel = level;
                onWiFiSignalChanged(level);
            }
        }

        // The adapter has no signal of its own, so only its state is reported.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        int bluetooth = adapter != null && adapter.isEnabled() ? ON : OFF;
        if (bluetooth != bluetoothStatus) {
            bluetoothStatus = bluetooth;
            onBluetoothStatusChanged(bluetooth);
        }
    }

    private int getUsedMemoryPercent() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        // A zero total would divide by zero, so 0% is returned.
        if (info.totalMem <= 0) {
            return 0;
        }
        // The long arithmetic multiplies before dividing. For example, total 4000 MB and available
        // 1000 MB give 75.
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    private static String batteryStatusName(int status) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "charging";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return "discharging";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "full";
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "not charging";
            default:
                return "unknown";
        }
    }

    /**
     * @return the free space of the external storage, in MB
     */
    public long getAvailableExternalMemory() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The result is truncated to whole MB: 1.5 MB of free space gives 1.
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    protected abstract void refreshTime();

    protected abstract void refreshDate();

    /**
     * @param percent the share of the memory in use
     */
    protected abstract void refreshMemory(int percent);

    /**
     * @param status ON or OFF
     */
    protected abstract void onWiFiStatusChanged(int status);

    /**
     * @param level 0 (weakest) to 4
     */
    protected abstract void onWiFiSignalChanged(int level);

    /**
     * @param status ON or OFF
     */
    protected abstract void onBluetoothStatusChanged(int status);

    protected abstract void onBluetoothSignalChanged(int level);

    protected abstract void onBatteryStatusChanged(String status);

    protected abstract void onBatteryPercentChanged(int percent);
}
