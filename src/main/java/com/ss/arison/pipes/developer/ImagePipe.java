/*
 * Turns the previous pipe's output into an image reference for the com.aris.image handler, or
 * outputs "error". A web address is used directly as the executable. Any other text is read as a
 * share intent, which must carry an image type and a stream extra. In both cases the whole input
 * string is kept as the action.
 */
package com.ss.arison.pipes.developer;

import android.content.Intent;

import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.impl.ShareIntent;
import com.ss.aris.open.pipes.pri.PRI;

public class ImagePipe extends AbsDeveloperPipe {

    public ImagePipe(int id) {
        super(id);
    }

    @Override
    public void acceptInput(Pipe previous, String result, Pipe.PreviousPipes allPrevious, OutputCallback callback) {

        if (result.startsWith("http://") || result.startsWith("https://")) {
            PRI pri = new PRI("com.aris.image").addExecutable(result);
            callback.onOutput(pri.addAction(result).toString());
            return;
        }

        ShareIntent intent = ShareIntent.from(result);
        if (intent != null) {
            String type = intent.getType();
            // The shared stream extra becomes the executable; the original input is kept as
            // the action. Without a stream there is no image.
            String image = intent.getStringExtra(Intent.EXTRA_STREAM);
            // contains accepts any type with "image" in it, such as image/png.
            if (type != null && type.contains("image") && image != null) {
                PRI pri = new PRI("com.aris.image").addExecutable(image);
                callback.onOutput(pri.addAction(result).toString());
                return;
            }
        }

        callback.onOutput("error");
    }

    @Override
    public String getDisplayName() {
        return "image";
    }

}
