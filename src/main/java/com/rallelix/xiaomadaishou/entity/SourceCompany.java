/*
 * Represents a source company row that can be built from a database cursor, written back as
 * ContentValues, and passed between Android components as a Parcelable. The cursor column names
 * and the ContentValues keys are the same five strings, so a row read through the cursor
 * constructor can be written back unchanged. Equality and hashing use only the id, company name
 * and nick name.
 */
package com.rallelix.xiaomadaishou.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SourceCompany implements Parcelable {
    private int id;
    private String companyName;
    private String nickName;
    private long createTime;
    private String iconUrl;

    /**
     * Reads fields in exactly the order writeToParcel writes them (int, three strings, long);
     * reordering either side without the other would assign values to the wrong fields.
     */
    protected SourceCompany(Parcel in) {
        id = in.readInt();
        companyName = in.readString();
        nickName = in.readString();
        iconUrl = in.readString();
        createTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(companyName);
        dest.writeString(nickName);
        dest.writeString(iconUrl);
        dest.writeLong(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor and allocate
     * typed arrays of them.
     */
    public static final Creator<SourceCompany> CREATOR = new Creator<SourceCompany>() {
        @Override
        public SourceCompany createFromParcel(Parcel in) {
            return new SourceCompany(in);
        }

        @Override
        public SourceCompany[] newArray(int size) {
            return new SourceCompany[size];
        }
    };

    /**
     * Only the _id column is required; a null cursor or a missing _id throws, while any other
     * missing column leaves its field null, or zero for createTime. The cursor must already be
     * positioned on a row.
     */
    public SourceCompany(Cursor cursor) {
        if (cursor == null){
            throw new IllegalArgumentException("cursor is null");
        }
        int index = cursor.getColumnIndex("_id");
        if (index == -1){
            throw new IllegalStateException("_id not found");
        }
        id = cursor.getInt(index);

        index = cursor.getColumnIndex("company");
        if (index != -1){
            companyName = cursor.getString(index);
        }

        index = cursor.getColumnIndex("nick");
        if (index != -1){
            nickName = cursor.getString(index);
        }

        index = cursor.getColumnIndex("icon_url");
        if (index != -1) {
            iconUrl = cursor.getString(index);
        }

        index = cursor.getColumnIndex("create_time");
        if (index != -1){
            createTime = cursor.getLong(index);
        }
    }

    /**
     * Leaves every field at its default, so id is zero and the strings are null until set.
     */
    public SourceCompany(){};

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Uses the same keys the cursor constructor reads, including _id, so inserting this puts the
     * current id into the row rather than letting the database assign one.
     */
    public ContentValues getContentValues() {
        ContentValues ret = new ContentValues();
        ret.put("_id", id);
        ret.put("company", companyName);
        ret.put("nick", nickName);
        ret.put("icon_url", iconUrl);
        ret.put("create_time", createTime);

        return ret;
    }

    /**
     * Two companies are equal when id, company name and nick name match; icon URL and create time
     * are ignored. TextUtils.equals treats two null strings as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof SourceCompany) {
            SourceCompany that = (SourceCompany) o;

            return this.id == that.id && TextUtils.equals(this.companyName, that.companyName) && TextUtils.equals(this.nickName, that.nickName);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Mixes only the id, company name and nick name, the same fields equals compares, so equal
        // objects give equal hashes.
        int result = this.id ^ (this.id >>> 32);
        result = 31 * result + (companyName != null ? companyName.hashCode() : 0);
        result = 31 * result + (nickName != null ? nickName.hashCode() : 0);

        return result;
    }

}
