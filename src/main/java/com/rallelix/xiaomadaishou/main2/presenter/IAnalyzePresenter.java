/*
 * Presenter contract that queries month analysis from a year, month and day together with a
 * SourceCompany.
 */
package com.rallelix.xiaomadaishou.main2.presenter;

import com.rallelix.xiaomadaishou.entity.SourceCompany;

/**
 * 绘制月份分析表
 */
public interface IAnalyzePresenter {

    void queryFromTime(int year, int month, int day, SourceCompany company);
}
