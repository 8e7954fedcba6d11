/*
 * Account management menu with two entries: one opens the password change screen, the other logs
 * out by clearing the stored access token and restarting at the login screen.
 */
package com.rallelix.xiaomadaishou.main2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallelix.xiaomadaishou.BaseActivity;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.login.LoginActivity;
import com.rallelix.xiaomadaishou.util.StorageUtils;

public class PersonalManageActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected String getPageTitle() {
        return "账户管理";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_manage);
        setTitle(getPageTitle());

        View v = findViewById(R.id.personal_manage_password);
        if (v != null) {
            v.setOnClickListener(this);
        }

        v = findViewById(R.id.personal_manage_logout);
        if (v != null) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids matching neither case are ignored.
        switch (id) {
            case R.id.personal_manage_password: {
                Intent intent = new Intent(this, ModifyPasswordActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.personal_manage_logout: {
                // Stores null under accessToken, the same key ModifyPasswordActivity clears after
                // a successful change.
                StorageUtils.setPreference(this, "accessToken", null);

                Intent intent = new Intent(this, LoginActivity.class);
                // CLEAR_TASK with NEW_TASK empties the current task so LoginActivity becomes its
                // root and Back cannot return to signed-in screens; CLEAR_TASK has no effect
                // without NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            }
        }
    }
}
