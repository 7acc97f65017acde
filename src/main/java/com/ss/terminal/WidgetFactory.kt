package com.ss.terminal

import com.ss.aris.open.widget.ArisWidget
import com.ss.arison.widget.BatteryWidget
import com.ss.arison.widget.ClockWidget
import com.ss.arison.widget.DashboardWidget
import com.ss.arison.widget.NetworkChartWidget
import com.ss.arison.widget.TextsWidget

/**
 * The home-screen widget for a widget id (InternalConfigs.widgetId, WidgetChangedEvent). Id 0, the
 * default, and any id without a widget give none.
 */
object WidgetFactory {

    /**
     * Each call returns a new widget. Keep existing numbers bound to the same widget; any other
     * id, 0 included, gives null.
     */
    @JvmStatic
    fun create(widgetId: Int): ArisWidget? = when (widgetId) {
        1 -> ClockWidget()
        2 -> NetworkChartWidget()
        3 -> BatteryWidget()
        4 -> TextsWidget()
        5 -> DashboardWidget()
        else -> null
    }
}
