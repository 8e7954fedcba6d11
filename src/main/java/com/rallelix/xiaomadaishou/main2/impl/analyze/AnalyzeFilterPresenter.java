/*
 * Sends a filter query for a time range and company id to the server and, on a successful reply,
 * hands the returned results straight to the view without going through a model.
 */
package com.rallelix.xiaomadaishou.main2.impl.analyze;

import com.rallelix.xiaomadaishou.client.ClientApi;
import com.rallelix.xiaomadaishou.entity.AnalyzeFilterResult;
import com.rallelix.xiaomadaishou.main2.model.IAnalyzeFilterModel;
import com.rallelix.xiaomadaishou.main2.presenter.IAnalyzeFilterPresenter;
import com.rallelix.xiaomadaishou.main2.view.IAnalyzeFilterView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnalyzeFilterPresenter implements IAnalyzeFilterPresenter{
    private IAnalyzeFilterView mView;
    private IAnalyzeFilterModel mModel;

    public AnalyzeFilterPresenter(IAnalyzeFilterView view, IAnalyzeFilterModel model) {
        mView = view;
        mModel = model;
    }

    @Override
    public void queryFilterAnalyze(String fromTime, String endTime, int companyId) {
        ClientApi.analyzeFilter(fromTime, endTime, companyId, new Callback<List<AnalyzeFilterResult>>() {
            @Override
            public void onResponse(Call<List<AnalyzeFilterResult>> call, Response<List<AnalyzeFilterResult>> response) {
                // Only successful replies reach the view; the body is passed as is, so a reply
                // without a body gives the view null.
                if (response.isSuccessful()) {
                    List<AnalyzeFilterResult> result = response.body();
                    mView.updateFilterResult(result);
                }
            }

            // Network failures are not reported to the view, which keeps its current state.
            @Override
            public void onFailure(Call<List<AnalyzeFilterResult>> call, Throwable t) {

            }
        });
    }
}
