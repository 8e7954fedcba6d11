/*
 * Renders WithdrawItem records as withdraw_operator_list_item rows, each with a withdraw button.
 * Only that button reports clicks, passing the row position to a single listener. The list is kept
 * by reference, and the listener is handed to each holder when it is created, so it must be set
 * before rows are created. Each row hides its status text and shows the withdraw state through the
 * button, whose text and enabled flag are reset on every bind.
 */
package com.rallelix.xiaomadaishou.main.withdraw;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.entity.WithdrawItem;

import java.util.List;

public class WithdrawOperatorAdapter extends RecyclerView.Adapter {
    private List<WithdrawItem> mItems;

    public WithdrawOperatorAdapter(List<WithdrawItem> items) {
        mItems = items;
    }

    /**
     * May be null, in which case button taps are ignored.
     */
    private OnWithdrawItemClickListener mOnWithdrawItemClickListener;

    public void setOnWithdrawItemClickListener(OnWithdrawItemClickListener onWithdrawItemClickListener) {
        mOnWithdrawItemClickListener = onWithdrawItemClickListener;
    }

    public interface OnWithdrawItemClickListener {
        /**
         * Receives only the row position, since the button is the single clickable part of a row.
         */
        void onWithdrawItemClick(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View itemView = layoutInflater.inflate(R.layout.withdraw_operator_list_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);
        itemViewHolder.setListener(mOnWithdrawItemClickListener);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.bindView(mItems.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        int ret = 0;
        if (mItems != null) {
            ret = mItems.size();
        }
        return ret;
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private TextView mTextPhone;
        private TextView mTextSourceNumber;
        private TextView mTextZone;
        private TextView mTextCompanyName;
        private TextView mButtonWithdraw;
        private TextView mTextStatus;

        private OnWithdrawItemClickListener listener;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mTextPhone = (TextView) itemView.findViewById(R.id.withdraw_item_customer_phone);
            mTextSourceNumber = (TextView) itemView.findViewById(R.id.withdraw_item_source_number);
            mTextZone = (TextView) itemView.findViewById(R.id.withdraw_item_zone);
            mTextCompanyName = (TextView) itemView.findViewById(R.id.withdraw_item_company_name);
            mTextStatus = (TextView) itemView.findViewById(R.id.withdraw_item_status);
            // The status text is still set in bindView but stays hidden for every row.
            mTextStatus.setVisibility(View.GONE);

            mButtonWithdraw = (TextView) itemView.findViewById(R.id.withdraw_item_operator_withdraw_btn);
            // Only the button is clickable; taps elsewhere on the row do nothing.
            mButtonWithdraw.setOnClickListener(this);
        }

        public void setListener(OnWithdrawItemClickListener listener) {
            this.listener = listener;
        }

        public void bindView(WithdrawItem withdrawItem) {
            mTextPhone.setText(withdrawItem.getCustomerPhone());
            mTextSourceNumber.setText(withdrawItem.getSourceNumber());
            mTextZone.setText(withdrawItem.getZoneNumber());
            mTextCompanyName.setText(withdrawItem.getCompanyName());
            String withdrawName = withdrawItem.getWithdrawName();
            long withdrawTime = withdrawItem.getWithdrawTime();
            // An item counts as withdrawn only when it has both a name and a positive time: for
            // example, time 5 with no name still shows the enabled withdraw button. Both branches
            // set the text and enabled state because recycled holders keep the values from earlier
            // items.
            if (withdrawName != null && withdrawTime > 0) {
                mTextStatus.setText(R.string.withdraw_item_status_drawed);
                mButtonWithdraw.setText(R.string.withdraw_item_status_drawed);
                mButtonWithdraw.setEnabled(false);
            } else {
                mTextStatus.setText(R.string.withdraw_item_status_undraw);
                mButtonWithdraw.setText(R.string.withdraw);
                mButtonWithdraw.setEnabled(true);
            }
        }

        @Override
        public void onClick(View v) {
            // The position is passed on unchecked and can be RecyclerView.NO_POSITION (-1) while
            // the row is being removed or re-laid out.
            int position = getAdapterPosition();
            if (listener != null) {
                listener.onWithdrawItemClick(position);
            }
        }
    }

}
