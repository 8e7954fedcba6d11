/*
 * Contract for a deposit form's state: company lists loaded from a UserCompanyAll, with display
 * labels and lookup by position, the entered zone, name, phone, source number and source id, and a
 * clear call that resets them.
 */
package com.rallelix.xiaomadaishou.main.deposit.models;

import com.rallelix.xiaomadaishou.entity.SourceCompany;
import com.rallelix.xiaomadaishou.entity.UserCompanyAll;

import java.util.List;

public interface IDepositModel {
    void updateCompanies(UserCompanyAll userCompanyAll);

    List<String> getUserCompanyItems();

    SourceCompany getUserCompanyByIndex(int position);

    void setSourceNumber(String sourceNumber);

    void setPhone(String mobile);

    void setName(String name);

    void setZone(String zone);

    String getSourceNumber();

    String getPhone();

    String getName();

    String getZone();

    void setSourceId(long sourceId);

    long getSourceId();

    void clear();
}
