/*
 * Persists and restores a remembered account and password; the presenter reads loadInfo's result
 * as account then password and treats null as nothing saved.
 */
package com.rallelix.xiaomadaishou.login;

public interface ILoginModel {
    void saveInfo(String account, String password, boolean save);

    String[] loadInfo();
}
