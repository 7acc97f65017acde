package com.ss.berris;

import android.view.View;

// Interface for providing a content view
public interface ContentViewProvider {
    View getContentView();
}
