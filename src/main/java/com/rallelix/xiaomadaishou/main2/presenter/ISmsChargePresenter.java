/*
 * Presenter contract for SMS charging: set a count, request its price, and start either of two
 * payment requests.
 */
package com.rallelix.xiaomadaishou.main2.presenter;

public interface ISmsChargePresenter {

    void updateCount(int count);

    void requestPrice();

    void requestWxAliPay();

    void requestWxPay();
}
