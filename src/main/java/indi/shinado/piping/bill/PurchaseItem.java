package indi.shinado.piping.bill;

/**
 * A completed purchase: the product, its price and the store's order id.
 */
public class PurchaseItem {

    public final String skuId;
    public final String price;
    /**
     * Every field is kept as given; none is checked for null or emptiness.
     */
    public final String orderId;

    public PurchaseItem(String skuId, String price, String orderId) {
        this.skuId = skuId;
        this.price = price;
        this.orderId = orderId;
    }
}
