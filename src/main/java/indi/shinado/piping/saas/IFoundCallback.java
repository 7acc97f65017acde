package indi.shinado.piping.saas;

import java.util.List;

/**
 * Result of {@link ISQuery#find}: the objects found (an empty list when none), or a failure.
 */
public interface IFoundCallback {

    void found(List<? extends ISObject> list);

    /**
     * Called instead of found when the query fails; no list is passed.
     */
    void onFailed();
}
