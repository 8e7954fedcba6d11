/*
 * View contract for SMS charging: it enables or disables count input, redraws for a count, and
 * shows a payment status, for which the PAY_CODE strings are defined.
 */
package com.rallelix.xiaomadaishou.main2.view;

public interface ISmsChargeView {

    String PAY_CODE_SUCCESS = "success";
    String PAY_CODE_ERROR = "error";
    String PAY_CODE_NO_IMPLEMENT = "no-implement";
    String PAY_CODE_CANCEL = "cancel";

    void enableCountInput(boolean isEnable);

    void refreshCountUi(int count);

    void showPayStatus(String status, String msg);
}
