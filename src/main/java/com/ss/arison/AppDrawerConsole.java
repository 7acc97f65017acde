package com.ss.arison;

/**
 * A console that has an app drawer (AppDrawerPipe opens it).
 */
public interface AppDrawerConsole {

    /**
     * A call while the drawer is open is left to the implementation; BaseAppDrawerLauncher ignores
     * it.
     */
    void openAppDrawer();
}
