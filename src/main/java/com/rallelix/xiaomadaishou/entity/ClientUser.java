/*
 * Holds the signed-in account and its shop profile, including the access token and an SMS count.
 * It is Parcelable so that it can be passed between screens, and the tests read it back from
 * MainActivity's EXTRA_USER extra. All fields are plain mutable values with no validation.
 */
package com.rallelix.xiaomadaishou.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ClientUser implements Parcelable {
    /**
     * Numeric account id, carried as a long through writeLong and readLong.
     */
    private long id;
    private String account;
    /**
     * The same token value the tests expect to find stored in preferences under accessToken after
     * a sign-in.
     */
    private String accessToken;
    private String shopName;
    private String phone;
    private String address;
    private String note;
    private String officeTime;
    private String area;
    private int smsCount;

    public ClientUser() {
    }

    /**
     * Must read the fields in the same order writeToParcel writes them: id, the eight strings from
     * account to area, then smsCount. Adding a field means adding it at the same place on both
     * sides, or every later value lands in the wrong field.
     */
    protected ClientUser(Parcel in) {
        id = in.readLong();
        account = in.readString();
        accessToken = in.readString();
        shopName = in.readString();
        phone = in.readString();
        address = in.readString();
        note = in.readString();
        officeTime = in.readString();
        area = in.readString();
        smsCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(account);
        dest.writeString(accessToken);
        dest.writeString(shopName);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeString(note);
        dest.writeString(officeTime);
        dest.writeString(area);
        dest.writeInt(smsCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this CREATOR by name when it unparcels a ClientUser, for example from
     * MainActivity's EXTRA_USER extra.
     */
    public static final Creator<ClientUser> CREATOR = new Creator<ClientUser>() {
        @Override
        public ClientUser createFromParcel(Parcel in) {
            return new ClientUser(in);
        }

        @Override
        public ClientUser[] newArray(int size) {
            return new ClientUser[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOfficeTime() {
        return officeTime;
    }

    public void setOfficeTime(String officeTime) {
        this.officeTime = officeTime;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getSmsCount() {
        return smsCount;
    }

    public void setSmsCount(int smsCount) {
        this.smsCount = smsCount;
    }
}
