/*
 * Stand-in for the ad network's ad views: there is no ad network here, so every ad is this plain
 * placeholder, a bordered box with the text "AD".
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class PlaceholderAdView extends TextView {

    /**
     * @param heightDp the box's height; zero or less leaves it to the content (wrap)
     */
    public PlaceholderAdView(Context context, int heightDp) {
        super(context);
        setText("AD");
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.TRANSPARENT);
        border.setStroke(dp(1), Color.GRAY);
        setBackground(border);
        int height = heightDp > 0 ? dp(heightDp) : ViewGroup.LayoutParams.WRAP_CONTENT;
        setMinHeight(heightDp > 0 ? height : dp(48));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
