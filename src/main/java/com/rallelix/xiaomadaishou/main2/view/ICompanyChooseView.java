/*
 * View contract to redraw the company list and to report a save result as a message with a success
 * flag.
 */
package com.rallelix.xiaomadaishou.main2.view;

public interface ICompanyChooseView {

    void refreshCompanyList();

    void updateSaveState(String msg, boolean success);

}
