// Stand-in for the aicare scale SDK's WeiData.
package aicare.net.cn.iweightlibrary.entity;

/**
 * Stand-in for the aicare scale SDK's WeiData (the maker's BLE library, not served): one weight
 * reading. cmdType 1 is a changing (live) weight, 2 a stable one, 3 the end of a measurement.
 * weight is raw (see DecInfo); temp is Float.MAX_VALUE when the scale sends no temperature.
 */
public class WeiData {

    private int cmdType;
    private float weight;
    private float temp = Float.MAX_VALUE;
    private DecInfo decInfo;
    private int deviceType;
    private int adc;

    public WeiData() {
    }

    public WeiData(int cmdType, float weight, float temp, DecInfo decInfo, int deviceType) {
        this.cmdType = cmdType;
        this.weight = weight;
        this.temp = temp;
        this.decInfo = decInfo;
        this.deviceType = deviceType;
    }

    public int getCmdType() {
        return cmdType;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    public DecInfo getDecInfo() {
        return decInfo;
    }

    public void setDecInfo(DecInfo decInfo) {
        this.decInfo = decInfo;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getAdc() {
        return adc;
    }

    public void setAdc(int adc) {
        this.adc = adc;
    }
}
