/*
 * What the presenter needs from the login screen: read and fill the two text fields, set the
 * remember box, and receive each login outcome as a code plus a payload.
 */
package com.rallelix.xiaomadaishou.login;

public interface ILoginView {
    String getAccount();

    String getPassword();

    void setAccount(String account);

    void setPassword(String password);

    void setRememberInfo(boolean remember);

    void onLogin(int resp, Object obj);
}
