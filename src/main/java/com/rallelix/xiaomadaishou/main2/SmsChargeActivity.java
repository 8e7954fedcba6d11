/*
 * Lets the user choose an SMS package size and pay for it, acting as the view for a presenter and
 * a model. A preset radio button writes its count into the count field. The field's text watcher
 * parses that count and hands it to the presenter. refreshCountUi is the view method that turns
 * the model's price for a count, given in thousandths, into a unit price, a total and the two pay
 * button labels. Pay clicks reach the presenter only while the agreement box is checked, and pay
 * results come back through showPayStatus.
 */
package com.rallelix.xiaomadaishou.main2;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rallelix.xiaomadaishou.BaseActivity;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.common.SchemeWorker;
import com.rallelix.xiaomadaishou.main2.impl.smscharge.SmsChargeModel;
import com.rallelix.xiaomadaishou.main2.impl.smscharge.SmsChargePresenter;
import com.rallelix.xiaomadaishou.main2.model.ISmsChargeModel;
import com.rallelix.xiaomadaishou.main2.presenter.ISmsChargePresenter;
import com.rallelix.xiaomadaishou.main2.view.ISmsChargeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SmsChargeActivity extends BaseActivity implements TextWatcher, ISmsChargeView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Charge options listed by index: 0 is the 100 preset and 5 is free entry. selectChargeType
     * and onCheckedChanged both rely on this order.
     */
    private List<RadioButton> mChargeTypeButtons;
    private ISmsChargeModel mModel;
    private ISmsChargePresenter mPresenter;

    private TextView mTextSmsCount;

    private TextView mTextPrice;

    private TextView mTextTotal;

    private TextView mTextPayWx;

    private TextView mTextPayAlipay;

    private Handler mHandler;


    private CheckBox mCheckAgree;

    @Override
    protected String getPageTitle() {
        return "短信充值";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_charge);
        setTitle(getPageTitle());

        mChargeTypeButtons = new ArrayList<>();
        mChargeTypeButtons.add((RadioButton)findViewById(R.id.sms_charge_select_type_100));
        mChargeTypeButtons.add((RadioButton)findViewById(R.id.sms_charge_select_type_1000));
        mChargeTypeButtons.add((RadioButton)findViewById(R.id.sms_charge_select_type_2000));
        mChargeTypeButtons.add((RadioButton)findViewById(R.id.sms_charge_select_type_4000));
        mChargeTypeButtons.add((RadioButton)findViewById(R.id.sms_charge_select_type_10000));
        mChargeTypeButtons.add((RadioButton)findViewById(R.id.sms_charge_select_type_other));

        // One listener serves all six buttons and makes sure only one of them stays checked.
        for (RadioButton radioButton : mChargeTypeButtons)
            radioButton.setOnCheckedChangeListener(this);

        mCheckAgree = (CheckBox) findViewById(R.id.sms_charge_chk_agree);

        mHandler = new Handler();
        mModel = new SmsChargeModel();
        // The presenter gets this activity as its view, plus the same model instance that
        // refreshCountUi asks for prices.
        mPresenter = new SmsChargePresenter(this, mModel);

        mTextSmsCount = (TextView) findViewById(R.id.sms_charge_txt_num);
        // Every change to the field goes through afterTextChanged, whether the user types it or a
        // preset button sets it.
        mTextSmsCount.addTextChangedListener(this);

        mTextPrice = (TextView) findViewById(R.id.sms_charge_txt_price);

        mTextTotal = (TextView) findViewById(R.id.sms_charge_txt_total);

        mTextPayWx = (TextView) findViewById(R.id.sms_charge_btn_wx);
        mTextPayWx.setOnClickListener(this);

        mTextPayAlipay = (TextView) findViewById(R.id.sms_charge_btn_alipay);
        mTextPayAlipay.setOnClickListener(this);

        View v = findViewById(R.id.sms_charge_btn_agree);
        // The agreement link may be absent from the layout, so it is wired only when it is found.
        if (v != null) {
            v.setOnClickListener(this);
        }

        // This runs last so that all views above are bound before the price request can lead back
        // into the view methods.
        mPresenter.requestPrice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Selects the 100 preset on every resume. This overwrites the count field and any amount
        // typed before.
        selectChargeType(0);
    }

    private void selectChargeType(final int position) {
        final int size = mChargeTypeButtons.size();
        // Checks the button at position and unchecks all the others. A position out of range
        // leaves every button as it was.
        if (position >= 0 && position < size) {
            for (int i = 0; i < size; ++i) {
                RadioButton radioButton = mChargeTypeButtons.get(i);
                radioButton.setChecked(position == i);
            }
        }
    }

    /**
     * The unit price keeps up to three decimals, e.g. 0.045. The total keeps up to two, e.g. 4.5.
     * Trailing zeros are dropped in both.
     */
    private static final DecimalFormat PRICE_DECIMAL_FORMAT = new DecimalFormat("0.###");

    private static final DecimalFormat TOTAL_DECIMAL_FORMAT = new DecimalFormat("0.##");

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        final String content = s.toString();
        // Empty or non-numeric text, such as after the free-entry option clears the field, throws
        // and is ignored. The presenter then keeps its previous count.
        try {
            final int count = Integer.parseInt(content);
            mPresenter.updateCount(count);
        }
        catch (NumberFormatException e) {

        }
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.sms_charge_btn_wx: {
                // Payment is requested only while the agreement box is checked. Otherwise a toast
                // is shown and nothing is sent.
                if (mCheckAgree.isChecked()) {
                    mPresenter.requestWxPay();
                }
                else {
                    Toast.makeText(this, "请选中充值协议", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.sms_charge_btn_alipay: {
                if (mCheckAgree.isChecked()) {
                    mPresenter.requestWxAliPay();
                }
                else {
                    Toast.makeText(this, "请选中充值协议", Toast.LENGTH_SHORT).show();
                }
            }
            break;

            case R.id.sms_charge_btn_agree: {
                SchemeWorker.processUrl(this, "file:///android_asset/charge_agree.html");
            }
            break;
        }
    }

    @Override
    public void refreshCountUi(final int count) {
        // A count of zero or less leaves the previous price, total and button labels in place.
        if (count > 0) {
            final int milliPrice = mModel.getPriceFor(count);

            // Prices are in thousandths. With count 100 and milliPrice 45, the total is 100 * 45 /
            // 1000 = 4.5 and the unit price is 0.045.
            final double total = count * milliPrice * 1.0 / 1000.0;
            final double price = milliPrice * 1.0 / 1000.0;
            final String st = TOTAL_DECIMAL_FORMAT.format(total);
            mTextTotal.setText(st);
            mTextPrice.setText(PRICE_DECIMAL_FORMAT.format(price));

            mTextPayWx.setText("微信支付（共计 " + st + "元）");
            mTextPayAlipay.setText("支付宝支付（共计 " + st + "元）");
        }
    }

    @Override
    public void enableCountInput(final boolean enable) {
        // The count field and both pay buttons are turned on or off together.
        mTextSmsCount.setEnabled(enable);
        mTextPayWx.setEnabled(enable);
        mTextPayAlipay.setEnabled(enable);
    }

    @Override
    public void showPayStatus(String code, final String msg) {
        // The Handler was created on the main thread in onCreate, so posting to it shows the toast
        // there, whichever thread calls this.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SmsChargeActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Only a button that becomes checked matters. The unchecks issued below call back here
        // with isChecked false and are ignored.
        if (isChecked) {
            for (RadioButton chargeTypeButton : mChargeTypeButtons) {
                if (chargeTypeButton == buttonView) {
                   final int id = chargeTypeButton.getId();
                    switch (id) {
                        case R.id.sms_charge_select_type_100: {
                            // Setting the text fires afterTextChanged, which passes the preset
                            // count on to the presenter.
                            mTextSmsCount.setText(String.valueOf(100));
                        }
                        break;
                        case R.id.sms_charge_select_type_1000: {
                            mTextSmsCount.setText(String.valueOf(1000));
                        }
                        break;
                        case R.id.sms_charge_select_type_2000: {
                            mTextSmsCount.setText(String.valueOf(2000));
                        }
                        break;
                        case R.id.sms_charge_select_type_4000: {
                            mTextSmsCount.setText(String.valueOf(4000));
                        }
                        break;
                        case R.id.sms_charge_select_type_10000: {
                            mTextSmsCount.setText(String.valueOf(10000));
                        }
                        break;
                        case R.id.sms_charge_select_type_other: {
                            // With the field cleared, parsing fails, so the count stays as it was
                            // until the user types a number.
                            mTextSmsCount.setText("");
                            mTextSmsCount.requestFocus();
                        }
                        break;
                    }
                }
                else {
                    // Unchecks every other button in the list, so exactly one option stays
                    // selected.
                    chargeTypeButton.setChecked(false);
                }
            }
        }
    }
}
