/*
 * Mutable holder for one body-data row in a list; title is an int resource id rather than text,
 * and value and unit are kept as ready-made strings. A new item starts with state -1 and not
 * selected.
 */
package com.raltazo.iweight.entity;

/**
 * 一项身体数据: 编号, 名称(字符串资源), 数值, 单位, 状态(-1 为无数据), 是否选中
 */
public class ChildItem {

    private int id;
    private int title;
    private String value;
    private String unit;
    private int state = -1;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
