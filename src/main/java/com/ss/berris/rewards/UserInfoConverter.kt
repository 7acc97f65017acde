package com.ss.berris.rewards

import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.saas.ISObject

/**
 * Reads a row of the "Users" table into a UserInfo; null for a row without id.
 */
object UserInfoConverter {

    fun convert(obj: ISObject): UserInfo? {
        val id = obj.objectId ?: return null
        val user = UserInfo()
        user.id = id
        user.email = obj.getString("email")
        user.phoneNumber = obj.getString("phone")
        user.platformId = obj.getString("platformId")
        user.language = obj.getString("language")
        user.location = obj.getString("location")
        user.nickName = obj.getString("name")
        user.profilePic = obj.getString("profile")
        user.points = obj.getString("points")
        user.invitationCode = obj.getString("invitationCode")
        user.isVIPPremium = obj.getBoolean("isVIP")
        return user
    }
}
