/*
 * Lists the finished withdraw items in read-only rows. onCreate builds the model and a
 * WithdrawListPresenter tied to this view; onCreateView attaches a WithdrawAdapter built over
 * mModel.getItems() and starts the finished-item load. refreshList, the view callback, redraws the
 * adapter on mHandler's thread.
 */
package com.rallelix.xiaomadaishou.main2.impl;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallelix.xiaomadaishou.BaseFragment;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.main.withdraw.WithdrawAdapter;
import com.rallelix.xiaomadaishou.main.withdraw.model.IWithdrawListModel;
import com.rallelix.xiaomadaishou.main.withdraw.model.WithdrawListModel;
import com.rallelix.xiaomadaishou.main.withdraw.presenter.IWithdrawListPresenter;
import com.rallelix.xiaomadaishou.main.withdraw.presenter.WithdrawListPresenter;
import com.rallelix.xiaomadaishou.main.withdraw.view.IWithdrawListView;

import java.util.Map;

public class WithdrawFinishListFragment extends BaseFragment implements IWithdrawListView {
    private WithdrawAdapter mAdapter;
    private Handler mHandler;
    private IWithdrawListModel mModel;
    private IWithdrawListPresenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it exists before onCreateView starts a load whose callback posts
        // to it.
        mHandler = new Handler();
        mModel = new WithdrawListModel();
        mPresenter = new WithdrawListPresenter(this, mModel);
    }

    @Override
    public int getPageTitleId() {
        return R.string.withdraw_list_drawed;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.withdraw_finish_list_fragment, container, false);
        RecyclerView list = (RecyclerView) ret.findViewById(R.id.withdraw_finished_list);
        if (list != null) {
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            mAdapter = new WithdrawAdapter(mModel.getItems());
            // Turns off the adapter's notify tools for this list, and unlike the send-error list
            // no item click listener is set.
            mAdapter.setShowNotifyTools(false);
            list.setAdapter(mAdapter);
        }
        // The load is issued from onCreateView, so it runs again each time the view is recreated.
        mPresenter.loadFinishedItems(0, 20, 0);
        return ret;
    }

    @Override
    public void refreshList() {
        // Posted so notifyDataSetChanged runs on mHandler's thread rather than on whichever thread
        // the presenter calls back from.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void updateResendState(Map<String, String> body) {

    }
}
