/*
 * Mediates between the login view and the credential store and runs the network login, reading the
 * view's fields and reporting every outcome back through onLogin. It acts as its own Retrofit
 * callback, turning the returned user's id into a result code: a positive id means success, -2 and
 * -3 pass through, and anything else becomes -5.
 */
package com.rallelix.xiaomadaishou.login;

import com.rallelix.xiaomadaishou.client.ClientApi;
import com.rallelix.xiaomadaishou.entity.ClientUser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenterImpl implements ILoginPresenter, Callback<ClientUser> {
    private ILoginView mLoginView;
    private ILoginModel mLoginModel;

    public LoginPresenterImpl(ILoginView loginView, ILoginModel loginModel) {
        super();
        mLoginView = loginView;
        mLoginModel = loginModel;
    }

    @Override
    public void saveLoginInfo(boolean remember) {
        String account = mLoginView.getAccount();
        String password = mLoginView.getPassword();
        // Uses the same length rules as login, so only a pair that could pass validation is
        // remembered; otherwise nothing is written or removed.
        if (account != null && password != null && account.length() > 3 && password.length() >= 6) {
            mLoginModel.saveInfo(account, password, remember);
        }
    }

    @Override
    public void loadLoginInfo() {
        String[] info = mLoginModel.loadInfo();
        // No saved pair leaves the fields untouched and unticks remember.
        if (info == null || info.length < 2) {
            mLoginView.setRememberInfo(false);
        } else {
            mLoginView.setAccount(info[0]);
            mLoginView.setPassword(info[1]);
            mLoginView.setRememberInfo(true);
        }
    }

    @Override
    public void login() {
        String account = mLoginView.getAccount();
        String password = mLoginView.getPassword();
        // Returns silently on null input without calling back to the view.
        if (account == null || password == null) {
            return;
        }
        // Example: account "user" (4 chars) and password "123456" (6 chars) pass and start the
        // network call; "usr" with any password reports -4.
        if (account.length() > 3 && password.length() >= 6) {
            // 验证通过
            ClientApi.login(account, password, this);
        } else {
            // The account is checked first, so when both are too short only the account error is
            // shown.
            if (account.length() <= 3) {
                mLoginView.onLogin(-4, "内容过短");
            } else {
                mLoginView.onLogin(-5, "内容过短");
            }
        }
    }

    @Override
    public void onResponse(Call<ClientUser> call, Response<ClientUser> response) {
        ClientUser user = null;
        if (response.isSuccessful()) {
            user = response.body();
        }
        if (user != null) {
            long uid = user.getId();
            // Ids -2 and -3 are status codes from the server rather than real user ids, and the
            // view maps them to the expiry dialog and the first-run page.
            if (uid > 0) {
                mLoginView.onLogin(0, user);
            } else if (uid == -2) {
                mLoginView.onLogin(-2, null);
            } else if (uid == -3) {
                mLoginView.onLogin(-3, null);
            } else {
                mLoginView.onLogin(-5, "no id");
            }
        } else {
            mLoginView.onLogin(-5, "no id");
        }
    }

    @Override
    public void onFailure(Call<ClientUser> call, Throwable t) {
        // Network or conversion failures become -1, which the view shows as a generic retry toast.
        mLoginView.onLogin(-1, "Error:" + t.getMessage());
    }
}
