package com.ss.berris;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A host that can show its own preview offer in place of an ad (see PurchaseGate).
 */
public interface IAdvertising {

    /**
     * Whether the user has already purchased.
     */
    boolean isPurchased();

    /**
     * Shows the offer; the callback is told whether it was shown and taken.
     */
    void requestPurchaseResult(Function1<? super Boolean, Unit> purchaseResult);
}
