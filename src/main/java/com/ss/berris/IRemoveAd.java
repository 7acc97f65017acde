package com.ss.berris;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A host that offers to remove the ads: the callback is told whether the user went pro.
 */
public interface IRemoveAd {

    /**
     * The callback gets true when the user has gone pro.
     */
    void observeProStatus(Function1<? super Boolean, Unit> callback);
}
