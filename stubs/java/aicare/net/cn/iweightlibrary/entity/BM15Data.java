// Stand-in for the aicare scale SDK's BM15Data.
package aicare.net.cn.iweightlibrary.entity;

/**
 * Stand-in for the aicare scale SDK's BM15Data (the maker's BLE library, not served): a BM15
 * broadcast scale's reading, laid out as BM09Data's, parsed by AicareBleConfig.getBm15Data.
 */
public class BM15Data extends BM09Data {

    public BM15Data() {
        setDeviceType(15);
    }
}
