/*
 * A font tutorial page that lets the user pick a console text size from 5 to 16 on a wheel. Each
 * pick is previewed through a TextSizeEvent. Confirming saves the last pick, if one was made,
 * before the base confirm runs. applyChanges restores the size that was stored when the page was
 * built.
 */
package com.ss.berris.pluginconfig;

import android.app.Activity;
import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;
import com.ss.a2is.sylas.pro.R;
import com.ss.arison.events.TextSizeEvent;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public final class TextSizePage extends FontTutorial {

    /**
     * Stays 0 until the wheel reports a selection. onConfirm treats 0 as no choice.
     */
    private int pendingTextSize;

    /**
     * A field initializer runs after FontTutorial's constructor, so getConfigs must already work
     * at that point. 11 is the fallback when no size is stored.
     */
    private int defaultTextSize = getConfigs().getTextSize(11);

    @Override
    public void setContentLayout() {
        setContentView(R.layout.dialog_tutorial_text_appearance);
        // Twelve sizes from 5 to 16: position 0 is 5 and position 6 is 11.
        List<Integer> items = new ArrayList<>(12);
        for (int i = 0; i < 12; i++) {
            items.add(i + 5);
        }
        View earnPointsButton = findViewById(R.id.btn_earn_points);
        WheelPicker wheelPicker = (WheelPicker) findViewById(R.id.wheelPicker);
        if (wheelPicker != null) {
            //noinspection unchecked
            wheelPicker.setData(items);
        }
        if (wheelPicker != null) {
            // Preselects the stored size on the wheel.
            wheelPicker.setSelectedItemPosition(items.indexOf(defaultTextSize));
        }

        if (wheelPicker != null) {
            wheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
                @Override
                public void onWheelScrolled(int i) {
                }

                @Override
                public void onWheelScrollStateChanged(int i) {
                }

                @Override
                public void onWheelSelected(int position) {
                    // The earn-points button is enabled only after a wheel selection.
                    if (earnPointsButton != null)
                        earnPointsButton.setEnabled(true);
                    pendingTextSize = items.get(position);
                    // Live preview only; nothing is saved until onConfirm.
                    EventBus.getDefault().post(new TextSizeEvent(items.get(position)));
                }
            });
        }
    }

    @Override
    public void onConfirm() {
        // Skips saving when nothing was picked, leaving the stored size untouched.
        if(pendingTextSize>0) {
            getConfigs().setTextSize(pendingTextSize);
        }
        // The base confirm runs after the size is saved.
        super.onConfirm();
    }

    @Override
    public void applyChanges() {
        // Only the size is reverted: the typeface is not this page's to reset.
        // Sends defaultTextSize, the size read at construction, not pendingTextSize.
        EventBus.getDefault().post(new TextSizeEvent(defaultTextSize));
    }

    public TextSizePage(Activity activity, boolean existUser) {
        super(activity, existUser);
    }

    public TextSizePage(Activity activity, boolean existUser, int mask, DefaultConstructorMarker marker) {
        // Mask bit 2 makes existUser default to true.
        this(activity, (mask & 2) != 0 ? true : existUser);
    }

}
