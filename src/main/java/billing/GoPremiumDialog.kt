package billing

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.ss.a2is.sylas.pro.R
import com.ss.berris.PurchaseManager.PurchaseResult2
import com.ss.berris.store.EarnPointFragment
import indi.shinado.piping.bridge.IConfigBridge

/**
 * Premium or a free way: the dialog offers the premium purchase and, by mode, making this app the
 * default home screen (MODE_SET_DEFAULT, opens the home settings) or earning points
 * (MODE_FREE_METHOD, opens the earn-points screen). The result listener gets PURCHASED after a
 * purchase, GO_EARN_POINTS when the user chose to earn points, NONE otherwise.
 */
class GoPremiumDialog(private val activity: Activity, private val from: String, private val mode: Int) {

    companion object {
        const val MODE_SET_DEFAULT = 1
        const val MODE_FREE_METHOD = 2

        /**
         * Any mode other than MODE_SET_DEFAULT gets the earn-points text and action.
         */
        @JvmStatic
        fun defaultMode(): Int = MODE_FREE_METHOD
    }

    private var onResult: (IConfigBridge.Status) -> Unit = {}
    /**
     * Stays NONE unless a purchase or the earn-points choice sets it before the dialog closes.
     */
    private var status = IConfigBridge.Status.NONE

    fun setOnResult(listener: (IConfigBridge.Status) -> Unit) {
        onResult = listener
    }

    fun show() {
        Analytics.send(activity, from, "goPremium_$mode")
        val dialog = Dialog(activity, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_go_premium_free)
        val free = dialog.findViewById<TextView>(R.id.btn_free)
        if (mode == MODE_SET_DEFAULT) {
            dialog.findViewById<TextView>(R.id.go_premium_content).setText(R.string.go_premium_set_default)
            free.setText(R.string.set_default_home)
        } else {
            dialog.findViewById<TextView>(R.id.go_premium_content).setText(R.string.go_premium_free_method)
            free.setText(R.string.earn_points)
        }

        dialog.findViewById<View>(R.id.btn_go_premium).setOnClickListener {
            // Only a completed purchase closes this dialog; a cancelled or failed offer leaves it
            // open.
            AdsController.show(activity, from) {
                if (it == PurchaseResult2.PURCHASED_SINGLE || it == PurchaseResult2.PURCHASED_VIP) {
                    status = IConfigBridge.Status.PURCHASED
                    dialog.dismiss()
                }
            }
        }
        free.setOnClickListener {
            if (mode == MODE_SET_DEFAULT) {
                Analytics.send(activity, from, "setDefault")
                // Status stays NONE here, so the result does not tell whether the default home was
                // changed.
                activity.startActivity(Intent(Settings.ACTION_HOME_SETTINGS))
            } else {
                Analytics.send(activity, from, "earnPoints")
                // Set before dismiss so that the dismiss listener reports GO_EARN_POINTS.
                status = IConfigBridge.Status.GO_EARN_POINTS
                EarnPointFragment.start(activity, from)
            }
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }
        // Every way of closing, back key included, reports the status once.
        dialog.setOnDismissListener { onResult(status) }
        dialog.show()
    }
}
