/*
 * Turns a user's birthday, height, weight and scale readings into an age, a BMI, target weights
 * and a status index for each body measure. Every status method is a pure function of its
 * arguments. Most of them compare a value against fixed or sex-dependent bounds through range or
 * level. BMI values pass through UtilsSundry.baoLiuYiWei before they are returned or compared.
 */
package com.raltazo.iweight.utils;

import android.text.TextUtils;

import com.raltazo.iweight.dao.UserDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 身体数据的计算和等级判断: 年龄, BMI, 标准体重和各项指标的状态.
 * Sex is 2 for female and 1 for male (anything else counts as male). Each status is an index into
 * the matching hint array of the share and analysis screens:
 * BMI/weight 0 thin, 1 normal, 2 overweight, 3 obese (BMI bands 18.5, 24, 28);
 * bfr 0 low, 1 normal, 2 high, 3 very high; uvi 0 normal, 1 high, 2 very high;
 * rom, pp, bm, vwc 0 low, 1 normal, 2 high; bmr 0 below standard, 1 reached;
 * body age 0 much younger (5 years or more), 1 younger or same, 2 older.
 */
public class HandleData {

    /**
     * The three BMI bands have lower bounds that belong to the higher band, so a BMI of exactly 24
     * is status 2.
     */
    public static final float BMI_THIN = 18.5f;
    public static final float BMI_OVERWEIGHT = 24f;
    public static final float BMI_OBESE = 28f;

    /**
     * 由生日(yyyy-MM-dd)计算周岁, 生日无法解析时为 0
     */
    public static int returnUserAge(String birthday) {
        if (TextUtils.isEmpty(birthday)) return 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // With lenient parsing off, an impossible date such as month 13 throws ParseException
        // instead of rolling over, and the method returns 0.
        sdf.setLenient(false);
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(sdf.parse(birthday));
        } catch (ParseException e) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // The year difference is reduced by one while this year's birthday is still ahead. For
        // example, birthday month 5 day 20 checked on month 5 day 19, 24 years later, gives 23.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birthday later than today would give a negative age, which is clamped to 0.
        return Math.max(age, 0);
    }

    /**
     * BMI = 体重(kg) / 身高(m)², 保留一位小数; 身高或体重不大于 0 时为 0
     */
    public static float returnBmiValue(float age, float height, float weight) {
        if (height <= 0 || weight <= 0) return 0;
        // Height arrives in centimetres. For example, 170cm and 65kg give 65 / 2.89 = 22.49 before
        // baoLiuYiWei.
        float m = height / 100f;
        return UtilsSundry.baoLiuYiWei(weight / (m * m));
    }

    /**
     * BMI 等级: 0 偏瘦, 1 标准, 2 偏胖, 3 肥胖
     */
    public static int returnBmiStatus(int sex, float age, float bmi) {
        if (bmi < BMI_THIN) return 0;
        if (bmi < BMI_OVERWEIGHT) return 1;
        if (bmi < BMI_OBESE) return 2;
        return 3;
    }

    /**
     * 由身高(cm)和体重(kg)得到 BMI 等级
     */
    public static int returnBmiStatus(int sex, float age, float height, float weight) {
        // The BMI is computed from height and weight before it is classified, so a height or
        // weight of zero or below gives BMI 0 and status 0.
        return returnBmiStatus(sex, age, returnBmiValue(age, height, weight));
    }

    /**
     * 体重状态, 与 BMI 等级相同
     */
    public static int returnWeiStatus(float height, float weight, int sex, float age) {
        return returnBmiStatus(sex, age, height, weight);
    }

    /**
     * 标准体重(kg): 男 (身高-80)×0.7, 女 (身高-70)×0.6, 保留一位小数
     */
    public static float returnWeiStandard(float height, int sex, float age) {
        // Any sex value other than 2 takes the male formula. For example, a 170cm man gets 90 ×
        // 0.7 = 63.0, and a 160cm woman gets 90 × 0.6 = 54.0.
        float standard = sex == 2 ? (height - 70) * 0.6f : (height - 80) * 0.7f;
        return UtilsSundry.baoLiuYiWei(standard);
    }

    /**
     * 按给定 BMI 推荐的体重(kg) = BMI × 身高(m)²
     */
    public static float returnTuiJianWeight(float bmi, float height) {
        float m = height / 100f;
        // For example, BMI 22 at 170cm is 22 × 2.89 = 63.58 before baoLiuYiWei.
        return UtilsSundry.baoLiuYiWei(bmi * m * m);
    }

    /**
     * 该账号访客数据表的名字: youke 加上账号在 user 表中的 id
     */
    public static String returnYoukeName(String email, UserDao userDao) {
        return "youke" + userDao.findId(email);
    }

    /**
     * 身体得分: BMI 22 为 100 分, 每偏离 1 扣 5 分, 不低于 0; BMI 无效时返回 noData
     */
    public static String getBodyIndex(String bmi, String noData) {
        float value;
        try {
            // A null or non-numeric string lands in the catch and yields noData, as a BMI of zero
            // or below does on the next line.
            value = Float.parseFloat(bmi);
        } catch (NumberFormatException | NullPointerException e) {
            return noData;
        }
        if (value <= 0) return noData;
        // For example, BMI 25 scores 100 - 15 = 85 and BMI 18 scores 80. Any BMI 20 or more away
        // from 22 clamps to 0.
        int score = Math.round(100 - Math.abs(value - 22) * 5);
        return String.valueOf(Math.max(score, 0));
    }

    /**
     * 体脂率: 男 11/21/26, 女 21/31/36 为界, 60 岁以上各界加 1
     */
    public static int getBfrStatus(float age, int sex, float bfr) {
        float base = sex == 2 ? 21 : 11;
        // Only ages strictly above 60 shift the bounds, so a man aged 61 is normal from 12 up to
        // 22.
        if (age > 60) base += 1;
        return level(bfr, base, base + 10, base + 15);
    }

    /**
     * 内脏脂肪等级: 9 以下标准, 10~14 偏高, 15 以上过高
     */
    public static int getUviStatus(float uvi) {
        // The bounds are strict, so 14.9 is status 1 and 15 is status 2.
        if (uvi < 10) return 0;
        if (uvi < 15) return 1;
        return 2;
    }

    /**
     * 肌肉率: 男 40~60, 女 30~50 为标准
     */
    public static int getRomStatus(int sex, float rom) {
        return sex == 2 ? range(rom, 30, 50) : range(rom, 40, 60);
    }

    /**
     * 基础代谢: 不低于标准(体重 × 每公斤的标准代谢)为达标
     */
    public static int getBmrStatus(float age, int sex, float weight, float bmr) {
        float perKg;
        if (age < 18) perKg = sex == 2 ? 30f : 32f;
        else if (age < 30) perKg = sex == 2 ? 23.6f : 24f;
        else if (age < 50) perKg = sex == 2 ? 21.7f : 22.3f;
        else perKg = sex == 2 ? 20.7f : 21.5f;
        // For example, a woman aged 25 weighing 55kg needs 55 × 23.6 = 1298. A bmr of 1290 is
        // status 0.
        return bmr < weight * perKg ? 0 : 1;
    }

    /**
     * 身体年龄与实际年龄的比较
     */
    public static int getBodyAgeStatus(float age, float bodyAge) {
        float diff = bodyAge - age;
        // For example, at age 30 a body age of 25 is status 0, 26 to 30 is status 1, and 31 is
        // status 2.
        if (diff <= -5) return 0;
        if (diff <= 0) return 1;
        return 2;
    }

    /**
     * 蛋白质: 男 16~20, 女 14~18 为标准
     */
    public static int getPpStatus(int sex, float pp) {
        return sex == 2 ? range(pp, 14, 18) : range(pp, 16, 20);
    }

    /**
     * 骨量(kg): 标准值随性别和体重变化, 上下 0.1 以内为标准
     */
    public static int getBmStatus(int sex, float weight, float bm) {
        float standard;
        // A weight exactly on 60 (female) or 75 (male) falls in the middle band. For example, a
        // 50kg woman is normal between 2.1 and 2.3kg.
        if (sex == 2) standard = weight < 45 ? 1.8f : weight <= 60 ? 2.2f : 2.5f;
        else standard = weight < 60 ? 2.5f : weight <= 75 ? 2.9f : 3.2f;
        return range(bm, standard - 0.1f, standard + 0.1f);
    }

    /**
     * 水分率: 男 55~65, 女 45~60 为标准
     */
    public static int getVwcStatus(float age, int sex, float vwc) {
        return sex == 2 ? range(vwc, 45, 60) : range(vwc, 55, 65);
    }

    /**
     * Both bounds count as normal, so a male muscle rate of exactly 60 is status 1, and anything
     * above 60 is status 2.
     */
    private static int range(float value, float min, float max) {
        if (value < min) return 0;
        if (value <= max) return 1;
        return 2;
    }

    /**
     * Each lower bound is inclusive and each upper bound exclusive, giving four bands [ ,low),
     * [low,high), [high,veryHigh) and [veryHigh, ).
     */
    private static int level(float value, float low, float high, float veryHigh) {
        if (value < low) return 0;
        if (value < high) return 1;
        if (value < veryHigh) return 2;
        return 3;
    }
}
