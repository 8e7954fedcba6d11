/*
 * Holds the list of withdraw items that a presenter replaces or clears and an adapter reads.
 */
package com.rallelix.xiaomadaishou.main.withdraw.model;

import com.rallelix.xiaomadaishou.entity.WithdrawItem;

import java.util.List;

public interface IWithdrawListModel
{
    List<WithdrawItem> getItems();
    void updateItems(List<WithdrawItem> items);    
    void clearItems();
}
