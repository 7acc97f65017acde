/*
 * Action pipe that acts on a Toggleable console. If the console is off, it toggles it. If the
 * console is already on, it resets the keyboard, provided the console is also a
 * KeyboardController.
 */
package com.ss.arison.multiple;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.action.GhostActionPipe;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.arison.R;
import com.ss.berris.KeyboardController;
import com.ss.berris.Toggleable;

public class Switch2KeyboardPipe extends GhostActionPipe {
    public Switch2KeyboardPipe(int id) {
        super(id);
    }

    @Override
    protected void doExecute(Pipe item, BasePipe.OutputCallback onCompleted) {
        // Consoles that are not Toggleable are left alone, and onCompleted is not called on any
        // path.
        if (console instanceof Toggleable) {
            if (((Toggleable) console).isEnabled()) {
                if (console instanceof KeyboardController) {
                    ((KeyboardController) console).resetKeyboard();
                }
            } else {
                ((Toggleable) console).toggle();
            }
        }
    }

    @Override
    public String getDisplayName() {
        return context.getString(R.string.p_switch_to_keyboard);
    }

    @Override public int resolveDefaultIcon(Pipe item) {
        return R.drawable.ic_p_keyboard;
    }
}
