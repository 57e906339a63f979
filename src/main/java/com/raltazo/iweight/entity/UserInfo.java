/*
 * Mutable profile of one family member plus its latest FatData, flattened field by field into a
 * Parcel so it can travel in an Intent or Bundle. The getters and setters do no checks: sex,
 * weiUnit, height and the rest are taken as given. A new field has to be written in writeToParcel
 * and read in the constructor at the same position, or every later field is read shifted.
 */
package com.raltazo.iweight.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import aicare.net.cn.iweightlibrary.entity.FatData;

/**
 * 一个家庭成员的资料和最近一次的测量, 作为 "USER_INFO" 在界面之间传递.
 * The Parcel constructor reads the fields in the order writeToParcel writes them.
 */
public class UserInfo implements Parcelable {

    private String name;                        //用户名字
    private Bitmap photo;                       //用户头像
    private int sex;                            //用户性别，女：1为女，男：2为男
    private String birthday;                    //用户生日
    private int height;                         //用户身高(cm)
    private int age;                            //用户年龄
    private float target;                       //目标体重(kg)
    private int weiUnit;                        //体重单位 0:kg 1:lb 2:st 3:斤
    private int number;                         //用户的编号
    private String email;                       //用户邮箱
    private String dataTableName;               //数据表名字
    private String flag;                        //同步标签
    private FatData fatData;                    //最近一次的测量

    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        name = in.readString();
        // The Bitmap is read with its own class loader, matching writeParcelable, and comes back
        // null when no photo was written.
        photo = in.readParcelable(Bitmap.class.getClassLoader());
        sex = in.readInt();
        birthday = in.readString();
        height = in.readInt();
        age = in.readInt();
        target = in.readFloat();
        weiUnit = in.readInt();
        number = in.readInt();
        email = in.readString();
        dataTableName = in.readString();
        flag = in.readString();
        // FatData comes from the scale library and is read with that class's loader; a null
        // written value comes back as null.
        fatData = in.readParcelable(FatData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(photo, flags);
        dest.writeInt(sex);
        dest.writeString(birthday);
        dest.writeInt(height);
        dest.writeInt(age);
        dest.writeFloat(target);
        dest.writeInt(weiUnit);
        dest.writeInt(number);
        dest.writeString(email);
        dest.writeString(dataTableName);
        dest.writeString(flag);
        // Last written, last read; the constructor must keep it in the same place.
        dest.writeParcelable(fatData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild a UserInfo from a Parcel, for example when the "USER_INFO" extra
     * is read.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public float getTarget() {
        return target;
    }

    public void setTarget(float target) {
        this.target = target;
    }

    public int getWeiUnit() {
        return weiUnit;
    }

    public void setWeiUnit(int weiUnit) {
        this.weiUnit = weiUnit;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDataTableName() {
        return dataTableName;
    }

    public void setDataTableName(String dataTableName) {
        this.dataTableName = dataTableName;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public FatData getFatData() {
        return fatData;
    }

    public void setFatData(FatData fatData) {
        this.fatData = fatData;
    }

    @Override
    public String toString() {
        // Leaves out the photo and the sync flag, so log lines carry no bitmap data.
        return "UserInfo{name='" + name + "', sex=" + sex + ", birthday='" + birthday + "', height=" + height
                + ", age=" + age + ", target=" + target + ", weiUnit=" + weiUnit + ", number=" + number
                + ", email='" + email + "', dataTableName='" + dataTableName + "', fatData=" + fatData + "}";
    }
}
