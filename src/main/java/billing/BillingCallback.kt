package billing

/**
 * Told whether the connection to the billing service is up.
 */
interface BillingCallback {
    fun onDisconnected()

    /**
     * BillingHelper passes true only; a failed connect goes to onDisconnected instead.
     */
    fun onConnected(success: Boolean)
}
