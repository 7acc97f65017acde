package billing

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ss.common.base.BaseTerminalActivity

/**
 * The screen that hosts the earn-points fragment (EarnPointFragment), as TerminalActivity hosts
 * the settings screens: the fragment named in the extra "fragment", the theme flags in "theme".
 */
class EarnPointActivity : BaseTerminalActivity() {

    companion object {
        /**
         * target is the fragment class to host; extras and theme are handed to
         * BaseTerminalActivity.startWithActivity.
         */
        fun start(context: Context, target: Class<out Fragment>, extras: Bundle?, theme: Int) {
            BaseTerminalActivity.startWithActivity(context, EarnPointActivity::class.java, target, extras, theme)
        }
    }
}
