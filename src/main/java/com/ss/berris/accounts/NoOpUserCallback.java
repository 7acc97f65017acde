/*
 * Do-nothing user callback that PremiumRedeemer sets as loginCallback when it is constructed. A
 * login event that arrives before any redemption has asked for a login therefore does nothing, and
 * the user it receives must be non-null.
 */
package com.ss.berris.accounts;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import indi.shinado.piping.account.UserInfo;

final class NoOpUserCallback extends Lambda<Unit> implements Function1<UserInfo, Unit> {
    public static final NoOpUserCallback INSTANCE;

    static {
        INSTANCE = new NoOpUserCallback();
    }

    NoOpUserCallback() {
        super(1);
    }

    public final void accept(UserInfo it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        
    }

    public Unit invoke(UserInfo obj) {
        accept(obj);
        return Unit.INSTANCE;
    }

}
