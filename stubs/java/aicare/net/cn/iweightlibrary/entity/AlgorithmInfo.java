// Stand-in for the aicare scale SDK's AlgorithmInfo.
package aicare.net.cn.iweightlibrary.entity;

/**
 * Stand-in for the aicare scale SDK's AlgorithmInfo (the maker's BLE library, not served): what
 * a scale that leaves the body-fat sums to the app sends, the raw weight and the impedance (adc).
 */
public class AlgorithmInfo {

    private float weight;
    private int adc;
    private DecInfo decInfo;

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

    public DecInfo getDecInfo() {
        return decInfo;
    }
}
