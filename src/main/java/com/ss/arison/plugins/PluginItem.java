package com.ss.arison.plugins;

/**
 * One entry of the plugin catalogue: the plugin id, its preview drawable, whether it is free, and
 * its name.
 */
public class PluginItem {

    private final int id;
    private final int resId;
    private final boolean free;
    private final String title;

    public PluginItem(int id, int resId, boolean free, String title) {
        this.id = id;
        this.resId = resId;
        this.free = free;
        this.title = title;
    }

    /**
     * Matched against stored plugin ids by PluginFactory, whose lookup takes the first match, so
     * ids must be unique in the catalogue.
     */
    public int getId() {
        return id;
    }

    /**
     * The preview drawable.
     */
    public int getResId() {
        return resId;
    }

    public boolean isFree() {
        return free;
    }

    public String getTitle() {
        return title;
    }
}
