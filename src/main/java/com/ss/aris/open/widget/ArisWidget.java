package com.ss.aris.open.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.aris.open.view.BaseArisView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A home-screen widget shown above the console (in the layout's widgetLayout).
 */
public abstract class ArisWidget extends BaseArisView {

    /**
     * Both are null until onCreate.
     */
    protected Context context;
    protected AdvanceConsole console;

    /**
     * Called once, before getView.
     */
    public void onCreate(Context context, AdvanceConsole console) {
        this.context = context;
        this.console = console;
    }

    /**
     * @param container the view the widget goes into
     * @param hash      the widget's settings, may be empty
     */
    public abstract View getView(ViewGroup container, String hash);

    /**
     * Shows the widget (animated, unless silent) and then runs then.
     */
    public void enter(Function0<Unit> then, boolean silent) {
        // Here nothing is animated, so then runs at once, whether silent or not.
        then.invoke();
    }

    public abstract void setTextColor(int color);
}
