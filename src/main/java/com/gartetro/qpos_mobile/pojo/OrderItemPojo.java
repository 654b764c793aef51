/*
 * Plain holder with a getter and setter for each of four text fields. Nothing here computes
 * itemAmount from itemQty and itemRate, so the caller must set a value that agrees with them.
 */
package com.gartetro.qpos_mobile.pojo;

/**
 * Invoice line shown on the invoice view: name, quantity, rate and amount as text.
 */
public class OrderItemPojo {

    private String itemName;
    /**
     * To multiply, parse first: "2" and "50.00" give 2 × 50.0 = 100.0.
     */
    private String itemQty;
    private String itemRate;
    private String itemAmount;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemQty() {
        return itemQty;
    }

    public void setItemQty(String itemQty) {
        this.itemQty = itemQty;
    }

    public String getItemRate() {
        return itemRate;
    }

    public void setItemRate(String itemRate) {
        this.itemRate = itemRate;
    }

    public String getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(String itemAmount) {
        this.itemAmount = itemAmount;
    }
}
