/*
 * Presenter contract that runs a filtered analysis from start and end strings and an int day.
 */
package com.rallelix.xiaomadaishou.main2.presenter;

public interface IAnalyzeFilterPresenter {

    void queryFilterAnalyze(String start, String end, int day);
}
