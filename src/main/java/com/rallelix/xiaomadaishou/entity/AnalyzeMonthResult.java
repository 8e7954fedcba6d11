/*
 * Carries one statistics row for one month and one company. It is Parcelable so that a row can
 * travel in an Intent extra, which is how AnalyzeActivity hands a tapped row to its detail screen.
 */
package com.rallelix.xiaomadaishou.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AnalyzeMonthResult implements Parcelable {
    private String month;
    private String company;
    private int count;

    public AnalyzeMonthResult() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: month, company, count.
     * Changing one side without the other shifts every later value.
     */
    protected AnalyzeMonthResult(Parcel in) {
        month = in.readString();
        company = in.readString();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(month);
        dest.writeString(company);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name when it rebuilds the row from a parcel, for
     * example when the detail screen reads its extra.
     */
    public static final Creator<AnalyzeMonthResult> CREATOR = new Creator<AnalyzeMonthResult>() {
        @Override
        public AnalyzeMonthResult createFromParcel(Parcel in) {
            return new AnalyzeMonthResult(in);
        }

        @Override
        public AnalyzeMonthResult[] newArray(int size) {
            return new AnalyzeMonthResult[size];
        }
    };

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
