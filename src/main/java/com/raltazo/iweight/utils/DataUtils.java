/*
 * Static helpers in three groups. Conversion turns server JSON, scale broadcasts and scale history
 * into app objects and back, translating sex codes and the 0.1 kg weight sent to the scale at
 * these edges. For a measurement, confirmData, weiData2FatData or algorithmInfo2FatData builds and
 * stores a FatData. getParamItems, getRecordItems and the home helpers then turn one FatData plus
 * its user into ChildItem rows. Each row's state comes from getState over a divider array, and the
 * same divider arrays feed the chart labels through getLabel.
 */
package com.raltazo.iweight.utils;

import aicare.net.cn.iweightlibrary.entity.AlgorithmInfo;
import aicare.net.cn.iweightlibrary.entity.BM09Data;
import aicare.net.cn.iweightlibrary.entity.BM15Data;
import aicare.net.cn.iweightlibrary.entity.BroadData;
import aicare.net.cn.iweightlibrary.entity.DecInfo;
import aicare.net.cn.iweightlibrary.entity.FatData;
import aicare.net.cn.iweightlibrary.entity.User;
import aicare.net.cn.iweightlibrary.entity.WeiData;
import aicare.net.cn.iweightlibrary.utils.AicareBleConfig;
import aicare.net.cn.iweightlibrary.utils.ParseData;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;
import android.widget.TextView;

import cn.net.aicare.GetMoreFatData;
import cn.net.aicare.MoreFatData;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.ChildItem;
import com.raltazo.iweight.entity.CustomDeviceData;
import com.raltazo.iweight.entity.GroupItem;
import com.raltazo.iweight.entity.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据转换和界面数据的工具方法
 */
public class DataUtils {

    /**
     * 服务器返回的绑定设备列表转为设备对象: macAddress, btName, remarkName, model, emailAddress
     */
    public static List<CustomDeviceData> getBindList(JSONArray jsonArray) {
        List<CustomDeviceData> list = new ArrayList<>();
        // A null array gives an empty list. Entries that are not objects or lack a macAddress are
        // skipped, so every returned device has an address and is marked added.
        if (jsonArray == null) return list;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            if (object == null || TextUtils.isEmpty(object.optString("macAddress"))) continue;
            CustomDeviceData deviceData = new CustomDeviceData();
            deviceData.setAddress(object.optString("macAddress"));
            deviceData.setName(object.optString("btName"));
            deviceData.setCustomName(object.optString("remarkName"));
            // A missing or non-numeric model gives 0.
            deviceData.setDeviceType(object.optInt("model"));
            deviceData.setEmailAddress(object.optString("emailAddress"));
            deviceData.setAdded(true);
            list.add(deviceData);
        }
        return list;
    }

    /**
     * 服务器返回的用户列表(JSON 数组)转为 UserInfo, 键与 getUserListStr 相同; 解析失败时为空列表
     */
    public static List<UserInfo> getUserList(String json, String email) {
        List<UserInfo> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject and getString throw when an entry is not an object or has no
                // username. The catch below then ends the loop, and the users parsed before that
                // entry are still returned.
                JSONObject object = jsonArray.getJSONObject(i);
                UserInfo userInfo = new UserInfo();
                userInfo.setName(object.getString("username"));
                // Server sex 0 is stored as 2, and other values are kept as they are; a missing
                // sex also reads as 0 and becomes 2. getUserListStr maps 2 back to 0, so the two
                // round-trip.
                int sex = object.optInt("sex");
                // 服务器上男为 0
                userInfo.setSex(sex == 0 ? 2 : sex);
                userInfo.setBirthday(object.optString("birthday"));
                // Age is derived from the birthday string here, not read from the server.
                userInfo.setAge(HandleData.returnUserAge(userInfo.getBirthday()));
                String photo = object.optString("photo");
                if (!TextUtils.isEmpty(photo)) userInfo.setPhoto(MatchTools.stringToBitmap(photo));
                // Height is truncated to whole centimetres, so 170.9 becomes 170.
                userInfo.setHeight((int) object.optDouble("height", 0));
                userInfo.setTarget((float) object.optDouble("target", 0));
                userInfo.setWeiUnit(object.optInt("weightUnit"));
                // updated_time is kept in the flag and written back under the same key by
                // getUserListStr.
                userInfo.setFlag(object.optString("updated_time"));
                userInfo.setEmail(email);
                list.add(userInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 上传用的用户列表 JSON, 键与 MatchTools.changeListToJson 相同
     */
    public static String getUserListStr(List<UserInfo> userList) {
        JSONArray jsonArray = new JSONArray();
        for (UserInfo userInfo : userList) {
            JSONObject object = new JSONObject();
            try {
                object.put("username", userInfo.getName());
                // Inverse of the sex mapping in getUserList.
                object.put("sex", userInfo.getSex() == 2 ? 0 : userInfo.getSex());
                object.put("birthday", userInfo.getBirthday());
                object.put("photo", userInfo.getPhoto() == null ? "" : MatchTools.bitmapToString(userInfo.getPhoto()));
                object.put("emailaddress", userInfo.getEmail());
                object.put("height", userInfo.getHeight());
                // Weight is sent in kilograms, converted from the latest record, and is 0 when the
                // user has none.
                object.put("weight", userInfo.getFatData() == null ? 0 : getKgWeight(userInfo.getFatData()));
                object.put("target", userInfo.getTarget());
                object.put("weightUnit", userInfo.getWeiUnit());
                // tmpUnit carries the weight unit as well.
                object.put("tmpUnit", userInfo.getWeiUnit());
                object.put("updated_time", userInfo.getFlag());
                jsonArray.put(object);
            } catch (JSONException e) {
                // A failing put leaves this user out of the array, and the other users are still
                // sent.
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * 发给秤的用户: 编号, 性别, 年龄, 身高, 最近体重(0.1kg)和阻抗
     */
    public static User userInfo2User(UserInfo userInfo) {
        User user = new User();
        // The user's number becomes the scale's id; confirmData later matches scale records
        // against the same number.
        user.setId(userInfo.getNumber());
        user.setSex(userInfo.getSex());
        user.setAge(userInfo.getAge());
        user.setHeight(userInfo.getHeight());
        FatData fatData = userInfo.getFatData();
        if (fatData != null) {
            // Kilograms times ten, rounded, so 65.34 kg is sent as 653. Without a record, weight
            // and adc stay at their defaults.
            user.setWeight(Math.round(getKgWeight(fatData) * 10));
            user.setAdc(fatData.getAdc());
        }
        return user;
    }

    public static List<User> userInfoList2UserList(List<UserInfo> userInfoList) {
        List<User> users = new ArrayList<>();
        for (UserInfo userInfo : userInfoList) {
            users.add(userInfo2User(userInfo));
        }
        return users;
    }

    /**
     * 测量值的公斤数
     */
    public static float getKgWeight(FatData fatData) {
        // Asks AicareBleConfig for the weight text in unit 0, the kg code of getWeiUnitStr, and
        // parses it, so the result follows the record's DecInfo.
        return Float.parseFloat(AicareBleConfig.getWeight(fatData.getWeight(), (byte) 0, fatData.getDecInfo()));
    }

    public static float getKgWeight(WeiData weiData) {
        return Float.parseFloat(AicareBleConfig.getWeight(weiData.getWeight(), (byte) 0, weiData.getDecInfo()));
    }

    /**
     * 体重单位的文字: 0 kg, 1 lb, 2 st, 3 斤
     */
    public static String getWeiUnitStr(Context context, byte unit) {
        switch (unit) {
            case 1:
                return "lb";
            case 2:
                return "st";
            case 3:
                return context.getString(R.string.jin);
            // Any other code, 0 included, reads as kg.
            default:
                return "kg";
        }
    }

    /**
     * 默认体重单位(设置单位界面保存)
     */
    public static int initWeightUnit(Context context) {
        // SPUtils.get returns an Object with 0 passed as the default; the cast relies on the
        // stored value being an Integer.
        return (int) SPUtils.get(context, "DEFAULT_WEIGHT_UNIT", 0);
    }

    /**
     * 默认身高单位: 0 cm, 1 英尺英寸
     */
    public static int initHeightUnit(Context context) {
        return (int) SPUtils.get(context, "USER_HEIGHT_UNIT", 0);
    }

    /**
     * 身高文字: 170cm 或 5'7"
     */
    public static String getHeightStr(int height, int heightUnit, Context context) {
        // Only unit 1 uses feet and inches; every other value prints whole centimetres.
        if (heightUnit == 1) {
            return UtilsSundry.getFeet(height) + "'" + UtilsSundry.getInch(height) + "\"";
        }
        return height + "cm";
    }

    /**
     * 体重文字加单位, weight 为原始值(无 DecInfo 时为 0.1kg)
     */
    public static String getWeightStr(float weight, byte unit, DecInfo decInfo, Context context) {
        // The number comes from AicareBleConfig in the given unit and the suffix from
        // getWeiUnitStr, so both use the same unit code.
        return AicareBleConfig.getWeight(weight, unit, decInfo) + getWeiUnitStr(context, unit);
    }

    /**
     * 标准体重(kg), 身高很矮时可能小于 0
     */
    public static float getStandardWeight(int sex, int height) {
        return HandleData.returnWeiStandard(height, sex, 0);
    }

    /**
     * 设备名只能是 1~20 个字母, 数字, 汉字, 空格, - 或 _
     */
    public static boolean isLegal(String name) {
        // null and the empty string fail, and 21 characters fail even when each one is allowed.
        return name != null && name.matches("[A-Za-z0-9\\u4e00-\\u9fa5 _\\-]{1,20}");
    }

    /**
     * 3 岁以下为婴儿
     */
    public static boolean isBaby(UserInfo userInfo) {
        // Age 2 is a baby and age 3 is not; null is never a baby.
        return userInfo != null && userInfo.getAge() < 3;
    }

    /**
     * 按名字找用户, 没有时为 null
     */
    public static UserInfo getUserByName(String name, List<UserInfo> userInfoList) {
        if (userInfoList == null) return null;
        for (UserInfo userInfo : userInfoList) {
            // The first match wins when names repeat.
            if (TextUtils.equals(name, userInfo.getName())) return userInfo;
        }
        return null;
    }

    /**
     * [19, 17, 0] 转为 "19,17,0"
     */
    public static String list2str(List<Integer> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // Commas without spaces; an empty list gives an empty string.
            if (i > 0) sb.append(",");
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * "19,17,0" 转为 [19, 17, 0], 非数字的项跳过
     */
    public static List<Integer> str2list(String str) {
        List<Integer> list = new ArrayList<>();
        if (TextUtils.isEmpty(str)) return list;
        for (String s : str.split(",")) {
            try {
                // Items are trimmed first, so "19, 17" parses as [19, 17], and "19,,x" gives [19].
                list.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                // 跳过
            }
        }
        return list;
    }

    /**
     * 日期和时间按 pattern 转为毫秒; date 为空时只解析 time, 无法解析时为 0
     */
    public static long timeToStamp(String date, String time, String pattern) {
        // With a date, the text is the date, a space, then the time, so pattern must cover both;
        // without one, pattern must match the time alone.
        String text = TextUtils.isEmpty(date) ? time : date + " " + time;
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            // The NullPointerException case covers a null text, as when date is empty and time is
            // null.
            return 0;
        }
    }

    /**
     * 由公斤数, 身高(cm)和年龄算 BMI
     */
    public static float getBmi(float kgWeight, int height, int age) {
        // The argument order differs from HandleData.returnBmiValue, which takes age, height and
        // then weight.
        return HandleData.returnBmiValue(age, height, kgWeight);
    }

    /**
     * BM09/BM15 广播数据转为重量: 稳定后为 2, 否则为 1
     */
    public static WeiData bm09Data2WeightData(BM09Data data) {
        if (data == null) return null;
        // Stable readings get status 2 and unstable ones 1; the adc is copied separately after
        // construction.
        WeiData weiData = new WeiData(data.isStable() ? 2 : 1, data.getWeight(), data.getTemp(), data.getDecInfo(), data.getDeviceType());
        weiData.setAdc(data.getAdc());
        return weiData;
    }

    public static WeiData bm15Data2WeightData(BM15Data data) {
        // BM15Data is accepted where BM09Data is expected, so it converts the same way.
        return bm09Data2WeightData(data);
    }

    /**
     * 扫描到的秤转为设备对象
     */
    public static CustomDeviceData broadData2DeviceData(BroadData broadData, String email, boolean isAdded) {
        CustomDeviceData deviceData = new CustomDeviceData();
        deviceData.setAddress(broadData.getAddress());
        deviceData.setName(broadData.getName());
        deviceData.setDeviceType(broadData.getDeviceType());
        deviceData.setSpecificData(broadData.getSpecificData());
        deviceData.setEmailAddress(email);
        // The caller decides isAdded, whereas getBindList always marks devices added.
        deviceData.setAdded(isAdded);
        return deviceData;
    }

    /**
     * 地址在列表中的位置, 没有时为 -1
     */
    public static int getDeviceIndex(List<CustomDeviceData> deviceDataList, String address) {
        for (int i = 0; i < deviceDataList.size(); i++) {
            // Addresses are compared exactly, including letter case.
            if (TextUtils.equals(deviceDataList.get(i).getAddress(), address)) return i;
        }
        return -1;
    }

    /**
     * 秤上的历史记录属于哪些用户: 记录带用户编号时按编号, 否则按体重(isUserMatch).
     * 返回的是这些用户的副本, 其 fatData 就是这条记录
     */
    public static List<UserInfo> confirmData(List<UserInfo> userInfoList, FatData fatData) {
        List<UserInfo> users = new ArrayList<>();
        if (userInfoList == null || fatData == null) return users;
        for (UserInfo userInfo : userInfoList) {
            // A positive record number must equal the user's number; a number of 0 or below falls
            // back to weight matching outside baby mode.
            boolean fits = fatData.getNumber() > 0 ? fatData.getNumber() == userInfo.getNumber()
                    : isUserMatch(userInfo, fatData, false);
            if (fits) {
                // A Parcel copy, so attaching the record never changes the users in userInfoList.
                UserInfo copy = copyUser(userInfo);
                copy.setFatData(fatData);
                users.add(copy);
            }
        }
        return users;
    }

    /**
     * 把秤上的历史记录存给它所属的用户, 列表中的用户随后带最新的记录; 没有所属用户的记录从列表中去掉
     */
    public static void confirmData(List<UserInfo> userInfoList, ArrayList<FatData> fatDataList, UserInfosSQLiteDAO dao) {
        // A null record list stops here, before the users are reloaded.
        if (fatDataList == null) return;
        Iterator<FatData> iterator = fatDataList.iterator();
        while (iterator.hasNext()) {
            FatData fatData = iterator.next();
            // Read before the loop because once one owner's BMI is written into fatData, the later
            // owners must still get their own.
            boolean hasBmi = fatData.getBmi() > 0;
            List<UserInfo> users = confirmData(userInfoList, fatData);
            if (users.isEmpty()) {
                // Records with no owner are removed from the caller's list, so after the call it
                // holds only the records that were stored.
                iterator.remove();
            }
            for (UserInfo user : users) {
                // 记录不带 BMI 时按这个用户的身高和年龄算, 与实时的测量一样
                if (!hasBmi) {
                    // All copies share this fatData, so the BMI is rewritten for each owner just
                    // before that owner's save.
                    fatData.setBmi(getBmi(getKgWeight(fatData), user.getHeight(), user.getAge()));
                }
                dao.saveData(user);
            }
        }
        // 列表中的用户带上各自最新的记录
        for (UserInfo userInfo : userInfoList) {
            // Reloads from the database rather than using the records above, so users without a
            // new record still get their stored latest record.
            userInfo.setFatData(dao.getLatestData(userInfo.getDataTableName()));
        }
    }

    private static UserInfo copyUser(UserInfo userInfo) {
        Parcel parcel = Parcel.obtain();
        try {
            userInfo.writeToParcel(parcel, 0);
            // Rewind before reading, or createFromParcel would start at the end of the written
            // data.
            parcel.setDataPosition(0);
            return UserInfo.CREATOR.createFromParcel(parcel);
        } finally {
            // Recycled even when writing or reading throws.
            parcel.recycle();
        }
    }

    /**
     * 只有体重的测量转为测量记录, 时间为现在
     */
    public static FatData weiData2FatData(UserInfo userInfo, WeiData weiData) {
        // A null reading gives null, and a null user leaves number, sex, age and height unset.
        if (weiData == null) return null;
        FatData fatData = new FatData();
        fatData.setWeight(weiData.getWeight());
        fatData.setDecInfo(weiData.getDecInfo());
        fatData.setAdc(weiData.getAdc());
        // Date and time come from ParseData.getDate and ParseData.getTime at the moment this runs.
        fatData.setDate(ParseData.getDate());
        fatData.setTime(ParseData.getTime());
        if (userInfo != null) {
            fatData.setNumber(userInfo.getNumber());
            fatData.setSex(userInfo.getSex());
            fatData.setAge(userInfo.getAge());
            fatData.setHeight(userInfo.getHeight());
        }
        return fatData;
    }

    /**
     * 由体重和阻抗算出身体成分(秤把计算交给 app 时):
     * 去脂体重 FFM = 0.34*身高²/阻抗 + 15.34*身高(m) + 0.273*体重 - 0.127*年龄 + 4.56*(男 1, 女 0) - 12.44;
     * 体脂率 = (体重 - FFM)/体重, 水分 = 0.732*FFM, 骨量 = 0.05*FFM, 蛋白质 = FFM - 水分 - 骨量,
     * 肌肉 = 0.401*身高²/阻抗 + 3.825*(男 1) - 0.071*年龄 + 5.102, 基础代谢 = 370 + 21.6*FFM(kcal).
     * 例: 男 30 岁 175cm 70kg 阻抗 500 时 FFM 55.09kg, 体脂率 21.3%
     */
    public static FatData algorithmInfo2FatData(UserInfo userInfo, AlgorithmInfo info) {
        FatData fatData = new FatData();
        fatData.setWeight(info.getWeight());
        fatData.setDecInfo(info.getDecInfo());
        fatData.setAdc(info.getAdc());
        fatData.setDate(ParseData.getDate());
        fatData.setTime(ParseData.getTime());
        fatData.setNumber(userInfo.getNumber());
        fatData.setSex(userInfo.getSex());
        fatData.setAge(userInfo.getAge());
        fatData.setHeight(userInfo.getHeight());
        // kg is read back from the record just built, so it follows info's DecInfo.
        float kg = getKgWeight(fatData);
        int height = userInfo.getHeight();
        int age = userInfo.getAge();
        // male is 0 for sex 2 and 1 for any other value.
        int male = userInfo.getSex() == 2 ? 0 : 1;
        // Without weight, impedance or height, only the raw weight, date and user fields are
        // returned, and the composition fields keep their defaults.
        if (kg <= 0 || info.getAdc() <= 0 || height <= 0) return fatData;
        // Height squared over impedance, shared by the FFM and muscle formulas; 175 cm at 500
        // gives 61.25.
        float h2r = (float) height * height / info.getAdc();
        // FFM is clamped to the range 0 to kg, so fatKg stays between 0 and the weight.
        float ffm = Math.min(kg, Math.max(0, 0.34f * h2r + 15.34f * height / 100f + 0.273f * kg - 0.127f * age + 4.56f * male - 12.44f));
        float fatKg = kg - ffm;
        float water = 0.732f * ffm;
        float bone = 0.05f * ffm;
        float muscle = 0.401f * h2r + 3.825f * male - 0.071f * age + 5.102f;
        // Percentages are of total weight; the example gives 14.91 kg of fat and 21.3%.
        fatData.setBfr(UtilsSundry.baoLiuYiWei(fatKg / kg * 100));
        // Subcutaneous fat is taken as 85% of the body fat percentage, so 21.3% gives about 18.1%.
        fatData.setSfr(UtilsSundry.baoLiuYiWei(fatKg / kg * 100 * 0.85f));
        // In the example, water is 0.732 × 55.09 = 40.3 kg, or 57.6% of 70 kg.
        fatData.setVwc(UtilsSundry.baoLiuYiWei(water / kg * 100));
        // Bone mass is stored in kg, not as a percentage; 0.05 × 55.09 gives about 2.75.
        fatData.setBm(UtilsSundry.baoLiuYiWei(bone));
        // Protein is what remains of FFM after water and bone, 21.8% of it: 12.0 kg, or 17.2%, in
        // the example.
        fatData.setPp(UtilsSundry.baoLiuYiWei((ffm - water - bone) / kg * 100));
        // Muscle in the example is 24.56 + 3.83 − 2.13 + 5.10 ≈ 31.36 kg, or 44.8%. It is floored
        // at 0 but not capped at the weight.
        fatData.setRom(UtilsSundry.baoLiuYiWei(Math.max(0, muscle) / kg * 100));
        // For the 55.09 kg FFM of the example this is 370 + 1190 = 1560 kcal.
        fatData.setBmr(Math.round(370 + 21.6f * ffm));
        // 内脏脂肪等级: 体脂每高出标准(男 15%, 女 25%) 2% 升一级, 最低 1
        fatData.setUvi(Math.max(1, Math.round((fatKg / kg * 100 - (male == 1 ? 15 : 25)) / 2 + age / 10f)));
        // 身体年龄: 体脂每高出标准 1% 加半岁
        fatData.setBodyAge(Math.max(18, Math.round(age + (fatKg / kg * 100 - (male == 1 ? 15 : 25)) / 2)));
        // In the example, the visceral level is round(6.3 / 2 + 3) = 6 and the body age is
        // round(30 + 3.15) = 33. Their floors are 1 and 18.
        return fatData;
    }

    /**
     * 广播秤(类型 0, 1, 9, 15)在广播里带重量, 不用连接
     */
    public static boolean isBroadScale(int deviceType) {
        return deviceType == 0 || deviceType == 1 || deviceType == 9 || deviceType == 15;
    }

    /**
     * 体重状态(wei_hint 的下标): 按身高的 BMI 18.5, 24, 28 分为偏瘦, 正常, 偏胖, 肥胖; 无体重为 -1
     */
    public static int getWeightState(int height, float kgWeight) {
        // Same counting as getState over getWeightDivider, giving 0 to 3; a weight or height of
        // zero or below gives -1.
        if (kgWeight <= 0 || height <= 0) return -1;
        int state = 0;
        for (float divider : getWeightDivider(height)) {
            if (kgWeight >= divider) state++;
        }
        return state;
    }

    /**
     * 数组中状态对应的文字, 下标不在数组中时为"暂无"
     */
    public static String getDataState(Context context, int arrayRes, int state) {
        String[] states = context.getResources().getStringArray(arrayRes);
        // A state of -1, or one past the end of the array, shows R.string.zanwu.
        return state >= 0 && state < states.length ? states[state] : context.getString(R.string.zanwu);
    }

    /**
     * 测量结果是否属于这个用户: 宝宝模式下只有宝宝算; 否则用户还没有体重时都算, 有时与上次体重相差不超过 3kg
     */
    public static boolean isUserMatch(UserInfo userInfo, FatData fatData, boolean isBabyMode) {
        // Baby mode ignores the record entirely and only asks isBaby, so any baby matches.
        if (isBabyMode) return isBaby(userInfo);
        if (userInfo == null || fatData == null) return false;
        FatData last = userInfo.getFatData();
        if (last == null || last.getWeight() <= 0) return true;
        // Compared in kg with the 3 kg bound included: a last weight of 70.0 and a new one of 73.0
        // match, but 73.1 does not.
        return Math.abs(getKgWeight(fatData) - getKgWeight(last)) <= 3f;
    }

    /**
     * 测量时间 "yyyy-MM-dd HH:mm", 没有测量时为空
     */
    public static void setTvWeightTime(Context context, String date, String time, TextView textView) {
        if (textView == null) return;
        if (TextUtils.isEmpty(date)) {
            textView.setText("");
        } else {
            // Keeps the first five characters, so "08:30:15" shows as "08:30"; a null time shows
            // as empty.
            String hm = time == null ? "" : time.length() > 5 ? time.substring(0, 5) : time;
            textView.setText(context.getString(R.string.weight_time, date, hm));
        }
    }

    /**
     * 首页顶部一行: BMI, 体脂率, 体型(id 16, state 为体型下标)
     */
    public static List<ChildItem> getHomeHeaderItems(FatData fatData, UserInfo userInfo, Context context) {
        List<ChildItem> items = new ArrayList<>();
        // Passing 17 and 18 puts them first in that order; the filter then drops every other id
        // that getParamItems appends.
        for (ChildItem item : getParamItems(fatData, userInfo, context, Arrays.asList(17, 18))) {
            if (item.getId() == 17 || item.getId() == 18) items.add(item);
        }
        // Body type is id 16 here and 15 in the footer; neither id has a case in getParamItem.
        items.add(getBodyTypeItem(fatData, userInfo, context, 16));
        return items;
    }

    /**
     * 首页列表: 按显示顺序 showItems 的各项, 再加体型(id 15); 宝宝只有体重
     */
    public static List<ChildItem> getHomeFooterItems(FatData fatData, UserInfo userInfo, Context context, List<Integer> showItems) {
        List<ChildItem> items = new ArrayList<>();
        boolean baby = isBaby(userInfo);
        for (ChildItem item : getParamItems(fatData, userInfo, context, showItems)) {
            // showItems both orders and filters the items. For a baby only weight (19) passes, and
            // only if showItems holds it.
            if (showItems.contains(item.getId()) && (!baby || item.getId() == 19)) items.add(item);
        }
        if (!baby) items.add(getBodyTypeItem(fatData, userInfo, context, 15));
        return items;
    }

    private static ChildItem getBodyTypeItem(FatData fatData, UserInfo userInfo, Context context, int id) {
        ChildItem item = new ChildItem();
        item.setId(id);
        item.setTitle(R.string.body_type);
        // Age and sex come from the user, not from the record.
        int type = getBodyType(userInfo.getAge(), userInfo.getSex(), fatData.getBfr(), fatData.getRom());
        item.setState(type);
        // The state indexes share_body_type directly, so that array needs at least nine entries
        // for types 0 to 8.
        item.setValue(type < 0 ? "" : context.getResources().getStringArray(R.array.share_body_type)[type]);
        item.setUnit("");
        return item;
    }

    /**
     * 同 id 的组在列表中的位置, 没有时为 -1
     */
    public static int getGroupItemIndex(List<GroupItem> groupItems, GroupItem groupItem) {
        for (int i = 0; i < groupItems.size(); i++) {
            // Matches on the id field alone.
            if (groupItems.get(i).id == groupItem.id) return i;
        }
        return -1;
    }

    /**
     * Analysis ids in the order the analysis pages show them when the saved list leaves them out.
     */
    private static final int[] PARAM_ITEM_IDS = {19, 17, 18, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 10, 12, 13, 14};
    /**
     * History grid ids, one per chart value kind.
     */
    private static final int[] RECORD_ITEM_IDS = {19, 17, 18, 0, 1, 2, 3, 4, 5, 6, 7};

    /**
     * Items of the analysis pages: the ids of the saved list first, then every other id the
     * pages know. State -1 means no value; any other state is the segment of the value on the
     * item's dividers, which indexes its hint arrays.
     */
    public static List<ChildItem> getParamItems(FatData fatData, UserInfo userInfo, Context context, List<Integer> ids) {
        // Saved ids come first, with duplicates and nulls dropped, and PARAM_ITEM_IDS then adds
        // the rest in its order, so the result always holds all eighteen page ids. A saved id with
        // no case, such as 15 or 16, yields null and is skipped.
        List<Integer> order = new ArrayList<>();
        if (ids != null) {
            for (Integer id : ids) {
                if (id != null && !order.contains(id)) order.add(id);
            }
        }
        for (int id : PARAM_ITEM_IDS) {
            if (!order.contains(id)) order.add(id);
        }
        List<ChildItem> items = new ArrayList<>();
        for (int id : order) {
            ChildItem item = getParamItem(fatData, userInfo, context, id);
            if (item != null) items.add(item);
        }
        return items;
    }

    /**
     * Items of the History grid for one chart point (an average or a single record).
     */
    public static List<ChildItem> getRecordItems(FatData fatData, UserInfo userInfo, Context context) {
        List<ChildItem> items = new ArrayList<>();
        for (int id : RECORD_ITEM_IDS) {
            // Every id here has a case in getParamItem, so no null is added.
            items.add(getParamItem(fatData, userInfo, context, id));
        }
        return items;
    }

    private static ChildItem getParamItem(FatData fat, UserInfo user, Context context, int id) {
        // Every item is derived from this record and from the user's sex, age, height and unit,
        // not from the sex, age and height stored in the record.
        float kg = getKgWeight(fat);
        int sex = user.getSex();
        int age = user.getAge();
        int unit = user.getWeiUnit();
        // hasFat also gates the body fat item and the fat level.
        boolean hasFat = fat.getBfr() > 0;
        // MoreFatData is computed only when the record has a body fat value; without one, the mass
        // items 10 to 13 get 0 and no value.
        MoreFatData more = hasFat ? GetMoreFatData.getMoreFatData(sex, user.getHeight(), kg, fat.getBfr(), fat.getRom(), fat.getPp()) : null;
        int title;
        String value = "";
        String unitText = "";
        int state = -1;
        switch (id) {
            case 19:
                title = R.string.weight;
                if (kg > 0) {
                    String[] w = UtilsSundry.unitConversion_cwArr(context, unit, kg);
                    value = w[0];
                    unitText = w[1];
                    // Weight state uses the height-based weight dividers, giving the same 0 to 3
                    // as getWeightState.
                    state = getState(kg, getWeightDivider(user.getHeight()));
                } else {
                    // With no weight the unit text is still set, taken from converting 0.
                    unitText = UtilsSundry.unitConversion_cwArr(context, unit, 0)[1];
                }
                break;
            case 17:
                title = R.string.BMI;
                if (fat.getBmi() > 0) {
                    // Locale.US keeps a dot as the decimal separator whatever the device locale.
                    value = String.format(Locale.US, "%.1f", fat.getBmi());
                    state = getState(fat.getBmi(), getBmiDivider(sex, age));
                }
                break;
            case 18:
                title = R.string.BFR;
                unitText = "%";
                if (hasFat) {
                    value = String.format(Locale.US, "%.1f", fat.getBfr());
                    state = getState(fat.getBfr(), getBfrDivider(age, sex));
                }
                break;
            case 0:
                title = R.string.ROM;
                unitText = "%";
                if (fat.getRom() > 0) {
                    value = String.format(Locale.US, "%.1f", fat.getRom());
                    state = getState(fat.getRom(), getRomDivider(sex));
                }
                break;
            case 1:
                title = R.string.VWC;
                unitText = "%";
                if (fat.getVwc() > 0) {
                    value = String.format(Locale.US, "%.1f", fat.getVwc());
                    state = getState(fat.getVwc(), getVwcDivider(sex));
                }
                break;
            case 2:
                title = R.string.BM;
                // Unit code 2 is replaced by 1 for bone mass; other codes pass through.
                unitText = UtilsSundry.unitConversion_cwArr(context, unit == 2 ? 1 : unit, fat.getBm())[1];
                if (fat.getBm() > 0) {
                    value = UtilsSundry.unitConversion_cwArr(context, unit == 2 ? 1 : unit, fat.getBm())[0];
                    state = getState(fat.getBm(), getBmDivider(sex, kg));
                }
                break;
            case 3:
                title = R.string.BMR;
                unitText = "kcal";
                if (fat.getBmr() > 0) {
                    value = String.format(Locale.US, "%.0f", (float) fat.getBmr());
                    // With one divider, the state is 0 below the target for this age, sex and
                    // weight, and 1 at or above it.
                    state = getState(fat.getBmr(), getBmrDivider(age, sex, kg));
                }
                break;
            case 4:
                title = R.string.UVI;
                if (fat.getUvi() > 0) {
                    value = String.format(Locale.US, "%.0f", (float) fat.getUvi());
                    state = getState(fat.getUvi(), getUviDivider());
                }
                break;
            case 5:
                title = R.string.SFR;
                unitText = "%";
                if (fat.getSfr() > 0) {
                    value = String.format(Locale.US, "%.1f", fat.getSfr());
                    state = getState(fat.getSfr(), getSfrDivider(sex));
                }
                break;
            case 6:
                title = R.string.PP;
                unitText = "%";
                if (fat.getPp() > 0) {
                    value = String.format(Locale.US, "%.1f", fat.getPp());
                    state = getState(fat.getPp(), getPPDivider(sex));
                }
                break;
            case 7:
                title = R.string.BODYAGE;
                if (fat.getBodyAge() > 0) {
                    value = String.format(Locale.US, "%.0f", (float) fat.getBodyAge());
                    // The state comes from HandleData.getBodyAgeStatus rather than from a divider
                    // array.
                    state = HandleData.getBodyAgeStatus(age, fat.getBodyAge());
                }
                break;
            case 8:
            case 9:
                title = id == 8 ? R.string.standardWeight : R.string.controlWeight;
                float standard = getStandardWeight(sex, user.getHeight());
                // Control weight is what is to gain (+) or lose (-) to reach the standard weight.
                float shown = id == 8 ? standard : standard - kg;
                // Converted as a magnitude, with the sign added to the text below. A standard of
                // 63.5 and a weight of 70 give shown = -6.5 and the text "-" plus 6.5 in the
                // user's unit.
                String[] sw = UtilsSundry.unitConversion_cwArr(context, unit, Math.abs(shown));
                unitText = sw[1];
                // Needs a positive standard weight, which short heights may not give, and for
                // control weight also a measured weight; the state is then always 0.
                if (standard > 0 && (id == 8 || kg > 0)) {
                    value = (shown < 0 ? "-" : "") + sw[0];
                    state = 0;
                }
                break;
            case 10:
            case 11:
            case 12:
            case 13:
                title = id == 10 ? R.string.FAT : id == 11 ? R.string.RFW : id == 12 ? R.string.MM : R.string.protein;
                float mass = more == null ? 0 : (float) (id == 10 ? more.getFat() : id == 11 ? more.getRemoveFatWeight()
                        : id == 12 ? more.getMuscleMass() : more.getProtein());
                String[] mw = UtilsSundry.unitConversion_cwArr(context, unit, mass);
                unitText = mw[1];
                // Fat, muscle and protein masses are graded against their percentage bounds scaled
                // to the weight; fat-free mass (11) has no bounds and gets state 0.
                if (mass > 0) {
                    value = mw[0];
                    if (id == 10) state = getState(mass, getFatDivider(kg, age, sex));
                    else if (id == 12) state = getState(mass, getMuscleMassDivider(sex, kg));
                    else if (id == 13) state = getState(mass, getProDivider(sex, kg));
                    else state = 0;
                }
                break;
            case 14:
                title = R.string.fatLevel;
                // Fat level has no value text, only the body fat state, which can reach 3.
                if (hasFat) {
                    state = getState(fat.getBfr(), getBfrDivider(age, sex));
                }
                break;
            default:
                // Unknown ids, including 15 and 16, give no item.
                return null;
        }
        ChildItem item = new ChildItem();
        item.setId(id);
        item.setTitle(title);
        item.setValue(value);
        item.setUnit(unitText);
        // A state of -1 means no value was available; the unit may still hold text such as the
        // weight unit.
        item.setState(state);
        return item;
    }

    /**
     * Segment of value on the dividers: 0 below the first, dividers.length at or above the last.
     */
    private static int getState(float value, float[] dividers) {
        // Counts the dividers at or below value, with the dividers in ascending order. For
        // example, 22 on {11, 21, 26} gives 2, 26 gives 3 and 10 gives 0.
        int state = 0;
        for (float divider : dividers) {
            if (value >= divider) state++;
        }
        return state;
    }

    /**
     * Weight (kg) at the BMI bounds for this height: thin, normal, overweight, obese.
     */
    public static float[] getWeightDivider(int height) {
        // Height 170 gives m2 = 2.89, and each BMI bound is multiplied by it.
        float m2 = (height / 100f) * (height / 100f);
        // The arguments do not matter, since getBmiDivider returns the same bounds for every sex
        // and age.
        float[] bmi = getBmiDivider(1, 0);
        return new float[]{UtilsSundry.baoLiuYiWei(bmi[0] * m2), UtilsSundry.baoLiuYiWei(bmi[1] * m2), UtilsSundry.baoLiuYiWei(bmi[2] * m2)};
    }

    /**
     * BMI bounds of thin, normal, overweight and obese, the bands of HandleData for every sex and age.
     */
    public static float[] getBmiDivider(int sex, int age) {
        return new float[]{HandleData.BMI_THIN, HandleData.BMI_OVERWEIGHT, HandleData.BMI_OBESE};
    }

    /**
     * Body fat % bounds of low, normal, high and obese (sex 2 is a woman), one higher above 60.
     */
    public static float[] getBfrDivider(int age, int sex) {
        // Sex 2 starts at 21 and other values at 11, and ages 61 and up add 1. A 65-year-old with
        // sex 2 gets {22, 32, 37}.
        float base = (sex == 2 ? 21 : 11) + (age > 60 ? 1 : 0);
        return new float[]{base, base + 10, base + 15};
    }

    /**
     * Body water % bounds of low, normal and good.
     */
    public static float[] getVwcDivider(int sex) {
        return sex == 2 ? new float[]{45f, 60f} : new float[]{55f, 65f};
    }

    /**
     * Bone mass (kg) bounds of low, normal and good around the standard bone mass for the weight.
     */
    public static float[] getBmDivider(int sex, float kgWeight) {
        float standard;
        if (sex == 2) {
            standard = kgWeight < 45 ? 1.8f : kgWeight <= 60 ? 2.2f : 2.5f;
        } else {
            standard = kgWeight < 60 ? 2.5f : kgWeight <= 75 ? 2.9f : 3.2f;
        }
        // Sex other than 2 at 70 kg falls in the 60 to 75 band, 2.9 kg, so the bounds are 2.8 and
        // 3.0 before baoLiuYiWei.
        return new float[]{UtilsSundry.baoLiuYiWei(standard - 0.1f), UtilsSundry.baoLiuYiWei(standard + 0.1f)};
    }

    /**
     * The basal metabolism (kcal) to reach: weight times the daily kcal per kg for age and sex.
     */
    public static float[] getBmrDivider(int age, int sex, float kgWeight) {
        float perKg;
        if (sex == 2) {
            perKg = age < 18 ? 30f : age < 30 ? 23.6f : age < 50 ? 21.7f : 20.7f;
        } else {
            perKg = age < 18 ? 32f : age < 30 ? 24f : age < 50 ? 22.3f : 21.5f;
        }
        // Sex other than 2, age 25 and 70 kg give 24 × 70 = 1680 kcal. Math.round gives an int
        // that the array stores as a float.
        return new float[]{Math.round(perKg * kgWeight)};
    }

    /**
     * Subcutaneous fat % bounds of low, normal and high.
     */
    public static float[] getSfrDivider(int sex) {
        return sex == 2 ? new float[]{11f, 17f} : new float[]{7f, 15f};
    }

    /**
     * Protein % bounds of low, normal and good.
     */
    public static float[] getPPDivider(int sex) {
        return sex == 2 ? new float[]{14f, 18f} : new float[]{16f, 20f};
    }

    /**
     * Fat mass (kg) bounds: the body fat % bounds applied to this weight.
     */
    public static float[] getFatDivider(float kgWeight, int age, int sex) {
        return ofWeight(getBfrDivider(age, sex), kgWeight);
    }

    /**
     * Muscle mass (kg) bounds: the muscle % bounds applied to this weight.
     */
    public static float[] getMuscleMassDivider(int sex, float kgWeight) {
        // Muscle bounds {40, 60} at 70 kg become {28, 42} kg.
        return ofWeight(getRomDivider(sex), kgWeight);
    }

    /**
     * Protein mass (kg) bounds: the protein % bounds applied to this weight.
     */
    public static float[] getProDivider(int sex, float kgWeight) {
        return ofWeight(getPPDivider(sex), kgWeight);
    }

    private static float[] ofWeight(float[] percents, float kgWeight) {
        float[] masses = new float[percents.length];
        for (int i = 0; i < percents.length; i++) {
            // Body fat bounds {11, 21, 26} at 80 kg give {8.8, 16.8, 20.8} before baoLiuYiWei.
            masses[i] = UtilsSundry.baoLiuYiWei(percents[i] * kgWeight / 100);
        }
        return masses;
    }

    /**
     * Visceral fat index bounds of normal, high and very high.
     */
    public static float[] getUviDivider() {
        return new float[]{10f, 15f};
    }

    /**
     * Muscle % bounds of low, normal and good.
     */
    public static float[] getRomDivider(int sex) {
        return sex == 2 ? new float[]{30f, 50f} : new float[]{40f, 60f};
    }

    /**
     * Labels of kg dividers in a weight unit (0 kg, 1 lb, 2 st:lb, 3 jin).
     */
    public static String[] getLabel(float[] dividers, byte weightUnit) {
        String[] labels = new String[dividers.length];
        for (int i = 0; i < dividers.length; i++) {
            switch (weightUnit) {
                case 1:
                    // Unit 2 uses the text of UtilsSundry.kg2st directly; any code other than 1, 2
                    // or 3 prints kg.
                    labels[i] = String.valueOf(UtilsSundry.kg2lb(dividers[i]));
                    break;
                case 2:
                    labels[i] = UtilsSundry.kg2st(dividers[i]);
                    break;
                case 3:
                    labels[i] = String.valueOf(UtilsSundry.kg2jin(dividers[i]));
                    break;
                default:
                    labels[i] = String.valueOf(UtilsSundry.baoLiuYiWei(dividers[i]));
                    break;
            }
        }
        return labels;
    }

    /**
     * Labels of dividers as they are, whole numbers without a decimal.
     */
    public static String[] getLabel(float[] dividers) {
        String[] labels = new String[dividers.length];
        for (int i = 0; i < dividers.length; i++) {
            float d = UtilsSundry.baoLiuYiWei(dividers[i]);
            // Whole values drop the decimal, so 21.0 prints as "21" and 2.8 as "2.8".
            labels[i] = d == (int) d ? String.valueOf((int) d) : String.valueOf(d);
        }
        return labels;
    }

    /**
     * Body type from body fat % (low, normal, high) and muscle % (low, normal, high), indexing
     * share_body_type: 0 hidden obesity, 1 obese, 2 solidly built, 3 lacking exercise,
     * 4 standard, 5 standard muscular, 6 thin, 7 thin muscular, 8 very muscular; -1 without both.
     */
    public static int getBodyType(float age, int sex, float bfr, float rom) {
        // A missing body fat or muscle value gives -1, which getBodyTypeItem shows as an empty
        // value.
        if (bfr <= 0 || rom <= 0) {
            return -1;
        }
        // The body fat state is capped at 2, so obese and high share a row of the grid; age is
        // truncated to an int.
        int fatLevel = Math.min(getState(bfr, getBfrDivider((int) age, sex)), 2);
        int muscleLevel = getState(rom, getRomDivider(sex));
        // High fat gives 0 to 2, normal 3 to 5 and low 6 to 8, and muscle picks the type within
        // the row. For example, body fat 20% and muscle 45% with sex other than 2 at age 30 give
        // fat state 1 and muscle state 1, so the type is 4.
        return (2 - fatLevel) * 3 + muscleLevel;
    }
}
