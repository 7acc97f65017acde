/*
 * Drives a digital clock face with a spinning ring in a status plugin. createView caches four text
 * views, and setThemeColor tints them. onStart starts the ring rotation. The time and date
 * callbacks slice their strings into hours and minutes, seconds and day, while the weekday is
 * taken from the current clock.
 */
package com.ss.arison.plugins.imp;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.ss.aris.open.console.Console;
import com.ss.arison.R;
import com.ss.arison.plugins.AbsStatusPlugin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ClockPlugin extends AbsStatusPlugin {

	/**
	 * The English locale keeps the weekday abbreviation in English whatever the device locale is.
	 */
	private final SimpleDateFormat weekFormat = new SimpleDateFormat("EEE", Locale.ENGLISH);

	private TextView timeTv;
	private TextView secondTv;
	private TextView dayTv;
	private TextView weekTv;


	public ClockPlugin(Context hostContext, Console console, ViewGroup parent) {
		super(hostContext, console, parent);
	}

	@Override
	public View createView(ViewGroup parent) {
		View view = LayoutInflater.from(getHostContext()).inflate(R.layout.layout_plugin_h2d, parent, false);
		weekTv = view.findViewById(R.id.weekTv);
		timeTv = view.findViewById(R.id.timeTv);
		secondTv = view.findViewById(R.id.secondTv);
		dayTv = view.findViewById(R.id.dayTv);
		return view;
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public void setThemeColor(int themeColor) {
		super.setThemeColor(themeColor);
		TextView[] tvs = {weekTv, timeTv, secondTv, dayTv};
		for (TextView tv : tvs) {
			tv.setTextColor(themeColor);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// One full turn about the view's centre (0.5 of its own width and height) every 30000 ms,
		// linear and repeating forever, which comes to a steady 12 degrees per second.
		RotateAnimation rotateAnimation = new RotateAnimation(0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(30000);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatMode(ObjectAnimator.RESTART);
		rotateAnimation.setRepeatCount(ObjectAnimator.INFINITE);


		getContentView().findViewById(R.id.clock_spin).startAnimation(rotateAnimation);
	}

	@Override
	public void onDateChanged(String dateStr) {
		// Only the first two characters of the date string reach the day view; the weekday ignores
		// dateStr and is formatted from a new Date.
		dayTv.setText(dateStr.subSequence(0, 2));
		weekTv.setText(weekFormat.format(new Date()));
	}

	@Override
	public void onTimeChanged(String timeStr) {
		// The string needs at least eight characters laid out as HH:mm:ss. For 14:05:37 the time
		// view gets 14:05 and the seconds view gets 37, and a shorter string throws
		// StringIndexOutOfBoundsException.
		timeTv.setText(timeStr.substring(0, 5));
		secondTv.setText(timeStr.substring(6, 8));
	}
}
