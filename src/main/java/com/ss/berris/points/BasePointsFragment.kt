package com.ss.berris.points

import android.os.Bundle
import com.ss.berris.impl.AppSettings
import com.ss.common.base.BaseFragment
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base of the screens where the user earns points: the points shown (those kept on the device,
 * AppSettings), the app and launcher settings, the signed-in user, and a call when a user signs
 * in while the screen is open.
 */
abstract class BasePointsFragment : BaseFragment() {

    private var points: Int? = null

    /**
     * A user signed in while the screen was open (UserLoginEvent).
     */
    open fun onUserLogin(user: UserInfo) {
    }

    /**
     * The points shown: those kept on the device until setPoints is called.
     */
    fun getPoints(): Int = points ?: getAppConfigs().getPoints().also { points = it }

    fun setPoints(points: Int) {
        this.points = points
    }

    fun getAppConfigs(): AppSettings = AppSettings(getContext())

    fun getLauncherConfigs(): InternalConfigs = InternalConfigs(getContext())

    fun getUserManager(): UserManager = UserManager(getContext())

    /**
     * The signed-in user, or null.
     */
    fun getUserInfo(): UserInfo? = getUserManager().user

    fun isViewDestroyed(): Boolean = isInvalid()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onUserLoginEvent(event: UserLoginEvent) {
        val user = event.user ?: return
        if (!isInvalid()) onUserLogin(user)
    }
}
