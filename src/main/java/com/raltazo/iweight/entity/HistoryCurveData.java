/*
 * Mutable holder for one chart point; nothing here parses or checks the date and time formats its
 * comments describe.
 */
package com.raltazo.iweight.entity;

/**
 * 首页体重折线图的一个点
 */
public class HistoryCurveData {

    private float weight;       //体重(kg)
    private String date;        //日期 yyyy/MM/dd
    private String time;        //时间 HH:mm:ss

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
