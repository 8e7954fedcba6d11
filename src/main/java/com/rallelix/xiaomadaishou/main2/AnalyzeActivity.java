/*
 * Lists parcel statistics by month and company, counted from a start date, and opens a tapped
 * row's bill. onCreate builds the model, binds the adapter to the model's items, and then has
 * AnalyzePresenter query from the start date. The presenter reports back through
 * updateAnalyzeResult, which refreshes the list on the main thread. A tapped row is handed on as a
 * Parcelable to AnalyzeDetailActivity.
 */
package com.rallelix.xiaomadaishou.main2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.rallelix.xiaomadaishou.BaseActivity;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.entity.AnalyzeMonthResult;
import com.rallelix.xiaomadaishou.main2.impl.analyze.AnalyzeModel;
import com.rallelix.xiaomadaishou.main2.impl.analyze.AnalyzePresenter;
import com.rallelix.xiaomadaishou.main2.impl.analyze.AnalyzeResultAdapter;
import com.rallelix.xiaomadaishou.main2.model.IAnalyzeModel;
import com.rallelix.xiaomadaishou.main2.view.IAnalyzeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Month statistics: per month and company, the parcels booked in from the start date on. A row
 * opens its bill.
 */
public class AnalyzeActivity extends BaseActivity implements IAnalyzeView, AnalyzeResultAdapter.OnItemClickListener {
    /**
     * Start date as "yyyy-MM-dd"; today when missing.
     */
    public static final String EXTRA_START_DATE = "esD";

    private IAnalyzeModel mModel;
    private AnalyzeResultAdapter mAdapter;
    private Handler mHandler;

    @Override
    protected String getPageTitle() {
        return "月度统计";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analyze);
        setTitle(getPageTitle());

        // Created during onCreate on the main thread, so anything later posted to it runs there,
        // whichever thread posts.
        mHandler = new Handler();
        mModel = new AnalyzeModel();
        RecyclerView listView = findViewById(R.id.analyze_result_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter and the click handler both read mModel.getItems(), so a position from the
        // list indexes the same items the model holds.
        mAdapter = new AnalyzeResultAdapter(mModel.getItems());
        mAdapter.setOnItemClickListener(this);
        listView.setAdapter(mAdapter);

        // Defaults to the current moment. It is replaced only when the extra is present and
        // parses.
        Calendar start = Calendar.getInstance();
        String date = getIntent().getStringExtra(EXTRA_START_DATE);
        if (date != null) {
            try {
                // A pattern with no explicit locale uses the device default. A non-lenient format
                // is not requested, so an out-of-range day rolls over into the next month instead
                // of failing. An unparseable string is swallowed and leaves today as the start.
                start.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            } catch (ParseException ignored) {
            }
        }
        // Calendar.MONTH counts from 0, so the month is passed zero-based exactly as Calendar
        // gives it. The last argument is null.
        new AnalyzePresenter(this, mModel).queryFromTime(start.get(Calendar.YEAR), start.get(Calendar.MONTH),
                start.get(Calendar.DAY_OF_MONTH), null);
    }

    @Override
    public void updateAnalyzeResult() {
        // Posting makes it safe for the presenter to call this from a background thread, because
        // notifyDataSetChanged must run on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onAnalyzeResultItemClick(int position) {
        List<AnalyzeMonthResult> items = mModel.getItems();
        // Ignores a position outside the current items, such as one from a click that arrives
        // after the list has shrunk.
        if (position >= 0 && position < items.size()) {
            Intent intent = new Intent(this, AnalyzeDetailActivity.class);
            intent.putExtra(AnalyzeDetailActivity.EXTRA_ANALYZE_RESULT, items.get(position));
            startActivity(intent);
        }
    }
}
