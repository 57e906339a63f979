/*
 * Base for AppBarLayout offset listeners. A subclass computes one of the three states and passes
 * it to onStateChanged.
 */
package com.raltazo.iweight.impl;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout 的偏移监听, 展开, 折叠或在中间的状态交给 onStateChanged
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
