/*
 * Builds a date-range and company filter and shows the counts returned for it. onCreate seeds both
 * date fields with today, lets a tap on either open a date picker, and asks a
 * CompanyChoosePresenter for the user's companies; refreshCompanyList then fills the spinner with
 * a leading "全部" entry followed by each company nickname. queryAnalyzeRange checks and limits the
 * range and passes start, end and company id to AnalyzeFilterPresenter, which answers through
 * updateFilterResult. Spinner positions map to the model's company list shifted by one, so the
 * spinner and the lookup must both follow getAddCompanies.
 */
package com.rallelix.xiaomadaishou.main2;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rallelix.xiaomadaishou.BaseActivity;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.entity.AnalyzeFilterResult;
import com.rallelix.xiaomadaishou.entity.SourceCompany;
import com.rallelix.xiaomadaishou.main2.impl.analyze.AnalyzeFilterPresenter;
import com.rallelix.xiaomadaishou.main2.impl.company.CompanyChooseModel;
import com.rallelix.xiaomadaishou.main2.impl.company.CompanyChoosePresenter;
import com.rallelix.xiaomadaishou.main2.model.IAnalyzeFilterModel;
import com.rallelix.xiaomadaishou.main2.model.ICompanyChooseModel;
import com.rallelix.xiaomadaishou.main2.presenter.IAnalyzeFilterPresenter;
import com.rallelix.xiaomadaishou.main2.presenter.ICompanyChoosePresenter;
import com.rallelix.xiaomadaishou.main2.view.IAnalyzeFilterView;
import com.rallelix.xiaomadaishou.main2.view.ICompanyChooseView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AnalyzeFilterActivity extends BaseActivity
        implements ICompanyChooseView,
        AdapterView.OnItemSelectedListener,
        IAnalyzeFilterView,
        View.OnClickListener {

    private TextView mTextAllCount;
    private TextView mTextDate;
    private TextView mTextStartTime;
    private TextView mTextEndTime;

    /**
     * A new dialog is built on every click; these fields hold only the latest one.
     */
    private DatePickerDialog startDateDialog;
    private DatePickerDialog endDateDialog;

    private TextView mTextDrawCount;

    private List<String> mCompanyNames;
    private ArrayAdapter<String> mCompanyAdapter;

    private Handler mHandler;
    private Spinner mSpinner;

    private ICompanyChooseModel mCompanyChooseModel;
    private ICompanyChoosePresenter mCompanyChoosePresenter;

    private IAnalyzeFilterModel mModel;
    private IAnalyzeFilterPresenter mPresenter;

    @Override
    protected String getPageTitle() {
        return "筛选统计";
    }

    /**
     * Today's date as set in onCreate; the month is zero-based, as Calendar returns it.
     */
    private int startY;
    private int startM;
    private int startD;

    private int endY;
    private int endM;
    private int endD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_analyze_filter);

        setTitle(getPageTitle());

        mHandler = new Handler();

        Calendar calendar = Calendar.getInstance();
        startY = calendar.get(Calendar.YEAR);
        startM = calendar.get(Calendar.MONTH);
        startD = calendar.get(Calendar.DAY_OF_MONTH);

        mTextAllCount = (TextView) findViewById(R.id.analyze_filter_all_count);
        mTextDate = (TextView) findViewById(R.id.analyze_filter_date);

        mTextStartTime = (TextView) findViewById(R.id.analyze_filter_start_time_txt);
        // Calendar months start at 0, so one is added for display, and neither month nor day is
        // zero-padded: month index 2 and day 5 end in "-3-5".
        String now = startY + "-" + (startM + 1) + "-" + startD;
        if (mTextStartTime != null) {
            mTextStartTime.setOnClickListener(this);
            mTextStartTime.setText(now);
        }

        mTextEndTime = (TextView) findViewById(R.id.analyze_filter_end_time_txt);
        if (mTextEndTime != null) {
            mTextEndTime.setOnClickListener(this);
            mTextEndTime.setText(now);
        }

        mTextDrawCount = (TextView) findViewById(R.id.analyze_filter_draw_count);

        // Backs the spinner adapter; refreshCompanyList changes it in place and then notifies the
        // adapter.
        mCompanyNames = new ArrayList<>();
        mCompanyAdapter
                = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mCompanyNames);

        mSpinner = (Spinner) findViewById(R.id.analyze_filter_company);
        if (mSpinner != null) {
            mSpinner.setOnItemSelectedListener(this);
            mSpinner.setAdapter(mCompanyAdapter);
        }

        mCompanyChooseModel = new CompanyChooseModel();
        mCompanyChoosePresenter = new CompanyChoosePresenter(this, mCompanyChooseModel);

        // The company list arrives later through refreshCompanyList.
        mCompanyChoosePresenter.requestUserCompanies();

        // Filter results come back through updateFilterResult.
        mPresenter = new AnalyzeFilterPresenter(this, null);

    }

    /**
     * Takes a View so it can serve as a click handler; nothing in this class calls it directly.
     */
    public void queryAnalyzeRange(View view) {

        String startText = mTextStartTime.getText().toString().trim();
        String endText = mTextEndTime.getText().toString().trim();

        if (startText.length() == 0) {
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
        } else {
            Calendar calendar = Calendar.getInstance();
            // An empty end field becomes today's date and skips the range limits below.
            if (endText.length() == 0) {
                int year = calendar.get(Calendar.YEAR);
                int m = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                endText = year + "-" + (m + 1) + '-' + day;
            } else {
                // The pattern also parses the unpadded text the date pickers write, because
                // SimpleDateFormat ignores the count of pattern letters when parsing numbers
                // unless adjacent fields need separating.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // If either date fails to parse, endText is sent exactly as typed.
                try {
                    Date startDate = sdf.parse(startText);
                    Date endDate = sdf.parse(endText);
                    Date nowDate = new Date();

                    // The end is limited first to now and then to 31 days after the start: with a
                    // start 40 days ago and an end of today, the limit is 9 days ago and that
                    // becomes the end.
                    if (endDate.after(nowDate)) {
                        endDate = nowDate;
                    }

                    calendar.setTime(startDate);
                    calendar.add(Calendar.DAY_OF_MONTH, 31);
                    Date maxDate = calendar.getTime();

                    if (endDate.after(maxDate)) {
                        endDate = maxDate;
                    }

                    // The formatted end is zero-padded and goes only into the query; mTextEndTime
                    // keeps the user's text, which updateFilterResult later shows.
                    endText = sdf.format(endDate);
                } catch (ParseException e) {
                }
            }

            // Position 0 is the "全部" entry and leaves companyId at 0; position n picks company n −
            // 1 from the model, e.g. position 2 reads index 1.
            int selectedItemPosition = mSpinner.getSelectedItemPosition();
            int companyId = 0;
            if (selectedItemPosition > 0) {
                List<SourceCompany> companies = mCompanyChooseModel.getAddCompanies();
                SourceCompany sourceCompany = companies.get(selectedItemPosition - 1);
                companyId = sourceCompany.getId();
            }
            mPresenter.queryFilterAnalyze(startText, endText, companyId);
        }
    }

    @Override
    public void updateSaveState(String msg, boolean save) {
        // no impl
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void refreshCompanyList() {
        // Posted to the handler so the name list and adapter change on the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<SourceCompany> userCompanies = mCompanyChooseModel.getAddCompanies();
                // A null company list leaves the spinner as it was.
                if (userCompanies != null) {
                    mCompanyNames.clear();
                    mCompanyNames.add("全部");
                    for (SourceCompany company : userCompanies) {
                        mCompanyNames.add(company.getNickName());
                    }
                    mCompanyAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void updateFilterResult(List<AnalyzeFilterResult> results) {
        // Only the first result is shown, and a null or empty list leaves the previous numbers;
        // the date label repeats the field text, not the limited end date.
        if (results != null && !results.isEmpty()) {
            AnalyzeFilterResult item = results.get(0);
            mTextAllCount.setText(String.valueOf(item.getAllCount()));
            mTextDrawCount.setText(String.valueOf(item.getDrawCount()));

            mTextDate.setText(mTextStartTime.getText() + " - " + mTextEndTime.getText());
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // Both dialogs open on today and cap the selectable date at the current time, so no future
        // day can be picked.
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        switch (id) {
            case R.id.analyze_filter_start_time_txt:
                startDateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Written without zero padding, to be parsed later by queryAnalyzeRange.
                        mTextStartTime.setText(year + "-" + (month + 1) + '-' + dayOfMonth);
                    }
                }, y, m, d);
                startDateDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                startDateDialog.show();
                break;
            case R.id.analyze_filter_end_time_txt:
                endDateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        mTextEndTime.setText(year + "-" + (month + 1) + '-' + dayOfMonth);
                    }
                }, y, m, d);
                endDateDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                endDateDialog.show();
                break;
        }
    }
}
