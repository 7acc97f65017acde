package com.ss.arison.a3is;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The dock of console style 1: the dock items in a window with a title bar. The window takes the
 * console's colours (setOffset: bar and background) and fades in.
 */
public final class AltDockConsole implements Dock {
    /**
     * The inflated root. inflate must run before setOffset or fadeIn, which use it.
     */
    private View window;
    private TextView title;

    /**
     * The caller adds the view to parent itself, so it is never attached here.
     */
    @Override
    public View inflate(Context context, ViewGroup group, boolean attachToRoot) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dock_alt, group, false);
        window = view;
        title = view.findViewById(R.id.dock_title);
        return view;
    }

    @Override
    public void setTypeface(Typeface typeface) {
        title.setTypeface(typeface);
    }

    /**
     * The size is ignored by this dock.
     */
    @Override
    public void setTextSize(int textSize) {
    }

    /**
     * @param barColor the colour of the title bar
     * @param windowColor the colour of the window
     */
    @Override
    public void setOffset(int barColor, int windowColor) {
        // The title view doubles as the title bar, so the bar colour is its background.
        title.setBackgroundColor(barColor);
        window.setBackgroundColor(windowColor);
    }

    @Override
    public void fadeIn(final Function0<Unit> then) {
        // Only alpha goes to 1, so the fade shows only if the view starts faded. onAnimationEnd
        // also fires on cancel, so then runs either way, about 300 ms later.
        window.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                then.invoke();
            }
        }).start();
    }

    @Override
    public void setTextColor(int color) {
        title.setTextColor(color);
    }
}
