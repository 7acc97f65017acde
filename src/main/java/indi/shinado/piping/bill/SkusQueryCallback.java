package indi.shinado.piping.bill;

import java.util.List;

/**
 * Gets the products found by a query; null when the store could not be asked.
 */
public interface SkusQueryCallback {
    /**
     * Check list for null before using it: null means the store was not reached.
     */
    void onSkuDetailsResponse(List<SkuItem> list);
}
