/*
 * Shows monthly analysis results in a RecyclerView: each row is inflated from the result layout,
 * filled with month, company and count from one AnalyzeMonthResult, and reports taps by position
 * to an optional listener. The list is held by reference rather than copied, so rows show that
 * list's contents at bind time. Each holder keeps the listener that was current when it was
 * created.
 */
package com.rallelix.xiaomadaishou.main2.impl.analyze;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.entity.AnalyzeMonthResult;

import java.util.List;

public class AnalyzeResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * 注意：mItems外不允许有任何地方改变Items中的值
     */
    private List<AnalyzeMonthResult> mItems;

    /**
     * Given to each holder at creation; set it before rows are created, since later changes do not
     * reach existing holders.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ret;
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while RecyclerView does the attaching.
        View itemView = inflater.inflate(R.layout.item_analyze_result, parent, false);
        ret = new SampleViewHolder(itemView, mOnItemClickListener);
        return ret;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SampleViewHolder) {
            final SampleViewHolder sampleViewHolder = (SampleViewHolder) holder;
            sampleViewHolder.bindView(mItems.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so an adapter without data shows no rows.
        int ret = 0;
        if (mItems != null) {
            ret = mItems.size();
        }
        return ret;
    }

    public AnalyzeResultAdapter(List<AnalyzeMonthResult> list) {
        mItems = list;
    }

    public static class SampleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTextMonth;
        private TextView mTextCompany;
        private TextView mTextCount;
        private TextView mTextDetail;
        private OnItemClickListener mOnItemClickListener;

        public SampleViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            mTextMonth = (TextView) itemView.findViewById(R.id.analyze_result_item_month);
            mTextCompany = (TextView) itemView.findViewById(R.id.analyze_result_item_company);
            mTextCount = (TextView) itemView.findViewById(R.id.analyze_result_item_count);
            mTextDetail = (TextView) itemView.findViewById(R.id.analyze_result_item_detail);
            mOnItemClickListener = listener;
            // Clicks are caught only on the inner layout view, not on the whole row; if the layout
            // has no such view, the row never reports taps.
            View viewById = itemView.findViewById(R.id.analyze_result_item_layout);
            if (viewById != null) {
                viewById.setOnClickListener(this);
            }
        }

        public void bindView(AnalyzeMonthResult analyzeResult) {
            mTextMonth.setText(analyzeResult.getMonth());
            mTextCompany.setText(analyzeResult.getCompany());
            // The count is shown as its decimal text via String.valueOf.
            mTextCount.setText(String.valueOf(analyzeResult.getCount()));
        }

        @Override
        public void onClick(View v) {
            // Without a listener taps are ignored; with one, the position at tap time is reported.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onAnalyzeResultItemClick(getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onAnalyzeResultItemClick(int position);
    }

}
