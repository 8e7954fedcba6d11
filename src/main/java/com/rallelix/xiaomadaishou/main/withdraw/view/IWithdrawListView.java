/*
 * Callbacks the list presenter uses to redraw and to report SMS resend results.
 */
package com.rallelix.xiaomadaishou.main.withdraw.view;

import java.util.Map;

public interface IWithdrawListView {

    void refreshList();

    void updateResendState(Map<String, String> result);
}
