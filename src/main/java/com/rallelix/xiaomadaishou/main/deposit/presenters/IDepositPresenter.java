/*
 * Declares deposit screen actions: depositing, switching company, fetching the next ticket and
 * loading companies.
 */
package com.rallelix.xiaomadaishou.main.deposit.presenters;

import com.rallelix.xiaomadaishou.entity.SourceCompany;

public interface IDepositPresenter {
    void depositGoods();
    void changeCompany(SourceCompany item);
    void requestNextTicket(long companyId);
    void requestUserCompanies();
}
