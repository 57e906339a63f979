// Stand-in for the aicare scale SDK's BroadData.
package aicare.net.cn.iweightlibrary.entity;

/**
 * Stand-in for the aicare scale SDK's BroadData (the maker's BLE library, not served): one scale
 * seen in a BLE scan. deviceType 9 (BM09) and 15 (BM15) and 0/1 (broadcast scales) carry their
 * reading in specificData; other types are connected to.
 */
public class BroadData {

    private String address;
    private String name;
    private int rssi;
    private int deviceType;
    private byte[] specificData;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public byte[] getSpecificData() {
        return specificData;
    }

    public void setSpecificData(byte[] specificData) {
        this.specificData = specificData;
    }
}
