/*
 * Fetches and updates the logged-in user through ClientApi and keeps DataStorage as the shared
 * copy that views read. Both operations save a non-null response body to DataStorage before
 * calling the view's refreshUserInfo, so the view reads the fresh user; updateUserBaseInfo also
 * reports its outcome through showUpdateStatus.
 */
package com.rallelix.xiaomadaishou.main2.impl;

import com.rallelix.xiaomadaishou.client.ClientApi;
import com.rallelix.xiaomadaishou.common.DataStorage;
import com.rallelix.xiaomadaishou.entity.ClientUser;
import com.rallelix.xiaomadaishou.main2.presenter.IUserInfoPresenter;
import com.rallelix.xiaomadaishou.main2.view.IUserInfoView;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoPresenter implements IUserInfoPresenter {
    /**
     * View to notify, held for the presenter's lifetime and called from the Retrofit callbacks.
     */
    private IUserInfoView mView;
    public UserInfoPresenter(IUserInfoView view) {
        mView = view;
    }

    @Override
    public void refreshUserInfo() {
        ClientApi.requestUserInfo(new Callback<ClientUser>() {
            @Override
            public void onResponse(Call<ClientUser> call, Response<ClientUser> response) {
                // Unsuccessful HTTP codes, empty bodies and transport failures (onFailure) are all
                // ignored, so the view keeps showing whatever DataStorage already held.
                if (response.isSuccessful()) {
                    ClientUser user = response.body();
                    if (user != null) {
                        DataStorage.setLoginUser(user);
                        mView.refreshUserInfo();
                    }
                }
            }

            @Override
            public void onFailure(Call<ClientUser> call, Throwable t) {

            }
        });
    }

    @Override
    public void updateUserBaseInfo(ClientUser user) {
        // A null user sends nothing and reports nothing.
        if (user != null) {
            String address = user.getAddress();
            String phone = user.getPhone();
            String note = user.getNote();
            String area = user.getArea();
            String officeTime = user.getOfficeTime();
            String shopName = user.getShopName();
            // Only non-null fields become params, so an unset field is left out rather than sent:
            // a user with only phone and address set produces {address, phone}; if all six are
            // null no request is made and the view hears nothing.
            HashMap<String, String> params = new HashMap<>();
            if (address != null) {
                params.put("address", address);
            }
            if (phone != null) {
                params.put("phone", phone);
            }
            if (note != null) {
                params.put("note", note);
            }
            if (area != null) {
                params.put("area", area);
            }
            if (officeTime != null) {
                params.put("officeTime", officeTime);
            }
            if (shopName != null) {
                params.put("shopName", shopName);
            }
            if (!params.isEmpty()) {
                ClientApi.updateUserInfo(params, new Callback<ClientUser>() {
                    @Override
                    public void onResponse(Call<ClientUser> call, Response<ClientUser> response) {
                        // Success with a body stores it, reports 0 with "保存成功" and refreshes the
                        // view; success without a body reports -1; a non-successful HTTP status
                        // reports nothing; a transport failure reports -1 in onFailure.
                        if (response.isSuccessful()) {
                            ClientUser body = response.body();
                            if (body != null) {
                                DataStorage.setLoginUser(body);
                                mView.showUpdateStatus(0, "保存成功");
                                mView.refreshUserInfo();
                            } else {
                                mView.showUpdateStatus(-1, "无响应");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ClientUser> call, Throwable t) {
                        t.printStackTrace();
                        mView.showUpdateStatus(-1, "发生错误");
                    }
                });
            }
        }
    }
}
