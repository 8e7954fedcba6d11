/*
 * A screen listing withdraw items, built in the model-view-presenter style. The activity creates
 * the WithdrawListModel and hands it, with itself as the view, to WithdrawListPresenter. The
 * presenter then calls refreshList and updateResendState, which post their UI work to a
 * main-thread Handler. Row clicks either ask the presenter to resend the SMS or open the dialer
 * for the customer's phone. A successful resend clears the model and reloads with the same
 * argument as the first load.
 */
package com.rallelix.xiaomadaishou.main2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rallelix.xiaomadaishou.BaseActivity;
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

public class RemainActivity extends BaseActivity implements IWithdrawListView, WithdrawAdapter.OnWithdrawItemClickListener {
    private IWithdrawListModel mModel;
    private IWithdrawListPresenter mPresenter;
    private WithdrawAdapter mAdapter;
    private TextView mTextNoResultTips;
    private Handler mHandler;

    @Override
    protected String getPageTitle() {
        return "滞留";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remain);
        mHandler = new Handler();
        mModel = new WithdrawListModel();
        mPresenter = new WithdrawListPresenter(this, mModel);
        RecyclerView listView = (RecyclerView) findViewById(R.id.remain_list);
        if (listView != null) {
            listView.setLayoutManager(new LinearLayoutManager(this));
            // The adapter is given the model's item list, and refreshList relies on the model to
            // hold the current items. It is only created when the RecyclerView exists.
            mAdapter =  new WithdrawAdapter(mModel.getItems());
            mAdapter.setOnWithdrawItemClickListener(this);
            listView.setAdapter(mAdapter);
        }
        mTextNoResultTips = (TextView) findViewById(R.id.remain_no_result_tip);
        // This is the initial load, with argument 1. The same argument is used again after a
        // successful resend.
        mPresenter.loadRemainBeforeNDayItems(1);
    }

    @Override
    public void refreshList() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<WithdrawItem> items = mModel.getItems();
                // The empty-result tip is shown only when the model has no items. INVISIBLE hides
                // it but keeps its layout space.
                if (items.isEmpty()) {
                    mTextNoResultTips.setVisibility(View.VISIBLE);
                } else {
                    mTextNoResultTips.setVisibility(View.INVISIBLE);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void updateResendState(final Map<String, String> body) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // result stays null when body is null. The "0".equals check then treats a missing
                // body or a missing key as failure.
                String result = null;
                if (body != null) {
                    result = body.get("result");
                }
                if ("0".equals(result)) {
                    Toast.makeText(RemainActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                    // The list is cleared and redrawn before reloading, so old rows do not linger
                    // while the new load runs.
                    mModel.clearItems();
                    mAdapter.notifyDataSetChanged();
                    mPresenter.loadRemainBeforeNDayItems(1);
                } else {
                    Toast.makeText(RemainActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onWithdrawItemClick(int position, int viewId) {
        List<WithdrawItem> items = mModel.getItems();
        // The bounds check ignores clicks whose position is outside the model's current list.
        if (position >= 0 && position < items.size()) {
            WithdrawItem item = items.get(position);
            // Only the SMS state view and the phone button are handled; clicks on any other view
            // id are ignored.
            switch (viewId) {
                case R.id.withdraw_item_sms_state:
                    mPresenter.resendSms(item);
                    break;
                case R.id.withdraw_item_tel_btn:
                    String phone = item.getCustomerPhone();
                    // ACTION_DIAL opens the dialer with the number filled in, without placing the
                    // call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                    break;
            }
        }
    }
}
