/*
 * Callbacks the operator presenter uses for query results, confirm dialogs, ticket input and
 * withdraw errors.
 */
package com.rallelix.xiaomadaishou.main.withdraw.view;

import com.rallelix.xiaomadaishou.entity.WithdrawItem;

public interface IWithdrawOperatorView {

    void updateQueryList();

    void updateQueryError();

    void showConfirmDialog(WithdrawItem item);

    String getTicketInput();

    void showWithdrawError(String msg);
}
