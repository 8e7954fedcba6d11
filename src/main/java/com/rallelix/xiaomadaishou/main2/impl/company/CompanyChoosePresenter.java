/*
 * Connects the company chooser view to its model through ClientApi. requestUserCompanies fetches
 * the user's company data, loads it into the model and then asks the view to redraw. submitChoose
 * sends only the difference between the user's edits and the server snapshot. It then passes a
 * result string and the caller's forceExit flag back to the view.
 */
package com.rallelix.xiaomadaishou.main2.impl.company;

import com.rallelix.xiaomadaishou.client.ClientApi;
import com.rallelix.xiaomadaishou.entity.SourceCompany;
import com.rallelix.xiaomadaishou.entity.UserCompanyAll;
import com.rallelix.xiaomadaishou.main2.model.ICompanyChooseModel;
import com.rallelix.xiaomadaishou.main2.presenter.ICompanyChoosePresenter;
import com.rallelix.xiaomadaishou.main2.view.ICompanyChooseView;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanyChoosePresenter implements ICompanyChoosePresenter {

	private ICompanyChooseView mView;
	private ICompanyChooseModel mModel;

	public CompanyChoosePresenter(ICompanyChooseView view, ICompanyChooseModel model) {
		this.mView = view;
		this.mModel = model;
	}

	@Override
	public void requestUserCompanies() {
		ClientApi.requestUserCompanies(new Callback<UserCompanyAll>() {
			@Override
			public void onResponse(Call<UserCompanyAll> call, Response<UserCompanyAll> response) {
				if(response.isSuccessful()) {
					UserCompanyAll userCompanyAll = response.body();
					// The model is reset and the view refreshed only for a 2xx reply with a body;
					// otherwise the current list stays.
					if(userCompanyAll != null) {
						mModel.resetCompanies(userCompanyAll);
						mView.refreshCompanyList();
					}
				}
			}

			@Override
			public void onFailure(Call<UserCompanyAll> call, Throwable t) {

			}
		});
	}

	@Override
	public void submitChoose(final boolean forceExit) {
		// Both diffs are computed before the request, so edits made while it is in flight are not
		// part of this submission.
		List<SourceCompany> newAddCompanies = mModel.getNewAddCompanies();
		List<SourceCompany> newDeleteCompanies = mModel.getNewDeleteCompanies();
		ClientApi.updateUserCompanies(newAddCompanies, newDeleteCompanies, new Callback<Map<String, String>>() {
			@Override
			public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
				// Stays "err" for a non-2xx reply or an empty body; a body without a "result" key
				// yields null.
				String result = "err";
				if(response.isSuccessful()) {
					Map<String, String> resultMap = response.body();
					if(resultMap != null) {
						result = resultMap.get("result");
					}
				}
				// forceExit is only relayed, so the view decides whether to leave after showing
				// the save state.
				mView.updateSaveState(result, forceExit);
			}

			@Override
			public void onFailure(Call<Map<String, String>> call, Throwable t) {
				t.printStackTrace();
				mView.updateSaveState("err", forceExit);
			}
		});
	}
}
