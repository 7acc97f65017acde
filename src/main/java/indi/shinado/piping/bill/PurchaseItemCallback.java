package indi.shinado.piping.bill;

/**
 * Told how a purchase ended.
 */
public interface PurchaseItemCallback {

    /**
     * The purchase did not complete; item is null when nothing was bought, cancelSource says why
     * (BillingHelper.CANCELLED_BY_USER or BillingHelper.FAILED).
     */
    void onPurchaseCancelled(PurchaseItem item, int cancelSource);

    /**
     * Called with the completed purchase when the store reports it.
     */
    void onPurchasesUpdated(PurchaseItem purchase);
}
