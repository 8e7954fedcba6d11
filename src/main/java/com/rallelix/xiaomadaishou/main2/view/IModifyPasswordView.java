/*
 * View contract that shows the outcome of a password change as an int code and a message.
 */
package com.rallelix.xiaomadaishou.main2.view;

public interface IModifyPasswordView {

    void showUpdateState(int code, String msg);
}
