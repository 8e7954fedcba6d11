/*
 * Presenter contract with a single call, modifyPassword, which takes no arguments.
 */
package com.rallelix.xiaomadaishou.main2.presenter;

public interface IModifyPasswordPresenter {

    void modifyPassword();
}
