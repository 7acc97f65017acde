/*
 * Creates and immediately shows a progress dialog with a given title and content, through one
 * shared factory reachable as ProgressDialogs.Companion.
 */
package com.ss.berris.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ss.a2is.sylas.pro.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProgressDialogs {
    public static final ProgressDialogFactory Companion = new ProgressDialogFactory(null);
    
    public static final class ProgressDialogFactory {
        
        /**
         * The returned dialog is already showing, so the caller must keep it in order to dismiss
         * it later.
         */
        public final Dialog createProgressDialog(Context context, String title, String content) {
            Dialog dialog = new Dialog(context, R.style.MGDialog);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.show();
            TextView titleView = dialog.findViewById(R.id.progress_title);
            titleView.setText(title);
            TextView contentView = dialog.findViewById(R.id.progress_content);
            contentView.setText(content);
            return dialog;
        }

        private ProgressDialogFactory() {
        }

        /**
         * The marker argument is ignored; it only gives a public entry point that delegates to the
         * private constructor.
         */
        public ProgressDialogFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
