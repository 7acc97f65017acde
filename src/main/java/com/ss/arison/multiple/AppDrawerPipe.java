/*
 * Action pipe that, when run, asks the console to open the app drawer, and shows a fixed drawable
 * with a localized name.
 */
package com.ss.arison.multiple;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.action.SimpleActionPipe;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.arison.AppDrawerConsole;
import com.ss.arison.R;

public class AppDrawerPipe extends SimpleActionPipe {
    public AppDrawerPipe(int id) {
        super(id);
    }

    @Override
    protected void doExecute(Pipe item, BasePipe.OutputCallback onCompleted) {
        // Consoles that are not an AppDrawerConsole make this a no-op, and onCompleted is not
        // called on either path.
        if (console instanceof AppDrawerConsole) {
            ((AppDrawerConsole) console).openAppDrawer();
        }
    }


    @Override public int resolveDefaultIcon(Pipe item) {
        return R.drawable.ic_p_app_drawer2;
    }

    @Override
    public String getDisplayName() {
        return context.getString(R.string.p_app_drawer);
    }

    @Override
    protected boolean shouldApplyColor() {
        return false;
    }
}
