/*
 * Fetches withdraw item lists through ClientApi. On a successful HTTP response it hands each list
 * to the model and then tells the view to refresh; the view is never given the list directly. The
 * five list loaders share that success path and differ only in the endpoint they call. Non-success
 * responses reach neither the model nor the view. resendSms skips the model and reports straight
 * to the view. All model and view calls happen inside Retrofit callbacks, so they run only after
 * the request completes.
 */
package com.rallelix.xiaomadaishou.main.withdraw.presenter;

import com.rallelix.xiaomadaishou.client.ClientApi;
import com.rallelix.xiaomadaishou.entity.WithdrawItem;
import com.rallelix.xiaomadaishou.main.withdraw.model.IWithdrawListModel;
import com.rallelix.xiaomadaishou.main.withdraw.view.IWithdrawListView;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WithdrawListPresenter implements IWithdrawListPresenter {

    /**
     * Receives refresh and resend-state notifications; set once in the constructor.
     */
    private IWithdrawListView mView;
    /**
     * Holds fetched items; each successful list load passes its body to updateItems.
     */
    private IWithdrawListModel mModel;

    public WithdrawListPresenter(IWithdrawListView view, IWithdrawListModel model) {
        mView = view;
        mModel = model;
    }

    @Override
    public void loadAllItems(int sinceId, int maxSize, int page) {
        // sinceId, maxSize and page go to the endpoint unchanged; the presenter does no validation
        // or paging arithmetic.
        ClientApi.requestAllGoods(sinceId, maxSize, page, new Callback<List<WithdrawItem>>() {
            @Override
            public void onResponse(Call<List<WithdrawItem>> call, Response<List<WithdrawItem>> response) {
                // An unsuccessful status, such as 500, skips both the model update and the
                // refresh, so the model keeps whatever it held before.
                if (response.isSuccessful()) {
                    List<WithdrawItem> items = response.body();
                    // Updating before refreshList means any model read made during the refresh
                    // already sees the new items.
                    mModel.updateItems(items);
                    mView.refreshList();
                }
            }

            @Override
            public void onFailure(Call<List<WithdrawItem>> call, Throwable t) {
                // Network failures only print a stack trace; the view receives no signal.
                t.printStackTrace();
            }
        });
    }

    @Override
    public void loadFinishedItems(int sinceId, int maxSize, int page) {
        // Same flow as loadAllItems, against the finished-goods endpoint.
        ClientApi.requestFinishedGoods(sinceId, maxSize, page, new Callback<List<WithdrawItem>>() {
            @Override
            public void onResponse(Call<List<WithdrawItem>> call, Response<List<WithdrawItem>> response) {
                if (response.isSuccessful()) {
                    List<WithdrawItem> items = response.body();
                    mModel.updateItems(items);
                    mView.refreshList();
                }
            }

            @Override
            public void onFailure(Call<List<WithdrawItem>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void loadErrorItems(int sinceId, int maxSize, int page) {
        // Same flow as loadAllItems, against the send-error endpoint.
        ClientApi.requestSendErrorGoods(sinceId, maxSize, page, new Callback<List<WithdrawItem>>() {
            @Override
            public void onResponse(Call<List<WithdrawItem>> call, Response<List<WithdrawItem>> response) {
                if (response.isSuccessful()) {
                    List<WithdrawItem> items = response.body();
                    mModel.updateItems(items);
                    mView.refreshList();
                }
            }

            @Override
            public void onFailure(Call<List<WithdrawItem>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void loadRemainItems(int sinceId, int maxSize, int page) {
        // Same flow as loadAllItems, against the remaining-goods endpoint.
        ClientApi.requestRemainGoods(sinceId, maxSize, page, new Callback<List<WithdrawItem>>() {
            @Override
            public void onResponse(Call<List<WithdrawItem>> call, Response<List<WithdrawItem>> response) {
                if (response.isSuccessful()) {
                    List<WithdrawItem> items = response.body();
                    mModel.updateItems(items);
                    mView.refreshList();
                }
            }

            @Override
            public void onFailure(Call<List<WithdrawItem>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void resendSms(WithdrawItem item) {
        // A null item sends no request and triggers no view callback.
        if (item != null) {
            // Sends the item's id, cast to int, together with its ticket.
            ClientApi.requestResendSms((int) item.getId(), item.getTicket(), new Callback<Map<String, String>>() {
                @Override
                public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                    if (response.isSuccessful()) {
                        Map<String, String> map = response.body();
                        // The response map is passed on as-is; with an empty body it can be null.
                        mView.updateResendState(map);
                    } else {
                        // HTTP errors here and network failures below both pass null, so null is
                        // the failure signal the view receives.
                        mView.updateResendState(null);
                    }
                }

                @Override
                public void onFailure(Call<Map<String, String>> call, Throwable t) {
                    mView.updateResendState(null);
                }
            });
        }
    }

    @Override
    public void loadRemainBeforeNDayItems(int nDay) {
        // The day count goes to its own endpoint; success follows the same model-then-refresh
        // path.
        ClientApi.requestRemainBeforeNDayGoods(nDay, new Callback<List<WithdrawItem>>() {
            @Override
            public void onResponse(Call<List<WithdrawItem>> call, Response<List<WithdrawItem>> response) {
                if (response.isSuccessful()) {
                    List<WithdrawItem> items = response.body();
                    mModel.updateItems(items);
                    mView.refreshList();
                }
            }

            @Override
            public void onFailure(Call<List<WithdrawItem>> call, Throwable t) {

            }
        });
    }
}
