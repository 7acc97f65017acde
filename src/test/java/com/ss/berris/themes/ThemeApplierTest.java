/*
 * Calls ThemeApplier.onThemeClicked for three themes, each with its own labelled callback, then
 * drains the looper and checks which callbacks ran. Theme 7 is recorded as applied beforehand, 8
 * goes through an applier built with the direct flag set, and 9 is new to a free user. The
 * expected list also fixes the order of the callbacks, which matches the order of the calls.
 */
package com.ss.berris.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import indi.shinado.piping.config.InternalConfigs;

/**
 * The apply/unlock decision: a theme applied before is free again and is applied (recorded);
 * a direct apply (premium) applies; a new theme for a free user is not applied while billing
 * answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeApplierTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private Theme2 theme(int id) {
        Theme2 theme = new Theme2();
        theme.setSId(id);
        theme.setConfigs("{}");
        theme.setPreview("");
        return theme;
    }

    @Test
    public void applyDecisionBranches() {
        InternalConfigs configs = new InternalConfigs(activity);
        // Recording 7 as applied makes the applier count it as free.
        configs.applyTheme(7);
        List<String> done = new ArrayList<>();

        new ThemeApplier(activity, false).onThemeClicked(theme(7), "store", false, () -> { done.add("free"); return kotlin.Unit.INSTANCE; });
        new ThemeApplier(activity, true).onThemeClicked(theme(8), "store", false, () -> { done.add("direct"); return kotlin.Unit.INSTANCE; });
        new ThemeApplier(activity, false).onThemeClicked(theme(9), "store", false, () -> { done.add("paid"); return kotlin.Unit.INSTANCE; });
        // Draining lets any posted callbacks run first, so the missing "paid" entry cannot be a
        // callback that simply has not run yet.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("free", "direct"), done);
        // A substring test on the joined id string, which with only 7 and 8 recorded cannot match
        // 9 by accident.
        assertFalse(configs.getAppliedThemesIds().contains("9"));
    }
}
