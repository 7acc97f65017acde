package com.ss.arison.a3is;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.arison.Id;
import com.ss.arison.Layout;
import com.ss.views.TerminalLineView;

import i.Unit;
import i.w.c.Function0;
import i.w.d.Intrinsics;

public final class DockView implements Dock {
    private TextView text1;
    private TextView text2;
    private TerminalLineView line;

    @Override
    public View inflate2(Context context, ViewGroup group, boolean attachToRoot) {
        Intrinsics.c(context, "context");
        View view = LayoutInflater.from(context).inflate(Layout.layout_dock, group, false);
        View view2 = view.findViewById(Id.text_dock1);
        Intrinsics.b(view2, "view.findViewById(R.id.text_dock1)");
        text1 = (TextView) view2;
        view2 = view.findViewById(Id.text_dock2);
        Intrinsics.b(view2, "view.findViewById(R.id.text_dock2)");
        text2 = (TextView) view2;
        view2 = view.findViewById(Id.dockLine);
        Intrinsics.b(view2, "view.findViewById(R.id.dockLine)");
        line = (TerminalLineView) view2;
        Intrinsics.b(view, "view");
        return view;
    }

    @Override
    public void setTypeface2(Typeface typeface) {
        // Each missing view throws through Intrinsics.m naming it, so calling before inflate2
        // fails rather than silently doing nothing.
        Intrinsics.c(typeface, "typeface");
        TextView textView = this.text1;
        if (textView != null) {
            textView.setTypeface(typeface);
            textView = this.text2;
            if (textView != null) {
                textView.setTypeface(typeface);
                return;
            } else {
                Intrinsics.m("dockTv2");
                throw null;
            }
        }
        Intrinsics.m("dockTv1");
        throw null;
    }

    /**
     * Intentionally empty here; size and offset are ignored by this dock.
     */
    @Override
    public void setTextSize(int textSize) {
    }

    @Override
    public void setOffset(int x, int y) {
    }

    @Override
    public void fadeIn(Function0<Unit> then) {
        Intrinsics.c(then, "then");
        TextView textView = this.text1;
        if (textView != null) {
            textView.setAlpha(1.0f);
            textView = this.text2;
            if (textView != null) {
                textView.setAlpha(1.0f);
                TerminalLineView terminalLineView = this.line;
                if (terminalLineView != null) {
                    terminalLineView.playAnimation(then);
                    return;
                } else {
                    Intrinsics.m("dockLine");
                    throw null;
                }
            }
            Intrinsics.m("dockTv2");
            throw null;
        }
        Intrinsics.m("dockTv1");
        throw null;
    }

    @Override
    public void setTextColor(int color) {
        TextView textView = this.text1;
        if (textView != null) {
            textView.setTextColor(color);
            textView = this.text2;
            if (textView != null) {
                textView.setTextColor(color);
                TerminalLineView terminalLineView = this.line;
                if (terminalLineView != null) {
                    terminalLineView.setColor(color);
                    return;
                } else {
                    Intrinsics.m("dockLine");
                    throw null;
                }
            }
            Intrinsics.m("dockTv2");
            throw null;
        }
        Intrinsics.m("dockTv1");
        throw null;
    }
}
