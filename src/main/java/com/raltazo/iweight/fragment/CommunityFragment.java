/*
 * Tab page that uses BaseFragment's layout with a title only: it supplies no title-content or
 * content view, and sets the title text to the community string. It is built through the base
 * newInstance, which receives the title.
 */
package com.raltazo.iweight.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltazo.iweight.R;
import com.raltazo.iweight.fragment.base.BaseFragment;

/**
 * 社区: 只有标题栏
 */
public class CommunityFragment extends BaseFragment {

    public static CommunityFragment newInstance(String title) {
        return (CommunityFragment) newInstance(new CommunityFragment(), title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super builds the view first, so the title setters below act on views that already exist.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setTitleLeft(null);
        setTitleRight(-1);
        setTitle(R.string.nav_community);
        return view;
    }

    @Override
    protected View inflateTitleContentLayout(LayoutInflater inflater, ViewGroup container) {
        // Returning null supplies no extra view for the title area; the content area below does
        // the same.
        return null;
    }

    @Override
    protected View inflateContentLayout(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * Title clicks are accepted and ignored, here and in the two handlers below.
     */
    @Override
    protected void onTitleLeftClick(View view) {
    }

    @Override
    protected void onTitleMiddleClick(View view) {
    }

    @Override
    protected void onTitleRightClick(View view) {
    }

    @Override
    protected int setTitleType() {
        return 0;
    }
}
