/*
 * Holds the counts for one date: allCount and drawCount against a date string. They are filled
 * through plain setters and read back through getters, with no checks on the values.
 */
package com.rallelix.xiaomadaishou.entity;

public class AnalyzeDateResult {
    private String date;
    private int allCount;
    private int drawCount;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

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
