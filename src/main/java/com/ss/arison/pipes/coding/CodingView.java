/*
 * A scroll view that wraps an auto-typing text view and types the same text again and again while
 * the typing flag is set. typeText stores the text and size, sets the flag and asks the text view
 * to type the text. When the text view reports that the message is displayed, the callback starts
 * the same text again, unless stopTyping has cleared the flag. restartTyping and setText both go
 * through typeText with the stored size, so the text stored last is the one that restarts.
 */
package com.ss.arison.pipes.coding;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.arison.views.AutoTypeTextView;

public class CodingView extends ScrollView {

    private AutoTypeTextView textView;
    /**
     * Text that restartTyping types until setText or typeText stores another; it is the starting
     * value of currentText.
     */
    private String fallbackText =
            "structgroup_infoinit_groups = {.usage = ATOMIC_INIT(2)\n" +
                    "};\n" +
                    "structgroup_info * groups_alloc(intgidsetsize) {\n" +
                    "  structgroup_info * group_info;\n" +
                    "  intnblocks;\n" +
                    "  inti;\n" +
                    "  nblocks = (gidsetsize + NGROUPS_PER_BLOCK - 1) / NGROUPS_PER_BLOCK;\n" +
                    "  /*Makesurewealwaysallocateatleastoneindirectblockpointer*/\n" +
                    "  nblocks = nblocks ? : 1;\n" +
                    "  group_info = kmalloc(sizeof( * group_info) + nblocks * sizeof(gid_t * ), GFP_USER);\n" +
                    "  if (!group_info)\n" +
                    "    returnNULL;\n";


    private String currentText = fallbackText;

    /**
     * Read by the display callback in typeText: while it is true, each finished pass starts
     * another, and stopTyping clears it to end the loop.
     */
    private boolean typing = false;

    /**
     * Size that every typeText call applies again. setTextSize changes only the text view, so the
     * next restart or setText resets the view to this stored size.
     */
    private int textSize = 9;

    public CodingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0x55ffffff);
    }

    public CodingView(Context context, AttributeSet attrs, int color) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);

        // dpToPx rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
        int padding = dpToPx(context, 5);

        textView = new AutoTypeTextView(context, attrs);
        textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(color);

        textView.setTextSize(9);

        addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private int dpToPx(Context context, float dps) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dps * scale + 0.5f);
    }

    public void stop() {
        stopTyping();
    }

    public void stopTyping(){
        typing = false;
        textView.stopAutoType();
    }

    public void startTyping() {
        typing = true;
        restartTyping();
    }

    public void restartTyping() {
        typeText(currentText, textSize);
    }

    public void setText(String text) {
        typeText(text, textSize);
    }

    public void typeText(final String text, final int size) {
        currentText = text;
        typing = true;
        textSize = size;
        textView.setTextSize(size);
        textView.autoType(text, new OnMessageDisplayedCallback() {
            @Override
            public void onMessageDisplayed() {
                // keep looping the text until typing is stopped
                if (typing)
                    typeText(text, size);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves every touch unhandled here, so dragging does not scroll this view
        // and the event goes back to the parent.
        return false;
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(int px) {
        textView.setTextSize(px);
    }

    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }
}
