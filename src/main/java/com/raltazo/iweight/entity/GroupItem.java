/*
 * Public-field holder for one home footer group; which list is filled depends on type, and the
 * other may stay null.
 */
package com.raltazo.iweight.entity;

import java.util.List;

/**
 * 首页底部的一组: id 0 身体数据列表, id 1 体重曲线
 */
public class GroupItem {

    public int id;
    public int type;
    public List<ChildItem> childrenItem;     //数据项(type 0)
    public String date;                      //测量日期
    public String time;                      //测量时间
    public List<HistoryCurveData> curveDataList; //曲线数据(type 1)
    public byte unit;                        //体重单位
}
