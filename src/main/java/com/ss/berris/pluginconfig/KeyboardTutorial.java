/*
 * Tutorial step for choosing among six keyboard styles, matched by index to the preview icons.
 * Previewing posts a keyboard text colour and a KeyboardStyleEvent. Style 3 always previews with
 * white text; every other style takes the stored button colour. applyChanges posts the same two
 * events for the KeyboardTheme style, and confirming stores the chosen style, plus white text for
 * style 3, before closing. onEarnPoints always goes to watchAd.
 */
package com.ss.berris.pluginconfig;

import android.app.Activity;
import android.graphics.Color;

import com.ss.a2is.sylas.pro.R;
import com.ss.aris.KeyboardTheme;
import com.ss.berris.configs.keyboard.KeyboardTextColorEvent;
import com.ss.berris.configs.keyboard.KeyboardStyleEvent;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public final class KeyboardTutorial extends TutorialDialog {

    /**
     * Its style and button colour serve as defaults when reverting or when no colour is stored.
     */
    private final KeyboardTheme keyboardConfig = new KeyboardTheme();

    /**
     * Read once in the constructor from configs, with the KeyboardTheme button colour as fallback.
     * It is then reused as the text colour for every style other than 3.
     */
    private final int defaultButtonColor;

    public KeyboardTutorial(Activity activity, boolean showSkip) {
        super(activity, TutorialLog.INSTANCE.getTag() + "_KB", true, showSkip, false);
        this.defaultButtonColor = getConfigs().getKeyboardButtonColor(this.keyboardConfig.getButtonColor());
    }

    private final void applyKeyboardStyle() {
        // Only style 3 changes the stored text colour. For other styles the stored text colour is
        // left as it was.
        if (getSelectedIndex() == 3) {
            getConfigs().setKeyboardTextColor(Color.WHITE);
        }
        getConfigs().setKeyboardStyle(getSelectedIndex());
        dismissTutorial();
    }

    @Override
    public int getSubtitlesRes() {
        return R.array.tutorial_6;
    }

    @Override
    public int getTotalSteps() {
        return 6;
    }

    @Override
    public List<Integer> getItemIcons() {
        return CollectionsKt.listOf(new Integer[]{R.drawable.preview_keyboard_rect,
                R.drawable.preview_keyboard_line,
                R.drawable.preview_keyboard_none,
                R.drawable.preview_keyboard_solid,
                R.drawable.preview_keyboard_rect2,
                R.drawable.preview_keyboard_oval
        });
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public void applyChanges() {
        // Reverts to the KeyboardTheme style, not to the style stored in configs, applying the
        // same rule: style 3 gives white text and any other style gives defaultButtonColor.
        int style = this.keyboardConfig.getStyle();
        if (style == 3) {
            EventBus.getDefault().post(new KeyboardTextColorEvent(Color.WHITE));
        } else {
            EventBus.getDefault().post(new KeyboardTextColorEvent(defaultButtonColor));
        }
        EventBus.getDefault().post(new KeyboardStyleEvent(style));
    }

    @Override
    public void onPreviewChanged() {
        // Nothing is stored here; these events only preview. For example, index 3 posts white and
        // then style 3.
        if (getSelectedIndex() == 3) {
            EventBus.getDefault().post(new KeyboardTextColorEvent(Color.WHITE));
        } else {
            EventBus.getDefault().post(new KeyboardTextColorEvent(this.defaultButtonColor));
        }
        EventBus.getDefault().post(new KeyboardStyleEvent(getSelectedIndex()));
    }

    @Override
    public void onConfirm() {
        this.applyKeyboardStyle();
    }

    @Override
    public void onEarnPoints() {
        watchAd();
    }
}
