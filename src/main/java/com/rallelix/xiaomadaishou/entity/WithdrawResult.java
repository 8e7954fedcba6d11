/*
 * Holds one withdraw reply as two unparsed strings, result and msg, shaped like DepositResult.
 */
package com.rallelix.xiaomadaishou.entity;

public class WithdrawResult {
    private String result;
    private String msg;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
