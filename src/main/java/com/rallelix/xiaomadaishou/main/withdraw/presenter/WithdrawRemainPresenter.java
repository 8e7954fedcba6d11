/*
 * Loads one page of remaining items into the model and tells the view to update. It also turns a
 * click into a confirm dialog for the item at that position. The click handler looks up the
 * position in the model's getRemainItems list. Unlike the list presenter, a null body is skipped
 * here, and no drawn-state check is made before the dialog opens.
 */
package com.rallelix.xiaomadaishou.main.withdraw.presenter;

import com.rallelix.xiaomadaishou.client.ClientApi;
import com.rallelix.xiaomadaishou.entity.WithdrawItem;
import com.rallelix.xiaomadaishou.main.withdraw.model.IWithdrawRemainModel;
import com.rallelix.xiaomadaishou.main.withdraw.view.IWithdrawRemainView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawRemainPresenter implements IWithdrawRemainPresenter {

    private IWithdrawRemainModel mModel;
    private IWithdrawRemainView mView;

    public WithdrawRemainPresenter(IWithdrawRemainView view, IWithdrawRemainModel model) {
        mModel = model;
        mView = view;
    }

    @Override
    public void requestRemainList(int sinceId, int limit, int pageId) {
        // Uses the same remaining-goods endpoint as WithdrawListPresenter.loadRemainItems and
        // passes the arguments straight through.
        ClientApi.requestRemainGoods(sinceId, limit, pageId, new Callback<List<WithdrawItem>>() {
            @Override
            public void onResponse(Call<List<WithdrawItem>> call, Response<List<WithdrawItem>> response) {
                if (response.isSuccessful()) {
                    List<WithdrawItem> list = response.body();
                    // A successful response with no body leaves the model and view untouched.
                    if (list != null) {
                        mModel.updateList(list);
                        mView.updateList();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<WithdrawItem>> call, Throwable t) {

            }
        });
    }

    @Override
    public void processItemClick(int position) {
        List<WithdrawItem> list = mModel.getRemainItems();
        // The position is checked against the current list. With 3 items, positions 0 to 2 open a
        // dialog, while -1 or 3 do nothing.
        if (list != null && position >= 0 && position < list.size()) {
            WithdrawItem item = list.get(position);
            mView.showConfirmDialog(item);
        }
    }
}
