/*
 * Lists withdraw items whose SMS failed to send and lets the user act on each row. It reuses the
 * finished list's layout but registers itself as the adapter's item click listener: the phone
 * button opens the dialer, and tapping the SMS state asks the presenter to resend. The presenter
 * answers through updateResendState; on a "0" result the fragment empties the model, redraws and
 * reloads the error items with the same call as the first load.
 */
package com.rallelix.xiaomadaishou.main2.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.rallelix.xiaomadaishou.BaseFragment;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.entity.WithdrawItem;
import com.rallelix.xiaomadaishou.main.withdraw.WithdrawAdapter;
import com.rallelix.xiaomadaishou.main.withdraw.model.IWithdrawListModel;
import com.rallelix.xiaomadaishou.main.withdraw.model.WithdrawListModel;
import com.rallelix.xiaomadaishou.main.withdraw.presenter.IWithdrawListPresenter;
import com.rallelix.xiaomadaishou.main.withdraw.presenter.WithdrawListPresenter;
import com.rallelix.xiaomadaishou.main.withdraw.view.IWithdrawListView;

import java.util.List;
import java.util.Map;

public class WithdrawSendErrorListFragment extends BaseFragment implements IWithdrawListView, WithdrawAdapter.OnWithdrawItemClickListener {
    private WithdrawAdapter mAdapter;
    private Handler mHandler;
    private IWithdrawListModel mModel;
    private IWithdrawListPresenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = new WithdrawListModel();
        mPresenter = new WithdrawListPresenter(this, mModel);
        // Created in onCreate, before any load can call back into refreshList or
        // updateResendState.
        mHandler = new Handler();
    }

    @Override
    public int getPageTitleId() {
        return R.string.withdraw_list_send_error;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout and list id as WithdrawFinishListFragment; here the rows stay interactive
        // because this fragment handles their clicks.
        View ret = inflater.inflate(R.layout.withdraw_finish_list_fragment, container, false);
        RecyclerView list = (RecyclerView) ret.findViewById(R.id.withdraw_finished_list);
        if (list != null) {
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            mAdapter = new WithdrawAdapter(mModel.getItems());
            mAdapter.setOnWithdrawItemClickListener(this);
            list.setAdapter(mAdapter);
        }
        // Loads on each view creation; updateResendState repeats this exact call after a
        // successful resend.
        mPresenter.loadErrorItems(0, 20, 0);
        return ret;
    }

    @Override
    public void refreshList() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void updateResendState(final Map<String, String> body) {
        // Posted so the toast and adapter update run on mHandler's thread. Only result "0" counts
        // as success; a null body, a missing key or any other value shows the failure toast and
        // leaves the list untouched.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String result = null;
                if (body != null) {
                    result = body.get("result");
                }
                if ("0".equals(result)) {
                    Toast.makeText(getContext(), "发送成功", Toast.LENGTH_SHORT).show();
                    // Clearing and redrawing first empties the screen at once, so stale rows are
                    // not shown while the reload is in flight.
                    mModel.clearItems();
                    mAdapter.notifyDataSetChanged();
                    mPresenter.loadErrorItems(0, 20, 0);
                } else {
                    Toast.makeText(getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onWithdrawItemClick(int position, int viewId) {
        List<WithdrawItem> items = mModel.getItems();
        // The click position is used directly as an index into mModel.getItems().
        WithdrawItem withdrawItem = items.get(position);
        switch (viewId) {
            case R.id.withdraw_item_tel_btn:
                String phone = withdrawItem.getCustomerPhone();
                // ACTION_DIAL opens the dialer with "tel:" plus the number filled in; the user
                // still has to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
                break;
            case R.id.withdraw_item_sms_state:
                Integer code = withdrawItem.getSmsSendStateCode();
                // state 1 means the SMS already went out
                if (code.intValue() != 1) {
                    // Any other state code sends the item back to the presenter, whose result
                    // returns through updateResendState.
                    mPresenter.resendSms(withdrawItem);
                }
                break;
        }
    }
}
