/*
 * Shows one window at a time in the content group of an inflated layout that has a title bar and a
 * close button. inflate must run first, because it finds the views every other method uses.
 * showNewWindow replaces the content and the title, and rewires the close button for that view.
 * Typeface and text colour are stored for their getters; text size and offset only act on the
 * views.
 */
package com.ss.arison.tabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.arison.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Tabs shown as one window at a time: a bar with the title and a close button, and the content.
 */
public class WindowTabs implements Tabs {

    private View root;
    private TextView title;
    private TextView close;
    private ViewGroup content;
    private AdvanceConsole console;
    private Typeface typeface;
    private int textColor = Color.WHITE;
    private Function0<Unit> closeCallback;

    @Override
    public View inflate(Context context, ViewGroup parent, boolean attachToRoot) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tabs_window, parent, attachToRoot);
        // When attachToRoot is true, the inflater returns the parent. The window's root is
        // therefore taken as the parent's last child, the view just added.
        root = attachToRoot ? parent.getChildAt(parent.getChildCount() - 1) : view;
        title = root.findViewById(R.id.tabs_title);
        close = root.findViewById(R.id.tabs_close);
        content = root.findViewById(R.id.tabs_content);
        return view;
    }

    @Override
    public void setConsole(AdvanceConsole console) {
        this.console = console;
    }

    @Override
    public void showNewWindow(final View view, String windowTitle, final Function0<Unit> onClose) {
        // A view can have only one parent, so it is detached first; adding it while attached would
        // throw an IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        content.removeAllViews();
        content.addView(view);
        title.setText(windowTitle);
        // Each call replaces the listener, so the close button always acts on the latest window.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(view);
                onClose.invoke();
                // Content holds only this view, so after the removal the count is 0 and
                // closeCallback runs after the window's own onClose.
                if (content.getChildCount() == 0 && closeCallback != null) {
                    closeCallback.invoke();
                }
            }
        });
    }

    @Override
    public void setOnCloseCallback(Function0<Unit> callback) {
        this.closeCallback = callback;
    }

    @Override
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        title.setTypeface(typeface);
        close.setTypeface(typeface);
    }

    @Override
    public Typeface getTypeface() {
        return typeface;
    }

    @Override
    public void setTextColor(int color) {
        this.textColor = color;
        title.setTextColor(color);
        close.setTextColor(color);
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    @Override
    public void setTextSize(int textSize) {
        title.setTextSize(textSize);
        close.setTextSize(textSize);
    }

    /**
     * Translation moves the drawn window without changing its layout position.
     */
    @Override
    public void setOffset(int x, int y) {
        root.setTranslationX(x);
        root.setTranslationY(y);
    }

    @Override
    public void fadeIn(final Function0<Unit> then) {
        // The fade starts from fully transparent. then runs when alpha reaches 1, and is skipped
        // if the fade is cancelled.
        root.setAlpha(0f);
        root.animate().alpha(1f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                then.invoke();
            }
        }).start();
    }
}
