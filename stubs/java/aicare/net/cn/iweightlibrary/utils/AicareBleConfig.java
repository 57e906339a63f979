// Stand-in for the aicare scale SDK's AicareBleConfig.
package aicare.net.cn.iweightlibrary.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import aicare.net.cn.iweightlibrary.entity.BM09Data;
import aicare.net.cn.iweightlibrary.entity.BM15Data;
import aicare.net.cn.iweightlibrary.entity.DecInfo;
import aicare.net.cn.iweightlibrary.entity.WeiData;

/**
 * Stand-in for the aicare scale SDK's AicareBleConfig (the maker's BLE library, not served):
 * weight text in each unit and the parsing of broadcast scales' data.
 * <p>
 * Units: 0 kg, 1 lb, 2 st (shown as "st:lb"), 3 jin (half a kg). A raw weight is scaled by the
 * DecInfo's sourceDecimal; without a DecInfo it is tenths of a kg and every unit shows one decimal.
 * <p>
 * Broadcast data as this stand-in reads it (all numbers unsigned big-endian):
 * broadcast scales (types 0/1): [0] cmdType (1 live, 2 stable), [1..2] raw weight,
 * [3] sourceDecimal, optionally [4..5] temperature in tenths of a degree (0xFFFF: none);
 * BM09/BM15: [0] did, [1] unit type, [2..3] raw weight, [4..5] impedance, [6] bit 0 set once
 * stable, [7] sourceDecimal. Shorter data gives null.
 */
public class AicareBleConfig {

    public static final byte UNIT_KG = 0;
    public static final byte UNIT_LB = 1;
    public static final byte UNIT_ST = 2;
    public static final byte UNIT_JIN = 3;

    private static final BigDecimal LB_PER_KG = new BigDecimal("2.2046226");

    /**
     * The weight text of a raw scale weight in the given unit, e.g. 653 (tenths) gives "65.3" in kg,
     * "144.0" in lb, "10:4.0" in st and "130.6" in jin.
     */
    public static String getWeight(float weight, byte unit, DecInfo decInfo) {
        int source = decInfo == null ? 1 : decInfo.getSourceDecimal();
        BigDecimal kg = new BigDecimal(Float.toString(weight)).movePointLeft(source);
        switch (unit) {
            case UNIT_LB:
                return scale(kg.multiply(LB_PER_KG), decInfo == null ? 1 : decInfo.getLbDecimal());
            case UNIT_ST:
                BigDecimal lb = kg.multiply(LB_PER_KG).setScale(decInfo == null ? 1 : decInfo.getStDecimal(), RoundingMode.HALF_UP);
                BigDecimal[] stLb = lb.divideAndRemainder(BigDecimal.valueOf(14));
                return stLb[0].intValue() + ":" + stLb[1].toPlainString();
            case UNIT_JIN:
                return scale(kg.multiply(BigDecimal.valueOf(2)), decInfo == null ? 1 : decInfo.getKgDecimal());
            default:
                return scale(kg, decInfo == null ? 1 : decInfo.getKgDecimal());
        }
    }

    private static String scale(BigDecimal value, int decimals) {
        return value.setScale(Math.max(decimals, 0), RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A broadcast scale's (type 0 or 1) reading.
     */
    public static WeiData getWeightData(byte[] data) {
        if (data == null || data.length < 4) {
            return null;
        }
        WeiData weiData = new WeiData();
        weiData.setCmdType(data[0] & 0xFF);
        weiData.setWeight(ParseData.getInt2(data, 1));
        weiData.setDecInfo(decInfo(data[3] & 0xFF));
        if (data.length >= 6 && ParseData.getInt2(data, 4) != 0xFFFF) {
            weiData.setTemp((short) ParseData.getInt2(data, 4) / 10f);
        }
        return weiData;
    }

    public static BM09Data getBm09Data(String address, byte[] data) {
        return bmData(new BM09Data(), address, data);
    }

    public static BM15Data getBm15Data(String address, byte[] data) {
        return bmData(new BM15Data(), address, data);
    }

    private static <T extends BM09Data> T bmData(T bmData, String address, byte[] data) {
        if (data == null || data.length < 8) {
            return null;
        }
        bmData.setDid(data[0] & 0xFF);
        bmData.setUnitType(data[1] & 0xFF);
        bmData.setWeight(ParseData.getInt2(data, 2));
        bmData.setAdc(ParseData.getInt2(data, 4));
        bmData.setStable((data[6] & 0x01) != 0);
        bmData.setDecInfo(decInfo(data[7] & 0xFF));
        return bmData;
    }

    private static DecInfo decInfo(int sourceDecimal) {
        return new DecInfo(sourceDecimal, 1, 1, 1, 1, 2);
    }
}
