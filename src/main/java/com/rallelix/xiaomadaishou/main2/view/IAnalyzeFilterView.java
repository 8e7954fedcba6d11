/*
 * View contract that receives filtered analysis results as a list of AnalyzeFilterResult.
 */
package com.rallelix.xiaomadaishou.main2.view;

import com.rallelix.xiaomadaishou.entity.AnalyzeFilterResult;

import java.util.List;

public interface IAnalyzeFilterView {

    void updateFilterResult(List<AnalyzeFilterResult> datas);
}
