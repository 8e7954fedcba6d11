/*
 * Inflates the city selection layout and supplies its page title to the base class through
 * getPageTitle; there is no other behavior.
 */
package com.rallelix.xiaomadaishou.main2;

import android.os.Bundle;

import com.rallelix.xiaomadaishou.BaseActivity;
import com.rallelix.xiaomadaishou.R;

public class CityChooseActivity extends BaseActivity {

    @Override
    protected String getPageTitle() {
        return "城市选择";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_city_choose);
    }
}
