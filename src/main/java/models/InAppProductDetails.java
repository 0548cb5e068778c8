package models;

import com.android.billingclient.api.SkuDetails;

/**
 * An in-app product id (SKU) with the billing details found for it.
 */
public class InAppProductDetails {
    private String inAppProduct;
    private SkuDetails inAppSKU;

    public String getInAppProduct() {
        return inAppProduct;
    }

    public void setInAppProduct(String inAppProduct) {
        this.inAppProduct = inAppProduct;
    }

    public SkuDetails getInAppSKU() {
        return inAppSKU;
    }

    public void setInAppSKU(SkuDetails inAppSKU) {
        this.inAppSKU = inAppSKU;
    }
}
