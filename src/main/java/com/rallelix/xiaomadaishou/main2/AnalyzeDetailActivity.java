/*
 * Shows one month's bill from an AnalyzeMonthResult passed as a parcelable extra and computes a
 * total as the user types a unit price. onCreate finishes at once when the extra is missing;
 * otherwise it fills company, month and count and attaches itself as a watcher on the price field.
 * afterTextChanged multiplies the typed price by the count shown on screen and writes the result
 * into the money view.
 */
package com.rallelix.xiaomadaishou.main2;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.rallelix.xiaomadaishou.BaseActivity;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.entity.AnalyzeMonthResult;

import java.text.DecimalFormat;

public class AnalyzeDetailActivity extends BaseActivity implements TextWatcher {

    private TextView mTextCompanyName;
    private TextView mTextMonth;
    private TextView mTextCount;
    private TextView mTextPrice;
    private TextView mTextMoney;

    @Override
    protected String getPageTitle() {
        return "账单详情";
    }

    /**
     * Key for the AnalyzeMonthResult parcelable; without it the activity closes immediately.
     */
    public static final String EXTRA_ANALYZE_RESULT = "eaR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_analyze_detail);

        setTitle(getPageTitle());

        AnalyzeMonthResult monthResult
                = getIntent().getParcelableExtra(EXTRA_ANALYZE_RESULT);
        // Finishing here skips all view binding, so the price watcher is never attached.
        if (monthResult == null) {
            finish();
        } else {
            mTextCompanyName = (TextView) findViewById(R.id.analyze_detail_company_name);
            mTextMoney = (TextView) findViewById(R.id.analyze_detail_deposit_money);
            mTextMonth = (TextView) findViewById(R.id.analyze_detail_month);
            mTextCount = (TextView) findViewById(R.id.analyze_detail_deposit_count);
            mTextPrice = (TextView) findViewById(R.id.analyze_detail_deposit_price);
            if (mTextPrice != null) {
                mTextPrice.addTextChangedListener(this);
            }

            mTextCompanyName.setText(monthResult.getCompany());
            mTextMonth.setText(monthResult.getMonth());
            // The count is written as plain decimal digits, which afterTextChanged later parses
            // back into an int.
            mTextCount.setText(String.valueOf(monthResult.getCount()));

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String s1 = s.toString().trim();
        // Empty input leaves the last computed total on screen.
        if (s1.length() > 0) {
            double price;
            try {
                price = Double.parseDouble(s1);
            } catch (NumberFormatException e) {
                // A lone point or sign while typing is not a price yet.
                return;
            }
            // The count comes from the view, holding the value set in onCreate.
            String s2 = mTextCount.getText().toString().trim();
            int count = Integer.parseInt(s2);
            double allMoney = price * count;

            // "0.##" keeps at most two decimals and drops trailing zeros: price 2.5 with count 3
            // gives "7.5", price 2 with count 4 gives "8".
            DecimalFormat ifMt = new DecimalFormat("0.##");
            mTextMoney.setText(ifMt.format(allMoney));
        }
    }
}
