/*
 * Base for the developer-mode pipes. They act only on input handed on from a previous pipe, do
 * nothing when executed alone, and show in search results only while developer mode is on.
 */
package com.ss.arison.pipes.developer;

import com.ss.aris.open.pipes.action.SimpleActionPipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;

public abstract class AbsDeveloperPipe extends SimpleActionPipe {

    public AbsDeveloperPipe(int id) {
        super(id);
    }

    @Override
    protected boolean asOutput() {
        return false;
    }

    @Override
    protected void doExecute(Pipe pipe, OutputCallback callback) {

    }

    @Override
    public Pipe search(Instruction instruction) {
        // Outside developer mode, null means no match, which hides every subclass from search.
        if (configurations.isDeveloper()) return super.search(instruction);
        return null;
    }
}
