/*
 * Keeps the items found by a ticket query, replaces them all at once and returns one by position.
 */
package com.rallelix.xiaomadaishou.main.withdraw.model;

import com.rallelix.xiaomadaishou.entity.WithdrawItem;

import java.util.List;

public interface IWithdrawOperatorModel
{
    List<WithdrawItem> getWithdrawItems();
    void clearAndCopyItems(List<WithdrawItem> items);
    WithdrawItem getWithdrawItemAt(int position);
}
