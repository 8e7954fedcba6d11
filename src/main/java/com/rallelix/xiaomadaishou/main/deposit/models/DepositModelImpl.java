/*
 * Holds the state of a deposit form: the entered zone, name, phone, source number and source id,
 * plus the company lists used to pick a source company. updateCompanies rebuilds the full company
 * list, the user's chosen companies and their display labels from one UserCompanyAll. The labels
 * from getUserCompanyItems therefore share positions with getUserCompanyByIndex. clear resets only
 * the form fields and keeps the company lists.
 */
package com.rallelix.xiaomadaishou.main.deposit.models;

import com.rallelix.xiaomadaishou.entity.SourceCompany;
import com.rallelix.xiaomadaishou.entity.UserCompany;
import com.rallelix.xiaomadaishou.entity.UserCompanyAll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepositModelImpl implements IDepositModel {
    private String mZone;
    private String mName;
    private String mPhone;
    private String mSourceNumber;
    private long mSourceId;

    private List<SourceCompany> allCompanies = new ArrayList<>();
    private List<UserCompany> userCompanies = new ArrayList<>();
    private List<String> mUserCompanyNames = new ArrayList<>();

    @Override
    public void updateCompanies(UserCompanyAll userCompanyAll) {
        // A null argument leaves all three lists as they were; otherwise all are emptied first so
        // data from an earlier call never mixes in.
        if (userCompanyAll != null) {
            allCompanies.clear();
            userCompanies.clear();
            mUserCompanyNames.clear();
            // With duplicate ids the map keeps the last company for labels, while
            // getUserCompanyByIndex scans and takes the first.
            Map<Integer, SourceCompany> map = new HashMap<>();
            List<SourceCompany> ac = userCompanyAll.getAllCompanies();
            if (ac != null) {
                allCompanies.addAll(ac);
                for (SourceCompany sourceCompany : ac) {
                    map.put(sourceCompany.getId(), sourceCompany);
                }
            }
            List<UserCompany> uc = userCompanyAll.getUserChooseCompanies();
            if (uc != null) {
                userCompanies.addAll(uc);
                // Entries are added in the same order as userCompanies, so a picker position
                // indexes both lists alike. Example: id 12 with nick "abc" gives "12 - abc", and an
                // id 12 missing from all companies gives "12".
                for (UserCompany userCompany : uc) {
                    int companyId = userCompany.getCompanyId();
                    SourceCompany sourceCompany = map.get(companyId);
                    mUserCompanyNames.add(sourceCompany == null ? String.valueOf(companyId)
                            : companyId + " - " + sourceCompany.getNickName());
                }
            }
        }
    }

    @Override
    public List<String> getUserCompanyItems() {
        // The returned list is the field itself, so it is emptied and refilled by the next
        // updateCompanies.
        return mUserCompanyNames;
    }

    @Override
    public SourceCompany getUserCompanyByIndex(int position) {
        // Null for a position outside the chosen companies, and also when the chosen company's id
        // is absent from all companies.
        if (position < 0 || position >= userCompanies.size()) return null;
        SourceCompany ret = null;
        UserCompany userCompany = userCompanies.get(position);
        int companyId = userCompany.getCompanyId();
        for (SourceCompany allCompany : allCompanies) {
            int aid = allCompany.getId();
            if (aid == companyId) {
                ret = allCompany;
                break;
            }
        }
        return ret;
    }

    @Override
    public void setSourceNumber(String sourceNumber) {
        mSourceNumber = sourceNumber;
    }

    @Override
    public void setPhone(String phone) {
        mPhone = phone;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public void setZone(String zone) {
        mZone = zone;
    }

    @Override
    public String getSourceNumber() {
        return mSourceNumber;
    }

    @Override
    public String getPhone() {
        return mPhone;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getZone() {
        return mZone;
    }

    @Override
    public void setSourceId(long id) {
        mSourceId = id;
    }

    @Override
    public long getSourceId() {
        return mSourceId;
    }

    @Override
    public void clear() {
        mZone = null;
        mName = null;
        mPhone = null;
        mSourceNumber = null;
        // Source id goes back to 0; the company lists are kept.
        mSourceId = 0;
    }
}
