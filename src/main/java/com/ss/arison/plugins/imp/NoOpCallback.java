/*
 * Stateless singleton ChartPresenter callback whose onDone ignores completion; TechStatusPlugin
 * passes it to refresh.
 */
package com.ss.arison.plugins.imp;

import com.ss.arison.chart.ChartPresenter;

final class NoOpCallback implements ChartPresenter.Callback {

    public static final NoOpCallback INSTANCE = new NoOpCallback();

    private NoOpCallback() {
    }

    @Override
    public void onDone() {

    }
}
