/*
 * Runs visitor mode on the baby home screen by swapping the shared current user. The account's
 * user is kept in homeUser, and the visitor becomes currentUser whenever the tab is created or
 * shown again. A finished measurement is shown, placed on the visitor object and sent to a
 * connected scale, and the scale's user and unit requests get the visitor as well. Closing puts
 * homeUser back, syncs it to the scale and asks the host to leave visitor mode.
 */
package com.raltazo.iweight.fragment;

import aicare.net.cn.iweightlibrary.entity.FatData;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.HomeHeadAdapter;
import com.raltazo.iweight.entity.ChildItem;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.utils.Configs;
import com.raltazo.iweight.utils.DataUtils;

/**
 * 游客模式: 游客称重并查看身体数据, 数据不保存. 游客在显示时就是当前用户,
 * 关闭(标题右侧)时还原账号的当前用户
 */
public class VisitorFragment extends HomeBabyFragment {

    private UserInfo homeUser; // 进入游客模式前的当前用户

    /**
     * Uses the base factory with an empty title, then adds the visitor to that same arguments
     * bundle.
     */
    public static VisitorFragment newInstance(UserInfo visitor) {
        VisitorFragment fragment = (VisitorFragment) newInstance(new VisitorFragment(), "");
        fragment.getArguments().putParcelable(Configs.EXTRA_USER_INFO, visitor);
        return fragment;
    }

    @Override
    protected void initBaseData() {
        // The parent loads the account and sets currentUser first. It is stored only after that,
        // because swapping earlier would let the parent overwrite the visitor.
        super.initBaseData();
        // Written to the static visitor, so other tabs and later reshows see this visitor too.
        visitor = getArguments().getParcelable(Configs.EXTRA_USER_INFO);
        homeUser = currentUser;
        currentUser = visitor;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so the visitor title is applied last.
        showVisitorTitle();
    }

    /**
     * 左边显示"游客模式", 右边为关闭; 游客自己称, 没有抱婴的步骤
     */
    private void showVisitorTitle() {
        tvTips.setVisibility(View.GONE);
        ((TextView) getView().findViewById(R.id.tv_title_left)).setText(R.string.visitor_mode);
        setTitleRight(R.drawable.ic_visitor_exit);
    }

    @Override
    protected void onWeightFinished(FatData fat) {
        // The result is kept only on the in-memory visitor object.
        currentUser.setFatData(fat);
        showData(fat);
        // 与成人首页一样, 测量后把游客的新体重发给秤
        if (impl != null && impl.isConnect()) {
            impl.updateUser(DataUtils.userInfo2User(currentUser));
        }
    }

    /**
     * 秤要用户(26)和单位(10)时给它游客的, 与成人首页给当前用户一样
     */
    @Override
    public void onGetSettingStatus(int status) {
        // Other statuses are left to the parent. With no host or no current user, nothing more is
        // sent.
        super.onGetSettingStatus(status);
        if (impl == null || currentUser == null) return;
        if (status == 26) {
            impl.syncUser(DataUtils.userInfo2User(currentUser));
        } else if (status == 10) {
            impl.syncUnit((byte) currentUser.getWeiUnit());
        }
    }

    @Override
    protected void showItems(FatData fat) {
        // Rows are cleared first, so a new measurement replaces the old rows instead of adding to
        // them.
        llItems.removeAllViews();
        for (ChildItem item : DataUtils.getHomeFooterItems(fat, currentUser, getContext(), Configs.DEFAULT_SHOW_ITEMS)) {
            addRow(getString(item.getTitle()), HomeHeadAdapter.valueText(getContext(), item));
        }
    }

    @Override
    protected void onTitleLeftClick(View v) {
    }

    /**
     * 关闭游客模式: 有账号时回到首页, 体验模式时关闭界面
     */
    @Override
    protected void onTitleRightClick(View v) {
        // Restored before the sync so the scale gets the account's user. closeVisitor is told
        // whether an account is logged in.
        currentUser = homeUser;
        if (impl != null) {
            // 秤上的游客换回账号的当前用户
            if (currentUser != null && impl.isConnect()) {
                impl.syncUser(DataUtils.userInfo2User(currentUser));
            }
            impl.closeVisitor(!TextUtils.isEmpty(emailAddress));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // This runs before super so the parent refreshes with the visitor as the current user.
            // The static visitor is the one filled in most recently, which may differ from the one
            // in the arguments.
            homeUser = currentUser;
            currentUser = visitor;
        }
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The title is applied again after super.
            showVisitorTitle();
        }
    }
}
