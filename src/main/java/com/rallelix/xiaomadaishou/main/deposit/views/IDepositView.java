package com.rallelix.xiaomadaishou.main.deposit.views;

import com.rallelix.xiaomadaishou.entity.DepositResult;
import com.rallelix.xiaomadaishou.entity.TicketResult;
import com.rallelix.xiaomadaishou.entity.UserCompanyAll;

/**
 * Callbacks the presenter uses to push server results to the deposit page. updateTicket can
 * receive null.
 */
public interface IDepositView {

    // update single deposit recode in task list, after receive callback from server.
    void updateDepositStatus(DepositResult depositResult);
    // update displayed ticket information
    void updateTicket(TicketResult ticketResult);
    // update camera scan type
    void updateScanType(final int scanType);

    void showUserCompanies(UserCompanyAll body);
}
