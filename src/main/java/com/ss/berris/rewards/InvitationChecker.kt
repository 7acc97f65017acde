package com.ss.berris.rewards

import android.content.Context
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.SaasFactory

/**
 * Counts the users who signed up with this user's invitation code ("Users" rows whose "inviter"
 * is the code). then gets (invited users, 0, count), or (empty, -1, 0) when the lookup failed.
 */
object InvitationChecker {

    fun checkInvitations(context: Context, user: UserInfo, then: (List<UserInfo>, Int, Int) -> Unit) {
        val code = user.invitationCode
        if (code.isNullOrEmpty()) {
            then(emptyList(), 0, 0)
            return
        }
        SaasFactory.getQuery(context, "Users")
                .equalTo("inviter", code)
                .find(object : IFoundCallback {
                    override fun found(objects: List<ISObject>?) {
                        val users = objects?.mapNotNull { UserInfoConverter.convert(it) } ?: emptyList()
                        then(users, 0, users.size)
                    }

                    override fun onFailed() {
                        then(emptyList(), -1, 0)
                    }
                })
    }
}
