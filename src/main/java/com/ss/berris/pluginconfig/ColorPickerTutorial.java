/*
 * Runs a colour-picker dialog. Each colour change becomes a ColorConfig that is posted over
 * EventBus as keyboard and text colour events, so the screen previews it live. onConfirm writes
 * the last picked config to InternalConfigs, then dismisses the dialog and passes true to
 * resultCallback. Cancelling or pressing the dismiss button passes false instead. Callers go
 * through show(showSkip, then), which stores the callback before setupViews inflates the layout
 * and shows the dialog. That order makes every button already see the caller's callback.
 */
package com.ss.berris.pluginconfig;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import billing.BasePluginDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;
import com.ss.a2is.sylas.pro.R;
import com.ss.aris.KeyboardTheme;
import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.arison.events.TextColorEvent;
import com.ss.berris.configs.ColorConfig;
import com.ss.views.CodingTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import indi.shinado.piping.config.InternalConfigs;

import org.greenrobot.eventbus.EventBus;

public final class ColorPickerTutorial extends BasePluginDialog {
    /**
     * Last config built by the picker listener. It stays null until the user moves the picker, and
     * onConfirm then stores nothing.
     */
    private com.ss.berris.configs.ColorConfig selectedConfig;
    private final InternalConfigs internalConfigs;
    private final boolean showTitle;
    /**
     * Read once at construction and never refreshed. A style change made while the dialog is open
     * does not affect how keyboard text is previewed or saved.
     */
    private final int keyboardStyle;

    /**
     * Receives true when the user confirms and false on cancel or dismiss. It starts as
     * EmptyBooleanCallbackG so it holds a function before show replaces it.
     */
    private Function1<? super Boolean, Unit> resultCallback;

    public ColorPickerTutorial(final Activity activity, boolean showTitle) {
        super(activity, TutorialLog.INSTANCE.getTag() + "_CT", true, R.style.MGDialog_Tutorial, true);
        this.showTitle = showTitle;
        this.resultCallback = EmptyBooleanCallbackG.INSTANCE;
        this.internalConfigs = new InternalConfigs(activity);
        // The KeyboardTheme style is the fallback passed to getKeyboardStyle.
        this.keyboardStyle = this.internalConfigs.getKeyboardStyle(new KeyboardTheme().getStyle());
    }

    public ColorPickerTutorial(Activity activity, boolean showTitle, int mask, DefaultConstructorMarker marker) {
        // When bit 2 of mask is set, showTitle is ignored and true is used. For example, mask 2
        // with showTitle false still shows the title.
        this(activity, (mask & 2) != 0 ? true : showTitle);
    }

    /**
     * Dismisses before notifying, so the callback runs after the dialog has closed.
     */
    private final void dismissAndNotify() {
        dismiss();
        this.resultCallback.invoke(true);
    }

    private final void applyColorConfig(final com.ss.berris.configs.ColorConfig config) {
        this.selectedConfig = config;
        // Style 3 previews keyboard text in white, as onConfirm later stores it; other styles
        // use the picked colour.
        if (this.keyboardStyle == 3) {
            EventBus.getDefault().post(new com.ss.berris.configs.keyboard.KeyboardButtonColorEvent(config.getKeyboardColor()));
            EventBus.getDefault().post(new com.ss.berris.configs.keyboard.KeyboardTextColorEvent(Color.WHITE));
        } else {
            EventBus.getDefault().post(new com.ss.berris.configs.keyboard.KeyboardTextColorEvent(config.getKeyboardColor()));
            EventBus.getDefault().post(new com.ss.berris.configs.keyboard.KeyboardButtonColorEvent(config.getKeyboardColor()));
        }
        EventBus.getDefault().post(new TextColorEvent(ITextureAris.ColorType.BASE, config.getBaseColor()));
        EventBus.getDefault().post(new TextColorEvent(ITextureAris.ColorType.THEME, config.getThemeColor()));
        EventBus.getDefault().post(new TextColorEvent(ITextureAris.ColorType.PIPE, config.getPipeColor()));
    }

    /**
     * When bit 2 of mask is set, the caller's then is replaced by EmptyBooleanCallbackE, which
     * ignores the result.
     */
    public static void show$default(ColorPickerTutorial tutorial, boolean showSkip, Function1 then, int mask, Object marker) {
        tutorial.show(showSkip, (mask & 2) != 0 ? EmptyBooleanCallbackE.INSTANCE : then);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // Runs after the base cancel handling and reports that no colour was applied.
        this.resultCallback.invoke(false);
    }

    @Override
    public void onConfirm() {
        com.ss.berris.configs.ColorConfig config = this.selectedConfig;
        // With no picked colour nothing is persisted, but the dialog still closes and the callback
        // still receives true.
        if (config != null) {
            this.internalConfigs.setTextColor(ITextureAris.ColorType.PIPE, config.getPipeColor());
            this.internalConfigs.setTextColor(ITextureAris.ColorType.BASE, config.getBaseColor());
            this.internalConfigs.setTextColor(ITextureAris.ColorType.THEME, config.getThemeColor());
            this.internalConfigs.setKeyboardButtonColor(config.getKeyboardColor());
            // the solid keyboard style always uses white text
            if (this.keyboardStyle == 3) {
                this.internalConfigs.setKeyboardTextColor(Color.WHITE);
            } else {
                this.internalConfigs.setKeyboardTextColor(config.getKeyboardColor());
            }
        }
        dismissAndNotify();
    }

    public void setupViews() {
        setContentView(R.layout.dialog_tutorial_select_color);
        setCancelable(true);
        // The btn_earn_points view acts as the confirm button in this dialog.
        final View earnPointsView = findViewById(R.id.btn_earn_points);
        final CodingTextView buttonText = (CodingTextView) findViewById(R.id.button_ctv);
        if (buttonText != null) {
            // Animates the apply label into button_ctv. The listener's onDone does nothing.
            buttonText.typeText(getContext().getString(R.string.apply), ColorApplyAction.INSTANCE);
        }
        if (earnPointsView != null) {
            // Each findViewById result is null-checked, so a layout missing a view just skips that
            // wiring.
            earnPointsView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    ColorPickerTutorial.this.onConfirm();
                }
            });
        }
        ColorPickerView colorPicker = (ColorPickerView) findViewById(R.id.colorPicker);
        if (colorPicker != null) {
            colorPicker.setAlphaSlider((AlphaSlider) findViewById(R.id.alpha_slider));
        }
        if (colorPicker != null) {
            colorPicker.setLightnessSlider((LightnessSlider) findViewById(R.id.lightness_slider));
        }
        if (colorPicker != null) {
            colorPicker.addOnColorChangedListener(new com.flask.colorpicker.OnColorChangedListener() {
                public final void onColorChanged(int color) {
                    // The picked colour fills the first four ColorConfig constructor arguments and
                    // the fifth is 0. Each move of the picker both previews the colour and
                    // replaces selectedConfig.
                    ColorPickerTutorial.this.applyColorConfig(new ColorConfig(color, color, color, color, 0));
                }
            });
        }
        View dismissView = findViewById(R.id.btn_dismiss);
        if (dismissView != null) {
            // Dismissal through this button does not go through onCancel, so it calls
            // resultCallback(false) itself.
            dismissView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    ColorPickerTutorial.this.dismiss();
                    ColorPickerTutorial.this.resultCallback.invoke(false);
                }
            });
        }
        // Without a title, the title view is hidden and the subtitle is changed to the config
        // string.
        if (!this.showTitle) {
            View titleView = findViewById(R.id.tutorial_title);
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
            TextView textView = (TextView) findViewById(R.id.tutorial_subtitle);
            if (textView != null) {
                textView.setText(R.string.config);
            }
        }
        // The dialog is shown at the end of setupViews, so show() must not call show() again.
        show();
    }

    public final void show(boolean showSkip, Function1<? super Boolean, Unit> then) {
        // Set before setupViews so the dismiss, confirm and cancel paths report to this callback.
        this.resultCallback = then;
        setupViews();
        if (showSkip) {
            TextView textView = (TextView) findViewById(R.id.btn_skip);
            if (textView != null) {
                textView.setText(R.string.skip_all);
            }
            if (textView != null) {
                textView.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        ColorPickerTutorial.this.dismiss();
                        // Skip-all dismisses and logs the dialog's from value with a "_skip_all"
                        // suffix via TutorialLog. It does not invoke resultCallback.
                        TutorialLog.INSTANCE.logMessage(ColorPickerTutorial.this.getContext(), ColorPickerTutorial.this.getFrom() + "_skip_all");
                    }
                });
            }
        }
    }
}
