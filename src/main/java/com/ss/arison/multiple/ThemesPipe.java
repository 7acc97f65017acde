/*
 * Runs as a dock action that asks the hosting context to show its themes under the "dock"
 * argument, and supplies the action's display name and default icon.
 */
package com.ss.arison.multiple;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.action.SimpleActionPipe;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.arison.R;

import indi.shinado.piping.bridge.IConfigBridge;

/**
 * The launcher's themes (a dock item): running it shows the host's themes.
 */
public class ThemesPipe extends SimpleActionPipe {

    public ThemesPipe(int id) {
        super(id);
    }

    @Override
    protected void doExecute(Pipe item, BasePipe.OutputCallback onCompleted) {
        // The themes open only when the context implements IConfigBridge; otherwise nothing
        // happens, and onCompleted is not called in either case.
        if (context instanceof IConfigBridge) {
            ((IConfigBridge) context).displayThemes("dock");
        }
    }

    @Override
    public String getDisplayName() {
        return context.getString(R.string.p_themes);
    }

    @Override public int resolveDefaultIcon(Pipe item) {
        return R.drawable.ic_theme_white;
    }
}
