package com.ss.berris;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// Interface for components that depend on the purchase state
public interface ProStatusListener extends IRemoveAd {
    /**
     * The callback receives the Boolean pro status.
     */
    void observeProStatus(Function1<? super Boolean, Unit> callback);
}
