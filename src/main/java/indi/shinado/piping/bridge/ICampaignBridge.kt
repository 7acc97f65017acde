package indi.shinado.piping.bridge

import android.view.ViewGroup

/**
 * Campaigns the host shows for the launcher and its plugins.
 */
interface ICampaignBridge {

    /**
     * Adds the banner of a ready campaign of remote key [key] into [parent]; onSucceed when one was
     * added, onFailed when none is ready, onClicked when the user taps its button.
     */
    fun displayCampaign(parent: ViewGroup, key: String, from: String, onSucceed: () -> Unit,
                        onFailed: () -> Unit, onClicked: () -> Unit)

    /**
     * Shows a ready campaign of remote key [remoteKey] full screen; then runs when none was shown.
     */
    fun displayCampaign(remoteKey: String, from: String, then: () -> Unit)
}
