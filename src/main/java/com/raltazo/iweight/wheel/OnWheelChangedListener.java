package com.raltazo.iweight.wheel;

/**
 * 滚轮当前项改变的监听
 */
public interface OnWheelChangedListener {
    /**
     * 当前项改变时调用, 手动滚动和 setCurrentItem 都会调用
     *
     * @param wheel    改变的滚轮
     * @param oldValue 原来的项
     * @param newValue 新的项
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
