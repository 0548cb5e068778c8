/*
 * Carries one product's name, expiry date and expired flag, all as strings. Nothing here parses
 * the date, so comparing or formatting it is left to the caller.
 */
package models;

/**
 * One product the user holds; the expired flag is the server text "true"/"false".
 */
public class ProductsModel {
    private String product_name;
    private String product_exp_date;
    /**
     * Being text that may be null, the flag is best tested with "true".equals(...).
     */
    private String is_expired;

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_exp_date() {
        return product_exp_date;
    }

    public void setProduct_exp_date(String product_exp_date) {
        this.product_exp_date = product_exp_date;
    }

    public String getIs_expired() {
        return is_expired;
    }

    public void setIs_expired(String is_expired) {
        this.is_expired = is_expired;
    }
}
