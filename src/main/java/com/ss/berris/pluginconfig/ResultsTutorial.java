/*
 * Tutorial step for choosing one of four result-view layouts, shown in a single row of four icons.
 * Each preview writes the index to configs and posts ResultViewChangedEvent, so the choice is
 * stored before confirming. applyChanges resets the result view to 0 with the same event.
 * onConfirm just closes and reports true, and onEarnPoints always goes to watchAd.
 */
package com.ss.berris.pluginconfig;

import android.app.Activity;
import android.view.View;

import com.ss.a2is.sylas.pro.R;
import com.ss.arison.result.horizontal.ResultViewChangedEvent;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public final class ResultsTutorial extends TutorialDialog {
    public ResultsTutorial(Activity activity, boolean showSkip) {
        super(activity, TutorialLog.INSTANCE.getTag() + "_RS", true, showSkip, true);
    }

    public ResultsTutorial(Activity activity, boolean showSkip, int mask, DefaultConstructorMarker marker) {
        this(activity, (mask & 2) != 0 ? true : showSkip);
    }

    @Override
    public void applyChanges() {
        // Index 0 is the first layout; the event makes listeners reload the view.
        getConfigs().setResultView(0);
        EventBus.getDefault().post(new ResultViewChangedEvent());
    }

    @Override
    public int getSubtitlesRes() {
        return R.array.tutorial_5;
    }

    @Override
    public int getTotalSteps() {
        return 5;
    }

    @Override
    public List<Integer> getItemIcons() {
        return CollectionsKt.listOf(new Integer[]{R.drawable.results_1, R.drawable.results_2, R.drawable.results_3, R.drawable.results_4});
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public void onPreviewChanged() {
        // Persisted on every change, so the stored value always follows the last previewed index.
        getConfigs().setResultView(getSelectedIndex());
        EventBus.getDefault().post(new ResultViewChangedEvent());
    }

    @Override
    public void onConfirm() {
        // Nothing needs storing here, because onPreviewChanged has already written the selection.
        dismissTutorial();
        getOnFinished().invoke(Boolean.TRUE);
    }

    @Override
    public void onEarnPoints() {
        watchAd();
    }

    /**
     * The subtitle is hidden for this step only.
     */
    @Override
    public void setupViews() {
        // The base setup must run first so the subtitle view exists to be hidden.
        super.setupViews();
        View view = findViewById(R.id.tutorial_subtitle);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
