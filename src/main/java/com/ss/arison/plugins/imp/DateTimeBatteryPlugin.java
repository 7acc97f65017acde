/*
 * Shows a status panel with the time, the date, the battery level and the battery status, and
 * keeps a continuously spinning arc image on it. createView inflates the layout once and caches
 * its child views in fields, and the change callbacks then write text into those fields. Each
 * field read is guarded and throws Kotlin's uninitialized-property exception while the field is
 * still null, so createView must run before any callback, pause, resume or setThemeColor. The
 * arc's rotation begins in onStart once the time terminal's play callback fires, is cleared in
 * pause and is started again in resume. setThemeColor tints every part of the panel with one
 * color.
 */
package com.ss.arison.plugins.imp;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.aris.open.console.Console;
import com.ss.arison.plugins.AbsStatusPlugin;
import com.ss.views.TerminalConsoleView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DateTimeBatteryPlugin extends AbsStatusPlugin {
	/**
	 * Holds the R.id.date_arc view and is set by createView; it is the view that rotates, and
	 * setThemeColor treats the same id as an ImageView.
	 */
	public View arcView;

	public BatteryView batteryView;

	public TextView batteryStatusTv;

	public TextView batteryTv;

	public TextView dayTv;

	public TextView monthTv;

	public TextView timeTv;

	public TextView weekdayTv;

	/**
	 * The English locale fixes the abbreviations, for example "Jan" and "Mon", whatever the device
	 * locale is; each instance has its own formatters.
	 */
	private final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.ENGLISH);
	private final SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE", Locale.ENGLISH);

	private final void rotateView(View view) {
		// Both pivots are 0.5 relative to the view itself, so the view spins about its own centre
		// instead of a corner.
		RotateAnimation rotateAni = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateAni.setDuration(8000L);
		rotateAni.setInterpolator(new LinearInterpolator());
		// It repeats forever, restarting each turn; one full turn takes 8 seconds at constant
		// speed.
		rotateAni.setRepeatCount(Animation.INFINITE);
		rotateAni.setRepeatMode(Animation.RESTART);
		view.startAnimation(rotateAni);
	}

	/**
	 * The onStart callback reads arcView through this getter, so it throws by name if createView
	 * has not set the field.
	 */
	public final View getArcView() {
		View view = arcView;
		if (arcView != null) {
			return view;
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("arcView");
			throw null;
		}
	}

	@Override
	public void onBatteryLevelChanged(int level) {
		TextView textView = batteryTv;
		if (batteryTv != null) {
			// A level of 57 shows "57%", and the same int goes to the battery drawing.
			textView.setText(level + "%");
			BatteryView battery = batteryView;
			if (batteryView != null) {
				battery.setPercent(level);
			} else {
				Intrinsics.throwUninitializedPropertyAccessException("batteryView");
				throw null;
			}
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("batteryTv");
			throw null;
		}
	}

	@Override
	public void onBatteryStatusChanged(String s) {
		Intrinsics.checkParameterIsNotNull(s, "s");
		TextView textView = batteryStatusTv;
		if (batteryStatusTv != null) {
			textView.setText(s);
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("batteryStatusTv");
			throw null;
		}
	}

	@Override
	public void onDateChanged(String time) {
		Intrinsics.checkParameterIsNotNull(time, "time");
		// Month and weekday come from the clock at the moment of this call and not from the time
		// string, so only the day number depends on the argument.
		Date nowDate = new Date();
		TextView textView = dayTv;
		if (dayTv != null) {
			// Takes the first two characters as the day, for example "07" from a string that
			// starts "07"; a string shorter than two characters throws
			// StringIndexOutOfBoundsException before any view changes.
			String day = time.substring(0, 2);
			Intrinsics.checkExpressionValueIsNotNull(day, "(this as java.lang.Strin…ing(startIndex, endIndex)");
			textView.setText(day);
			textView = monthTv;
			if (monthTv != null) {
				textView.setText(monthFormat.format(nowDate));
				textView = weekdayTv;
				if (weekdayTv != null) {
					textView.setText(weekdayFormat.format(nowDate));
				} else {
					Intrinsics.throwUninitializedPropertyAccessException("weekdayTv");
					throw null;
				}
			} else {
				Intrinsics.throwUninitializedPropertyAccessException("monthTv");
				throw null;
			}
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("dayTv");
			throw null;
		}
	}

	@Override
	public void onTimeChanged(String time) {
		Intrinsics.checkParameterIsNotNull(time, "time");
		TextView textView = timeTv;
		if (timeTv != null) {
			textView.setText(time);
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("timeTv");
			throw null;
		}
	}

	@Override
	public View createView(ViewGroup parent) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		// attachToRoot is false, so parent only supplies layout params and the caller must add the
		// returned view itself.
		View view = LayoutInflater.from(getHostContext()).inflate(R.layout.layout_plugin_blue, parent, false);
		View child = view.findViewById(R.id.batteryView);
		Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.batteryView)");
		batteryView = (BatteryView) child;
		child = view.findViewById(R.id.grid_percent);
		Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.grid_percent)");
		batteryTv = (TextView) child;
		child = view.findViewById(R.id.grid_status);
		Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.grid_status)");
		batteryStatusTv = (TextView) child;
		child = view.findViewById(R.id.date_weekday);
		Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.date_weekday)");
		weekdayTv = (TextView) child;
		child = view.findViewById(R.id.date_month);
		Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.date_month)");
		monthTv = (TextView) child;
		child = view.findViewById(R.id.date_day);
		Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.date_day)");
		dayTv = (TextView) child;
		child = view.findViewById(R.id.date_arc);
		Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById<View>(R.id.date_arc)");
		// Stored as a plain View; only setThemeColor needs it to be an ImageView.
		arcView = child;
		child = view.findViewById(R.id.timeTv);
		Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.timeTv)");
		timeTv = (TextView) child;
		Intrinsics.checkExpressionValueIsNotNull(view, "view");
		return view;
	}

	@Override
	public void pause() {
		super.pause();
		View view = arcView;
		if (arcView != null) {
			// Without this the infinite rotation keeps running while the plugin is paused.
			view.clearAnimation();
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("arcView");
			throw null;
		}
	}

	@Override
	public void resume() {
		super.resume();
		View view = arcView;
		if (arcView != null) {
			// Each resume starts a new rotation from 0 degrees instead of continuing from the
			// angle the arc had when paused.
			rotateView(view);
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("arcView");
			throw null;
		}
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public void setThemeColor(int themeColor) {
		super.setThemeColor(themeColor);
		((TerminalConsoleView) getContentView().findViewById(R.id.timeTerminalView)).setColor(themeColor);
		View v = getContentView().findViewById(R.id.date_background);
		Intrinsics.checkExpressionValueIsNotNull(v, "contentView.findViewById…ew>(R.id.date_background)");
		Drawable background = v.getBackground();
		// MULTIPLY multiplies the drawable's own pixels by the theme color, which tints the
		// existing artwork without replacing it; the background must not be null.
		background.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
		v = getContentView().findViewById(R.id.grid_background);
		Intrinsics.checkExpressionValueIsNotNull(v, "contentView.findViewById…ew>(R.id.grid_background)");
		background = v.getBackground();
		background.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
		((ImageView) getContentView().findViewById(R.id.date_arc)).setColorFilter(themeColor);
		((TextView) getContentView().findViewById(R.id.power)).setTextColor(themeColor);
		BatteryView battery = batteryView;
		if (batteryView != null) {
			battery.setColor(themeColor);
			TextView textView = batteryTv;
			if (batteryTv != null) {
				textView.setTextColor(themeColor);
				textView = batteryStatusTv;
				if (batteryStatusTv != null) {
					textView.setTextColor(themeColor);
					textView = timeTv;
					if (timeTv != null) {
						textView.setTextColor(themeColor);
						textView = monthTv;
						if (monthTv != null) {
							textView.setTextColor(themeColor);
							textView = dayTv;
							if (dayTv != null) {
								textView.setTextColor(themeColor);
								textView = weekdayTv;
								if (weekdayTv != null) {
									textView.setTextColor(themeColor);
									return;
								}

								Intrinsics.throwUninitializedPropertyAccessException("weekdayTv");
								throw null;
							}

							Intrinsics.throwUninitializedPropertyAccessException("dayTv");
							throw null;
						}

						Intrinsics.throwUninitializedPropertyAccessException("monthTv");
						throw null;
					}

					Intrinsics.throwUninitializedPropertyAccessException("timeTv");
					throw null;
				}

				Intrinsics.throwUninitializedPropertyAccessException("batteryStatusTv");
				throw null;
			}

			Intrinsics.throwUninitializedPropertyAccessException("batteryTv");
			throw null;
		}

		Intrinsics.throwUninitializedPropertyAccessException("batteryView");
		throw null;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The arc starts spinning once the time terminal has finished starting.
		((TerminalConsoleView) getContentView().findViewById(R.id.timeTerminalView)).play(true, new Function0<Unit>() {
			@Override
			public Unit invoke() {
				// The rotation begins only after the terminal's play callback runs, and it also
				// depends on createView having set arcView.
				rotateView(getArcView());
				return Unit.INSTANCE;
			}
		});
	}

	public DateTimeBatteryPlugin(Context context, Console console, ViewGroup parent) {
		super(context, console, parent);
		// The checks run after the super call, because a Java constructor must call super first,
		// so the superclass receives the arguments before they are checked.
		Intrinsics.checkParameterIsNotNull(context, "context");
		Intrinsics.checkParameterIsNotNull(console, "console");
	}
}
