/*
 * Supplies fixed default look and keyboard values for a lockable terminal launcher: text size 11,
 * white default text, per-type colors for apps, pipes, contacts and themes, and zero keyboard
 * layout and style. Being abstract, it leaves the rest of the launcher to subclasses, which can
 * override any of these values.
 */
package com.ss.arison.configurable;

import android.graphics.Color;

import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.arison.R;
import com.ss.arison.lock.BaseLockableTerminalLauncher;
import com.ss.berris.KeyboardController;
import com.ss.berris.TextSizeable;

public abstract class DefaultConfigTerminalLauncher extends BaseLockableTerminalLauncher implements ITextureAris, KeyboardController, TextSizeable
{
    @Override
    public int getTextSize()
    {
        return 11;
    }

    @Override
    public int getDefaultTextColor()
    {
        return Color.WHITE;
    }

    @Override
    public int getDefaultTextColor(ColorType type)
    {
        // Types without a case return white. THEME reads window_base_color from the resources of
        // that, so it depends on that being set. A null type throws before any case is checked.
        switch (type) {
            case APP:
                return Color.GREEN;
            case PIPE:
                return Color.RED;
            case CONTACT:
                return Color.YELLOW;
            case THEME:
                return that.getResources().getColor(R.color.window_base_color);

        }
        return Color.WHITE;
    }

    @Override
    public int getKeyboardLayout()
    {
        return 0;
    }

    @Override
    public int getKeyboardStyle()
    {
        return 0;
    }

    @Override
    public int getKeyboardVibrate()
    {
        return -1;
    }

    @Override
    public int getKeyboardPadding()
    {
        return Color.parseColor("#555555");
    }
}
