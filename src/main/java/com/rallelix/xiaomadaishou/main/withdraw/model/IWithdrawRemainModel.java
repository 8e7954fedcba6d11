/*
 * Keeps the remaining withdraw items, returns them through two getters and replaces them with a
 * new list.
 */
package com.rallelix.xiaomadaishou.main.withdraw.model;

import com.rallelix.xiaomadaishou.entity.WithdrawItem;

import java.util.List;

public interface IWithdrawRemainModel
{
    List<WithdrawItem> requestRemainItems();
    List<WithdrawItem> getRemainItems();
    void updateList(List<WithdrawItem> list);
}
