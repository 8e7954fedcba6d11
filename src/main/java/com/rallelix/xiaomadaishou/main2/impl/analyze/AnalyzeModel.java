/*
 * Keeps the monthly analysis results in a single list that is refilled in place, so callers
 * holding the getItems reference see each update.
 */
package com.rallelix.xiaomadaishou.main2.impl.analyze;

import com.rallelix.xiaomadaishou.entity.AnalyzeMonthResult;
import com.rallelix.xiaomadaishou.main2.model.IAnalyzeModel;

import java.util.ArrayList;
import java.util.List;

public class AnalyzeModel implements IAnalyzeModel {
    private List<AnalyzeMonthResult> mItems = new ArrayList<>();

    @Override
    public List<AnalyzeMonthResult> getItems() {
        return mItems;
    }

    @Override
    public void updateAnaylzeResult(List<AnalyzeMonthResult> results) {
        // Null results leave the current items unchanged.
        if (results != null) {
            mItems.clear();
            mItems.addAll(results);
        }
    }

}
