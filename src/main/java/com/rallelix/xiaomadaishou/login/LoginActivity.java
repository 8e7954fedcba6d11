/*
 * Login screen that wires itself to a presenter and a SharedPreferences-backed model, then turns
 * each login result code into navigation or on-screen feedback. On creation it restores any
 * remembered credentials into the fields, and text watchers flag input that is too short as the
 * user types. Pressing login goes through the presenter, which calls back onLogin with a code: 0
 * carries the user, while -2, -3, -4 and -5 select an expiry dialog, a first-run page, or an error
 * on one input. Registration is started for a result, and the returned account refills the form.
 */
package com.rallelix.xiaomadaishou.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.rallelix.xiaomadaishou.BaseActivity;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.entity.ClientUser;
import com.rallelix.xiaomadaishou.main.MainActivity;
import com.rallelix.xiaomadaishou.main2.AccountInfoActivity;
import com.rallelix.xiaomadaishou.main2.FirstRunChargeActivity;
import com.rallelix.xiaomadaishou.main2.RegisterActivity;
import com.rallelix.xiaomadaishou.util.StorageUtils;

public class LoginActivity extends BaseActivity implements ILoginView {
    private TextView mTextAccount;
    private TextView mTextPassword;
    private TextInputLayout mAccountInput;
    private TextInputLayout mPasswordInput;
    private CheckBox mCheckRemember;

    /**
     * Built in onCreate, so every click handler and callback assumes onCreate has already run.
     */
    private ILoginPresenter mLoginPresenter;

    @Override
    protected String getPageTitle() {
        return "登录";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        setTitle(getPageTitle());

        mTextAccount = this.findViewById(R.id.login_txt_account);
        // Each watcher is tagged with its field's view id so one watcher class can apply a
        // different length rule per field.
        mTextAccount.addTextChangedListener(new CheckTextWatcher(R.id.login_txt_account));
        mTextPassword = this.findViewById(R.id.login_txt_password);
        mTextPassword.addTextChangedListener(new CheckTextWatcher(R.id.login_txt_password));

        mAccountInput = this.findViewById(R.id.login_input_account);
        mPasswordInput = this.findViewById(R.id.login_input_password);

        mCheckRemember = this.findViewById(R.id.login_remember);

        // The presenter is created before loadLoginInfo runs, and the fields are already found,
        // because loading writes into them through the view methods; setText also fires the
        // watchers, so restored values are checked at once.
        ILoginModel loginModel = new LoginSPModel(this);
        mLoginPresenter = new LoginPresenterImpl(this, loginModel);
        mLoginPresenter.loadLoginInfo();
    }

    public void loginOnClick(View view) {
        mLoginPresenter.login();
    }

    public void registerNewUser(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        // The request code 1970 is the value onActivityResult matches to recognise the
        // registration result.
        this.startActivityForResult(intent, 1970);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1970) {
            if (resultCode == RESULT_OK) {
                // On success the registered account fills the account field and the password is
                // cleared so it must be typed.
                String account = data.getStringExtra("account");
                this.setAccount(account);
                this.setPassword("");
            } else {
                // Any other result, such as cancelling, clears both fields.
                this.setAccount("");
                this.setPassword("");
            }
        }
    }

    @Override
    public String getAccount() {
        // Values are trimmed before the presenter checks their length, so surrounding spaces never
        // count.
        return mTextAccount.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return mTextPassword.getText().toString().trim();
    }

    @Override
    public void setAccount(String account) {
        mTextAccount.setText(account);
    }

    @Override
    public void setPassword(String password) {
        mTextPassword.setText(password);
    }

    @Override
    public void setRememberInfo(boolean b) {
        mCheckRemember.setChecked(b);
    }

    /**
     * Result codes: 0 with a user logs in, -4 and -5 show an error under the account or password
     * field, -2 offers to dial the official phone, -3 opens the first-run charge page, and
     * anything else, including the -1 network failure, shows a retry toast.
     */
    @Override
    public void onLogin(int resp, Object obj) {
        if (resp == 0 && obj != null) {
            if (obj instanceof ClientUser) {
                // Credentials are saved or cleared only after a successful login; an unchecked box
                // makes the model remove any saved pair.
                mLoginPresenter.saveLoginInfo(mCheckRemember.isChecked());

                ClientUser user = (ClientUser)obj;
                // 保存 access-token 到持久化存储
                String accessToken = user.getAccessToken();
                if (accessToken != null) {
                    StorageUtils.setPreference(this, "accessToken", accessToken);
                }
                String shopName = user.getShopName();
                // A null or empty shop name sends the user to account info with the eNm flag set
                // instead of the main screen.
                if (shopName == null || shopName.length() == 0) {
                    // 没有店铺名称，到帐户信息界面去补充
                    Intent intent = new Intent(this, AccountInfoActivity.class);
                    intent.putExtra("eNm", true);
                    // CLEAR_TASK together with NEW_TASK starts the target as the root of a fresh
                    // task, so Back cannot return to the login screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
                else {
                    // 跳转到主界面
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("eu", user);
                    startActivity(intent);
                }

                // Runs on both successful branches so this screen is closed once the next one is
                // started.
                this.finish();
            }
        } else if (resp == -4) {
            if (obj instanceof String) {
                String error = (String) obj;
                mAccountInput.setErrorEnabled(true);
                mAccountInput.setError(error);
            }
        } else if (resp == -5) {
            if (obj instanceof String) {
                String error = (String) obj;
                mPasswordInput.setErrorEnabled(true);
                mPasswordInput.setError(error);
            }
        } else if (resp == -2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.account_expired_dialog_message, getString(R.string.official_phone)))
                    .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // Opens the dialer with the official number filled in; the user still
                            // has to place the call.
                            intent.setData(Uri.parse("tel://" + getString(R.string.official_phone)));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (resp == -3) {
            // 第一次
            Intent intent = new Intent(this, FirstRunChargeActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares one class for both fields and picks the rule by the view id given at construction.
     */
    private class CheckTextWatcher implements TextWatcher {
        private int mInputId;

        public CheckTextWatcher(int inputId) {
            super();
            mInputId = inputId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Thresholds match the presenter's: the account needs at least 4 characters and the
            // password at least 6; here they are measured on the untrimmed text, so "abc" shows an
            // error while "abcd" clears it.
            if (mInputId == R.id.login_txt_account) {
                String text = s.toString();
                if (text.length() < 4) {
                    mAccountInput.setErrorEnabled(true);
                    mAccountInput.setError("内容过短");
                } else {
                    mAccountInput.setErrorEnabled(false);
                }
            } else if (mInputId == R.id.login_txt_password) {
                String text = s.toString();
                if (text.length() < 6) {
                    mPasswordInput.setErrorEnabled(true);
                    mPasswordInput.setError("内容过短");
                } else {
                    mPasswordInput.setErrorEnabled(false);
                }
            }
        }
    }
}
