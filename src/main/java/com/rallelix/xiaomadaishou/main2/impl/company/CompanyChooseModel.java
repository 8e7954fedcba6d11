/*
 * Holds the editable company selection. resetCompanies loads the full list of source companies, an
 * id map, and the ids the server says are chosen; it must run before anything else. The user's
 * edits go through addCompany and removeCompany into a working list. getNewAddCompanies and
 * getNewDeleteCompanies compare that list with the server snapshot to get the changes to submit.
 * For example, with server {A,B}, removing B and adding C gives adds [C] and deletes [B].
 */
package com.rallelix.xiaomadaishou.main2.impl.company;

import com.rallelix.xiaomadaishou.entity.SourceCompany;
import com.rallelix.xiaomadaishou.entity.UserCompany;
import com.rallelix.xiaomadaishou.entity.UserCompanyAll;
import com.rallelix.xiaomadaishou.main2.model.ICompanyChooseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyChooseModel implements ICompanyChooseModel {

	/**
	 * Snapshot of the chosen companies as the server reported them; only resetCompanies changes
	 * it.
	 */
	private List<SourceCompany> mServerCompanies = new ArrayList<>();

	private Map<Integer, SourceCompany> mAllCompaniesMap = new HashMap<>();
	private List<SourceCompany> mAllCompanies = new ArrayList<>();
	/**
	 * Working selection the user edits; starts as a copy of the server snapshot.
	 */
	private List<SourceCompany> mAddCompanies = new ArrayList<>();

	@Override
	public List<SourceCompany> getAllCompanies() {
		// Returns the live field, so callers see the contents replaced by a later reset.
		return mAllCompanies;
	}

	@Override
	public List<SourceCompany> getAddCompanies() {
		return mAddCompanies;
	}

	@Override
	public void resetCompanies(UserCompanyAll userCompanyAll) {
		// A null argument leaves all four collections untouched.
		if(userCompanyAll != null) {
			mAllCompanies.clear();
			mAddCompanies.clear();
			mServerCompanies.clear();
			mAllCompaniesMap.clear();
			List<SourceCompany> companies = userCompanyAll.getAllCompanies();
			mAllCompanies.addAll(companies);
			for(SourceCompany company : companies) {
				// With duplicate ids the later company wins in the map, but both stay in
				// mAllCompanies.
				mAllCompaniesMap.put(company.getId(), company);
			}

			List<UserCompany> userChooseCompanies = userCompanyAll.getUserChooseCompanies();
			for(UserCompany userCompany : userChooseCompanies) {
				int id = userCompany.getCompanyId();
				// Chosen ids with no matching source company are dropped from both lists.
				SourceCompany company = mAllCompaniesMap.get(id);
				if(company != null) {
					mServerCompanies.add(company);
					mAddCompanies.add(company);
				}
			}
		}
	}

	@Override
	public void removeCompany(SourceCompany company) {
		mAddCompanies.remove(company);
	}

	@Override
	public void addCompany(SourceCompany company) {
		// Guards against duplicates, so adding an already chosen company is a no-op.
		if(!mAddCompanies.contains(company)) {
			mAddCompanies.add(company);
		}
	}

	@Override
	public List<SourceCompany> getNewAddCompanies() {
		List<SourceCompany> ret = new ArrayList<>();
		for(SourceCompany company : mAddCompanies) {
			if(!mServerCompanies.contains(company)) {
				ret.add(company);
			}
		}
		return ret;
	}

	@Override
	public List<SourceCompany> getNewDeleteCompanies() {
		List<SourceCompany> ret = new ArrayList<>();
		for(SourceCompany company : mServerCompanies) {
			if(!mAddCompanies.contains(company)) {
				ret.add(company);
			}
		}
		return ret;
	}
}
