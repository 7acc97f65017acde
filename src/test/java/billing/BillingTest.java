/*
 * Runs the app's billing paths under Robolectric against PlayBilling, injecting purchases through
 * its test hooks and clearing them after each test. One test starts an unlock flow and an ad
 * offer, clicks the premium button and checks that nothing is granted. The other records purchases
 * and lets a BillingHelper with a PurchaseListener update AppSettings during setup and on resume.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.ss.a2is.sylas.pro.R;
import com.ss.berris.PurchaseManager.PurchaseResult2;
import com.ss.berris.impl.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import playbilling.PlayBilling;

/**
 * The Play Billing stand-in answers unpaid, so the app's purchase flows end without premium; only
 * a purchase a test records (with a valid order id) is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        // Recorded purchases are wiped so a purchase set in one test cannot reach the next.
        PlayBilling.clearPurchasesForTests();
    }

    @Test
    public void unlockFlowEndsNotPremiumWhenThePurchaseDoesNotComplete() {
        List<String> unlocked = new ArrayList<>();
        List<PurchaseResult2> results = new ArrayList<>();
        new UnlockFlow(activity, "unlock").start(() -> { unlocked.add("pro"); return kotlin.Unit.INSTANCE; });
        AdsController.show(activity, "test", r -> { results.add(r); return kotlin.Unit.INSTANCE; });

        Dialog offer = ShadowDialog.getLatestDialog();
        // The click goes to the most recently shown dialog.
        offer.findViewById(R.id.btn_go_premium).performClick();
        // Idling the main looper lets the posted purchase result reach both callbacks before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(PurchaseResult2.PURCHASE_FAILED), results);
        assertTrue(unlocked.isEmpty());
        AppSettings settings = new AppSettings(activity);
        assertFalse(settings.isPremium());
        assertFalse(settings.isPro());
        // Beyond the failed result, no premium or pro flag is set, and not even a purchase attempt
        // is stored.
        assertFalse(settings.hasPurchaseAttempt());
    }

    @Test
    public void aRecordedPurchaseMakesTheSettingsPremiumOnlyWithAValidOrderId() {
        // A purchase whose order id is not in order-id form is recorded first; setup alone must
        // leave premium off for it.
        PlayBilling.setPurchaseForTests(BillingSkus.SKU_VIP, "not-an-order");
        BillingHelper billing = new BillingHelper(activity);
        billing.addCallback(new PurchaseListener(activity));
        billing.setup(activity);
        assertFalse(new AppSettings(activity).isPremium());

        PlayBilling.setPurchaseForTests(BillingSkus.SKU_PREMIUM, "GPA.1234-5678-9012-34567");
        // On resume the helper sees the newly recorded premium SKU, which has a well-formed order
        // id, so both premium and ad-free become true.
        billing.onResume();
        AppSettings settings = new AppSettings(activity);
        assertTrue(settings.isPremium());
        assertTrue(settings.isAdFree());
    }
}
