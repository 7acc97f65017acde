package com.ss.berris;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The host's premium state and purchase flow, as the launchers see it: while the user is premium
 * no ad is shown.
 */
public interface IPremium {

    /**
     * True once the user is premium; launchers then show no ads.
     */
    boolean isPremium();

    /**
     * Starts the purchase flow (the host's PurchaseManager); the callback gets its outcome.
     */
    void requestPurchase(boolean vip, String activityId, Function1<? super PurchaseManager.PurchaseResult2, Unit> callback);
}
