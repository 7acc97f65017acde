package com.ss.berris.configs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ss.berris.terminal.TerminalActivity

/**
 * The settings screen opened from Home with the launcher's config bundle (ConfigBundleBuilder):
 * it hosts ConfigFragment. Opened for a result (the quick keyboard button) it shows the keyboard
 * settings only (argument "config" = ConfigFragment.KEYBOARD_FLAG), otherwise the full list.
 */
class KeyboardConfigActivity : TerminalActivity() {

    companion object {
        /**
         * Callers pass this to the start(activity, ...) overload and match it in onActivityResult.
         */
        const val REQUEST_CODE = 1207
        /**
         * Action 1 shows only the keyboard settings; 0 shows the full list.
         */
        private const val KEYBOARD_ACTION = 1

        private fun createIntent(context: Context, config: Bundle, action: Int): Intent {
            val intent = Intent(context, KeyboardConfigActivity::class.java)
            intent.putExtras(config)
            // These are put after the bundle, so they replace any keys of the same name in it.
            intent.putExtra("config", action)
            intent.putExtra("theme", 1048592)
            return intent
        }

        fun start(context: Context, config: Bundle) {
            context.startActivity(createIntent(context, config, 0))
        }

        fun start(activity: Activity, config: Bundle, requestCode: Int) {
            activity.startActivityForResult(createIntent(activity, config, KEYBOARD_ACTION), requestCode)
        }
    }

    override fun getFragmentName(intent: Intent?): String {
        // Always ConfigFragment, whatever the intent holds.
        return "com.ss.berris.configs.ConfigFragment"
    }
}
