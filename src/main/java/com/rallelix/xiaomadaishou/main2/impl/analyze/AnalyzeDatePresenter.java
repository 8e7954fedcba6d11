/*
 * Asks the server for the date analysis and, on a successful reply, stores the returned list in
 * the model and then tells the view to refresh.
 */
package com.rallelix.xiaomadaishou.main2.impl.analyze;

import com.rallelix.xiaomadaishou.client.ClientApi;
import com.rallelix.xiaomadaishou.entity.AnalyzeDateResult;
import com.rallelix.xiaomadaishou.main2.model.IAnalyzeDateModel;
import com.rallelix.xiaomadaishou.main2.presenter.IAnalyzeDatePresenter;
import com.rallelix.xiaomadaishou.main2.view.IAnalyzeDateView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnalyzeDatePresenter implements IAnalyzeDatePresenter {

    private final IAnalyzeDateView mView;
    private final IAnalyzeDateModel mModel;

    public AnalyzeDatePresenter(IAnalyzeDateView view, IAnalyzeDateModel model) {
        mView = view;
        mModel = model;
    }

    @Override
    public void requestDateAnalyze() {
        ClientApi.analyzeDate(new Callback<List<AnalyzeDateResult>>() {
            @Override
            public void onResponse(Call<List<AnalyzeDateResult>> call, Response<List<AnalyzeDateResult>> response) {
                // The model is updated before refreshList so the view redraws from new data; a
                // successful reply with no body still triggers a refresh but leaves the model's
                // old items.
                if (response.isSuccessful()) {
                    List<AnalyzeDateResult> items = response.body();
                    mModel.updateResult(items);
                    mView.refreshList();
                }
            }

            // Failed calls change nothing; the view keeps what it already showed.
            @Override
            public void onFailure(Call<List<AnalyzeDateResult>> call, Throwable t) {

            }
        });
    }

}
