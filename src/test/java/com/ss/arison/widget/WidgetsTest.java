/*
 * These tests start Home through HomeRun with the Choreographer paused and WiFi switched off. A
 * widget is chosen in one of two ways: by writing its id to InternalConfigs before start, or by
 * posting a WidgetChangedEvent on the default EventBus after start. After idling for the widget's
 * updates, the tests search the widget area's visible text with texts and shows. tearDown finishes
 * the HomeRun after every test.
 */
package com.ss.arison.widget;

import static com.ss.arison.plugins.HomeRun.idle;
import static com.ss.arison.plugins.HomeRun.shows;
import static com.ss.arison.plugins.HomeRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.arison.R;
import com.ss.arison.events.WidgetChangedEvent;
import com.ss.arison.plugins.HomeRun;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import lecho.lib.hellocharts.view.LineChartView;

import indi.shinado.piping.config.InternalConfigs;

/**
 * The home widgets of the terminal launcher (WidgetFactory ids 1-5), shown in Home's widget area,
 * on a device with battery 57%, 25% of the memory in use, 1562 MB of storage free and WiFi off.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
    }

    @After
    public void tearDown() {
        HomeRun.finish();
    }

    @Test
    public void theConfiguredWidgetShowsAtStart() {
        new InternalConfigs(RuntimeEnvironment.getApplication()).setWidgetId(1);
        HomeRun run = HomeRun.start();
        View widget = run.home.findViewById(R.id.widgetLayout);
        String time = ((TextView) widget.findViewById(R.id.timeTv)).getText().toString();
        // The clock must read as two-digit hours, minutes and seconds, for example "09:41:07".
        assertTrue(time, time.matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(texts(widget).toString(), shows(widget, "OFFLINE"));
    }

    @Test
    public void aChosenWidgetReplacesTheOneShown() {
        HomeRun run = HomeRun.start();
        ViewGroup area = run.home.findViewById(R.id.widgetLayout);

        EventBus.getDefault().post(new WidgetChangedEvent(2));
        // The 3000 ms idle gives the chart time to collect at least two samples, which the check
        // below needs.
        idle(3000);
        assertTrue(texts(area).toString(), shows(area, "OFFLINE"));
        LineChartView chart = area.findViewById(R.id.lineChartView);
        int samples = chart.getLineChartData().getLines().get(0).getValues().size();
        assertTrue("samples " + samples, samples >= 2);

        EventBus.getDefault().post(new WidgetChangedEvent(3));
        idle(1500);
        assertTrue(texts(area).toString(), shows(area, "57%"));

        EventBus.getDefault().post(new WidgetChangedEvent(4));
        idle(500);
        assertTrue(texts(area).toString(), shows(area, run.home.getString(R.string.widget_texts_title)));

        EventBus.getDefault().post(new WidgetChangedEvent(5));
        idle(2000);
        assertTrue(texts(area).toString(), shows(area, "DOLORES [HOST] ONLINE"));
        // These are the memory in use (25), battery (57) and free storage in MB (1562) of the
        // device described above.
        assertTrue(texts(area).toString(), shows(area, "25") && shows(area, "57") && shows(area, "1562"));

        // an id without a widget leaves the area empty
        EventBus.getDefault().post(new WidgetChangedEvent(9));
        idle(500);
        assertEquals(0, area.getChildCount());
    }
}
