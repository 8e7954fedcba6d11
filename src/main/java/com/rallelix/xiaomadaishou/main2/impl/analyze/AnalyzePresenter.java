/*
 * Builds a start date string from a picked year, month and day, asks the server for the monthly
 * analysis from that date for the chosen company, and on success stores the results in the model
 * before telling the view to update.
 */
package com.rallelix.xiaomadaishou.main2.impl.analyze;

import com.rallelix.xiaomadaishou.client.ClientApi;
import com.rallelix.xiaomadaishou.entity.AnalyzeMonthResult;
import com.rallelix.xiaomadaishou.entity.SourceCompany;
import com.rallelix.xiaomadaishou.main2.model.IAnalyzeModel;
import com.rallelix.xiaomadaishou.main2.presenter.IAnalyzePresenter;
import com.rallelix.xiaomadaishou.main2.view.IAnalyzeView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnalyzePresenter implements IAnalyzePresenter {
    private IAnalyzeView mView;
    private IAnalyzeModel mModel;

    public AnalyzePresenter(IAnalyzeView view, IAnalyzeModel model) {
        mView = view;
        mModel = model;
    }

    @Override
    public void queryFromTime(int year, int month, int dayOfMonth, SourceCompany selectedCompany) {
        // The month is treated as zero-based and shifted by one, with no zero padding: month 4 and
        // day 7 give a string ending in -5-7.
        String startTime = year + "-" + (month + 1) + "-" + dayOfMonth;
        ClientApi.analyzeMonth(startTime, selectedCompany, new Callback<List<AnalyzeMonthResult>>() {
            @Override
            public void onResponse(Call<List<AnalyzeMonthResult>> call, Response<List<AnalyzeMonthResult>> response) {
                if (response.isSuccessful()) {
                    List<AnalyzeMonthResult> body = response.body();
                    mModel.updateAnaylzeResult(body);
                    mView.updateAnalyzeResult();
                }
            }

            // On failure the model and view are left as they were.
            @Override
            public void onFailure(Call<List<AnalyzeMonthResult>> call, Throwable t) {

            }
        });
    }
}
