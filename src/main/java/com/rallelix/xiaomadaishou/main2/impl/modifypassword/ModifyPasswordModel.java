/*
 * Holds the current and new passwords between the view's input and ModifyPasswordPresenter. Both
 * stay null until setRequestInfo runs.
 */
package com.rallelix.xiaomadaishou.main2.impl.modifypassword;

import com.rallelix.xiaomadaishou.main2.model.IModifyPasswordModel;

public class ModifyPasswordModel implements IModifyPasswordModel {

	private String originPassword;
	private String newPassword;

	@Override
	public void setRequestInfo(String originPassword, String newPassword) {
		this.originPassword = originPassword;
		this.newPassword = newPassword;
	}

	@Override
	public String getOriginPassword() {
		return originPassword;
	}

	@Override
	public String getNewPassword() {
		return newPassword;
	}
}
