/*
 * Presenter contract to reload user info and to send a ClientUser's updated base info.
 */
package com.rallelix.xiaomadaishou.main2.presenter;

import com.rallelix.xiaomadaishou.entity.ClientUser;

public interface IUserInfoPresenter {

    void refreshUserInfo();

    void updateUserBaseInfo(ClientUser user);
}
