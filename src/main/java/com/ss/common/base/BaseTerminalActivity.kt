/*
 * Hosts a single fragment named in the launching intent, styled by a theme bit set carried in the
 * same intent. The static helpers build that intent, either for the TerminalActivity component or
 * for a given subclass. onCreate then inflates the layout, loads the fragment by reflection, finds
 * the toolbar and only then applies the theme, since theme steps touch the toolbar. The loaded
 * fragment is kept as currentFragment and receives activity results, back presses and menu
 * selections, and its menu resource, if it supplies one, fills the options menu.
 */
package com.ss.common.base

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.ss.common.App
import com.ss.common.Logger
import com.ss.common.R

open class BaseTerminalActivity: BaseActivity() {

    /**
     * Zero means the fragment gave no menu resource, so onPrepareOptionsMenu inflates nothing.
     */
    private var menuResId: Int = 0

    companion object {
        fun createIntent(target: Class<out Fragment>, extras: Bundle?,
                         theme: Int): Intent {
            val intent = Intent()
            intent.component = ComponentName(App.getInstance(),
                    "com.ss.berris.terminal.TerminalActivity")
            intent.putExtra("fragment", target.name)
            intent.putExtra("theme", theme)
            if (extras != null) {
                // Extras are merged after fragment and theme, so a bundle holding either key
                // replaces them.
                intent.putExtras(extras)
            }

            return intent
        }

        fun start(context: Context, target: Class<out Fragment>, extras: Bundle?, theme: Int) {
            context.startActivity(createIntent(target, extras, theme))
        }

        fun startWithActivity(context: Context, terminalActivity: Class<out BaseTerminalActivity>?,
                              target: Class<out Fragment>, extras: Bundle?, theme: Int) {
            val intent = Intent(context, terminalActivity)
            intent.putExtra("fragment", target.name)
            intent.putExtra("theme", theme)
            if (extras != null) {
                intent.putExtras(extras)
            }
            context.startActivity(intent)
        }
    }

    private var currentFragment: Fragment? = null

    private var toolbar: Toolbar? = null

    private fun applyBaseTheme() {
        ActivityHelper.applyBaseTheme(this)
    }

    private fun applyNoToolBarTheme() {
        log("applyNoToolBarTheme")
        ActivityHelper.applyNoToolBarTheme(this)
        setTerminalBackground()
    }

    // theme is a bit set; each flag applies one style change
    private fun applyTheme(theme: Int) {
        log("applyTheme: $theme")
        // Flags are tested one by one in this order, so several may apply: theme 17 matches 16,
        // applying the no-toolbar theme and terminal background, then 1, setting the background
        // again.
        if (hasFlag(1048576, theme)) {
            hideToolbar()
        }

        if (hasFlag(256, theme)) {
        }

        if (hasFlag(16, theme)) {
            applyNoToolBarTheme()
        }

        if (hasFlag(4096, theme)) {
            applyBaseTheme()
        }

        if (hasFlag(1, theme)) {
            setTerminalBackground()
        }
    }

    private fun hasFlag(flag: Int, theme: Int): Boolean {
        // A zero flag never matches; otherwise every bit of flag must be set in theme, e.g. flag
        // 16 with theme 17 gives 17 and 16 = 16, which matches.
        return !(flag == 0) && flag and theme == flag
    }


    override fun log(message: String) {
        Logger.d("BaseTerminalActivity", message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val theme = intent.getIntExtra("theme", 0)
        setContentView(R.layout.activity_terminal)
        loadFragment(intent)

        toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Must follow the toolbar assignment, because hideToolbar and setTerminalBackground
        // dereference toolbar with !!.
        applyTheme(theme)
    }

    protected fun hideToolbar() {
        log("applyNoToolBarTheme")

        toolbar!!.visibility = View.GONE

    }

    protected open fun getFragmentName(intent: Intent?): String {
        return if (intent == null) "" else intent.getStringExtra("fragment")
    }

    protected fun setTerminalBackground() {
        toolbar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.dim_transparent))
        findViewById<View>(R.id.terminal_placeholder)?.setPadding(0, 0, 0, 0)
    }

    protected fun loadFragment(intent: Intent) {
        val fragmentName = getFragmentName(intent)
        try {
            val clazz = Class.forName(fragmentName)
            val fragment: Fragment = clazz.newInstance() as Fragment
            // The fragment receives every intent extra as its arguments, including fragment and
            // theme.
            fragment.arguments = intent.extras
            showFragment(fragment)
            this.currentFragment = fragment
            // menuResId is set only for a MenuProvider; otherwise it keeps its previous value.
            if (fragment is MenuProvider) {
                this.menuResId = fragment.getMenuResId()
            }

        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

    }

    fun showFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.terminal_placeholder, fragment)
        transaction.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        currentFragment?.onActivityResult(requestCode, resultCode, data)

    }

    override fun onBackPressed() {
        if (currentFragment is BaseFragment) {
            val baseFragment = currentFragment as BaseFragment
            // The fragment returns true to consume the back press; otherwise default back handling
            // runs.
            if (baseFragment.onBackPressed()) {
                return
            }
        }

        super.onBackPressed()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Clearing first keeps repeated preparations from stacking duplicate items.
        menu.clear()
        if (menuResId == 0)
            return super.onPrepareOptionsMenu(menu)

        menuInflater.inflate(menuResId, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up button closes the activity without consulting the fragment.
            android.R.id.home -> {
                finish()
                return true
            }
        }

        // Other items go to the fragment first, then to the default handling.
        return if (currentFragment!!.onOptionsItemSelected(item)) {
            true
        } else super.onOptionsItemSelected(item)

    }
}
