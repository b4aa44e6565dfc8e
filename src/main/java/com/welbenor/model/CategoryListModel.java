/*
 * Flat holder filled from reply JSON by exact field name, with each getter handing back its field
 * unchanged; a row carries only the keys its reply has, and the rest stay null.
 */
package com.welbenor.model;

/**
 * A shop category, vendor or product row.
 */
public class CategoryListModel {
    public String cat_image;
    public String cat_name;
    public String productImage;
    public String productName;
    /**
     * Price and quantity stay text, so any arithmetic must parse them first.
     */
    public String productPrice;
    public String quantity;
    public String shippingCharge;
    public String vender_image;
    public String vender_name;

    public String getCat_image() {
        return cat_image;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getShippingCharge() {
        return shippingCharge;
    }

    public String getVender_image() {
        return vender_image;
    }

    public String getVender_name() {
        return vender_name;
    }
}
