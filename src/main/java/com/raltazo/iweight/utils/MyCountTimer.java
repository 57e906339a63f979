/*
 * Wraps Android's CountDownTimer as a countdown from a given number of seconds with one-second
 * ticks. It reports each tick's remaining count, and then the end, to a listener.
 */
package com.raltazo.iweight.utils;

import android.os.CountDownTimer;

/**
 * description：CountDownTimer封装类
 */
public class MyCountTimer extends CountDownTimer {
    private static final int TIMER_INTERVAL = 1000; //1秒
    public static final int COUNT = 16;
    public static final int DISCONNECT_COUNT = 120;
    private OnCountChangeListener listener;
    private int count;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public MyCountTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public MyCountTimer(int count, OnCountChangeListener listener) {
        // The count in seconds becomes milliseconds, so COUNT 16 runs for 16000 ms with a tick
        // every 1000 ms.
        this(count * 1000, TIMER_INTERVAL);
        this.count = count;
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The count is decremented on every tick instead of being derived from
        // millisUntilFinished, so the reported value depends on how many ticks the timer delivers.
        // With the first constructor the listener is null, so nothing is reported.
        int current = --count;
        if (listener != null) {
            listener.onCountChanged(current);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onTimerFinish();
        }
    }

    public interface OnCountChangeListener {
        void onCountChanged(int count);

        void onTimerFinish();
    }
}
