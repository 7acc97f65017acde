/*
 * Checks premium code redemption against rows saved in a "Premium" table, seeing success through
 * PremiumChangedEvent posts and AppSettings.isPremium. saveCode seeds a code, login switches the
 * current user, and redeem runs a Redeemer and drains the main looper so the asynchronous lookup
 * finishes before release. The second test goes through PremiumRedeemer's dialog instead, typing
 * the code into its input and pressing its button. Only the first test registers with EventBus;
 * tearDown unregisters afterwards.
 */
package com.ss.berris.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.ss.a2is.sylas.pro.R;

import com.ss.berris.events.PremiumChangedEvent;
import com.ss.berris.impl.AppSettings;
import com.ss.berris.saas.LCObject;

import indi.shinado.piping.account.UserInfo;
import indi.shinado.piping.account.UserManager;
import indi.shinado.piping.saas.ISucceedCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * A premium code in the "Premium" table is bound to the first user who redeems it; an unknown
 * code, or one bound to another user, is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemerTest {

    /**
     * Built when the instance is made; JUnit makes a new instance for each test, so each test gets
     * its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * One entry per event received; every entry is true, so only the size carries meaning.
     */
    private final List<Boolean> premiumEvents = new ArrayList<>();

    @Subscribe
    public void onPremiumChanged(PremiumChangedEvent event) {
        premiumEvents.add(true);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces the current user; the name and email are derived from the id, so each user is
     * distinct.
     */
    private void login(String id) {
        UserInfo user = new UserInfo();
        user.id = id;
        user.nickName = "n" + id;
        user.email = id + "@example.org";
        new UserManager(activity).login(user, 0);
    }

    private void redeem(String code) {
        Redeemer redeemer = new Redeemer(activity);
        redeemer.redeem(code);
        // Drains the looper before release so the lookup's callback reaches this redeemer while it
        // is still active.
        shadowOf(Looper.getMainLooper()).idle();
        redeemer.release();
    }

    private void saveCode(String code) {
        LCObject row = new LCObject();
        row.setName("Premium");
        row.put("code", code);
        row.put("isVIP", false);
        row.save(new ISucceedCallback() {
            public void onSucceed(String id) { }
            public void onFail(String msg) { throw new AssertionError(msg); }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void codeIsBoundToTheFirstUserAndRefusedForOthersAndUnknownCodesAreRefused() {
        // Set before any dialog is built, because views inflated later take their theme from the
        // activity.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        // Registered here rather than in a @Before, so only this test records premium events.
        EventBus.getDefault().register(this);
        saveCode("CODE-1");

        login("u1");
        assertFalse(new AppSettings(activity).isPremium());
        redeem("CODE-1");
        assertEquals(1, premiumEvents.size());
        assertTrue(new AppSettings(activity).isPremium());
        // The user who holds the code redeems it again and it still succeeds, giving a second
        // event.
        redeem("CODE-1");  // the same user again
        assertEquals(2, premiumEvents.size());

        login("u2");
        // Both this code, now held by u1, and the unknown code are refused, so the count stays at
        // 2.
        redeem("CODE-1");  // used by u1
        redeem("NO-SUCH-CODE");
        assertEquals(2, premiumEvents.size());
        assertTrue(premiumEvents.stream().allMatch(b -> b));
    }

    // the redeem dialog's follow-up runs once the code is redeemed, as it does when it fails
    @Test
    public void theRedeemDialogRunsItsFollowUpAfterASuccess() {
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        saveCode("CODE-2");
        login("u3");
        // A one-element array, so the lambda can increment a counter held in a local variable.
        int[] followUps = {0};
        PremiumRedeemer redeemer = new PremiumRedeemer(activity);
        // The follow-up is a Kotlin function type, so the Java lambda must return Unit.INSTANCE.
        redeemer.showRedeemDialog(() -> { followUps[0]++; return Unit.INSTANCE; });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.redeem_code_input)).setText("CODE-2");
        dialog.findViewById(R.id.btn_go_redeem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Unregisters only after the looper has drained, so the success has already been handled.
        redeemer.unregister();
        assertTrue(new AppSettings(activity).isPremium());
        assertEquals(1, followUps[0]);
    }
}
