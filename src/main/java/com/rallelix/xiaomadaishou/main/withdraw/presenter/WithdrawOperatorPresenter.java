/*
 * Drives the withdraw screen. It reads a ticket from the view, queries that ticket's items, stores
 * them in the model and tells the view to show them. A click on an item that has not been drawn
 * opens a confirm dialog. withdrawSelf and withdrawOther send an item, and on result code "0" both
 * rerun queryTicket, which rereads the ticket from the view and fetches the list again. Other
 * codes and network failures reach the view as an error message. processItemClick reads from the
 * model that queryTicket fills.
 */
package com.rallelix.xiaomadaishou.main.withdraw.presenter;

import com.rallelix.xiaomadaishou.client.ClientApi;
import com.rallelix.xiaomadaishou.entity.WithdrawItem;
import com.rallelix.xiaomadaishou.entity.WithdrawResult;
import com.rallelix.xiaomadaishou.main.withdraw.model.IWithdrawOperatorModel;
import com.rallelix.xiaomadaishou.main.withdraw.view.IWithdrawOperatorView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawOperatorPresenter implements IWithdrawOperatorPresenter {

    private IWithdrawOperatorView mView;
    private IWithdrawOperatorModel mModel;

    public WithdrawOperatorPresenter(IWithdrawOperatorView view, IWithdrawOperatorModel model) {
        mView = view;
        mModel = model;
    }

    @Override
    public void queryTicket() {
        // The ticket is read fresh on each call, including the requery after a successful
        // withdrawal, so it uses whatever the input holds at that moment. A null input sends no
        // request and gives the view no callback.
        String ticket = mView.getTicketInput();
        if (ticket != null) {
            ClientApi.queryTicket(ticket, new Callback<List<WithdrawItem>>() {
                @Override
                public void onResponse(Call<List<WithdrawItem>> call, Response<List<WithdrawItem>> response) {
                    if (response.isSuccessful()) { // 在这里queryList有数据或者没数据两种情况，但是都是请求成功了
                        List<WithdrawItem> unfinishedItems = response.body();
                        // A null body and an empty list both count as not found. For example, a
                        // ticket matching nothing returns [] and leads to updateQueryError, and
                        // the model's earlier items stay untouched.
                        if (unfinishedItems != null && !unfinishedItems.isEmpty()) {
                            mModel.clearAndCopyItems(unfinishedItems);
                            mView.updateQueryList();
                        } else {
                            mView.updateQueryError();
                        }
                    } else { // 查询未返回列表
                        mView.updateQueryError();
                    }
                }

                @Override
                public void onFailure(Call<List<WithdrawItem>> call, Throwable t) {
                    mView.updateQueryError(); // 查询列表失败
                }
            });
        }
    }

    @Override
    public void processItemClick(int position) {
        // Negative positions are dropped here. An index past the end is left to getWithdrawItemAt,
        // and a null result is ignored.
        if (position < 0) {
            return;
        }

        WithdrawItem item = mModel.getWithdrawItemAt(position); // 查看点击
        if (item != null) {
            // An item that is already drawn opens nothing, so this click path never offers it for
            // withdrawal again.
            boolean isTicketUsed = item.hasDrawn();
            if (!isTicketUsed) {   // 订单还未使用，可以对其进行提款
                mView.showConfirmDialog(item);
            }
        }
    }

    @Override
    public void withdrawSelf(WithdrawItem item) {
        // A null item sends no request.
        if (item != null) {
            ClientApi.withdrawSelf(item, new Callback<WithdrawResult>() {
                @Override
                public void onResponse(Call<WithdrawResult> call, Response<WithdrawResult> response) {
                    if (response.isSuccessful()) {
                        WithdrawResult result = response.body();
                        // A non-successful status or a null body ends here with no message to the
                        // view.
                        if (result != null) {
                            String resultCode = result.getResult();
                            if ("0".equals(resultCode)) { // 提款成功，重新查询订单
                                queryTicket();
                            } else {
                                // Any code other than "0", for example "1", shows the message
                                // returned with the result.
                                mView.showWithdrawError(result.getMsg());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<WithdrawResult> call, Throwable t) {
                    // Shows the throwable's message, which can be null.
                    mView.showWithdrawError(t.getMessage());
                }
            });
        }
    }

    @Override
    public void withdrawOther(WithdrawItem item) {
        if (item != null) {
            // Same handling as withdrawSelf; only the ClientApi call differs.
            ClientApi.withdrawOther(item, new Callback<WithdrawResult>() {
                @Override
                public void onResponse(Call<WithdrawResult> call, Response<WithdrawResult> response) {

                    if (response.isSuccessful()) {
                        WithdrawResult result = response.body();
                        if (result != null) {
                            String resultCode = result.getResult();
                            if ("0".equals(resultCode)) { // 提款成功，重新查询订单
                                queryTicket();
                            } else {
                                mView.showWithdrawError(result.getMsg());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<WithdrawResult> call, Throwable t) {
                    mView.showWithdrawError(t.getMessage());
                }
            });
        }
    }
}
