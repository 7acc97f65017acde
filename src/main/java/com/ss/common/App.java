package com.ss.common;

import android.content.Context;

/**
 * The running application as a Context, for code that has none at hand.
 */
public class App {

    public static Context getInstance() {
        // Null until DefaultApplication.onCreate has run.
        return DefaultApplication.getInstance();
    }
}
