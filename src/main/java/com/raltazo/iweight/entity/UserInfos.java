/*
 * Holds one user's profile and body-measurement record and lets it travel between Android
 * components as a Parcelable. Most fields match columns of the userinfos table, while age, bmi,
 * wei_status, bmi_status and disWeight exist only here. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so the two must change together. getSex and getPp
 * adjust what they return, while toString and writeToParcel use the raw fields.
 */
package com.raltazo.iweight.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class UserInfos implements Parcelable {

    private int id;                             //用户编号
    private String name;                        //用户名字
    /**
     * 0 means unset; getSex reports it as 2, but toString and the parcel carry the stored 0.
     */
    private int sex;                            //用户性别，女：1为女，男：2为男
    /**
     * The photo is kept as a decoded Bitmap here, while the userinfos table stores its photo
     * column as a BLOB.
     */
    private Bitmap headion;                     //用户头像
    /**
     * There is no age column in userinfos; the value is only what callers set or what the parcel
     * carries.
     */
    private float age;                          //用户年龄
    private String birthday;                    //用户生日

    private float height;                       //用户身高
    private float weight;                       //用户体重
    private float bmi;                          //体重指数
    private int wei_status;                     //体重状态
    private int bmi_status;                     //bmi状态

    private String dataChartName;               //图表名字
    private String email;                       //用户邮箱
    /**
     * Held as a String, although the userinfos column syncflag is declared integer.
     */
    private String syncflag;                    //同步标签
    private float mubiao;                       //用户的目标体重
    private int weidanwei;                      //设置的体重单位
    private int tdanwei;                        //用户的目标体重单位
    private float bfr;                          //体脂率
    private float sfr;                          //皮下脂肪率
    private float uvi;                            //内脏脂肪等级
    private float rom;                          //骨量
    private float bmr;                          //基础代谢
    private float bm;                           //肌肉量
    private float vwc;                          //水分率
    private float bodyage;                      //身体年龄
    private float pp;                           //蛋白质
    /**
     * The database upgrade numbers older rows from 1 within each email.
     */
    private int number;                         //用户的编号
    private float adc;                          //肩宽
    /**
     * Not set by the full constructor; only setDisWeight and the Parcel constructor fill it.
     */
    private float disWeight;
    private String date;                        //测量时间
    private String time;
    /**
     * Leaves every number at 0 and every reference at null; getSex then returns 2.
     */
    public UserInfos() {
        super();
    }

    /**
     * Sets every field except disWeight, which stays 0; age, birthday and headion arrive in that
     * order, unlike both the field declarations and the parcel order.
     */
    public UserInfos(int id, String name, int sex, float age, String birthday, Bitmap headion, float height, float weight, float bmi, int wei_status, int bmi_status, String dataChartName, String email, String syncflag, float mubiao, int weidanwei, int tdanwei, float bfr, float sfr, float uvi, float rom, float bmr, float bm, float vwc, float bodyage, float pp, int number, float adc, String date, String time) {
        this.id = id;
        this.name = name;
        this.sex = sex;
        this.age = age;
        this.birthday = birthday;
        this.headion = headion;

        this.height = height;
        this.weight = weight;
        this.bmi = bmi;
        this.wei_status = wei_status;
        this.bmi_status = bmi_status;

        this.dataChartName = dataChartName;
        this.email = email;
        this.syncflag = syncflag;
        this.mubiao = mubiao;
        this.weidanwei = weidanwei;
        this.tdanwei = tdanwei;

        this.bfr = bfr;
        this.sfr = sfr;
        this.uvi = uvi;
        this.rom = rom;
        this.bmr = bmr;
        this.bm = bm;
        this.vwc = vwc;
        this.bodyage = bodyage;
        this.pp = pp;
        this.number = number;
        this.adc = adc;
        this.date = date;
        this.time = time;
    }

    /**
     * Reads values in the same sequence writeToParcel writes them, including disWeight between
     * tdanwei and bfr; a field added or moved on one side must be matched on the other, or every
     * later value lands in the wrong field.
     */
    protected UserInfos(Parcel in) {
        id = in.readInt();
        name = in.readString();
        sex = in.readInt();
        // Bitmap's class loader is passed so the Bitmap can be rebuilt; a null written by
        // writeParcelable comes back as null.
        headion = in.readParcelable(Bitmap.class.getClassLoader());
        age = in.readFloat();
        birthday = in.readString();

        height = in.readFloat();
        weight = in.readFloat();
        bmi = in.readFloat();
        wei_status = in.readInt();
        bmi_status = in.readInt();


        dataChartName = in.readString();
        email = in.readString();
        syncflag = in.readString();
        mubiao = in.readFloat();
        weidanwei = in.readInt();
        tdanwei = in.readInt();
        disWeight = in.readFloat();
        bfr = in.readFloat();
        sfr = in.readFloat();
        uvi = in.readFloat();
        rom = in.readFloat();
        bmr = in.readFloat();
        bm = in.readFloat();
        vwc = in.readFloat();
        bodyage = in.readFloat();
        pp = in.readFloat();
        number = in.readInt();
        adc = in.readFloat();
        date = in.readString();
        time = in.readString();
    }

    /**
     * The Parcelable contract requires this static CREATOR; the framework calls createFromParcel
     * to rebuild a UserInfos and newArray for arrays.
     */
    public static final Creator<UserInfos> CREATOR = new Creator<UserInfos>() {
        @Override
        public UserInfos createFromParcel(Parcel in) {
            return new UserInfos(in);
        }

        @Override
        public UserInfos[] newArray(int size) {
            // Returns an array of the given size holding only nulls, for the framework to fill.
            return new UserInfos[size];
        }
    };

    public float getAdc() {
        return adc;
    }

    public void setAdc(float adc) {
        this.adc = adc;
    }

    public int getTdanwei() {
        return tdanwei;
    }

    public void setTdanwei(int tdanwei) {
        this.tdanwei = tdanwei;
    }

    /**
     * Stored as given; nothing in this class computes it from height and weight.
     */
    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public int getWei_status() {
        return wei_status;
    }

    public void setWei_status(int wei_status) {
        this.wei_status = wei_status;
    }

    public int getBmi_status() {
        return bmi_status;
    }

    public void setBmi_status(int bmi_status) {
        this.bmi_status = bmi_status;
    }

    /**
     * 用户编号
     */
    public int getId() {
        return id;
    }

    /**
     * 用户编号
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * 用户名字
     */
    public String getName() {
        return name;
    }

    /**
     * 用户名字
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 用户性别。未设置（0）时返回2
     */
    public int getSex() {
        // Any nonzero value, including ones other than 1 and 2, is returned unchanged.
        return sex == 0 ? 2 : sex;
    }

    /**
     * 用户性别
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * 用户年龄
     */
    public float getAge() {
        return age;
    }

    /**
     * 用户年龄
     */
    public void setAge(float age) {
        this.age = age;
    }

    /**
     * 用户生日
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * 用户生日
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * 用户头像
     */
    public Bitmap getHeadion() {
        return headion;
    }

    /**
     * 用户头像
     */
    public void setHeadion(Bitmap headion) {
        this.headion = headion;
    }

    /**
     * 用户身高
     */
    public float getHeight() {
        return height;
    }

    /**
     * 用户身高
     */
    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * 用户体重
     */
    public float getWeight() {
        return weight;
    }

    /**
     * 用户体重
     */
    public void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * 图表名字
     */
    public String getDataChartName() {
        return dataChartName;
    }

    /**
     * 图表名字
     */
    public void setDataChartName(String dataChartName) {
        this.dataChartName = dataChartName;
    }

    /**
     * 用户邮箱
     */
    public String getEmail() {
        return email;
    }

    /**
     * 用户邮箱
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * 同步标记：用来标记本条记录是否同步到服务器
     */
    public String getSyncflag() {
        return syncflag;
    }

    /**
     * 同步标记：用来标记本条记录是否同步到服务器
     */
    public void setSyncflag(String syncflag) {
        this.syncflag = syncflag;
    }

    /**
     * 体重目标。
     */
    public float getMubiao() {
        return mubiao;
    }

    /**
     * 体重目标。
     */
    public void setMubiao(float mubiao) {
        this.mubiao = mubiao;
    }

    /**
     * 体重单位
     */
    public int getWeidanwei() {
        return weidanwei;
    }

    /**
     * 体重单位
     */
    public void setWeidanwei(int weidanwei) {
        this.weidanwei = weidanwei;
    }

    /**
     * 体脂率
     */
    public float getBfr() {
        return bfr;
    }

    /**
     * 体脂率
     */
    public void setBfr(float bfr) {
        this.bfr = bfr;
    }

    /**
     * 皮下脂肪
     */
    public float getSfr() {
        return sfr;
    }

    /**
     * 皮下脂肪
     */
    public void setSfr(float sfr) {
        this.sfr = sfr;
    }

    /**
     * 内脏脂肪等级
     */
    public float getUvi() {
        return uvi;
    }

    /**
     * 内脏脂肪等级
     */
    public void setUvi(float uvi) {
        this.uvi = uvi;
    }

    /**
     * 骨量
     */
    public float getRom() {
        return rom;
    }

    /**
     * 骨量
     */
    public void setRom(float rom) {
        this.rom = rom;
    }

    /**
     * 基础代谢
     */
    public float getBmr() {
        return bmr;
    }

    /**
     * 基础代谢
     */
    public void setBmr(float bmr) {
        this.bmr = bmr;
    }

    /**
     * 肌肉量
     */
    public float getBm() {
        return bm;
    }

    /**
     * 肌肉量
     */
    public void setBm(float bm) {
        this.bm = bm;
    }

    /**
     * 水分率
     */
    public float getVwc() {
        return vwc;
    }

    /**
     * 水分率
     */
    public void setVwc(float vwc) {
        this.vwc = vwc;
    }

    /**
     * 身体年龄度
     */
    public float getBodyage() {
        return bodyage;
    }

    /**
     * 身体年龄度
     */
    public void setBodyage(float bodyage) {
        this.bodyage = bodyage;
    }

    /**
     * 蛋白质
     */
    public float getPp() {
        // Values of 100 or more are divided by 10 on read, so a stored 235 comes back as 23.5,
        // while 99.5 comes back as is; the field keeps the raw value.
        if (pp >= 100) {
            return pp / 10;
        } else {
            return pp;
        }
    }

    /**
     * 蛋白质
     */
    public void setPp(float pp) {
        // Stores the raw value; scaling happens only in getPp.
        this.pp = pp;
    }

    /**
     * 用户号码
     */
    public int getNumber() {
        return number;
    }

    /**
     * 用户号码
     */
    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * 体重变化
     */
    public float getDisWeight() {
        return disWeight;
    }

    /**
     * 体重变化
     */
    public void setDisWeight(float disWeight) {
        this.disWeight = disWeight;
    }

    /**
     * date and time are plain strings, and nothing here checks their format.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Prints the raw fields, so sex may show 0 and pp its unscaled value, and headion appears
     * through Bitmap's own toString.
     */
    @Override
    public String toString() {
        return "UserInfos{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", sex=" + sex +
                ", headion=" + headion +
                ", age=" + age +
                ", birthday='" + birthday + '\'' +
                ", height=" + height +
                ", weight=" + weight +
                ", bmi=" + bmi +
                ", wei_status=" + wei_status +
                ", bmi_status=" + bmi_status +
                ", dataChartName='" + dataChartName + '\'' +
                ", email='" + email + '\'' +
                ", syncflag='" + syncflag + '\'' +
                ", mubiao=" + mubiao +
                ", weidanwei=" + weidanwei +
                ", tdanwei=" + tdanwei +
                ", disWeight=" + disWeight +
                ", bfr=" + bfr +
                ", sfr=" + sfr +
                ", uvi=" + uvi +
                ", rom=" + rom +
                ", bmr=" + bmr +
                ", bm=" + bm +
                ", vwc=" + vwc +
                ", bodyage=" + bodyage +
                ", pp=" + pp +
                ", number=" + number +
                ", adc=" + adc +
                ", date='" + date + '\'' +
                ", time='" + time + '\'' +
                '}';
    }


    /**
     * 0 declares that no special contents, such as file descriptors, are among the written values.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes all 31 fields in the exact sequence the Parcel constructor reads them.
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeInt(sex);
        // headion is written as a nested Parcelable with the caller's flags; a null Bitmap is
        // written as null.
        parcel.writeParcelable(headion, flags);
        parcel.writeFloat(age);
        parcel.writeString(birthday);
        parcel.writeFloat(height);
        parcel.writeFloat(weight);
        parcel.writeFloat(bmi);
        parcel.writeInt(wei_status);
        parcel.writeInt(bmi_status);
        parcel.writeString(dataChartName);
        parcel.writeString(email);
        parcel.writeString(syncflag);
        parcel.writeFloat(mubiao);
        parcel.writeInt(weidanwei);
        parcel.writeInt(tdanwei);
        // disWeight sits between tdanwei and bfr here, matching the read side rather than its
        // declared position.
        parcel.writeFloat(disWeight);
        parcel.writeFloat(bfr);
        parcel.writeFloat(sfr);
        parcel.writeFloat(uvi);
        parcel.writeFloat(rom);
        parcel.writeFloat(bmr);
        parcel.writeFloat(bm);
        parcel.writeFloat(vwc);
        parcel.writeFloat(bodyage);
        // pp goes out raw, so the receiver's getPp sees the stored value and scales it the same
        // way.
        parcel.writeFloat(pp);
        parcel.writeInt(number);
        parcel.writeFloat(adc);
        parcel.writeString(date);
        parcel.writeString(time);
    }
}
