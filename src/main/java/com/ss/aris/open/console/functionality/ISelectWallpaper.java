package com.ss.aris.open.console.functionality;

/**
 * A host that lets the user pick a wallpaper.
 */
public interface ISelectWallpaper {
    /**
     * Nothing is returned; the host decides how the choice is made and applied.
     */
    void selectWallpaper();
}
