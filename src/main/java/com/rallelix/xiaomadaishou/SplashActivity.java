/*
 * Launcher screen that decides where the user goes next. On first run it shows a privacy dialog
 * and waits for onConfirm. Otherwise, or after confirmation, jumpCheck starts a source-company
 * request and tries to log in with a stored access token on a background thread. A valid user
 * leads to either account setup or the main screen; a missing token, a failed call or an invalid
 * user leads to login. Both jump methods finish this activity after starting the next one.
 */
package com.rallelix.xiaomadaishou;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.client.ClientApi;
import com.rallelix.xiaomadaishou.common.DataStorage;
import com.rallelix.xiaomadaishou.entity.ClientUser;
import com.rallelix.xiaomadaishou.login.LoginActivity;
import com.rallelix.xiaomadaishou.main.ISourceCompanyModel;
import com.rallelix.xiaomadaishou.main.MainActivity;
import com.rallelix.xiaomadaishou.main.RemoteSourceCompanyModel;
import com.rallelix.xiaomadaishou.main2.AccountInfoActivity;
import com.rallelix.xiaomadaishou.main2.PrivacyDialog;
import com.rallelix.xiaomadaishou.util.StorageUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity implements PrivacyDialog.OnConfirmListener {


    private static final String[] REQ_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The flag is stored as a string; any value other than "false" skips the dialog, and the
        // default "false" means it has not been shown.
        String hasShown = StorageUtils.getPreference(this, "privacyShown", "false");
        if ("false".equals(hasShown)) {
            showPrivacyDialog();
        } else {
            jumpCheck();
        }
    }

    private void showPrivacyDialog() {
        PrivacyDialog dialog = new PrivacyDialog();
        dialog.setOnConfirmListener(this);
        dialog.show(getSupportFragmentManager(), "privacy");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only results for request code 998 are handled; other codes are ignored.
        if (requestCode == 998) {
            // PERMISSION_GRANTED is 0 and denied is -1, so OR-ing all results leaves 0 only if
            // every permission was granted; e.g. {0, -1} gives -1. An empty result array also
            // yields 0 and proceeds to jumpCheck.
            int st = 0;
            for (int grantResult : grantResults) {
                st |= grantResult;
            }

            if (st != 0) {
                // Finds the first denied permission so the rationale check uses that permission's
                // name.
                int index = -1;
                for (int i = 0, len = grantResults.length; i < len; ++i) {
                    int gr = grantResults[i];
                    if (gr != PackageManager.PERMISSION_GRANTED) {
                        index = i;
                        break;
                    }
                }

                if (index != -1) {
                    boolean b = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index]);
                    // The explanation dialog appears only when the system says a rationale should
                    // be shown; otherwise, and after it is dismissed, nothing further happens in
                    // this method.
                    if (b) {
                        new AlertDialog.Builder(this)
                                .setTitle("请求权限")
                                .setMessage("需要权限才可以正确运行")
                                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            } else {
                jumpCheck();
            }
        }
    }

    private void jumpCheck() {
        // The source-company request is started before, and independently of, the login check.
        ISourceCompanyModel sourceCompanyModel = new RemoteSourceCompanyModel(this);
        sourceCompanyModel.requestSourceCompany();
        Thread thread = new Thread() {
            @Override
            public void run() {
                // A null token means no stored session, so the user goes straight to login.
                String accessToken = StorageUtils.getPreference(SplashActivity.this, "accessToken", null);
                if (accessToken != null) {
                    ClientApi.loginToken(accessToken, new Callback<ClientUser>() {
                        @Override
                        public void onResponse(Call<ClientUser> call, Response<ClientUser> response) {
                            ClientUser loginUser = null;
                            if (response.isSuccessful()) {
                                loginUser = response.body();
                            }
                            // A successful response with a non-null body and a positive id counts
                            // as logged in; an HTTP error, an empty body or an id of 0 or less
                            // sends the user to login.
                            if (loginUser != null && loginUser.getId() > 0) {
                                DataStorage.setLoginUser(loginUser);
                                // A returned token overwrites the stored one only when it is
                                // non-null, so a null keeps the previous token.
                                String at = loginUser.getAccessToken();
                                if (at != null) {
                                    StorageUtils.setPreference(SplashActivity.this, "accessToken", at);
                                }
                                jumpToMain(loginUser);
                            } else {
                                jumpToLogin();
                            }
                        }

                        @Override
                        public void onFailure(Call<ClientUser> call, Throwable t) {
                            jumpToLogin();
                        }
                    });
                } else {
                    jumpToLogin();
                }
            }
        };
        thread.start();
    }

    private void jumpToMain(ClientUser loginUser) {
        if (loginUser != null) {
            String shopName = loginUser.getShopName();
            // A null or empty shop name routes to account info with the eNm extra set to true,
            // instead of to the main screen.
            if (shopName == null || shopName.length() == 0) {

                Intent intent = new Intent(this, AccountInfoActivity.class);
                intent.putExtra("eNm", true);
                // CLEAR_TASK together with NEW_TASK clears the existing task, so Back cannot
                // return to the splash screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("eu", loginUser);
                startActivity(intent);
            }
            finish();
        }
    }

    private void jumpToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onConfirm() {
        jumpCheck();
    }
}
