/*
 * Contract for paging the remaining items and reacting to a click on one.
 */
package com.rallelix.xiaomadaishou.main.withdraw.presenter;

public interface IWithdrawRemainPresenter {

    void requestRemainList(int sinceId, int limit, int pageId);

    void processItemClick(int position);
}
