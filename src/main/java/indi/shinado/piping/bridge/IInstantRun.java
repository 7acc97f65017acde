package indi.shinado.piping.bridge;

import java.util.ArrayList;

import indi.shinado.piping.pipes.impl.action.text.InstantEntity;

/**
 * A launcher that offers instant runs: items the user can start in one tap from outside the
 * console (the pipes that are InstantRunnable).
 */
public interface IInstantRun {

    /**
     * The runs to offer; after they change, updateInstantRuns loads them again.
     */
    ArrayList<InstantEntity> getInstantRunnable();

    /**
     * Loads the instant runs again after they changed.
     */
    void updateInstantRuns();
}
