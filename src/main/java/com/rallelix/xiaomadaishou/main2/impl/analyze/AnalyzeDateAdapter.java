/*
 * Shows per-date analysis results in a RecyclerView: each row is inflated from the day-result
 * layout, filled from one AnalyzeDateResult, and reports taps by position to an optional listener.
 * The list is held by reference rather than copied, so rows show whatever that list contains when
 * the RecyclerView binds them. Each holder receives the listener at creation, so the listener must
 * be set before holders are made if it is to reach them.
 */
package com.rallelix.xiaomadaishou.main2.impl.analyze;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.entity.AnalyzeDateResult;

import java.util.List;

public class AnalyzeDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * 注意：mItems外不允许有任何地方改变Items中的值
     */
    private List<AnalyzeDateResult> mItems;

    /**
     * Copied into every holder when it is created; changing it later does not update holders that
     * already exist.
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
        // attachToRoot is false because RecyclerView adds the row itself, while passing the parent
        // still resolves the row's layout params.
        View itemView = inflater.inflate(R.layout.item_analyze_day_result, parent, false);
        ret = new AnalyzeDateAdapter.SampleViewHolder(itemView, mOnItemClickListener);
        return ret;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only SampleViewHolder rows are filled; onCreateViewHolder makes only that type, so the
        // check passes for every row here.
        if (holder instanceof AnalyzeDateAdapter.SampleViewHolder) {
            final AnalyzeDateAdapter.SampleViewHolder sampleViewHolder = (AnalyzeDateAdapter.SampleViewHolder) holder;
            sampleViewHolder.bindView(mItems.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data exists.
        int ret = 0;
        if (mItems != null) {
            ret = mItems.size();
        }
        return ret;
    }

    public AnalyzeDateAdapter(List<AnalyzeDateResult> list) {
        mItems = list;
    }

    public static class SampleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTextTitle;
        private TextView mTextDate;
        private TextView mTextAllCount;
        private TextView mTextDrawCount;
        private OnItemClickListener mOnItemClickListener;

        public SampleViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            mTextTitle = (TextView) itemView.findViewById(R.id.analyze_day_item_title);
            mTextDate = (TextView) itemView.findViewById(R.id.analyze_day_item_date);
            mTextAllCount = (TextView) itemView.findViewById(R.id.analyze_day_item_all_count);
            mTextDrawCount = (TextView) itemView.findViewById(R.id.analyze_day_item_draw_count);
            mOnItemClickListener = listener;
            itemView.setOnClickListener(this);
        }

        /**
         * The date string fills both the title and the date views, and both counts are shown as
         * their decimal text via String.valueOf.
         */
        public void bindView(AnalyzeDateResult analyzeResult) {
            String date = analyzeResult.getDate();
            mTextTitle.setText(date);
            mTextDate.setText(date);
            mTextAllCount.setText(String.valueOf(analyzeResult.getAllCount()));
            mTextDrawCount.setText(String.valueOf(analyzeResult.getDrawCount()));
        }

        @Override
        public void onClick(View v) {
            // Taps are dropped when no listener was given; otherwise the position at tap time, not
            // at bind time, is reported.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onAnalyzeResultItemClick(getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onAnalyzeResultItemClick(int position);
    }

}
