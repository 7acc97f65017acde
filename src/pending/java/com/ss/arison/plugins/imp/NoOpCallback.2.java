package com.ss.arison.plugins.imp;

import com.ss.arison.chart.ChartPresenter;

/**
 * Shared stateless callback whose onComplete does nothing, so one instance serves every caller.
 */
final class NoOpCallback implements ChartPresenter.Callback {

	static final NoOpCallback INSTANCE = new NoOpCallback();

	private NoOpCallback() {
	}

	@Override
	public final void onComplete() {

	}
}
