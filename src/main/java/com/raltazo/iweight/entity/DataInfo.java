/*
 * Immutable record of one weighing, read from a data table and carrying its row id and table name
 * so that an upload can refer back to that exact row. All values are set once through the
 * constructor and exposed only through getters.
 */
package com.raltazo.iweight.entity;

/**
 * 一条待上传的称重记录, 带上它所在的数据表和用户名
 */
public class DataInfo {

    private int id;   //数据表中的行号
    private String date;   //日期
    private String time;   //时间
    private int weekname;
    private int weekserial;
    private float weight;   //体重(kg)
    private float bmi;   //体重指数
    private String username;   //用户名字
    private String tablename;   //数据表名字
    private int height;   //身高
    private float bfr;   //体脂率
    private float sfr;   //皮下脂肪率
    private float uvi;   //内脏脂肪等级
    private float rom;   //肌肉率
    private float bmr;   //基础代谢
    private float bm;   //骨量
    private float vwc;   //水分率
    private float bodyage;   //身体年龄
    private float pp;   //蛋白质
    private float adc;   //阻抗

    /**
     * Twenty positional arguments, many of them adjacent floats: a call that swaps two of them
     * still compiles, so callers must follow this exact order. Values are kept as given, with no
     * range checks.
     */
    public DataInfo(int id, String date, String time, int weekname, int weekserial, float weight, float bmi, String username, String tablename, int height, float bfr, float sfr, float uvi, float rom, float bmr, float bm, float vwc, float bodyage, float pp, float adc) {
        this.id = id;
        this.date = date;
        this.time = time;
        this.weekname = weekname;
        this.weekserial = weekserial;
        this.weight = weight;
        this.bmi = bmi;
        this.username = username;
        this.tablename = tablename;
        this.height = height;
        this.bfr = bfr;
        this.sfr = sfr;
        this.uvi = uvi;
        this.rom = rom;
        this.bmr = bmr;
        this.bm = bm;
        this.vwc = vwc;
        this.bodyage = bodyage;
        this.pp = pp;
        this.adc = adc;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public int getWeekName() {
        return weekname;
    }

    public int getWeekSerial() {
        return weekserial;
    }

    public float getWeight() {
        return weight;
    }

    public float getBmi() {
        return bmi;
    }

    public String getUsername() {
        return username;
    }

    public String getTablename() {
        return tablename;
    }

    public int getHeight() {
        return height;
    }

    public float getBfr() {
        return bfr;
    }

    public float getSfr() {
        return sfr;
    }

    public float getUvi() {
        return uvi;
    }

    public float getRom() {
        return rom;
    }

    public float getBmr() {
        return bmr;
    }

    public float getBm() {
        return bm;
    }

    public float getVwc() {
        return vwc;
    }

    public float getBodyage() {
        return bodyage;
    }

    public float getPp() {
        return pp;
    }

    public float getAdc() {
        return adc;
    }
}
