/*
 * Renders WithdrawItem records in a RecyclerView, one withdraw_list_item row per item, and
 * forwards clicks to a single listener with the row position and the id of the clicked view. The
 * adapter keeps the given list by reference, so its owner must call a notify method after changing
 * it. Which notify icons are clickable or hidden, and which listener receives clicks, is fixed
 * when each holder is created. setShowNotifyTools and setOnWithdrawItemClickListener must
 * therefore be called before the RecyclerView creates rows, because later calls do not reach
 * existing holders.
 */
package com.rallelix.xiaomadaishou.main.withdraw;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallelix.xiaomadaishou.BuildConfig;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.entity.WithdrawItem;

import java.util.List;

/**
 * Show a recycle view list at withdraw page.
 */
public class WithdrawAdapter extends RecyclerView.Adapter {
    private List<WithdrawItem> mItems;
    /**
     * Defaults to true and is read only in onCreateViewHolder.
     */
    private boolean mShowNotifyTools = true;

    public WithdrawAdapter(List<WithdrawItem> items) {
        mItems = items;
    }

    /**
     * May be null, in which case holders ignore clicks.
     */
    private OnWithdrawItemClickListener mOnWithdrawItemClickListener;

    public void setOnWithdrawItemClickListener(OnWithdrawItemClickListener onWithdrawItemClickListener) {
        mOnWithdrawItemClickListener = onWithdrawItemClickListener;
    }

    public void setShowNotifyTools(boolean showNotifyTools) {
        mShowNotifyTools = showNotifyTools;
    }

    public interface OnWithdrawItemClickListener {
        /**
         * clickedId is the id of the clicked view, either the row itself or one of the icons, so
         * one callback serves every clickable part of a row.
         */
        void onWithdrawItemClick(int position, int clickedId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View itemView = layoutInflater.inflate(R.layout.withdraw_list_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(itemView, mShowNotifyTools);
        itemViewHolder.setListener(mOnWithdrawItemClickListener);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // getItemCount reports zero for a null list, so this lookup only runs on a non-null
            // list.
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
        private TextView mTextTime;
        private TextView mTextStatus;

        private ImageView mImageSmsState;
        private ImageView mImageWxState;
        private ImageView mImageTel;

        private OnWithdrawItemClickListener listener;

        public ItemViewHolder(View itemView, boolean showNotifyTools) {
            super(itemView);
            mTextPhone = (TextView) itemView.findViewById(R.id.withdraw_item_customer_phone);
            mTextSourceNumber = (TextView) itemView.findViewById(R.id.withdraw_item_source_number);
            mTextZone = (TextView) itemView.findViewById(R.id.withdraw_item_zone);
            mTextCompanyName = (TextView) itemView.findViewById(R.id.withdraw_item_company_name);
            mTextStatus = (TextView) itemView.findViewById(R.id.withdraw_item_status);
            mImageSmsState = (ImageView) itemView.findViewById(R.id.withdraw_item_sms_state);
            mImageWxState = (ImageView) itemView.findViewById(R.id.withdraw_item_wx_state);
            mImageTel = (ImageView) itemView.findViewById(R.id.withdraw_item_tel_btn);

            // With tools shown and BuildConfig.PAY_ENABLED true, the sms, wx and tel icons get
            // this holder as their click handler. With PAY_ENABLED false, the sms and wx icons are
            // hidden and the tel icon stays visible without a listener of its own. With tools off,
            // all three icons are hidden.
            if (showNotifyTools) {
                if (BuildConfig.PAY_ENABLED) {
                    mImageSmsState.setOnClickListener(this);
                    mImageWxState.setOnClickListener(this);
                    mImageTel.setOnClickListener(this);
                }else{
                    mImageSmsState.setVisibility(View.GONE);
                    mImageWxState.setVisibility(View.GONE);
                }
            } else {
                mImageSmsState.setVisibility(View.GONE);
                mImageWxState.setVisibility(View.GONE);
                mImageTel.setVisibility(View.GONE);
            }
            mTextTime = (TextView) itemView.findViewById(R.id.withdraw_item_record_time);

            // Row taps also go through onClick, reporting the row view's own id.
            itemView.setOnClickListener(this);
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
            // A positive withdraw time marks the item as drawn. The status then shows the
            // withdrawer's name followed by a fixed suffix when a name is known, and the generic
            // drawn text otherwise. A zero or negative time shows the undrawn text.
            if (withdrawTime > 0) {
                if (withdrawName != null) {
                    mTextStatus.setText(withdrawName + "\u9886\u53D6");
                } else {
                    mTextStatus.setText(R.string.withdraw_item_status_drawed);
                }
            } else {
                mTextStatus.setText(R.string.withdraw_item_status_undraw);
            }

            // Missing sms and wx states count as 0. The sms icon shows checked when its state is 1
            // or the item has been withdrawn: for example, state 0 with withdrawTime 1 still shows
            // checked. The wx icon depends on its own state alone.
            Integer onStateCode = withdrawItem.getSmsSendStateCode();
            if (onStateCode == null) {
                onStateCode = 0;
            }
            if (onStateCode == 1 || withdrawTime > 0) {
                mImageSmsState.setImageResource(R.drawable.ic_sms_checked);
            } else {
                mImageSmsState.setImageResource(R.drawable.ic_sms_normal);
            }
            onStateCode = withdrawItem.getWxSendState();
            if (onStateCode == null) {
                onStateCode = 0;
            }
            if (onStateCode == 1) {
                mImageWxState.setImageResource(R.drawable.ic_wx_checked);
            } else {
                mImageWxState.setImageResource(R.drawable.ic_wx_normal);
            }
            mTextTime.setText(withdrawItem.getRecordTimeStr());
        }

        @Override
        public void onClick(View v) {
            // The position is passed on unchecked and can be RecyclerView.NO_POSITION (-1) while
            // the row is being removed or re-laid out.
            int position = getAdapterPosition();
            if (listener != null) {
                listener.onWithdrawItemClick(position, v.getId());
            }
        }


    }

}
