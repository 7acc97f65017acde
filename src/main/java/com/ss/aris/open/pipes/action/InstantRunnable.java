package com.ss.aris.open.pipes.action;

import com.ss.aris.open.pipes.entity.Pipe;

import java.util.Collection;

/**
 * A pipe offering items that can be run at once on what is typed (instant runs).
 */
public interface InstantRunnable {

    /**
     * The items this pipe offers for instant runs.
     */
    Collection<Pipe> getInstantRunnables();
}
