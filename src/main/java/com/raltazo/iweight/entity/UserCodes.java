/*
 * Pairs one stored weighing with its row id and sync flag. The no-argument constructor leaves id 0
 * and both references null; of the three fields, only fatData can be replaced afterwards.
 */
package com.raltazo.iweight.entity;

import aicare.net.cn.iweightlibrary.entity.FatData;

/**
 * 数据表中的一条称重记录: 行号, 同步标签和测量值
 */
public class UserCodes {

    private int id;                 //数据表中的行号
    private String syncFlag;        //同步标签, 0 表示未上传
    private FatData fatData;        //测量值

    public UserCodes() {
    }

    public UserCodes(int id, String syncFlag, FatData fatData) {
        this.id = id;
        this.syncFlag = syncFlag;
        this.fatData = fatData;
    }

    public int getId() {
        return id;
    }

    public String getSyncFlag() {
        return syncFlag;
    }

    public FatData getFatData() {
        return fatData;
    }

    public void setFatData(FatData fatData) {
        this.fatData = fatData;
    }
}
