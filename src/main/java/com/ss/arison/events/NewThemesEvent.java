package com.ss.arison.events;

/**
 * New themes arrived in the store; the launcher shows the preview image of one of them.
 */
public class NewThemesEvent {

    private final int serverId;
    private final String preview;

    /**
     * @param preview the image (path, URL or "drawable://id") of the new theme's preview
     */
    public NewThemesEvent(int serverId, String preview) {
        // Both values are stored as given. Loading the preview is left to the receiver.
        this.serverId = serverId;
        this.preview = preview;
    }

    public int getServerId() {
        return serverId;
    }

    public String getPreview() {
        return preview;
    }
}
