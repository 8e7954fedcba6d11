/*
 * Tab page that lists per-day statistics and highlights today's figures in header views. The model
 * and presenter are built as field initializers, the adapter is given the model's item list in
 * onCreateView, and that same method asks the presenter for data. The presenter's refreshList
 * callback then moves today's entry out of the list into the header and redraws the list. Tapping
 * a day opens AnalyzeActivity for that date, and the title's right button opens
 * AnalyzeFilterActivity.
 */
package com.rallelix.xiaomadaishou.main2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallelix.xiaomadaishou.BaseFragment;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.entity.AnalyzeDateResult;
import com.rallelix.xiaomadaishou.main2.impl.analyze.AnalyzeDateAdapter;
import com.rallelix.xiaomadaishou.main2.impl.analyze.AnalyzeDateModel;
import com.rallelix.xiaomadaishou.main2.impl.analyze.AnalyzeDatePresenter;
import com.rallelix.xiaomadaishou.main2.model.IAnalyzeDateModel;
import com.rallelix.xiaomadaishou.main2.presenter.IAnalyzeDatePresenter;
import com.rallelix.xiaomadaishou.main2.view.IAnalyzeDateView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AnalyzeFragment extends BaseFragment
        implements IAnalyzeDateView,
        AnalyzeDateAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Declared before mPresenter because field initializers run in declaration order, so the
     * presenter receives this model already built.
     */
    private IAnalyzeDateModel mModel
            = new AnalyzeDateModel();
    private IAnalyzeDatePresenter mPresenter =
            new AnalyzeDatePresenter(this, mModel);

    private AnalyzeDateAdapter mAdapter;

    private Handler mHandler;

    private TextView mTextTodayAllCount;
    private TextView mTextTodayDate;
    private TextView mTextTodayDrawCount;

    /**
     * Set once in onCreate, so a fragment kept alive past midnight still compares results against
     * the earlier day.
     */
    private String mTodayStr;
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public int getPageTitleId() {
        return R.string.title_analyze;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();
        // Compared by string equality with each result's date in refreshList, so both must use the
        // same yyyy-MM-dd text.
        mTodayStr = DATE_FORMAT.format(new Date());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View ret = inflater.inflate(R.layout.fragment_analyze,
                container, false);

        TextView textView = (TextView) ret.findViewById(R.id.common_title_txt);
        if (textView != null) {
            textView.setText(getPageTitleId());
        }

        RecyclerView listView = (RecyclerView) ret.findViewById(R.id.analyze_day_result_list);
        if (listView != null) {

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            listView.setLayoutManager(layoutManager);
            // The adapter reads from the list returned by getItems, and refreshList notifies it
            // after that list changes.
            mAdapter = new AnalyzeDateAdapter(mModel.getItems());
            mAdapter.setOnItemClickListener(this);

            listView.setAdapter(mAdapter);
        }

        TextView titleRightBtn = (TextView) ret.findViewById(R.id.common_title_right_btn);
        if (titleRightBtn != null) {
            titleRightBtn.setText("筛选");
            titleRightBtn.setVisibility(View.VISIBLE);
            titleRightBtn.setOnClickListener(this);
        }

        mTextTodayAllCount = (TextView) ret.findViewById(R.id.analyze_day_today_all_count);
        mTextTodayDate = (TextView) ret.findViewById(R.id.analyze_day_today_date);
        mTextTodayDrawCount = (TextView) ret.findViewById(R.id.analyze_day_today_draw_count);

        // Requested on every view creation, so a recreated view loads its data again.
        mPresenter.requestDateAnalyze();

        return ret;
    }

    @Override
    public void onAnalyzeResultItemClick(int position) {
        // Opens the month statistics from the clicked day on.
        List<AnalyzeDateResult> items = mModel.getItems();
        // The bounds check ignores a position that no longer fits the current item list.
        if (position >= 0 && position < items.size()) {
            Intent intent = new Intent(getContext(), AnalyzeActivity.class);
            intent.putExtra(AnalyzeActivity.EXTRA_START_DATE, items.get(position).getDate());
            startActivity(intent);
        }
    }

    @Override
    public void refreshList() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                List<AnalyzeDateResult> results = mModel.getItems();

                // Only the first entry whose date equals mTodayStr is taken as today.
                AnalyzeDateResult today = null;
                for (AnalyzeDateResult result : results) {
                    String date = result.getDate();
                    if (date.equals(mTodayStr)) {
                        today = result;
                        break;
                    }
                }

                // Today's entry is removed from the results before the adapter is notified, so it
                // appears only in the header; with no match the header shows zeros beside today's
                // date.
                if (today != null) {
                    mTextTodayAllCount.setText(String.valueOf(today.getAllCount()));
                    mTextTodayDate.setText(mTodayStr);
                    mTextTodayDrawCount.setText(String.valueOf(today.getDrawCount()));
                    results.remove(today);
                } else {
                    mTextTodayAllCount.setText(String.valueOf(0));
                    mTextTodayDate.setText(mTodayStr);
                    mTextTodayDrawCount.setText(String.valueOf(0));
                }

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.common_title_right_btn) {
            Intent intent = new Intent(getContext(), AnalyzeFilterActivity.class);
            startActivity(intent);
        }
    }
}
