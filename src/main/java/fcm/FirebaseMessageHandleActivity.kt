/*
 * Turns a tapped push into a launcher start. newIntent, through PushIntentFactory, packs the
 * FcmPayload under a single extra key. onCreate reads it back, logs the click, and starts the
 * app's launch activity with the push type's flag and the theme id.
 */
package fcm

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ss.berris.analytics.AnalyticsHub

/**
 * Opened from a push: logs the click and opens the launcher with the push's flag and theme id.
 */
class FirebaseMessageHandleActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or one of another type, reads as null, so nothing is logged or
        // launched.
        val payload = intent.getSerializableExtra(EXTRA_PAYLOAD) as? FcmPayload
        if (payload != null) {
            AnalyticsHub.trackEventValue(this, "Push", "click_" + (payload.id ?: ""))
            val launch = packageManager.getLaunchIntentForPackage(packageName)
            if (launch != null) {
                // CLEAR_TOP removes activities stacked above a running launcher in its task.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                launch.putExtra("flag", payload.type.flag)
                launch.putExtra("themeId", payload.themeId)
                startActivity(launch)
            }
        }
        // Runs on every path, so this screen never stays open.
        finish()
    }

    object PushIntentFactory {
        @JvmStatic
        fun createIntent(context: Context, payload: FcmPayload): Intent =
                Intent(context, FirebaseMessageHandleActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_PAYLOAD, payload)
    }

    companion object {
        private const val EXTRA_PAYLOAD = "payload"

        @JvmStatic
        fun newIntent(context: Context, payload: FcmPayload): Intent = PushIntentFactory.createIntent(context, payload)
    }
}
