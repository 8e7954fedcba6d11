/*
 * Holds a per-message price and four package prices as plain int fields with getters and setters.
 * Nothing here validates, converts or relates the values to one another, so their units and
 * allowed ranges come from whoever fills the object. Every price reads zero until its setter is
 * called, which is indistinguishable here from a real zero price.
 */
package com.rallelix.xiaomadaishou.entity;

public class SmsChargeConfig {
    /**
     * 每条价格
     */
    private int normalPrice;
    /**
     * 套餐一 价格
     */
    private int good1Price;
    /**
     * 套餐二 价格
     */
    private int good2Price;
    /**
     * 套餐三 价格
     */
    private int good3Price;
    /**
     * 套餐四 价格
     */
    private int good4Price;

    public int getNormalPrice() {
        return normalPrice;
    }

    public void setNormalPrice(int normalPrice) {
        this.normalPrice = normalPrice;
    }

    public int getGood1Price() {
        return good1Price;
    }

    public void setGood1Price(int good1Price) {
        this.good1Price = good1Price;
    }

    public int getGood2Price() {
        return good2Price;
    }

    public void setGood2Price(int good2Price) {
        this.good2Price = good2Price;
    }

    public int getGood3Price() {
        return good3Price;
    }

    public void setGood3Price(int good3Price) {
        this.good3Price = good3Price;
    }

    public int getGood4Price() {
        return good4Price;
    }

    public void setGood4Price(int good4Price) {
        this.good4Price = good4Price;
    }
}
