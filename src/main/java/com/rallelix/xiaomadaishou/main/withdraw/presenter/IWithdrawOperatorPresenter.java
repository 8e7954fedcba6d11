/*
 * Contract for looking up a ticket, handling item clicks and withdrawing an item two ways.
 */
package com.rallelix.xiaomadaishou.main.withdraw.presenter;

import com.rallelix.xiaomadaishou.entity.WithdrawItem;

public interface IWithdrawOperatorPresenter {

    void queryTicket();

    void processItemClick(int position);

    void withdrawSelf(WithdrawItem item);

    void withdrawOther(WithdrawItem item);
}
