package com.ss.arison.chart;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Samples the device memory once a second while running and draws the used share (0 to 100) of
 * the last samples as a line in the chart, in {@link #color}.
 */
public class ChartPresenter {

    /**
     * Told when a refresh has been drawn.
     */
    public interface Callback {
        void onDone();
    }

    /**
     * Told of every sample: total and free memory in MB, and the used share in percent.
     */
    public interface MemoryInfoListener {
        void onUpdate(long total, long free, float percent);
    }

    /**
     * At one sample a second and 20 points, the line spans about the last 20 seconds.
     */
    private static final long INTERVAL = 1000L;
    private static final int POINTS = 20;
    private static final long MB = 1024L * 1024L;

    public int color = Color.WHITE;

    private final Context context;
    private final LineChartView chartView;
    /**
     * Ticks are posted to the main looper, so sampling and drawing run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<Float> samples = new LinkedList<>();

    private MemoryInfoListener listener;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            sample();
            draw();
            // pause clears running, so a tick already running when pause is called does not post
            // again.
            if (running) {
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public ChartPresenter(Context context, LineChartView chartView) {
        this.context = context;
        this.chartView = chartView;
    }

    public void setListener(MemoryInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the chart up: not touchable, values from 0 to 100 over the sample window.
     */
    public void init() {
        chartView.setInteractive(false);
        chartView.setViewportCalculationEnabled(false);
        draw();
    }

    /**
     * Sets the chart up and starts sampling.
     */
    public void start() {
        init();
        resume();
    }

    public void resume() {
        // Without this guard a second resume would post tick twice and sample twice a second.
        if (running) return;
        running = true;
        handler.post(tick);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void destroy() {
        pause();
        listener = null;
        samples.clear();
    }

    /**
     * Takes a sample now, draws it, then tells the callback.
     */
    public void refresh(Callback callback) {
        // This adds a real sample, so while running it takes one of the 20 points.
        sample();
        draw();
        callback.onDone();
    }

    private void sample() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // Integer division truncates to whole MB. For example, 4 GiB total and 1 GiB available
        // give 4096 and 1024 MB, so (4096 - 1024) * 100 / 4096 = 75.
        long total = info.totalMem / MB;
        long free = info.availMem / MB;
        // A total under 1 MB reads as 0 and gives 0 percent instead of dividing by zero.
        float percent = total > 0 ? (total - free) * 100f / total : 0f;

        samples.add(percent);
        while (samples.size() > POINTS) {
            samples.removeFirst();
        }
        if (listener != null) {
            listener.onUpdate(total, free, percent);
        }
    }

    private void draw() {
        List<PointValue> values = new ArrayList<>();
        // Samples are right-aligned. With 5 samples x starts at 15, so the newest is always at x =
        // 19.
        int x = POINTS - samples.size();
        for (Float value : samples) {
            values.add(new PointValue(x++, value));
        }
        Line line = new Line(values).setColor(color).setHasPoints(false).setCubic(true).setStrokeWidth(1);
        List<Line> lines = new ArrayList<>();
        lines.add(line);
        chartView.setLineChartData(new LineChartData(lines));
        // The viewport is left 0, top 100, right 19, bottom 0. init disables viewport calculation,
        // so this fixed window holds whatever the values are.
        Viewport viewport = new Viewport(0, 100, POINTS - 1, 0);
        chartView.setMaximumViewport(viewport);
        chartView.setCurrentViewport(viewport);
    }
}
