/*
 * Password change form split into model, view and presenter: the activity checks the input, puts
 * the passwords into the model, asks the presenter to send them, and gets the outcome through
 * showUpdateState. A result with code 0 clears the stored access token and closes the screen.
 */
package com.rallelix.xiaomadaishou.main2;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rallelix.xiaomadaishou.BaseActivity;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.main2.impl.modifypassword.ModifyPasswordModel;
import com.rallelix.xiaomadaishou.main2.impl.modifypassword.ModifyPasswordPresenter;
import com.rallelix.xiaomadaishou.main2.model.IModifyPasswordModel;
import com.rallelix.xiaomadaishou.main2.presenter.IModifyPasswordPresenter;
import com.rallelix.xiaomadaishou.main2.view.IModifyPasswordView;
import com.rallelix.xiaomadaishou.util.StorageUtils;

public class ModifyPasswordActivity extends BaseActivity implements IModifyPasswordView {
    /**
     * Created on the UI thread in onCreate, so results posted through it run there whatever thread
     * calls showUpdateState.
     */
    private Handler mHandler;

    private TextView mTextOriginPassword;
    private TextView mTextNew1Password;
    private TextView mTextNew2Password;

    private TextInputLayout mLayoutOriginPassword;
    private TextInputLayout mLayoutNew1Password;
    private TextInputLayout mLayoutNew2Password;

    private IModifyPasswordModel mModel;
    private IModifyPasswordPresenter mPresenter;

    @Override
    protected String getPageTitle() {
        return "修改密码";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_password);
        setTitle(getPageTitle());

        mHandler = new Handler();

        mTextOriginPassword = findViewById(R.id.modify_password_origin_txt);
        mTextNew1Password = findViewById(R.id.modify_password_new1_txt);
        mTextNew2Password = findViewById(R.id.modify_password_new2_txt);

        mLayoutOriginPassword = findViewById(R.id.modify_password_origin_layout);
        mLayoutNew1Password = findViewById(R.id.modify_password_new1_layout);
        mLayoutNew2Password = findViewById(R.id.modify_password_new2_layout);

        mModel = new ModifyPasswordModel();
        mPresenter = new ModifyPasswordPresenter(this, mModel);
    }

    public void modifyPassword(View v) {
        String originPassword = mTextOriginPassword.getText().toString().trim();
        String np1 = mTextNew1Password.getText().toString().trim();
        String np2 = mTextNew2Password.getText().toString().trim();

        // Checks run in order and only the first failure is shown; e.g. origin "12345" stops here
        // even if the new fields differ. Input is trimmed first, so "  abc  " counts as 3
        // characters.
        if (originPassword.length() < 6) {
            mLayoutOriginPassword.setErrorEnabled(true);
            mLayoutOriginPassword.setError("密码长度至少6个字符");
            mTextOriginPassword.requestFocus();
        } else if (np1.length() < 6) {
            mLayoutNew1Password.setErrorEnabled(true);
            mLayoutNew1Password.setError("密码长度至少6个字符");
            mLayoutNew1Password.requestFocus();
        } else if (!np1.equals(np2)) {
            mLayoutNew2Password.setErrorEnabled(true);
            mLayoutNew2Password.setError("密码不匹配");
            mLayoutNew2Password.requestFocus();
        } else {
            // The model must hold the passwords before the presenter is asked to send them.
            mModel.setRequestInfo(originPassword, np1);
            mPresenter.modifyPassword();
        }
    }

    @Override
    public void showUpdateState(final int code, final String msg) {
        // A null message drops the result entirely, so even code 0 then neither clears the token
        // nor closes the screen.
        if (msg != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ModifyPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                    if (code == 0) {
                        StorageUtils.setPreference(ModifyPasswordActivity.this, "accessToken", null);
                        finish();
                    }
                }
            });
        }
    }
}
