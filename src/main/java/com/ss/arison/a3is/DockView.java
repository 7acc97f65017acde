/*
 * Builds a dock from the layout_dock resource, which holds two text views and a terminal line
 * view, and styles those views. inflate looks up all three views and keeps them in fields.
 * setTypeface, fadeIn and setTextColor then read those fields and throw an uninitialized-property
 * exception for the first one still null, so inflate must run before them. setTextSize and
 * setOffset do nothing.
 */
package com.ss.arison.a3is;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.views.TerminalLineView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DockView implements Dock {
    /**
     * The three view fields stay null until inflate assigns them; the styling methods report them
     * as dockTv1, dockTv2 and dockLine when missing.
     */
    private TextView text1;
    private TextView text2;
    private TerminalLineView line;

    @Override
    public View inflate(Context context, ViewGroup group, boolean attachToRoot) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // group only supplies layout parameters here; the returned view is not added to it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dock, group, false);
        View view2 = view.findViewById(R.id.text_dock1);
        // Each lookup is checked for null before the cast, so a layout without one of the ids
        // fails here with the id in the message.
        Intrinsics.checkExpressionValueIsNotNull(view2, "view.findViewById(R.id.text_dock1)");
        text1 = (TextView) view2;
        view2 = view.findViewById(R.id.text_dock2);
        Intrinsics.checkExpressionValueIsNotNull(view2, "view.findViewById(R.id.text_dock2)");
        text2 = (TextView) view2;
        view2 = view.findViewById(R.id.dockLine);
        Intrinsics.checkExpressionValueIsNotNull(view2, "view.findViewById(R.id.dockLine)");
        line = (TerminalLineView) view2;
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return view;
    }

    @Override
    public void setTypeface(Typeface typeface) {
        // Each missing view throws through Intrinsics.m naming it, so calling before inflate
        // fails rather than silently doing nothing.
        Intrinsics.checkParameterIsNotNull(typeface, "typeface");
        TextView textView = this.text1;
        if (textView != null) {
            // Only the two text views take the typeface; the line view keeps its own.
            textView.setTypeface(typeface);
            textView = this.text2;
            if (textView != null) {
                textView.setTypeface(typeface);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("dockTv2");
                throw null;
            }
        }
        Intrinsics.throwUninitializedPropertyAccessException("dockTv1");
        throw null;
    }

    @Override
    public void setTextSize(int textSize) {
    }

    @Override
    public void setOffset(int x, int y) {
    }

    @Override
    public void fadeIn(Function0<Unit> then) {
        Intrinsics.checkParameterIsNotNull(then, "then");
        TextView textView = this.text1;
        if (textView != null) {
            // Both text views become fully opaque at once and only the line animates; then is
            // handed to playAnimation rather than called here, so when it runs depends on that
            // view.
            textView.setAlpha(1.0f);
            textView = this.text2;
            if (textView != null) {
                textView.setAlpha(1.0f);
                TerminalLineView terminalLineView = this.line;
                if (terminalLineView != null) {
                    terminalLineView.playAnimation(then);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("dockLine");
                    throw null;
                }
            }
            Intrinsics.throwUninitializedPropertyAccessException("dockTv2");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("dockTv1");
        throw null;
    }

    @Override
    public void setTextColor(int color) {
        // Views are recolored in the order text1, text2, line, so if a later field is null the
        // earlier views are already changed when the exception is thrown.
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
                    Intrinsics.throwUninitializedPropertyAccessException("dockLine");
                    throw null;
                }
            }
            Intrinsics.throwUninitializedPropertyAccessException("dockTv2");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("dockTv1");
        throw null;
    }
}
