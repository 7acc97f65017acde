package com.ss.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Grid background: a border round the view and lines every 16dp across and down, all in the
 * boundary colour.
 */
public class GridLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int boundaryColor = Color.WHITE;

    public GridLineView(Context context) {
        super(context);
    }

    public GridLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBoundaryColor(int color) {
        boundaryColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // 16 dp per cell; on a density-3 screen the lines are 48 px apart.
        float cell = 16 * density;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();

        paint.setColor(boundaryColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);

        // Starts one cell in and stops before the far edge, so no line doubles the border.
        for (float x = left + cell; x < right; x += cell) {
            canvas.drawLine(x, top, x, bottom, paint);
        }
        for (float y = top + cell; y < bottom; y += cell) {
            canvas.drawLine(left, y, right, y, paint);
        }
        // The border is drawn last, on the padded bounds, over the grid lines.
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
