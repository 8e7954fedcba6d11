/*
 * Collects the input for one deposit: the customer's phone, name and address, the source company
 * as both a number string and a long id, and a zone number. It is a plain mutable holder with no
 * validation, so callers fill the fields they need before using it.
 */
package com.rallelix.xiaomadaishou.entity;

public class DepositParam {
    private String customerPhone;
    private String customerName;
    private String customerAddress;
    private String sourceNumber;
    private long sourceId;
    /**
     * Kept as a string, so leading zeros or letters in a zone number survive unchanged.
     */
    private String zoneNumber;

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getSourceNumber() {
        return sourceNumber;
    }

    public void setSourceNumber(String sourceNumber) {
        this.sourceNumber = sourceNumber;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public String getZoneNumber() {
        return zoneNumber;
    }

    public void setZoneNumber(String zoneNumber) {
        this.zoneNumber = zoneNumber;
    }
}
