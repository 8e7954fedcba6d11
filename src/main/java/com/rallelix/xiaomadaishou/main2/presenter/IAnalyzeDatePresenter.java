/*
 * Presenter contract with a single call, requestDateAnalyze, which takes no arguments.
 */
package com.rallelix.xiaomadaishou.main2.presenter;

/**
 * 绘制数据分析表
 */
public interface IAnalyzeDatePresenter {

    void requestDateAnalyze();
}
