/*
 * Shows battery, memory and storage as animated numbers, each with a progress bar, in three groups
 * that fade in one after another. createView inflates the layout, caches the six views in fields
 * and gives the three number views a font loaded from the app's assets. onStart chains the fades
 * through end-of-animation callbacks and fills in memory and storage from getFreeMemoryPercent and
 * getFreeStoragePercent only when each group's fade ends. Battery values arrive separately through
 * onBatteryLevelChanged. The fields are null until createView runs, and the public getters throw a
 * named exception until then.
 */
package com.ss.arison.plugins.imp;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.animation.AnimatorListenerAdapter;

import com.ss.aris.open.console.Console;
import com.ss.arison.plugins.AbsStatusPlugin;
import com.ss.views.NumberAnimTextView;
import com.ss.views.ProgressLineView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SystemStatusPlugin extends AbsStatusPlugin {
	public NumberAnimTextView batteryTv;

	public ProgressLineView batteryView;

	public NumberAnimTextView memoryTv;

	public ProgressLineView memoryView;

	public NumberAnimTextView storageTv;

	public ProgressLineView storageView;

	// Runs the given callback once the fade-in animation has ended.
	public static final class FadeInEndListener extends AnimatorListenerAdapter {
		/**
		 * Called with no arguments, and its return value is ignored.
		 */
		final Function0 listener;

		FadeInEndListener(Function0 listener) {
			this.listener = listener;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// Android also calls onAnimationEnd when the animation is cancelled, so the next step
			// of the chain still runs in that case.
			listener.invoke();
		}
	}

	private final void fadeIn(View view, Function0<Unit> listener) {
		// Animates alpha to 1 over 230 ms; the fade is visible only if the view's alpha is below 1
		// beforehand.
		view.animate().alpha(1.0F).setDuration(230L).setListener(new FadeInEndListener(listener)).start();
	}

	@Override
	public void onBatteryLevelChanged(int level) {
		ProgressLineView progressView = batteryView;
		if (batteryView == null) {
			Intrinsics.throwUninitializedPropertyAccessException("batteryView");
			throw null;
		}
		// The bar and the number get the same value, so a level of 80 sets the bar to 80 and the
		// text to "80".
		progressView.setProgress(level);
		NumberAnimTextView textView = batteryTv;
		if (batteryTv != null) {
			textView.setNumberString(String.valueOf(level));
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("batteryTv");
			throw null;
		}
	}

	@Override
	public View createView(ViewGroup parent) {
		Intrinsics.checkParameterIsNotNull(parent, "parent");
		View view = LayoutInflater.from(getHostContext()).inflate(R.layout.layout_plugin_beth, parent, false);
		// This lookup skips the non-null check used for the other views; a missing batteryTv still
		// fails with the named exception in the typeface step below.
		View child = view.findViewById(R.id.batteryTv);

		batteryTv = (NumberAnimTextView) child;
		child = view.findViewById(R.id.batteryProgress);
		Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.batteryProgress)");
		batteryView = (ProgressLineView) child;
		child = view.findViewById(R.id.memoryTv);
		Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.memoryTv)");
		memoryTv = (NumberAnimTextView) child;
		child = view.findViewById(R.id.memoryProgress);
		Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.memoryProgress)");
		memoryView = (ProgressLineView) child;
		child = view.findViewById(R.id.storageTv);
		Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.storageTv)");
		storageTv = (NumberAnimTextView) child;
		child = view.findViewById(R.id.storageProgress);
		Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.storageProgress)");
		storageView = (ProgressLineView) child;
		// The font file is loaded again on every createView call, and Typeface.createFromAsset
		// throws if the asset is missing.
		Typeface typeface = Typeface.createFromAsset(getHostContext().getAssets(), "future3.ttf");
		TextView textView = batteryTv;
		if (batteryTv != null) {
			textView.setTypeface(typeface);
			textView = memoryTv;
			if (memoryTv != null) {
				textView.setTypeface(typeface);
				textView = storageTv;
				if (storageTv != null) {
					textView.setTypeface(typeface);
					Intrinsics.checkExpressionValueIsNotNull(view, "view");
					return view;
				} else {
					Intrinsics.throwUninitializedPropertyAccessException("storageTv");
					throw null;
				}
			} else {
				Intrinsics.throwUninitializedPropertyAccessException("memoryTv");
				throw null;
			}
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("batteryTv");
			throw null;
		}
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public void onStart() {
		super.onStart();
		// Keeps the outer instance under a plain name for the nested callbacks.
		final SystemStatusPlugin plugin = this;
		final View batteryGroupView = getContentView().findViewById(R.id.viewGroupBattery);
		Intrinsics.checkExpressionValueIsNotNull(batteryGroupView, "contentView.findViewById…w>(R.id.viewGroupBattery)");
		// Fades the battery, memory and storage groups in one after another,
		// filling in the memory and storage values once their group is shown.
		fadeIn(batteryGroupView, new Function0<Unit>() {
			@Override
			public Unit invoke() {
				View memoryGroupView = plugin.getContentView().findViewById(R.id.viewGroupMemory);
				Intrinsics.checkExpressionValueIsNotNull(memoryGroupView, "contentView.findViewById…ew>(R.id.viewGroupMemory)");
				plugin.fadeIn(memoryGroupView, new Function0<Unit>() {
					@Override
					public Unit invoke() {
						// The memory value is read only after the memory group finishes fading in,
						// and one int feeds both the number and the bar, for example 35 for each.
						int freeRam = getFreeMemoryPercent();
						getMemoryTv().setNumberString(String.valueOf(freeRam));
						getMemoryView().setProgress(freeRam);
						
						View storageGroupView = plugin.getContentView().findViewById(R.id.viewGroupStorage);
						Intrinsics.checkExpressionValueIsNotNull(storageGroupView, "contentView.findViewById…w>(R.id.viewGroupStorage)");
						plugin.fadeIn(storageGroupView, new Function0<Unit>() {
							@Override
							public Unit invoke() {
								// Storage is read last, at the end of the third fade, which is why
								// it is the final group to show a value.
								int freeSpace = getFreeStoragePercent();
								getStorageTv().setNumberString(String.valueOf(freeSpace));
								getStorageView().setProgress(freeSpace);
								return Unit.INSTANCE;
							}
						});
						return Unit.INSTANCE;
					}
				});
				return Unit.INSTANCE;
			}
		});
	}

	/**
	 * These public getters serve the nested callbacks in onStart and throw by name if createView
	 * has not run.
	 */
	public final NumberAnimTextView getMemoryTv() {
		NumberAnimTextView view = memoryTv;
		if (memoryTv != null) {
			return view;
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("memoryTv");
			throw null;
		}
	}

	public final ProgressLineView getMemoryView() {
		ProgressLineView view = memoryView;
		if (memoryView != null) {
			return view;
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("memoryView");
			throw null;
		}
	}

	public final NumberAnimTextView getStorageTv() {
		NumberAnimTextView view = storageTv;
		if (storageTv != null) {
			return view;
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("storageTv");
			throw null;
		}
	}

	public final ProgressLineView getStorageView() {
		ProgressLineView view = storageView;
		if (storageView != null) {
			return view;
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("storageView");
			throw null;
		}
	}

	public SystemStatusPlugin(Context context, Console console, ViewGroup parent) {
		super(context, console, parent);
		// As in the other plugins, the checks follow the super call, so the superclass receives
		// the arguments before they are checked.
		Intrinsics.checkParameterIsNotNull(context, "context");
		Intrinsics.checkParameterIsNotNull(console, "console");
	}
}
