/*
 * A registration screen. It checks the phone and password fields, sends the registration through
 * ClientApi asynchronously, and reports the outcome as an activity result. The network callback
 * goes through showRegStatus, which posts to a Handler so the toast, setResult and finish run on
 * the thread that created the activity. The result codes are RESULT_CANCELED (the default, when
 * the user leaves), RESULT_FIRST_USER (the user exists, or the request failed) and RESULT_OK with
 * an "account" extra.
 */
package com.rallelix.xiaomadaishou.main2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rallelix.xiaomadaishou.BaseActivity;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.client.ClientApi;
import com.rallelix.xiaomadaishou.entity.ClientUser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity {
    private TextView    mTextAccount;
    private TextView    mTextPass1;
    private TextView    mTextPass2;

    private TextInputLayout mLayoutAccount;
    private TextInputLayout mLayoutPass1;
    private TextInputLayout mLayoutPass2;

    /**
     * Created in onCreate, so runnables posted here run on that thread.
     */
    private Handler     mHandler;

    @Override
    protected String getPageTitle() {
        return "注册";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle(getPageTitle());

        mHandler = new Handler();

        mTextAccount = (TextView) findViewById(R.id.register_account_txt);
        mTextPass1 = (TextView) findViewById(R.id.register_password1_txt);
        mTextPass2 = (TextView) findViewById(R.id.register_password2_txt);

        mLayoutAccount = (TextInputLayout) findViewById(R.id.register_account_layout);
        mLayoutPass1 = (TextInputLayout) findViewById(R.id.register_password1_layout);
        mLayoutPass2 = (TextInputLayout) findViewById(R.id.register_password2_layout);

        // Set up front, so leaving before a server answer reports a cancel.
        setResult(Activity.RESULT_CANCELED);

    }

    /**
     * The checks run in order and stop at the first failure. For example, account "13800000000",
     * password "abc123" and confirmation "abc124" pass the first two checks and fail the match
     * check. Because of trim, " 123456 " counts as six characters.
     */
    public void register(View view) {
        String ph = mTextAccount.getText().toString().trim();
        String p1 = mTextPass1.getText().toString().trim();
        String p2 = mTextPass2.getText().toString().trim();
        // Only the length is checked, so any 11 characters pass, digits or not.
        if (ph.length() != 11) {
            mLayoutAccount.setErrorEnabled(true);
            mLayoutAccount.setError("请输入手机号");
            mTextAccount.requestFocus();
        } else if (p1.length() < 6) {
            mLayoutPass1.setErrorEnabled(true);
            mLayoutPass1.setError("密码长度至少6位");
            mLayoutPass1.requestFocus();
        } else if (!p1.equals(p2)) {
            mLayoutPass2.setErrorEnabled(true);
            mLayoutPass2.setError("确认密码不匹配");
            mLayoutPass2.requestFocus();
        } else {
            ClientApi.registerUser(ph, p1, ph, null, new Callback<ClientUser>(){
                @Override
                public void onResponse(Call<ClientUser> call, Response<ClientUser> response) {
                    // Non-2xx responses are treated the same as transport failures: both pass
                    // null.
                    if (response.isSuccessful()) {
                        ClientUser body = response.body();
                        showRegStatus(body);
                    } else {
                        showRegStatus(null);
                    }
                }

                @Override
                public void onFailure(Call<ClientUser> call, Throwable t) {
                    t.printStackTrace();
                    showRegStatus(null);
                }
            });
        }
    }

    private void showRegStatus(final ClientUser body) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (body != null) {
                    long id = body.getId();
                    // An id of -1 means the user already exists, and a positive id means success.
                    // For any other value, such as 0, no toast is shown, the result stays at
                    // whatever was set before, and the activity still finishes.
                    if (id == -1) {
                        Toast.makeText(RegisterActivity.this, "用户已存在", Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_FIRST_USER);
                    } else if (id > 0) {
                        Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                        Intent data = new Intent();
                        data.putExtra("account", body.getAccount());
                        setResult(Activity.RESULT_OK, data);
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_FIRST_USER);
                }
                // This runs for every outcome, so the screen always closes after one server reply.
                finish();
            }
        });
    }
}
