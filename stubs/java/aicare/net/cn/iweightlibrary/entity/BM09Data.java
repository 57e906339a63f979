// Stand-in for the aicare scale SDK's BM09Data.
package aicare.net.cn.iweightlibrary.entity;

/**
 * Stand-in for the aicare scale SDK's BM09Data (the maker's BLE library, not served): a BM09
 * broadcast scale's reading, parsed by AicareBleConfig.getBm09Data. weight is raw (see DecInfo),
 * stable is true once the scale has locked the weight.
 */
public class BM09Data {

    private int did;
    private int unitType;
    private float weight;
    private int adc;
    private boolean stable;
    private float temp = Float.MAX_VALUE;
    private DecInfo decInfo;
    private int deviceType = 9;

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getAdc() {
        return adc;
    }

    public void setAdc(int adc) {
        this.adc = adc;
    }

    public boolean isStable() {
        return stable;
    }

    public void setStable(boolean stable) {
        this.stable = stable;
    }

    public float getTemp() {
        return temp;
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

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
