/*
 * Sends a password change built from the model's stored passwords and reports the outcome to the
 * view. setRequestInfo must be called on the model first, or nulls are sent. The view gets status
 * 0 with a success message, or status 1 with a failure message.
 */
package com.rallelix.xiaomadaishou.main2.impl.modifypassword;

import com.rallelix.xiaomadaishou.client.ClientApi;
import com.rallelix.xiaomadaishou.entity.ClientUser;
import com.rallelix.xiaomadaishou.main2.model.IModifyPasswordModel;
import com.rallelix.xiaomadaishou.main2.presenter.IModifyPasswordPresenter;
import com.rallelix.xiaomadaishou.main2.view.IModifyPasswordView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModifyPasswordPresenter implements IModifyPasswordPresenter {

	private IModifyPasswordView mView;
	private IModifyPasswordModel mModel;

	public ModifyPasswordPresenter(IModifyPasswordView view, IModifyPasswordModel model) {
		this.mView = view;
		this.mModel = model;
	}

	@Override
	public void modifyPassword() {
		String originPassword = mModel.getOriginPassword();
		String newPassword = mModel.getNewPassword();
		ClientApi.updatePassword(originPassword, newPassword, new Callback<ClientUser>() {
			@Override
			public void onResponse(Call<ClientUser> call, Response<ClientUser> response) {
				// A non-2xx reply, an empty 2xx body or a network failure reports failure.
				if(response.isSuccessful()) {
					ClientUser user = response.body();
					if(user != null) {
						// 0 is the success code; every other path below uses 1.
						mView.showUpdateState(0, "修改成功");
					} else {
						mView.showUpdateState(1, "修改失败");
					}
				} else {
					mView.showUpdateState(1, "修改失败");
				}
			}

			@Override
			public void onFailure(Call<ClientUser> call, Throwable t) {
				mView.showUpdateState(1, "修改失败");
			}
		});
	}
}
