/*
 * Contract for starting a plain or VIP purchase tied to an activity id, with the PurchaseResult2
 * outcome reported to a callback, plus login and premium queries.
 */
package com.ss.berris;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface PurchaseManager extends IPremium {
    enum PurchaseResult2 {
        NONE,
        PURCHASED_SINGLE,
        PURCHASED_VIP,
        PURCHASE_CANCELLED,
        PURCHASE_FAILED,
        LOGGED_IN,
        EARN_POINTS
    }

    void requestPurchase(boolean vip, String activityId, Function1<? super PurchaseResult2, Unit> callback);

    boolean isLoggedIn();

    boolean isPremium();

    /**
     * A private constructor and a static initializer give Holder a single instance, created when
     * the class initializes.
     */
    static final class Holder {
        static final Holder instance;

        private Holder(){
        }

        static{
            instance = new Holder();
        }
    }
}
