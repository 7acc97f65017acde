/*
 * Builds a styled dialog from the dialog_general layout and fills its title, icon, content and
 * single button through chainable setters that each return the same dialog. The constructor sets
 * the content view first so the setters' findViewById lookups find their views. An action can
 * default to a no-op through setActionButtonDefault.
 */
package com.ss.berris.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.a2is.sylas.pro.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MessageDialog extends Dialog {
    
    /**
     * Kotlin-style zero-argument function that does nothing and returns Unit; the one shared
     * instance serves every defaulted action.
     */
    static final class DefaultAction extends Lambda implements Function0 {
        
        public static final DefaultAction instance = new DefaultAction();
        
        public final void doNothing() {
        }

        @Override
        public Object invoke() {
            this.doNothing();
            return Unit.INSTANCE;
        }

        DefaultAction() {
            super(0);
        }
    }

    public final MessageDialog setActionButton(int text, Function0<Unit> then) {
        TextView view = findViewById(R.id.dialog_btn);
        view.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // The action runs before dismissal, so a callback that throws leaves the dialog
                // open.
                then.invoke();
                MessageDialog.this.dismiss();
            }
        });
        return this;
    }

    public final MessageDialog setContentText(int text) {
        ((TextView) findViewById(R.id.dialog_content)).setText(text);
        return this;
    }

    public final MessageDialog setIconResource(int icon) {
        ((ImageView) findViewById(R.id.dialog_icon)).setImageResource(icon);
        return this;
    }

    public final MessageDialog setTitleText(int text) {
        ((TextView) findViewById(R.id.dialog_title)).setText(text);
        return this;
    }

    public MessageDialog(Context context) {
        super(context, R.style.MGDialog);
        setContentView(R.layout.dialog_general);
    }

    // Uses a no-op action when bit 2 of the mask marks the action as omitted.
    public static MessageDialog setActionButtonDefault(MessageDialog messagedialog, int text, Function0 then, int i, Object obj) {
        // Example: a mask of 2 ignores then even when it is non-null, while a mask of 0 or 1
        // passes then through unchanged.
        messagedialog.setActionButton(text, (i & 2) != 0 ? DefaultAction.instance : then);
        return messagedialog;
    }
}
