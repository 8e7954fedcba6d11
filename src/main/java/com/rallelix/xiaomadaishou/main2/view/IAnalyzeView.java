/*
 * View contract with a single callback, updateAnalyzeResult, which carries no data.
 */
package com.rallelix.xiaomadaishou.main2.view;

/**
 * 绘制月份分析表
 */
public interface IAnalyzeView {

    void updateAnalyzeResult();
}
