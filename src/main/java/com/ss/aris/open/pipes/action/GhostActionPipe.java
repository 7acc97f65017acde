package com.ss.aris.open.pipes.action;

import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;

/**
 * An action pipe that never shows up in search results; it is run by its id or from a script.
 */
public abstract class GhostActionPipe extends SimpleActionPipe {

    public GhostActionPipe(int id) {
        super(id);
    }

    /**
     * This also hides the pipe from the text search in SimpleActionPipe, which calls this method.
     */
    @Override
    public Pipe search(Instruction instruction) {
        return null;
    }
}
