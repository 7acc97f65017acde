package com.ss.arison.a3is;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A dock area whose views come from inflate; implementations may rely on that call happening
 * before the setters.
 */
public interface Dock {
    View inflate(Context context, ViewGroup parent, boolean attachToRoot);

    void setTypeface(Typeface typeface);

    void setTextSize(int textSize);

    void setOffset(int x, int y);

    void fadeIn(Function0<Unit> then);

    void setTextColor(int color);
}
