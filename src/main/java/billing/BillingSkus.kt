package billing

/**
 * The products of the app in the store, and the type they are sold as.
 */
object BillingSkus {

    /**
     * Premium for this app (a single purchase; SKU_SINGLE is the same product).
     */
    const val SKU_PREMIUM = "premium"
    /**
     * The same string, so a check against either name matches the same purchases.
     */
    const val SKU_SINGLE = SKU_PREMIUM

    /**
     * VIP: premium in every app of the family, kept with the user's account.
     */
    const val SKU_VIP = "vip"

    /**
     * Both products are queried and bought as this type.
     */
    const val SKU_TYPE = "inapp"

    /**
     * The product the premium offers sell now.
     */
    @JvmStatic
    fun currentSku(): String = SKU_PREMIUM

    object SkuIds {
        /**
         * How many ads unlock a widget when watched.
         */
        @JvmStatic
        fun getWidgetUnlockValue(): Any = 1
    }
}
