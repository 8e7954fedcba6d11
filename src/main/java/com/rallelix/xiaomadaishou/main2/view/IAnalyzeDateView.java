/*
 * View contract with a single callback, refreshList, which carries no data.
 */
package com.rallelix.xiaomadaishou.main2.view;

/**
 * 绘制数据分析表
 */
public interface IAnalyzeDateView {

    void refreshList();
}
