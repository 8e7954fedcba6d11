/*
 * Model contract for date analysis: updateResult supplies a list of AnalyzeDateResult and getItems
 * returns the list the model holds.
 */
package com.rallelix.xiaomadaishou.main2.model;

import com.rallelix.xiaomadaishou.entity.AnalyzeDateResult;

import java.util.List;

public interface IAnalyzeDateModel {

    void updateResult(List<AnalyzeDateResult> results);

    List<AnalyzeDateResult> getItems();
}
