// Stand-in for the aicare scale SDK's FatData.
package aicare.net.cn.iweightlibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the aicare scale SDK's FatData (the maker's BLE library, not served): one body
 * composition record. weight is the scale's raw value, scaled by the DecInfo's sourceDecimal
 * (tenths of a kg when there is no DecInfo); AicareBleConfig.getWeight turns it into text.
 */
public class FatData implements Parcelable {

    private String date;            //yyyy-MM-dd
    private String time;            //HH:mm:ss
    private float weight;           //raw weight
    private float bmi;
    private float bfr;              //body fat %
    private float sfr;              //subcutaneous fat %
    private int uvi;                //visceral fat grade
    private float rom;              //muscle %
    private float bmr;              //basal metabolic rate, kcal
    private float bm;               //bone mass, kg
    private float vwc;              //body water %
    private int bodyAge;
    private float pp;               //protein %
    private int number;             //user number on the scale
    private int sex;
    private int age;
    private int height;
    private int adc;                //impedance
    private DecInfo decInfo;
    private String syncFlag;

    public FatData() {
    }

    public FatData(String date, String time, float weight, float bmi, float bfr, float sfr, int uvi, float rom,
                   float bmr, float bm, float vwc, int bodyAge, float pp, int number, int sex, int age, int height,
                   int adc) {
        this.date = date;
        this.time = time;
        this.weight = weight;
        this.bmi = bmi;
        this.bfr = bfr;
        this.sfr = sfr;
        this.uvi = uvi;
        this.rom = rom;
        this.bmr = bmr;
        this.bm = bm;
        this.vwc = vwc;
        this.bodyAge = bodyAge;
        this.pp = pp;
        this.number = number;
        this.sex = sex;
        this.age = age;
        this.height = height;
        this.adc = adc;
    }

    protected FatData(Parcel in) {
        this(in.readString(), in.readString(), in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat(),
                in.readInt(), in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat(), in.readInt(),
                in.readFloat(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
        decInfo = in.readParcelable(DecInfo.class.getClassLoader());
        syncFlag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(time);
        dest.writeFloat(weight);
        dest.writeFloat(bmi);
        dest.writeFloat(bfr);
        dest.writeFloat(sfr);
        dest.writeInt(uvi);
        dest.writeFloat(rom);
        dest.writeFloat(bmr);
        dest.writeFloat(bm);
        dest.writeFloat(vwc);
        dest.writeInt(bodyAge);
        dest.writeFloat(pp);
        dest.writeInt(number);
        dest.writeInt(sex);
        dest.writeInt(age);
        dest.writeInt(height);
        dest.writeInt(adc);
        dest.writeParcelable(decInfo, flags);
        dest.writeString(syncFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FatData> CREATOR = new Creator<FatData>() {
        @Override
        public FatData createFromParcel(Parcel in) {
            return new FatData(in);
        }

        @Override
        public FatData[] newArray(int size) {
            return new FatData[size];
        }
    };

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

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public float getBfr() {
        return bfr;
    }

    public void setBfr(float bfr) {
        this.bfr = bfr;
    }

    public float getSfr() {
        return sfr;
    }

    public void setSfr(float sfr) {
        this.sfr = sfr;
    }

    public int getUvi() {
        return uvi;
    }

    public void setUvi(int uvi) {
        this.uvi = uvi;
    }

    public float getRom() {
        return rom;
    }

    public void setRom(float rom) {
        this.rom = rom;
    }

    public float getBmr() {
        return bmr;
    }

    public void setBmr(float bmr) {
        this.bmr = bmr;
    }

    public float getBm() {
        return bm;
    }

    public void setBm(float bm) {
        this.bm = bm;
    }

    public float getVwc() {
        return vwc;
    }

    public void setVwc(float vwc) {
        this.vwc = vwc;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public float getPp() {
        return pp;
    }

    public void setPp(float pp) {
        this.pp = pp;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAdc() {
        return adc;
    }

    public void setAdc(int adc) {
        this.adc = adc;
    }

    public DecInfo getDecInfo() {
        return decInfo;
    }

    public void setDecInfo(DecInfo decInfo) {
        this.decInfo = decInfo;
    }

    public String getSyncFlag() {
        return syncFlag;
    }

    @Override
    public String toString() {
        return "FatData{date='" + date + "', time='" + time + "', weight=" + weight + ", bmi=" + bmi + ", bfr=" + bfr
                + ", sfr=" + sfr + ", uvi=" + uvi + ", rom=" + rom + ", bmr=" + bmr + ", bm=" + bm + ", vwc=" + vwc
                + ", bodyAge=" + bodyAge + ", pp=" + pp + ", number=" + number + ", sex=" + sex + ", age=" + age
                + ", height=" + height + ", adc=" + adc + ", decInfo=" + decInfo + "}";
    }
}
