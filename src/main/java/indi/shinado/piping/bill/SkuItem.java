package indi.shinado.piping.bill;

/**
 * A product of the store: its id and its price as the store shows it.
 */
public class SkuItem {

    public final String sku;
    /**
     * Kept as text, with whatever formatting the store gives it.
     */
    public final String price;

    public SkuItem(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }
}
