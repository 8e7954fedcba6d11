/*
 * Model contract for choosing companies: resetCompanies loads from a UserCompanyAll, addCompany
 * and removeCompany change the selection, and four getters return all, added, newly added and
 * newly deleted companies as lists.
 */
package com.rallelix.xiaomadaishou.main2.model;

import com.rallelix.xiaomadaishou.entity.SourceCompany;
import com.rallelix.xiaomadaishou.entity.UserCompanyAll;

import java.util.List;

public interface ICompanyChooseModel {

    void resetCompanies(UserCompanyAll userCompanyAll);

    void removeCompany(SourceCompany company);

    void addCompany(SourceCompany company);

    List<SourceCompany> getAllCompanies();

    List<SourceCompany> getAddCompanies();

    List<SourceCompany> getNewDeleteCompanies();

    List<SourceCompany> getNewAddCompanies();
}
