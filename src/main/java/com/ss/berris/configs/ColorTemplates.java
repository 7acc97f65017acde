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
     * Negative literals are opaque ARGB ints. The last entry is all zeros and uses the
     * five-argument constructor with 1.
     */
    public static List<ColorConfig> all() {
        return INSTANCE.getColorTemplates();
    }

    public final List<ColorConfig> getColorTemplates() {
        int cyan = Color.parseColor("#FFC6FFFF");
        int darkCyan = Color.parseColor("#04FCF2");
        int skyblue = Color.parseColor("#35B8F0");
        int lightGreen = Color.parseColor("#8EFF71");
        int lightCyan = Color.parseColor("#D5FFC6");
        return kotlin.collections.CollectionsKt.listOf(new ColorConfig[]{
                new ColorConfig(-3130, -3130, -3130, -3130),
                new ColorConfig(cyan, cyan, cyan, cyan),
                new ColorConfig(Color.GREEN, Color.GREEN, Color.GREEN, Color.GREEN),
                new ColorConfig(-575602916, -575602916, -575602916, -575602916),
                new ColorConfig(Color.RED, Color.RED, Color.RED, Color.RED),
                new ColorConfig(skyblue, skyblue, skyblue, skyblue),
                new ColorConfig(Color.YELLOW, Color.YELLOW, Color.YELLOW, Color.YELLOW),
                new ColorConfig(darkCyan, darkCyan, darkCyan, darkCyan),
                new ColorConfig(lightCyan, lightCyan, lightCyan, lightCyan),
                new ColorConfig(lightGreen, lightGreen, lightGreen, lightGreen),
                new ColorConfig(0, 0, 0, 0, 1)
        });
    }
}
