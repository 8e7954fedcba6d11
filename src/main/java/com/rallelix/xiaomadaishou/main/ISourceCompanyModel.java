/*
 * Contract for reading the locally stored source companies and for asking the server for a fresh
 * list.
 */
package com.rallelix.xiaomadaishou.main;

import com.rallelix.xiaomadaishou.entity.SourceCompany;

import java.util.List;

public interface ISourceCompanyModel {
    void requestSourceCompany();

    List<SourceCompany> loadCompanyDatabase();
}
