package com.ss.arison.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ss.aris.open.console.impl.Overlay;

/**
 * Frame of a floating window: a card with rounded corners holding the window's bar, buttons and
 * content. It can close itself or shrink away towards a point, such as the dock.
 */
public class OverlayRelativeLayout extends RelativeLayout implements Overlay {

    private static final float CORNER_RADIUS_DP = 4f;

    public OverlayRelativeLayout(Context context) {
        super(context);
    }

    public OverlayRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills the card with the colour, keeping its rounded corners.
     */
    public void setCardBackgroundColor(int color) {
        GradientDrawable card = new GradientDrawable();
        // Converts the dp radius to pixels, so corners look the same on every screen; at density
        // 2.0 the radius is 8 px.
        card.setCornerRadius(CORNER_RADIUS_DP * getResources().getDisplayMetrics().density);
        card.setColor(color);
        setBackground(card);
    }

    /**
     * Closes the window: takes it out of the view it was placed in.
     */
    @Override
    public void dismiss() {
        // A view that is already detached has no parent, so a second dismiss does nothing.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Shrinks the window into the point (x, y) of the window coordinates while it fades out, then
     * hides it; animating alpha, translation and scale back to 1, 0 and 1 restores it.
     */
    public void minimize(int x, int y) {
        int[] location = new int[2];
        getLocationInWindow(location);
        // Removing the current translation gives the laid-out centre, so a second minimize still
        // ends on (x, y). Laid out at 100 with width 200 gives centre 200; x = 50 then gives
        // translationX -150.
        float centerX = location[0] - getTranslationX() + getWidth() / 2f;
        float centerY = location[1] - getTranslationY() + getHeight() / 2f;

        // The listener is cleared because the view's animator is shared and may still hold one
        // from an earlier animation.
        animate().translationX(x - centerX)
                .translationY(y - centerY)
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .setDuration(240)
                .setListener(null)
                .withEndAction(() -> setVisibility(View.GONE))
                .start();
    }
}
