/*
 * Lets the user choose the Wx or Alipay payment type with two check boxes that behave as a pair.
 * tryPay starts a Wx pre-order through ClientApi once the agreement box is checked. Failures of
 * that request are reported through showPayStatus, which posts a toast through the Handler made in
 * onCreate. Choosing Alipay only shows a toast.
 */
package com.rallelix.xiaomadaishou.main2;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.rallelix.xiaomadaishou.BaseActivity;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.client.ClientApi;
import com.rallelix.xiaomadaishou.entity.pay.wx.WxPreOrderResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TryPayActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @Override
    protected String getPageTitle() {
        return "账户充值";
    }

    private CheckBox mCheckAgree;
    private CheckBox mCheckTypeAlipay;
    private CheckBox mCheckTypeWx;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_try_pay);
        setTitle(getPageTitle());

        mHandler = new Handler();

        mCheckAgree = (CheckBox) findViewById(R.id.try_pay_agree_chk);
        mCheckTypeAlipay = (CheckBox) findViewById(R.id.try_pay_type_alipay_chk);
        // The layout may lack the type boxes, so listeners go only on the ones found.
        if (mCheckTypeAlipay != null) {
            mCheckTypeAlipay.setOnCheckedChangeListener(this);
        }
        mCheckTypeWx = (CheckBox) findViewById(R.id.try_pay_type_wx_chk);
        if (mCheckTypeWx != null) {
            mCheckTypeWx.setOnCheckedChangeListener(this);
        }
    }

    public void tryPay(final View view) {
        // Does nothing when the agreement box is absent, and shows a toast instead of paying when
        // it is unchecked. If both type boxes are checked, Wx takes priority. If neither is
        // checked, nothing happens.
        if (mCheckAgree != null) {
            if (mCheckAgree.isChecked()) {
                final boolean isWx = mCheckTypeWx.isChecked();
                final boolean isAlipay = mCheckTypeAlipay.isChecked();
                if (isWx) {
                    // Only the failure paths report anything: an unsuccessful HTTP response gives
                    // one message and a network failure gives another, both with code -1.
                    ClientApi.preOrderWx(2, 7, new Callback<WxPreOrderResult>() {

                        @Override
                        public void onResponse(Call<WxPreOrderResult> call, Response<WxPreOrderResult> response) {
                            if (!response.isSuccessful()) {
                                showPayStatus(-1, "服务器错误");
                            }
                        }

                        @Override
                        public void onFailure(Call<WxPreOrderResult> call, Throwable t) {
                            showPayStatus(-1, "网络错误");
                        }
                    });
                }
                else if (isAlipay) {
                    Toast.makeText(this, "支付宝支付开发中", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(this, "请选择试用", Toast.LENGTH_SHORT).show();
            }
        }

    }


    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Checking one type unchecks the other, so at most one type is selected. Unchecking a box
        // changes nothing else.
        if (isChecked) {
            if (buttonView == mCheckTypeAlipay) {
                mCheckTypeWx.setChecked(false);
            }
            else if (buttonView == mCheckTypeWx) {
                mCheckTypeAlipay.setChecked(false);
            }
        }
    }

    public void showPayStatus(final int code, final String msg) {
        // A null message is dropped. Any other message is shown as a toast posted to the thread
        // that created mHandler.
        if (msg != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TryPayActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
