/*
 * Holds the int id of one company that a user has chosen.
 */
package com.rallelix.xiaomadaishou.entity;

public class UserCompany {
    private int companyId;

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }
}
