package com.ss.arison.pipes;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.action.SimpleActionPipe;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.impl.interfaces.Helpable;

import indi.shinado.piping.utils.WebsiteUtil;

/**
 * "help": after a pipe with a help page in a chain ("dddddvlp->help"), opens that page; alone it
 * does nothing.
 */
public class HelpPipe extends SimpleActionPipe {

    public HelpPipe(int id) {
        super(id);
    }

    @Override
    protected void doExecute(Pipe pipe, BasePipe.OutputCallback callback) {
    }

    /**
     * Overriding acceptInput lets the chained form act on the previous pipe, while the empty
     * doExecute leaves "help" alone without effect.
     */
    @Override
    public void acceptInput(Pipe pipe, String input, Pipe.PreviousPipes previous, BasePipe.OutputCallback callback) {
        Pipe before = previous.get();
        // Only a previous pipe that is Helpable has a page to open; otherwise the input is
        // dropped.
        if (before != null && before.getBasePipe() instanceof Helpable) {
            WebsiteUtil.start(context, ((Helpable) before.getBasePipe()).getHelp());
        }
    }

    @Override
    public String getDisplayName() {
        return "help";
    }
}
