package aicare.net.cn.iweightlibrary.entity;

/**
 * Stand-in for the aicare scale SDK's AlgorithmInfo (the maker's BLE library, not served): what
 * a scale that leaves the body-fat sums to the app sends, the raw weight, the impedance (adc) and
 * the algorithm id the app should use.
 */
public class AlgorithmInfo {

    private float weight;
    private int adc;
    private int algorithmId;
    private DecInfo decInfo;

    public AlgorithmInfo() {
    }

    public AlgorithmInfo(float weight, int adc, int algorithmId, DecInfo decInfo) {
        this.weight = weight;
        this.adc = adc;
        this.algorithmId = algorithmId;
        this.decInfo = decInfo;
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

    public int getAlgorithmId() {
        return algorithmId;
    }

    public void setAlgorithmId(int algorithmId) {
        this.algorithmId = algorithmId;
    }

    public DecInfo getDecInfo() {
        return decInfo;
    }

    public void setDecInfo(DecInfo decInfo) {
        this.decInfo = decInfo;
    }
}
