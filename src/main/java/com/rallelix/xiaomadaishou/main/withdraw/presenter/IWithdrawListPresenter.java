/*
 * Contract for loading withdraw item lists by category or page, and for resending an item's SMS.
 */
package com.rallelix.xiaomadaishou.main.withdraw.presenter;

import com.rallelix.xiaomadaishou.entity.WithdrawItem;

public interface IWithdrawListPresenter {

    void loadAllItems(int sinceId, int maxSize, int page);

    void loadFinishedItems(int sinceId, int maxSize, int page);

    void loadErrorItems(int sinceId, int maxSize, int page);

    void loadRemainItems(int sinceId, int maxSize, int page);

    void resendSms(WithdrawItem item);

    /**
     * Takes only a day count, with no paging arguments.
     */
    void loadRemainBeforeNDayItems(int nDay);
}
