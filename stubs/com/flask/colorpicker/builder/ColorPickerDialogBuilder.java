/*
 * Stand-in for QuadFlask colorpicker's ColorPickerDialogBuilder (the library is not served):
 * builds an AlertDialog holding a ColorPickerView with its lightness slider (and the alpha slider
 * when asked), starting on the initial colour; the positive button hands over the picked colour.
 */
package com.flask.colorpicker.builder;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

public class ColorPickerDialogBuilder {

    private final Context context;
    private int initialColor = 0xFFFFFFFF;
    private boolean alphaSliderEnabled = false;
    private int positiveButtonText;
    private ColorPickerClickListener positiveListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    public ColorPickerDialogBuilder showAlphaSlider(boolean showAlpha) {
        this.alphaSliderEnabled = showAlpha;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(int textRes, ColorPickerClickListener listener) {
        this.positiveButtonText = textRes;
        this.positiveListener = listener;
        return this;
    }

    public AlertDialog build() {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(16 * density);
        int sliderHeight = Math.round(32 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);

        final ColorPickerView picker = new ColorPickerView(context);
        layout.addView(picker, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LightnessSlider lightnessSlider = new LightnessSlider(context, null);
        layout.addView(lightnessSlider, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, sliderHeight));
        picker.setLightnessSlider(lightnessSlider);

        if (alphaSliderEnabled) {
            AlphaSlider alphaSlider = new AlphaSlider(context, null);
            layout.addView(alphaSlider, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, sliderHeight));
            picker.setAlphaSlider(alphaSlider);
        }
        picker.setInitialColor(initialColor);

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(layout);
        if (positiveListener != null) {
            builder.setPositiveButton(positiveButtonText, (dialog, which) -> {
                int color = picker.getSelectedColor();
                positiveListener.onClick(dialog, color, new Integer[]{color});
            });
        }
        return builder.create();
    }
}
