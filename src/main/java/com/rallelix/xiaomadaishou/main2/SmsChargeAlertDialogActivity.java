/*
 * Shows a reminder screen: its OK action opens SmsChargeActivity and its cancel action just closes
 * the screen.
 */
package com.rallelix.xiaomadaishou.main2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallelix.xiaomadaishou.BaseActivity;
import com.rallelix.xiaomadaishou.R;

public class SmsChargeAlertDialogActivity extends BaseActivity {
    @Override
    protected String getPageTitle() {
        return "短信充值提醒";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_charge_alert_dialog);
        setTitle(getPageTitle());
    }

    public void smsChargeAlertOk(final View view) {
        Intent intent = new Intent(this, SmsChargeActivity.class);
        // Finishing after starting the charge screen takes this prompt off the back stack, so
        // going back does not return to it.
        startActivity(intent);
        finish();
    }

    public void smsChargeAlertCancel(final View view) {
        finish();
    }
}
