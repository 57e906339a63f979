/*
 * Extends the scanned BroadData with the bound account, a user-given name and a saved flag, and
 * flattens all of it into a Parcel. writeToParcel and the Parcel constructor must list the same
 * fields in the same order, inherited ones first; a new field has to be added at the same place in
 * both.
 */
package com.raltazo.iweight.entity;

import android.os.Parcel;
import android.os.Parcelable;

import aicare.net.cn.iweightlibrary.entity.BroadData;

/**
 * 绑定的秤: 扫描到的广播数据加上账号邮箱, 自定义名字和是否已保存.
 * It travels between screens in an Intent, so it is Parcelable.
 */
public class CustomDeviceData extends BroadData implements Parcelable {

    private String customName;      //自定义名字
    private String emailAddress;    //绑定的账号
    private boolean added;          //是否已保存到 device_info

    public CustomDeviceData() {
    }

    /**
     * The implicit no-argument super constructor runs first, then the inherited fields are
     * restored through their setters.
     */
    protected CustomDeviceData(Parcel in) {
        setAddress(in.readString());
        setName(in.readString());
        setRssi(in.readInt());
        setDeviceType(in.readInt());
        // createByteArray pairs with writeByteArray and gives back null when null was written.
        setSpecificData(in.createByteArray());
        customName = in.readString();
        emailAddress = in.readString();
        // The boolean travels as an int, 1 or 0.
        added = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getAddress());
        dest.writeString(getName());
        dest.writeInt(getRssi());
        dest.writeInt(getDeviceType());
        dest.writeByteArray(getSpecificData());
        dest.writeString(customName);
        dest.writeString(emailAddress);
        dest.writeInt(added ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild the object when it is read back from a Parcel, for example
     * an Intent extra.
     */
    public static final Creator<CustomDeviceData> CREATOR = new Creator<CustomDeviceData>() {
        @Override
        public CustomDeviceData createFromParcel(Parcel in) {
            return new CustomDeviceData(in);
        }

        @Override
        public CustomDeviceData[] newArray(int size) {
            return new CustomDeviceData[size];
        }
    };

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    @Override
    public String toString() {
        return "CustomDeviceData{address='" + getAddress() + "', name='" + getName() + "', customName='" + customName
                + "', deviceType=" + getDeviceType() + ", emailAddress='" + emailAddress + "', added=" + added + "}";
    }
}
