/*
 * Shows the read-only withdraw list. onCreate wires a WithdrawListModel and a
 * WithdrawListPresenter to this fragment as the view. onCreateView binds a WithdrawAdapter to the
 * model's item list with notify icons hidden and asks the presenter for the first load.
 * refreshList is the view callback that redraws the rows from the list the adapter shares with the
 * model.
 */
package com.rallelix.xiaomadaishou.main.withdraw;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallelix.xiaomadaishou.BaseFragment;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.main.withdraw.model.IWithdrawListModel;
import com.rallelix.xiaomadaishou.main.withdraw.model.WithdrawListModel;
import com.rallelix.xiaomadaishou.main.withdraw.presenter.IWithdrawListPresenter;
import com.rallelix.xiaomadaishou.main.withdraw.presenter.WithdrawListPresenter;
import com.rallelix.xiaomadaishou.main.withdraw.view.IWithdrawListView;

import java.util.Map;

public class WithdrawListFragment extends BaseFragment
        implements IWithdrawListView {
    private IWithdrawListModel mModel;
    private IWithdrawListPresenter mPresenter;

    private WithdrawAdapter mAdapter;

    public WithdrawListFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = new WithdrawListModel();
        // onCreate runs before onCreateView, so both model and presenter exist when the list is
        // built.
        mPresenter = new WithdrawListPresenter(this, mModel);
    }

    @Override
    public int getPageTitleId() {
        return R.string.title_withdraw_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.withdraw_list_fragment, container, false);
        RecyclerView recyclerView = (RecyclerView) ret.findViewById(R.id.withdraw_list_all);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                    RecyclerView.VERTICAL, false));

            // The adapter keeps whatever list getItems returns and redraws from it on refreshList.
            mAdapter = new WithdrawAdapter(mModel.getItems());
            // Must be set before setAdapter lets rows be created, because holders read the flag
            // only at creation.
            mAdapter.setShowNotifyTools(false);
            recyclerView.setAdapter(mAdapter);

            // Loading starts only when the RecyclerView was found, so mAdapter is already assigned
            // before any refreshList callback.
            mPresenter.loadAllItems(0, 20, 0);
        }
        return ret;
    }

    @Override
    public void refreshList() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateResendState(Map<String, String> body) {
    }
}
