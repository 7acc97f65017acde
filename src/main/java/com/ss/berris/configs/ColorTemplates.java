package com.ss.berris.configs;

import android.graphics.Color;

import java.util.List;

/**
 * Stateless holder of keyboard color presets.
 */
public final class ColorTemplates {
    public static final ColorTemplates INSTANCE = new ColorTemplates();

    private ColorTemplates() {
    }

    /**
     * Returns a new list on each call. Each preset repeats one color in all four color arguments.
     * Negative literals are opaque ARGB ints, for example -65536 is 0xFFFF0000 and -256 is
     * 0xFFFFFF00. The last entry is all zeros and uses the five-argument constructor with 1.
     */
    public static List<ColorConfig> all() {
        return INSTANCE.getColorTemplates();
    }

    public final List<ColorConfig> getColorTemplates() {
        int cyan = Color.parseColor("#FFC6FFFF");
        int dcyan = Color.parseColor("#04FCF2");
        int skyblue = Color.parseColor("#35B8F0");
        int lightGreen = Color.parseColor("#8EFF71");
        int lightCyan = Color.parseColor("#D5FFC6");
        return kotlin.collections.CollectionsKt.listOf(new ColorConfig[]{
                new ColorConfig((int) -3130, -3130, -3130, -3130),
                new ColorConfig((int) cyan, cyan, cyan, cyan),
                new ColorConfig((int) -16711936, -16711936, -16711936, -16711936),
                new ColorConfig((int) -575602916, -575602916, -575602916, -575602916),
                new ColorConfig((int) -65536, -65536, -65536, -65536),
                new ColorConfig((int) skyblue, skyblue, skyblue, skyblue),
                new ColorConfig((int) -256, -256, -256, -256),
                new ColorConfig((int) dcyan, dcyan, dcyan, dcyan),
                new ColorConfig(lightCyan, lightCyan, lightCyan, lightCyan),
                new ColorConfig((int) lightGreen, lightGreen, lightGreen, lightGreen),
                new ColorConfig(0, 0, 0, 0, 1)
        });
    }
}
