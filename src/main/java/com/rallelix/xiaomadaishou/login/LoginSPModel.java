/*
 * Keeps the remembered account and password in a private SharedPreferences file under two keys.
 * Saving with the flag off deletes both keys, and loading returns a pair only when both are
 * present.
 */
package com.rallelix.xiaomadaishou.login;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginSPModel implements ILoginModel {

    private Context mContext;

    public LoginSPModel(Context context) {
        super();
        mContext = context;
    }

    @Override
    public void saveInfo(String account, String password, boolean save) {
        SharedPreferences sp = mContext.getSharedPreferences("linfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // When save is true but either value is null, nothing is written and existing keys stay as
        // they were.
        if (save) {
            // 保存
            if (account != null && password != null) {
                editor.putString("ac", account);
                editor.putString("pw", password);
            }
        } else {
            // 删除
            editor.remove("ac");
            editor.remove("pw");
        }
        // apply writes asynchronously, so a loadInfo called immediately afterwards still sees the
        // in-memory update.
        editor.apply();
    }

    @Override
    public String[] loadInfo() {
        SharedPreferences sp = mContext.getSharedPreferences("linfo", Context.MODE_PRIVATE);
        String ac = sp.getString("ac", null);
        // Returns null unless both keys exist, so a lone account is treated the same as nothing
        // saved.
        if (ac != null) {
            String pw = sp.getString("pw", null);
            if (pw != null) {
                return new String[]{ac, pw};
            }
        }
        return null;
    }

}
