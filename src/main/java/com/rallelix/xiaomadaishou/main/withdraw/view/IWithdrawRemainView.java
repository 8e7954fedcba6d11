/*
 * Callbacks the remain presenter uses to redraw its list and to confirm an item.
 */
package com.rallelix.xiaomadaishou.main.withdraw.view;

import com.rallelix.xiaomadaishou.entity.WithdrawItem;

public interface IWithdrawRemainView {

    void updateList();

    void showConfirmDialog(WithdrawItem item);
}
