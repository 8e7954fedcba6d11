/*
 * Actions the login screen triggers: restore saved credentials, remember or forget them, and start
 * a login.
 */
package com.rallelix.xiaomadaishou.login;

public interface ILoginPresenter {
    void saveLoginInfo(boolean remember);

    void loadLoginInfo();

    void login();
}
