/*
 * Hosts a single CodingView as the plugin's content and maps the plugin lifecycle onto its typing
 * animation. The view is built in the constructor, so createView hands back that same instance
 * each time. The view takes the console's typeface, which requires the console to be an
 * AdvanceConsole. Resume starts typing, pause stops the view, release stops typing, and onStart
 * restarts and then starts typing.
 */
package com.ss.arison.plugins.imp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.arison.pipes.coding.CodingView;
import com.ss.arison.plugins.BasePluginController;

public final class CodingPlugin extends BasePluginController {

    private final CodingView codingView;

    public CodingPlugin(Context context, @NonNull Console console, ViewGroup parent) {
        super(context, console, parent);
        codingView = new CodingView(context, null);
        // The cast throws ClassCastException if any other kind of Console is passed in.
        codingView.setTypeface(((AdvanceConsole) console).getTypeface());
    }

    @Override
    public View createView(ViewGroup parent) {
        return codingView;
    }

    @Override
    public void pause() {
        super.pause();
        codingView.stop();
    }

    @Override
    public void release() {
        super.release();
        codingView.stopTyping();
    }

    @Override
    public void resume() {
        super.resume();
        codingView.startTyping();
    }

    @Override
    public String getTitle() {
        return "system encryption";
    }

    @Override
    public void setThemeColor(int themeColor) {
        super.setThemeColor(themeColor);
        // The text keeps the theme hue at alpha 0x88, which is 136 of 255 or roughly 53% opaque.
        codingView.setTextColor(ColorUtils.setAlphaComponent(themeColor, 0x88));

    }

    @Override
    public void onStart() {
        super.onStart();
        codingView.restartTyping();
        codingView.startTyping();
    }
}
