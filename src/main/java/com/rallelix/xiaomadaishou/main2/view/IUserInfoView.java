/*
 * View contract that shows an update status code with a message and redraws the user info.
 */
package com.rallelix.xiaomadaishou.main2.view;

public interface IUserInfoView {

    void showUpdateStatus(int resCode, String msg);

    void refreshUserInfo();
}
