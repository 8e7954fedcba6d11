/*
 * Holds one pre-order reply: an order id and a state, both kept as unchecked strings.
 */
package com.rallelix.xiaomadaishou.entity.pay.wx;

public class WxPreOrderResult {
    private String orderId;
    private String state;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
