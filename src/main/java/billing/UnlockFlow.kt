package billing

import android.app.Activity
import com.ss.berris.PurchaseManager.PurchaseResult2

/**
 * Unlocking the pro features: the premium offer is shown, and then runs only when the user bought
 * premium or VIP.
 */
class UnlockFlow(private val activity: Activity, private val name: String) {

    fun start(then: () -> Unit) {
        Analytics.send(activity, name, "unlock_start")
        AdsController.show(activity, name) {
            // A cancelled, failed or closed offer ends here without calling then.
            if (it == PurchaseResult2.PURCHASED_SINGLE || it == PurchaseResult2.PURCHASED_VIP) {
                Analytics.send(activity, name, "unlocked")
                then()
            }
        }
    }
}
