package com.ss.berris.impl;

/**
 * Build and edition switches of this flavour. {@link #enabled} is forced off by the Application at
 * every start.
 */
public class ProFeatures {

    public static boolean enabled;

    public static boolean isTestBuild() {
        return false;
    }

    public static boolean isDebugBuild() {
        return false;
    }
}
