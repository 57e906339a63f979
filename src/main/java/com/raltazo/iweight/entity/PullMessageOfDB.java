/*
 * Mutable holder filled from one message row; number and imgSize stay text, as stored in the
 * table, and every field is null or 0 until its setter runs.
 */
package com.raltazo.iweight.entity;

/**
 * 推送消息记录表 pullrecord<id> 的一行
 */
public class PullMessageOfDB {

    private int id;
    private String date;        //日期 yyyyMMdd
    private String number;      //当天的序号
    private String title;       //标题
    private String imgSize;     //图包大小
    private String webUrl;      //网页地址

    public void setId(int id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgSize() {
        return imgSize;
    }

    public void setImgSize(String imgSize) {
        this.imgSize = imgSize;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
