/*
 * Holds the date analysis results in one list that is created once and refilled in place, so a
 * reference taken from getItems stays current.
 */
package com.rallelix.xiaomadaishou.main2.impl.analyze;

import com.rallelix.xiaomadaishou.entity.AnalyzeDateResult;
import com.rallelix.xiaomadaishou.main2.model.IAnalyzeDateModel;

import java.util.ArrayList;
import java.util.List;

public class AnalyzeDateModel implements IAnalyzeDateModel {
    private List<AnalyzeDateResult> mItems = new ArrayList<>();

    @Override
    public List<AnalyzeDateResult> getItems() {
        return mItems;
    }


    @Override
    public void updateResult(List<AnalyzeDateResult> items) {
        // A null input keeps the old items.
        if (items != null) {
            mItems.clear();
            mItems.addAll(items);
        }
    }
}
