/*
 * Tutorial step for picking a terminal typeface from eleven font files. Each preview posts
 * TypefaceChangeEvent with the chosen file, and applyChanges posts the default theme typeface.
 * onConfirm stores the file in configs, posts a TerminalSettingEvent, closes the dialog and
 * reports true one second later. Selecting an item only ever previews; onEarnPoints always goes to
 * watchAd.
 */
package com.ss.berris.pluginconfig;

import android.app.Activity;
import android.os.Handler;

import com.ss.a2is.sylas.pro.R;
import com.ss.aris.ThemeConfig;
import com.ss.arison.TerminalSettingEvent;
import com.ss.arison.events.TypefaceChangeEvent;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class FontTutorial extends TutorialDialog {

    /**
     * Parallel to getItemIcons: entry i is the font file for icon i, so both lists must keep the
     * same order and length of eleven.
     */
    private final String[] fontFiles;

    public FontTutorial(Activity activity, boolean showSkip) {
        super(activity, TutorialLog.INSTANCE.getTag() + "_TTF", true, showSkip, true);
        this.fontFiles = new String[]{"Consolas.ttf", "digital.ttf", "future.ttf", "future2.ttf", "future3.ttf", "future4.ttf", "ubuntu.ttf", "beb.ttf", "expressway.ttf", "word.ttf", "playfair.ttf"};
    }

    @Override
    public void applyChanges() {
        // Reverts the preview to the default theme typeface; the no-argument ThemeConfig keeps every constructor
        // argument at its default.
        EventBus.getDefault().post(new TypefaceChangeEvent(new ThemeConfig().getTypeface()));
    }

    @Override
    public int getSubtitlesRes() {
        return R.array.tutorial_4;
    }

    @Override
    public int getTotalSteps() {
        return 4;
    }

    @Override
    public List<Integer> getItemIcons() {
        return CollectionsKt.listOf(new Integer[]{R.drawable.font_consolas, R.drawable.font_digital, R.drawable.font_future, R.drawable.font_future2, R.drawable.font_future3, R.drawable.font_future4, R.drawable.font_ubuntu, R.drawable.font_beb, R.drawable.font_expressway, R.drawable.font_word, R.drawable.font_playfair});
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public void onPreviewChanged() {
        // Indexes fontFiles directly, so the selected index must be a valid position in that
        // array.
        EventBus.getDefault().post(new TypefaceChangeEvent(this.fontFiles[getSelectedIndex()]));
    }

    @Override
    public void onConfirm() {
        // A negative index means nothing was selected. The typeface is then left unchanged, but
        // the dialog still closes.
        if (getSelectedIndex() >= 0) {
            getConfigs().setTerminalTypeface(this.fontFiles[getSelectedIndex()]);
        }
        // The event carries the terminal setting from a new ThemeConfig.
        EventBus.getDefault().post(new TerminalSettingEvent(new ThemeConfig().getTerminalSetting()));
        dismissTutorial();
        // The handler belongs to the calling thread's Looper, and onFinished receives true 1000 ms
        // after dismissal.
        new Handler().postDelayed(new Runnable() {
            public final void run() {
                getOnFinished().invoke(Boolean.TRUE);
            }
        }, 1000);
    }

    @Override
    public void onEarnPoints() {
        watchAd();
    }
}
