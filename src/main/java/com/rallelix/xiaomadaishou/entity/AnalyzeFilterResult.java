/*
 * Holds two counts, a total and a drawn count, as plain int fields with no checks; both read zero
 * until set.
 */
package com.rallelix.xiaomadaishou.entity;

public class AnalyzeFilterResult {
    private int allCount;
    private int drawCount;

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getDrawCount() {
        return drawCount;
    }

    public void setDrawCount(int drawCount) {
        this.drawCount = drawCount;
    }
}
