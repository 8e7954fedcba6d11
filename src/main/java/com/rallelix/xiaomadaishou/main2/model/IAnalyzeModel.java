/*
 * Model contract for month analysis: updateAnaylzeResult supplies a list of AnalyzeMonthResult and
 * getItems returns the list the model holds.
 */
package com.rallelix.xiaomadaishou.main2.model;

import com.rallelix.xiaomadaishou.entity.AnalyzeMonthResult;

import java.util.List;

public interface IAnalyzeModel {

    void updateAnaylzeResult(List<AnalyzeMonthResult> results);

    List<AnalyzeMonthResult> getItems();
}
