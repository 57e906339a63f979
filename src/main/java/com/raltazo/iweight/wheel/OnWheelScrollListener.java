package com.raltazo.iweight.wheel;

/**
 * 滚轮触摸滚动开始和结束的监听
 */
public interface OnWheelScrollListener {
    /**
     * 手指按下开始滚动
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 手指抬起, 滚轮停在当前项
     */
    void onScrollingFinished(WheelView wheel);
}
