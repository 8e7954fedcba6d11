/*
 * Customer service screen: it only inflates its layout and sets the window title to the string
 * getPageTitle returns.
 */
package com.rallelix.xiaomadaishou.main2;

import android.os.Bundle;

import com.rallelix.xiaomadaishou.BaseActivity;
import com.rallelix.xiaomadaishou.R;

public class ContactInfoActivity extends BaseActivity {

    @Override
    protected String getPageTitle() {
        return "客服";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_info);
        setTitle(getPageTitle());
    }
}
