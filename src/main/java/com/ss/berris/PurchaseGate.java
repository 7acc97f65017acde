package com.ss.berris;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// Interface for components that depend on the purchase state
public interface PurchaseGate extends IAdvertising {
    /**
     * Current purchase state, read without waiting.
     */
    boolean isPurchased();
    /**
     * The Boolean passed to the callback is the purchase outcome.
     */
    void requestPurchaseResult(Function1<? super Boolean, Unit> purchaseResult);
}
