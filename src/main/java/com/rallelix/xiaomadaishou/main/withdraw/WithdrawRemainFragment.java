/*
 * Shows the list of remaining withdraw items and lets the user call a customer or resend their
 * SMS. onCreate builds the model, the presenter and a Handler; onCreateView hooks the adapter to
 * the model's live list and asks for the first page. The presenter's results arrive through
 * refreshList and updateResendState, and both post their view work through the Handler. After a
 * successful resend the list is emptied and loaded again with the same arguments.
 */
package com.rallelix.xiaomadaishou.main.withdraw;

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
import com.rallelix.xiaomadaishou.main.withdraw.model.IWithdrawListModel;
import com.rallelix.xiaomadaishou.main.withdraw.model.WithdrawListModel;
import com.rallelix.xiaomadaishou.main.withdraw.presenter.IWithdrawListPresenter;
import com.rallelix.xiaomadaishou.main.withdraw.presenter.WithdrawListPresenter;
import com.rallelix.xiaomadaishou.main.withdraw.view.IWithdrawListView;

import java.util.List;
import java.util.Map;

public class WithdrawRemainFragment extends BaseFragment implements IWithdrawListView, WithdrawAdapter.OnWithdrawItemClickListener
{
    private IWithdrawListModel mModel;
    private IWithdrawListPresenter mPresenter;

    private WithdrawAdapter mAdapter;

    private Handler mHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A new model and presenter are made on each onCreate, so a recreated fragment starts with
        // an empty list.
        mModel = new WithdrawListModel();
        mPresenter = new WithdrawListPresenter(this, mModel);

        // Bound to the looper of the thread running onCreate, normally the main thread, and kept
        // for the fragment's lifetime.
        mHandler = new Handler();
    }

    @Override
    public int getPageTitleId()
    {
        return R.string.title_withdraw_list_remain;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View ret = inflater.inflate(R.layout.fragment_withdraw_remain, container, false);

        RecyclerView recyclerView = (RecyclerView)ret.findViewById(R.id.withdraw_remain_list);
        if(recyclerView != null){
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            // The adapter wraps the model's list object itself, so clearItems and updateItems show
            // up after notifyDataSetChanged.
            mAdapter = new WithdrawAdapter(mModel.getItems());
            mAdapter.setOnWithdrawItemClickListener(this);
            recyclerView.setAdapter(mAdapter);

            // Runs only when the layout has the list view; the same three arguments are used for
            // the reload after a successful resend.
            mPresenter.loadRemainItems(0, 20, 0);
        }

        return ret;
    }

    @Override
    public void refreshList()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void updateResendState(Map<String, String> body)
    {
        final Map<String, String> b = body;
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // A null body or a missing "result" entry counts as failure; only the exact string
                // "0" counts as success.
                String result = null;
                if(b != null){
                    result = b.get("result");
                }

                if("0".equals(result)){
                    Toast.makeText(getContext(), "发送成功", Toast.LENGTH_SHORT).show();

                    // The list is emptied and redrawn before the reload, so old rows disappear
                    // even if the reload brings nothing back.
                    mModel.clearItems();
                    mAdapter.notifyDataSetChanged();
                    mPresenter.loadRemainItems(0, 20, 0);
                }else{
                    Toast.makeText(getContext(), "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onWithdrawItemClick(int position, int viewId)
    {
        List<WithdrawItem> items = mModel.getItems();
        // The position must be a valid index into the model's list, otherwise get throws.
        WithdrawItem withdrawItem = items.get(position);

        switch (viewId){
            case R.id.withdraw_item_tel_btn :
                String phone = withdrawItem.getCustomerPhone();

                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Opens the dialer with the customer's number filled in; the call is not placed
                // automatically.
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
                break;

            case R.id.withdraw_item_sms_state :
                Integer code = withdrawItem.getSmsSendStateCode();
                // A state code of 1 ignores the tap; any other code asks the presenter to resend
                // the SMS for this item.
                if(code != 1){
                    mPresenter.resendSms(withdrawItem);
                }
                break;
        }
    }
}
