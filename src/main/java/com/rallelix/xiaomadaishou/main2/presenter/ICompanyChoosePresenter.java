/*
 * Presenter contract: requestUserCompanies loads the company list and submitChoose submits the
 * selection with an isSave flag.
 */
package com.rallelix.xiaomadaishou.main2.presenter;

public interface ICompanyChoosePresenter {

    void requestUserCompanies();

    void submitChoose(boolean isSave);
}
