// Stand-in for the aicare scale SDK's DecInfo.
package aicare.net.cn.iweightlibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the aicare scale SDK's DecInfo (the maker's BLE library, not served): the decimal
 * places a scale reports. sourceDecimal is the number of decimals in the raw weight the scale
 * sends (raw 653 with 1 decimal is 65.3 kg); kgDecimal, lbDecimal and stDecimal are the places the
 * weight text shows in each unit. The graduations are the display steps (in tenths).
 */
public class DecInfo implements Parcelable {

    private int sourceDecimal;
    private int kgDecimal;
    private int lbDecimal;
    private int stDecimal;
    private int kgGraduation;
    private int lbGraduation;

    public DecInfo(int sourceDecimal, int kgDecimal, int lbDecimal, int stDecimal, int kgGraduation, int lbGraduation) {
        this.sourceDecimal = sourceDecimal;
        this.kgDecimal = kgDecimal;
        this.lbDecimal = lbDecimal;
        this.stDecimal = stDecimal;
        this.kgGraduation = kgGraduation;
        this.lbGraduation = lbGraduation;
    }

    protected DecInfo(Parcel in) {
        this(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sourceDecimal);
        dest.writeInt(kgDecimal);
        dest.writeInt(lbDecimal);
        dest.writeInt(stDecimal);
        dest.writeInt(kgGraduation);
        dest.writeInt(lbGraduation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DecInfo> CREATOR = new Creator<DecInfo>() {
        @Override
        public DecInfo createFromParcel(Parcel in) {
            return new DecInfo(in);
        }

        @Override
        public DecInfo[] newArray(int size) {
            return new DecInfo[size];
        }
    };

    public int getSourceDecimal() {
        return sourceDecimal;
    }

    public int getKgDecimal() {
        return kgDecimal;
    }

    public int getLbDecimal() {
        return lbDecimal;
    }

    public int getStDecimal() {
        return stDecimal;
    }

    @Override
    public String toString() {
        return "DecInfo{source=" + sourceDecimal + ", kg=" + kgDecimal + ", lb=" + lbDecimal + ", st=" + stDecimal
                + ", kgGraduation=" + kgGraduation + ", lbGraduation=" + lbGraduation + "}";
    }
}
