package indi.shinado.piping.pipes;

import indi.shinado.piping.pipes.core.AbsPipeManager;

/**
 * Registers the pipes of a launcher with its pipe manager.
 */
public interface IPipesLoader {

    /**
     * Called by AbsPipeManager.start right after it clears its pipes; register each one with
     * addPipe.
     */
    void load(AbsPipeManager pipeManager);
}
