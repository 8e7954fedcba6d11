/*
 * Model contract with no methods, declared for filter analysis.
 */
package com.rallelix.xiaomadaishou.main2.model;

public interface IAnalyzeFilterModel {
}
