/*
 * Pairs the full list of source companies with the list the user has chosen so both can travel as
 * one object. The setters keep the list references they are given, and both lists are null until
 * set.
 */
package com.rallelix.xiaomadaishou.entity;

import java.util.List;

public class UserCompanyAll {
    private List<SourceCompany> allCompanies;
    private List<UserCompany> userChooseCompanies;

    public List<SourceCompany> getAllCompanies() {
        return allCompanies;
    }

    public void setAllCompanies(List<SourceCompany> allCompanies) {
        this.allCompanies = allCompanies;
    }

    public List<UserCompany> getUserChooseCompanies() {
        return userChooseCompanies;
    }

    public void setUserChooseCompanies(List<UserCompany> userChooseCompanies) {
        this.userChooseCompanies = userChooseCompanies;
    }
}
