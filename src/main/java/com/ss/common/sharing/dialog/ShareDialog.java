package com.ss.common.sharing.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Shares a text (or link), with an optional picture, through the system share chooser.
 */
public class ShareDialog {

    public interface Listener {
        /**
         * The chooser was shown.
         */
        void onShared();
    }

    private final Context context;
    private final String text;
    private Bitmap bitmap;
    private Listener listener;

    public ShareDialog(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (text != null && !text.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (bitmap != null) {
            // The bitmap is written to the shared image store to get a path; on null the share
            // goes out as text only.
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "share", null);
            if (path != null) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            }
        }
        Intent chooser = Intent.createChooser(intent, null);
        // Required when context is not an activity, which cannot start an activity without a new
        // task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        // Called right after the chooser starts, not when the user picks a target.
        if (listener != null) {
            listener.onShared();
        }
    }
}
