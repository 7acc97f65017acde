/*
 * Tutorial step for choosing among four console styles, matched by index to the preview icons.
 * Every preview change writes the index straight into configs and posts ConsoleStyleChangeEvent,
 * so the console restyles at once. While locked, index 3 relabels the button to ask for an ad, and
 * onEarnPoints then calls watchAd instead of applying. applyChanges resets the style to the
 * df_consoleStyle resource default and posts PluginsChangedEvent.
 */
package com.ss.berris.pluginconfig;

import android.app.Activity;

import com.ss.a2is.sylas.pro.R;
import com.ss.arison.events.ConsoleStyleChangeEvent;
import com.ss.arison.multiple.PluginsChangedEvent;
import com.ss.views.CodingTextView;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public final class ConsoleStyleTutorial extends TutorialDialog {
    public ConsoleStyleTutorial(Activity activity, boolean showSkip) {
        super(activity, TutorialLog.INSTANCE.getTag() + "_CS", false, showSkip, true);
    }

    public ConsoleStyleTutorial(Activity activity, boolean showSkip, int mask, DefaultConstructorMarker marker) {
        this(activity, (mask & 2) != 0 ? true : showSkip);
    }

    /**
     * Stores the selected style again and closes the dialog before reporting true to
     * getOnFinished.
     */
    private final void applyConsoleStyle() {
        getConfigs().setConsoleStyle(getSelectedIndex());
        dismissTutorial();
        getOnFinished().invoke(Boolean.TRUE);
    }

    @Override
    public int getSubtitlesRes() {
        return R.array.tutorial_2;
    }

    @Override
    public int getTotalSteps() {
        return 2;
    }

    @Override
    public List<Integer> getItemIcons() {
        // Index order matters: 0 classic, 1 terminal, 2 none, 3 window. Index 3 is the style that
        // asks for an ad while locked.
        return CollectionsKt.listOf(new Integer[]{R.drawable.preview_console_classic, R.drawable.preview_console_terminal, R.drawable.preview_console_none, R.drawable.preview_console_window});
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public void onPreviewChanged() {
        CodingTextView view = (CodingTextView) findViewById(R.id.button_ctv);
        String text;
        CodingTextView.OnTextDoneListener onDone;
        // Label choice: unlocked shows apply for any index. When locked, index 3 shows
        // watch_ad_to_apply and any other index shows apply. For example, locked with index 3
        // gives the watch-ad label.
        if (isUnlocked()) {
            if (view != null) {
                text = getContext().getString(R.string.apply);
                onDone = ConsoleNoopAction.INSTANCE;
                view.typeText(text, onDone);
            }
        } else {
            if (getSelectedIndex() == 3) {
                if (view != null) {
                    text = getContext().getString(R.string.watch_ad_to_apply);
                    onDone = ConsoleWatchAdAction.INSTANCE;
                    view.typeText(text, onDone);
                }
            } else if (view != null) {
                text = getContext().getString(R.string.apply);
                onDone = ConsoleApplyAction.INSTANCE;
                view.typeText(text, onDone);
            }
        }
        // Persists even for locked styles, so a preview of index 3 is already stored before any ad
        // is watched.
        getConfigs().setConsoleStyle(getSelectedIndex());
        EventBus.getDefault().post(new ConsoleStyleChangeEvent(getSelectedIndex()));
    }

    @Override
    public void onConfirm() {
        this.applyConsoleStyle();
    }

    @Override
    public void onEarnPoints() {
        // Index 3 asks for an ad. Any other index is applied and closes the dialog at once.
        if (getSelectedIndex() == 3)
            watchAd();
        else
            applyConsoleStyle();
    }


    @Override
    public void applyChanges() {
        // Resets to the resource default rather than to the style that was active before the
        // dialog opened.
        getConfigs().setConsoleStyle(getContext().getResources().getInteger(R.integer.df_consoleStyle));
        EventBus.getDefault().post(new PluginsChangedEvent());
    }
}
