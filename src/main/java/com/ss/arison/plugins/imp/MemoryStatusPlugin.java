/*
 * Shows system memory as a line chart, a progress bar and two text views, all driven by a
 * ChartPresenter that createView builds around the chart view. The presenter reports total, free
 * and percent through a listener, and the listener rewrites the texts and the bar. onStart starts
 * the presenter, pause and resume pass through to it, and release destroys it. Every method except
 * createView reads presenter or a view field and throws a named uninitialized-property exception
 * until createView has run.
 */
package com.ss.arison.plugins.imp;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.aris.open.console.Console;
import com.ss.arison.plugins.BasePluginController;
import com.ss.arison.chart.ChartPresenter;
import com.ss.views.ProgressLineView;

import kotlin.jvm.internal.Intrinsics;

import lecho.lib.hellocharts.view.LineChartView;

public final class MemoryStatusPlugin extends BasePluginController {
	private TextView infoTv;
	private TextView memoryTv;
	private LineChartView lineChartView;
	private ProgressLineView progressView;
	/**
	 * Created in createView; from then on its lifetime follows the plugin's start, pause, resume
	 * and release calls.
	 */
	private ChartPresenter presenter;

	/**
	 * The private getters let the update listener read views through the same named null checks
	 * that the lifecycle methods use.
	 */
	private TextView getInfoTv() {
		TextView view = infoTv;
		if (view == null) {
			Intrinsics.throwUninitializedPropertyAccessException("infoTv");
			throw null;
		}
		return view;
	}

	private TextView getMemoryTv() {
		TextView view = memoryTv;
		if (view == null) {
			Intrinsics.throwUninitializedPropertyAccessException("memoryTv");
			throw null;
		}
		return view;
	}

	private ProgressLineView getProgressView() {
		ProgressLineView view = progressView;
		if (view == null) {
			Intrinsics.throwUninitializedPropertyAccessException("progressView");
			throw null;
		}
		return view;
	}

	@Override
	public void pause() {
		super.pause();
		ChartPresenter chartPresenter = presenter;
		if (presenter != null) {
			chartPresenter.pause();
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("presenter");
			throw null;
		}
	}

	@Override
	public void release() {
		super.release();
		ChartPresenter chartPresenter = presenter;
		if (presenter != null) {
			chartPresenter.destroy();
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("presenter");
			throw null;
		}
	}

	@Override
	public void resume() {
		super.resume();
		ChartPresenter chartPresenter = presenter;
		if (presenter != null) {
			chartPresenter.resume();
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("presenter");
			throw null;
		}
	}

	@Override
	public String getTitle() {
		return "SYSTEM MEMORY";
	}

	@Override
	public void setThemeColor(int themeColor) {
		super.setThemeColor(themeColor);
		TextView textView = infoTv;
		if (infoTv != null) {
			textView.setTextColor(themeColor);
			textView = memoryTv;
			if (memoryTv != null) {
				textView.setTextColor(themeColor);
				ChartPresenter chartPresenter = presenter;
				if (presenter != null) {
					// Only the field is assigned here; no redraw is requested, so the chart shows
					// the color only once the presenter uses it.
					chartPresenter.color = themeColor;
					ProgressLineView progress = progressView;
					if (progressView != null) {
						progress.setColor(themeColor);
					} else {
						Intrinsics.throwUninitializedPropertyAccessException("progressView");
						throw null;
					}
				} else {
					Intrinsics.throwUninitializedPropertyAccessException("presenter");
					throw null;
				}
			} else {
				Intrinsics.throwUninitializedPropertyAccessException("memoryTv");
				throw null;
			}
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("infoTv");
			throw null;
		}
	}

	@Override
	public View createView(ViewGroup parent) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		View view = LayoutInflater.from(getHostContext()).inflate(R.layout.layout_plugin_memory, parent, false);
		View child = view.findViewById(R.id.memoryProgressView);
		Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.memoryProgressView)");
		progressView = (ProgressLineView) child;
		child = view.findViewById(R.id.infoTv);
		Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.infoTv)");
		infoTv = (TextView) child;
		child = view.findViewById(R.id.memoryTv);
		Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.memoryTv)");
		memoryTv = (TextView) child;
		child = view.findViewById(R.id.lineChartView);
		Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.lineChartView)");
		lineChartView = (LineChartView) child;
		Context context = getHostContext();
		LineChartView chartView = lineChartView;
		if (lineChartView != null) {
			// The field and the local are assigned in one step, so the null check that follows
			// cannot fail right after construction.
			ChartPresenter chartPresenter = presenter = new ChartPresenter(context, chartView);
			if (presenter != null) {
				chartPresenter.setListener(new ChartPresenter.MemoryInfoListener() {
					@Override
					public final void onUpdate(long total, long free, float percent) {
						// Used memory is derived as total minus free; for example total 4000 and
						// free 1500 give USED 2500. The br tags become line breaks and the font
						// tags color the numbers white once Html.fromHtml parses the string.
						String info = "MEMORY INFO UPDATE<br/>TOTAL:     <font color='#FFFFFF'> " + total + " </font><br/>" + "USED:      <font color='#FFFFFF'> " + (total - free) + " </font><br/>" + "AVAILABLE: <font color='#FFFFFF'> " + free + " </font>";

						// percent is printed as a float, so 62.5 shows "MEMORY USAGE: 62.5%",
						// while the cast hands the bar 62, dropping the fraction.
						getMemoryTv().setText("MEMORY USAGE: " + percent + '%');
						getInfoTv().setText(Html.fromHtml(info));
						getProgressView().setProgress((int) percent);
					}
				});
				Intrinsics.checkExpressionValueIsNotNull(view, "view");
				return view;
			} else {
				Intrinsics.throwUninitializedPropertyAccessException("presenter");
				throw null;
			}
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("lineChartView");
			throw null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		ChartPresenter chartPresenter = presenter;
		if (presenter != null) {
			// Starting the presenter is what begins the listener updates; before this the texts
			// keep their layout values.
			chartPresenter.start();
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("presenter");
			throw null;
		}
	}


	public MemoryStatusPlugin(Context context, Console console, ViewGroup parent) {
		super(context, console, parent);
		Intrinsics.checkParameterIsNotNull(context, "context");
		Intrinsics.checkParameterIsNotNull(console, "console");
	}
}
