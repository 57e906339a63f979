/*
 * Shows a swipeable detail page for each body-composition measurement of one user, with dot
 * indicators and an activity title that follows the selected page. onCreate first runs initData,
 * which loads the user named in the launching intent, attaches the measured FatData and builds
 * itemList from the preferred item ids. It then sets the title and inflates one page view per
 * item. The adapter fills each page on demand from itemList, userInfo and a MoreFatData derived
 * from the measurement. The listener keeps the dots and title in step with the current page;
 * itemList, pageViews and imageViews share one index, so all three must stay the same length.
 */
package com.raltazo.iweight.ui;

import aicare.net.cn.iweightlibrary.entity.FatData;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.net.aicare.GetMoreFatData;
import cn.net.aicare.MoreFatData;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.ChildItem;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.ui.base.BaseActivity;
import com.raltazo.iweight.ui.customview.SubsectionView;
import com.raltazo.iweight.utils.Configs;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen opens on the item whose id matches the intent's ITEM_TYPE. If any of the three
 * expected extras is missing, or the user is not found, itemList stays empty and the pager has no
 * pages.
 */
public class AnalysisDataActivity extends BaseActivity {

    @BindView(R.id.viewPoints_ad)
    LinearLayout viewPointsAd;
    @BindView(R.id.viewpager_ad)
    ViewPager viewpagerAd;

    /**
     * One indicator dot per page, indexed like pageViews; it is created in onCreate and recoloured
     * by ADPageChangeListener.
     */
    private ImageView[] imageViews = null;

    /**
     * Page views are inflated once, one per item, and reused by the adapter for the whole life of
     * the activity, so a given index always holds the same view.
     */
    private ArrayList<View> pageViews = new ArrayList<>();

    private UserInfosSQLiteDAO userDao;
    private UserInfo userInfo;

    /**
     * Position in itemList to open on. It stays 0 when the intent lacks extras or no item id
     * matches.
     */
    private int defaultShowIndex = 0;

    /**
     * Filled only inside initData and only when userInfo is non-null, so a non-empty list implies
     * userInfo and its FatData are set. The adapter relies on this.
     */
    private List<ChildItem> itemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and later, a state animator that pins the app bar's elevation to 0 in every
        // state removes its shadow; older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StateListAnimator animator = new StateListAnimator();
            animator.addState(new int[0], ObjectAnimator.ofFloat(appbarBaseActivity, "elevation", 0.0f));
            appbarBaseActivity.setStateListAnimator(animator);
        }
        // initData must run first, because the title, the page count and the dot count all depend
        // on itemList and defaultShowIndex.
        initData();
        initViewsID();


        //ViewPager初始化设置
        LayoutInflater inflater = LayoutInflater.from(AnalysisDataActivity.this);


        for (int i = 0; i < itemList.size(); i++) {
            // Inflated with no parent, so the view is not attached here; instantiateItem adds it
            // to the pager container only when the page is needed.
            View view = inflater.inflate(R.layout.analysisdata_child_layout, null);
            pageViews.add(view);
        }

        // Sized from itemList and filled by a loop over pageViews; both have the same length
        // because exactly one view was inflated per item.
        imageViews = new ImageView[itemList.size()];
        //view点 初始化显示
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView point = new ImageView(this);
            // Dots are 20 by 20 raw pixels with 5 pixels of horizontal padding, so their size does
            // not scale with screen density.
            point.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            point.setPadding(5, 0, 5, 0);
            imageViews[i] = point;
            // The first dot always starts focused, whatever defaultShowIndex is; the listener
            // updates the dots when a page is selected.
            if (i == 0) {
                imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.firstwelcome_points_focused));
            } else {
                imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.firstwelcome_points_unfocused));
            }
            viewPointsAd.addView(imageViews[i]);
        }

        viewpagerAd.setAdapter(new ADPagerAdapter(this));
        viewpagerAd.setOnPageChangeListener(new ADPageChangeListener());
        // Jumps to the item requested by the caller; the title for that item was already set in
        // initViewsID.
        viewpagerAd.setCurrentItem(defaultShowIndex);
    }

    @Override
    protected View initContentLayout(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.activity_analysisdata, parent, false);
    }

    @Override
    protected View initHeaderLayout(LayoutInflater inflater, ViewGroup parent) {
        // No header view is supplied to the base layout.
        return null;
    }

    @Override
    protected void onGetDID(int did) {

    }

    private void initData() {
        userDao = new UserInfosSQLiteDAO();
        Intent intent = getIntent();
        if (intent.hasExtra("USER_INFO") && intent.hasExtra("ITEM_TYPE") && intent.hasExtra("BODY_FAT_DATA")) {
            // The login address stored in preferences, together with the user name from the
            // intent, picks the user record. An empty string is the fallback when none is stored.
            String address = (String) SPUtils.get(this, StringConstant.SP_Login_ADDRESS, "");
            String userName = intent.getStringExtra("USER_INFO");
            userInfo = userDao.queryCurrentUser(userName, address, false);
            // The measurement comes from the intent rather than the database, and it is set on the
            // loaded user so later code can read it through userInfo.getFatData().
            FatData fat = intent.getParcelableExtra("BODY_FAT_DATA");
            // The fallback 12 applies only if the extra exists but cannot be read as an int, since
            // its presence is already checked.
            int itemType = intent.getIntExtra("ITEM_TYPE", 12);
            String list = DataUtils.list2str(Configs.DEFAULT_SHOW_ITEMS);
            // Preferences hold the user's chosen item ids as a string. When none are saved, the
            // default id list is serialized with list2str so that both cases go through str2list
            // the same way.
            String masterList = (String) SPUtils.get(this, "DEFAULT_SHOW_ITEMS", list);
            if (userInfo != null) {
                userInfo.setFatData(fat);
                // getParamItems turns the measurement into display items for the selected ids.
                // Their order decides the page order and the positions that getShowIndex searches.
                itemList.addAll(DataUtils.getParamItems(userInfo.getFatData(), userInfo, this, DataUtils.str2list(masterList)));
            }

            // With an empty itemList this gives 0, and initViewsID then skips setting a title.
            defaultShowIndex = getShowIndex(itemList, itemType);

        }
    }

    /**
     * Returns the position of the first item whose id equals itemType, or 0 when nothing matches or
     * the list is empty. For example, with ids [19, 17, 18] and itemType 18, it returns 2.
     */
    private int getShowIndex(List<ChildItem> items, int itemType) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == itemType)
                return i;
        }
        return 0;
    }

    private void initViewsID() {
        // The size check guards the get call when initData found no user or no extras.
        if (itemList != null && itemList.size() > 0)
            setActTitle(itemList.get(defaultShowIndex).getTitle());

    }

    //ViewPager适配器
    private class ADPagerAdapter extends PagerAdapter {
        /**
         * Context used to resolve the item title string in instantiateItem.
         */
        private Context context;

        public ADPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The page count equals the number of inflated views, which equals itemList.size().
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The item for this position. Because pageViews and itemList share indexes, the reused
            // view always shows this same item.
            ChildItem item = itemList.get(position);
            // The cached view is attached to the container and then returned, so isViewFromObject
            // can compare by identity and destroyItem can remove the same instance.
            container.addView(pageViews.get(position));
            View view = pageViews.get(position);
            TextView dataName = view.findViewById(R.id.tv_ad_child_name);
            dataName.setText(item.getTitle());

            ImageView iconIv = view.findViewById(R.id.iv_ad_child_logo);
            TextView dataValue = view.findViewById(R.id.tv_ad_child_value);
            TextView dataStatus = view.findViewById(R.id.tv_ad_child_status);
            TextView dataExplain = view.findViewById(R.id.tv_ad_child_explain);
            TextView dataSuggest = view.findViewById(R.id.tv_ad_child_suggest);
            ScrollView ScrollView_suggest = view.findViewById(R.id.sv_suggest);


            // These visibilities are reset on every instantiation because some branches below hide
            // the suggestion, and the view is reused after destroyItem.
            dataValue.setVisibility(View.VISIBLE);
            dataExplain.setVisibility(View.VISIBLE);
            dataSuggest.setVisibility(View.VISIBLE);

            final SubsectionView subsectionView = view.findViewById(R.id.subsection_view);


            // Default gauge data used by branches that do not replace it, namely the ids that hide
            // the gauge and the final else branch.
            float[] subsections = {1445.00f};
            String[] labels = {"111"};
            String[] tipArray = {"\u504f\u4f4e", "\u4f18"};
            // Five arc colours passed to the gauge; each branch supplies its own division points
            // for them.
            int[] circleArcColorArr = new int[]{getResources().getColor(R.color.lowColor), getResources().getColor(R.color.normalColor), getResources().getColor(R.color.goodColor), getResources().getColor(R.color.highColor), getResources().getColor(R.color.overColor)};
            String nameText = context.getString(item.getTitle());
            String valueText = "";
            String statusText = "";
            String explainText = "";
            String unitText = "";
            String suggestText = "";
            int iconId = 0;
            int logoId = 0;
            float markerValue = 0.0f;
            boolean isInt = false;
            // userInfo is non-null here because items exist only when initData found a user.
            FatData fatData = userInfo.getFatData();
            // The weight converted to kilograms is the common input for the derived masses and for
            // several division tables below.
            float kgWei = DataUtils.getKgWeight(fatData);
            //获取脂肪量、肌肉量、蛋白质量
            MoreFatData mMoreFatData = GetMoreFatData.getMoreFatData(userInfo.getSex(), userInfo.getHeight(), kgWei, userInfo.getFatData().getBfr(), userInfo.getFatData().getRom(), userInfo.getFatData().getPp());

            // Each branch below follows one pattern. State -1 means no reading and gives
            // placeholder texts. Otherwise the state indexes that item's hint and suggestion
            // string arrays, chooses the gauge icon and sets the marker value. After that, every
            // branch sets the explanation, the tip texts, the division points and the labels.
            if (19 == item.getId()) {
                unitText = item.getUnit();
                if (item.getState() == -1) {
                    valueText = getString(R.string.zanwu);
                    statusText = getString(R.string.zanwu);
                    suggestText = getString(R.string.NODATA_SUG);

                } else {
                    valueText = item.getValue() + unitText;
                    statusText = getResources().getStringArray(R.array.wei_hint)[item.getState()];
                    suggestText = getResources().getStringArray(R.array.wei_hint_sug)[item.getState()];
                    // States 0 and 2 or 3 share the low icon and state 1 gets the normal icon; any
                    // other state leaves iconId at 0.
                    switch (item.getState()) {
                        case 0:
                            iconId = R.mipmap.low;
                            break;
                        case 1:
                            iconId = R.mipmap.normal;
                            break;
                        case 2:
                        case 3:
                            iconId = R.mipmap.low;
                            break;
                    }
                    // The marker uses the weight in kilograms, the same unit as the height-based
                    // division points below.
                    markerValue = kgWei;
                }
                explainText = getString(R.string.WEI_exp);
                tipArray = getResources().getStringArray(R.array.wei_hint);
                subsections = DataUtils.getWeightDivider(userInfo.getHeight());
                // Labels receive the user's weight unit, so the division points, kept in
                // kilograms, are shown in the chosen unit.
                labels = DataUtils.getLabel(subsections, (byte) userInfo.getWeiUnit());

                logoId = R.mipmap.iv_circle_wei_white;

            } else if (17 == item.getId()) {
                // This branch sets no unit, so unitText stays empty and the gauge shows a bare
                // number.
                if (item.getState() != -1) {
                    markerValue = fatData.getBmi();
                    valueText = item.getValue();
                    statusText = getResources().getStringArray(R.array.bmi_hint)[item.getState()];
                    suggestText = getResources().getStringArray(R.array.bmi_hint_sug)[item.getState()];
                    switch (item.getState()) {
                        case 0:
                            iconId = R.mipmap.low;
                            break;
                        case 1:
                            iconId = R.mipmap.normal;
                            break;
                        case 2:
                        case 3:
                            iconId = R.mipmap.low;
                            break;
                    }
                } else {
                    valueText = getString(R.string.zanwu);
                    statusText = getString(R.string.zanwu);
                    suggestText = getString(R.string.NODATA_SUG);
                }

                explainText = getString(R.string.BMI_exp);
                tipArray = getResources().getStringArray(R.array.bmi_hint);
                // BMI division points depend on sex and age, not on weight.
                subsections = DataUtils.getBmiDivider(userInfo.getSex(), userInfo.getAge());
                labels = DataUtils.getLabel(subsections);

                logoId = R.mipmap.iv_circle_bmi_white;

            } else if (18 == item.getId()) {
                unitText = item.getUnit();

                if (item.getState() == -1) {
                    valueText = getString(R.string.zanwu);
                    statusText = getResources().getString(R.string.zanwu);
                    suggestText = getString(R.string.NODATA_SUG);
                } else {
                    valueText = item.getValue() + unitText;
                    statusText = getResources().getStringArray(R.array.bfr_hint)[item.getState()];
                    suggestText = getResources().getStringArray(R.array.bfr_hint_sug)[item.getState()];
                    switch (item.getState()) {
                        case 0:
                            iconId = R.mipmap.low;
                            break;
                        case 1:
                            iconId = R.mipmap.normal;
                            break;
                        case 2:
                        case 3:
                            iconId = R.mipmap.low;
                            break;
                    }
                    markerValue = fatData.getBfr();
                }
                explainText = getString(R.string.BFR_exp);
                tipArray = getResources().getStringArray(R.array.bfr_hint);
                // Unlike the weight branch, the labels here take no unit argument, so the division
                // values are shown as they are.
                subsections = DataUtils.getBfrDivider(userInfo.getAge(), userInfo.getSex());
                labels = DataUtils.getLabel(subsections);

                // isInt asks the gauge to show whole numbers for this item.
                isInt = true;
                logoId = R.mipmap.iv_circle_bfr_white;


            } else if (1 == item.getId()) {
                unitText = item.getUnit();

                if (item.getState() == -1) {
                    valueText = getString(R.string.zanwu);
                    statusText = getResources().getString(R.string.zanwu);
                    suggestText = getString(R.string.NODATA_SUG);

                } else {
                    valueText = item.getValue() + unitText;
                    statusText = getResources().getStringArray(R.array.vwc_hint)[item.getState()];
                    suggestText = getResources().getStringArray(R.array.vwc_hint_sug)[item.getState()];

                    // This item has three graded states, with state 2 shown using the best icon
                    // instead of low.
                    switch (item.getState()) {
                        case 0:
                            iconId = R.mipmap.low;
                            break;
                        case 1:
                            iconId = R.mipmap.normal;
                            break;
                        case 2:
                            iconId = R.mipmap.best;
                            break;
                    }
                    markerValue = fatData.getVwc();
                }
                explainText = getString(R.string.VWC_exp);
                tipArray = getResources().getStringArray(R.array.vwc_hint);
                subsections = DataUtils.getVwcDivider(userInfo.getSex());
                labels = DataUtils.getLabel(subsections);

                isInt = true;
                logoId = R.mipmap.iv_circle_vwc_white;

            } else if (2 == item.getId()) {
                unitText = item.getUnit();

                if (item.getState() == -1) {
                    valueText = getString(R.string.zanwu);
                    statusText = getResources().getString(R.string.zanwu);
                    suggestText = getString(R.string.NODATA_SUG);
                } else {
                    markerValue = fatData.getBm();
                    valueText = item.getValue() + unitText;
                    statusText = getResources().getStringArray(R.array.bm_hint)[item.getState()];
                    suggestText = getResources().getStringArray(R.array.bm_hint_sug)[item.getState()];
                    switch (item.getState()) {
                        case 0:
                            iconId = R.mipmap.low;
                            break;
                        case 1:
                            iconId = R.mipmap.normal;
                            break;
                        case 2:
                            iconId = R.mipmap.best;
                            break;
                    }
                }
                explainText = getString(R.string.BM_exp);
                tipArray = getResources().getStringArray(R.array.bm_hint);
                // Bone-mass division points scale with the kilogram weight, so the same reading
                // can fall in different bands for different body weights.
                subsections = DataUtils.getBmDivider(userInfo.getSex(), kgWei);
                // For labels, weight unit 2 is replaced by unit 1 before the call; every other
                // unit value is passed through unchanged.
                byte scaleUnit = (byte) userInfo.getWeiUnit();
                //单位2的刻度按单位1显示
                if (scaleUnit == 2)
                    scaleUnit = 1;
                labels = DataUtils.getLabel(subsections, scaleUnit);


                logoId = R.mipmap.iv_circle_bm_white;

            } else if (3 == item.getId()) {
                unitText = item.getUnit();
                if (item.getState() == -1) {
                    valueText = getString(R.string.zanwu);
                    statusText = getResources().getString(R.string.zanwu);
                    suggestText = getString(R.string.NODATA_SUG);
                } else {
                    valueText = item.getValue() + unitText;
                    statusText = getResources().getStringArray(R.array.bmr_hint)[item.getState()];
                    suggestText = getResources().getStringArray(R.array.bmr_hint_sug)[item.getState()];
                    // Only two states are mapped here: 0 gives the low icon and 1 the best icon.
                    switch (item.getState()) {
                        case 0:
                            iconId = R.mipmap.low;
                            break;
                        case 1:
                            iconId = R.mipmap.best;
                            break;
                    }
                    markerValue = fatData.getBmr();
                }
                explainText = getString(R.string.BMR_exp);
                tipArray = getResources().getStringArray(R.array.bmr_hint);
                subsections = DataUtils.getBmrDivider(userInfo.getAge(), userInfo.getSex(), kgWei);
                labels = DataUtils.getLabel(subsections);

                isInt = true;
                logoId = R.mipmap.iv_circle_bmr_white;


            } else if (5 == item.getId()) {
                unitText = item.getUnit();
                if (item.getState() == -1) {
                    valueText = getString(R.string.zanwu);
                    statusText = getResources().getString(R.string.zanwu);
                    // For id 5 the no-data case leaves the suggestion empty instead of using
                    // NODATA_SUG. When the suggestion check further down passes, this hides the
                    // suggestion area.
                    suggestText = "";
                } else {
                    valueText = item.getValue() + unitText;
                    statusText = getResources().getStringArray(R.array.sfr_hint)[item.getState()];
                    markerValue = fatData.getSfr();

                    switch (item.getState()) {
                        case 0:
                            iconId = R.mipmap.low;
                            break;
                        case 1:
                            iconId = R.mipmap.normal;
                            break;
                        case 2:
                            iconId = R.mipmap.low;
                            break;
                    }
                    // The suggestion is read after the switch, but it uses the same state index as
                    // the status text.
                    suggestText = getResources().getStringArray(R.array.sfr_hint_sug)[item.getState()];

                }
                explainText = getString(R.string.SFR_exp);
                tipArray = getResources().getStringArray(R.array.sfr_hint);
                subsections = DataUtils.getSfrDivider(userInfo.getSex());
                labels = DataUtils.getLabel(subsections);

                isInt = true;
                logoId = R.mipmap.iv_circle_sfr_white;


            } else if (6 == item.getId()) {
                unitText = item.getUnit();
                if (item.getState() == -1) {
                    valueText = getString(R.string.zanwu);
                    statusText = getResources().getString(R.string.zanwu);
                    suggestText = getString(R.string.NODATA_SUG);

                } else {
                    valueText = item.getValue() + unitText;
                    statusText = getResources().getStringArray(R.array.pp_hint)[item.getState()];
                    suggestText = getResources().getStringArray(R.array.pp_hint_sug)[item.getState()];

                    markerValue = fatData.getPp();
                    switch (item.getState()) {
                        case 0:
                            iconId = R.mipmap.low;
                            break;
                        case 1:
                            iconId = R.mipmap.normal;
                            break;
                        case 2:
                            iconId = R.mipmap.best;
                            break;
                    }
                }
                explainText = getString(R.string.PP_exp);
                tipArray = getResources().getStringArray(R.array.pp_hint);
                subsections = DataUtils.getPPDivider(userInfo.getSex());
                labels = DataUtils.getLabel(subsections);

                isInt = true;
                logoId = R.mipmap.iv_circle_pp_white;


            } else if (7 == item.getId()) {
                // This item has no unit, suggestion or gauge: the suggestion is hidden and the
                // gauge is removed from the layout, leaving only value, status and explanation.
                valueText = (item.getState() == -1) ? getString(R.string.zanwu) : item.getValue();
                statusText = (item.getState() == -1) ? getResources().getString(R.string.zanwu) : getResources().getStringArray(R.array.pa_hint)[item.getState()];

                explainText = getString(R.string.BODYAGE_exp);
                dataSuggest.setVisibility(View.INVISIBLE);

                subsectionView.setVisibility(View.GONE);

                logoId = R.mipmap.iv_circle_bodyage_white;


            } else if (8 == item.getId()) {

                // No state check is done here, so the value and unit are always shown. The status
                // stays empty and the gauge is removed.
                valueText = item.getValue() + item.getUnit();

                explainText = getString(R.string.standardWeight_exp);
                dataSuggest.setVisibility(View.INVISIBLE);

                subsectionView.setVisibility(View.GONE);

                logoId = R.mipmap.iv_circle_sw_white;


            } else if (9 == item.getId()) {
                // Same layout as id 8: value with unit, explanation, no status and no gauge.
                valueText = item.getValue() + item.getUnit();

                explainText = getString(R.string.controlWeight_exp);
                dataSuggest.setVisibility(View.INVISIBLE);
                subsectionView.setVisibility(View.GONE);

                logoId = R.mipmap.iv_circle_cw_white;


            } else if (11 == item.getId()) {
                // Same layout as ids 8 and 9, with its own explanation text and logo.
                valueText = item.getValue() + item.getUnit();

                explainText = getString(R.string.removeFatWeight_exp);
                dataSuggest.setVisibility(View.INVISIBLE);
                subsectionView.setVisibility(View.GONE);

                logoId = R.mipmap.iv_circle_rfw_white;


            } else if (10 == item.getId()) {

                unitText = item.getUnit();
                // The placeholder is also used when MoreFatData could not be derived, because the
                // marker value comes from it.
                if (item.getState() == -1 || mMoreFatData == null) {
                    valueText = getResources().getString(R.string.zanwu);
                    statusText = getResources().getString(R.string.zanwu);
                    suggestText = getString(R.string.NODATA_SUG);

                } else {
                    // The status and tip texts reuse the body-fat-rate hint array, while the
                    // suggestion has its own fat-mass array.
                    statusText = getResources().getStringArray(R.array.bfr_hint)[item.getState()];
                    suggestText = getResources().getStringArray(R.array.fat_hint_sug)[item.getState()];

                    markerValue = (float) mMoreFatData.getFat();
                    valueText = item.getValue() + unitText;
                    switch (item.getState()) {
                        case 0:
                            iconId = R.mipmap.low;
                            break;
                        case 1:
                            iconId = R.mipmap.normal;
                            break;
                        case 2:
                        case 3:
                            iconId = R.mipmap.low;
                    }
                }

                explainText = getString(R.string.fat_exp);
                tipArray = getResources().getStringArray(R.array.bfr_hint);
                // Fat-mass division points depend on kilogram weight, age and sex. The labels are
                // shown in the user's weight unit, as for body weight.
                subsections = DataUtils.getFatDivider(kgWei, userInfo.getAge(), userInfo.getSex());
                labels = DataUtils.getLabel(subsections, (byte) userInfo.getWeiUnit());


                logoId = R.mipmap.iv_circle_fat_white;

            } else if (12 == item.getId()) {
                unitText = item.getUnit();
                if (item.getState() == -1 || mMoreFatData == null) {
                    valueText = getString(R.string.zanwu);
                    statusText = getResources().getString(R.string.zanwu);
                    suggestText = getString(R.string.NODATA_SUG);

                } else {
                    // The marker is the muscle mass derived by MoreFatData, not a field read
                    // directly from the measurement.
                    markerValue = (float) mMoreFatData.getMuscleMass();
                    valueText = item.getValue() + unitText;
                    statusText = getResources().getStringArray(R.array.rom_hint)[item.getState()];
                    suggestText = getResources().getStringArray(R.array.muscleMass_hint_sug)[item.getState()];
                    switch (item.getState()) {
                        case 0:
                            iconId = R.mipmap.low;
                            break;
                        case 1:
                            iconId = R.mipmap.normal;
                            break;
                        case 2:
                            iconId = R.mipmap.best;
                            break;
                    }

                }

                explainText = getString(R.string.muscleMass_exp);
                tipArray = getResources().getStringArray(R.array.rom_hint);
                subsections = DataUtils.getMuscleMassDivider(userInfo.getSex(), kgWei);
                labels = DataUtils.getLabel(subsections, (byte) userInfo.getWeiUnit());


                logoId = R.mipmap.iv_circle_mm_white;

            } else if (13 == item.getId()) {
                unitText = item.getUnit();

                if (item.getState() == -1 || mMoreFatData == null) {
                    valueText = getString(R.string.zanwu);
                    statusText = getResources().getString(R.string.zanwu);
                    suggestText = getString(R.string.NODATA_SUG);

                } else {
                    markerValue = (float) mMoreFatData.getProtein();
                    valueText = item.getValue() + unitText;

                    // Protein status and tips reuse the protein-percentage hint array, while the
                    // suggestion uses a protein-specific array.
                    statusText = getResources().getStringArray(R.array.pp_hint)[item.getState()];
                    suggestText = getResources().getStringArray(R.array.protein_hint_sug)[item.getState()];

                    switch (item.getState()) {
                        case 0:
                            iconId = R.mipmap.low;
                            break;
                        case 1:
                            iconId = R.mipmap.normal;
                            break;
                        case 2:
                            iconId = R.mipmap.best;
                            break;
                    }
                }
                explainText = getString(R.string.protein_exp);
                tipArray = getResources().getStringArray(R.array.pp_hint);
                subsections = DataUtils.getProDivider(userInfo.getSex(), kgWei);
                labels = DataUtils.getLabel(subsections, (byte) userInfo.getWeiUnit());

                logoId = R.mipmap.iv_circle_pro_white;


            } else if (14 == item.getId()) {
                // For fat level the hint text itself is the displayed value. The status stays
                // empty and the gauge is removed.
                valueText = (item.getState() == -1) ? getResources().getString(R.string.zanwu) : getResources().getStringArray(R.array.fatLevel_hint)[item.getState()];

                explainText = getString(R.string.fatLevel_exp);
                dataSuggest.setVisibility(View.INVISIBLE);
                subsectionView.setVisibility(View.GONE);

                logoId = R.mipmap.iv_circle_fl_white;

            } else if (4 == item.getId()) {
                // The unit is cleared explicitly, so neither the value text nor the gauge shows a
                // unit for this item.
                unitText = "";
                if (item.getState() == -1) {
                    valueText = getString(R.string.zanwu);
                    statusText = getResources().getString(R.string.zanwu);
                    suggestText = getString(R.string.NODATA_SUG);

                } else {
                    valueText = item.getValue();
                    statusText = getResources().getStringArray(R.array.uvi_hint)[item.getState()];
                    suggestText = getResources().getStringArray(R.array.uvi_hint_sug)[item.getState()];
                    markerValue = fatData.getUvi();
                    // The icon mapping is reversed from the other items: state 0 gets the normal
                    // icon, and states 1 and 2 get the low icon.
                    switch (item.getState()) {
                        case 0:
                            iconId = R.mipmap.normal;
                            break;
                        case 1:
                        case 2:
                            iconId = R.mipmap.low;
                            break;
                    }
                }
                explainText = getString(R.string.UVI_exp);
                tipArray = getResources().getStringArray(R.array.uvi_hint);
                subsections = DataUtils.getUviDivider();
                labels = DataUtils.getLabel(subsections);

                isInt = true;
                logoId = R.mipmap.iv_circle_uvi_white;

            } else if (0 == item.getId()) {
                unitText = item.getUnit();
                if (item.getState() == -1) {
                    valueText = getString(R.string.zanwu);
                    statusText = getResources().getString(R.string.zanwu);
                    suggestText = getString(R.string.NODATA_SUG);

                } else {
                    valueText = item.getValue() + unitText;
                    statusText = getResources().getStringArray(R.array.rom_hint)[item.getState()];
                    suggestText = getResources().getStringArray(R.array.rom_hint_sug)[item.getState()];
                    switch (item.getState()) {
                        case 0:
                            iconId = R.mipmap.low;
                            break;
                        case 1:
                            iconId = R.mipmap.normal;
                            break;
                        case 2:
                            iconId = R.mipmap.best;
                            break;
                    }
                    markerValue = fatData.getRom();

                }
                explainText = getString(R.string.ROM_exp);
                tipArray = getResources().getStringArray(R.array.rom_hint);
                subsections = DataUtils.getRomDivider(userInfo.getSex());
                labels = DataUtils.getLabel(subsections);

                isInt = true;
                logoId = R.mipmap.iv_circle_rom_white;


            } else {
                // Unknown ids get blank texts. The gauge keeps the defaults declared above and
                // stays visible, because visibility is not changed here.
                explainText = suggestText = statusText = valueText = "";
            }
            iconIv.setImageResource(logoId);
            // The displayed value is prefixed with the item name, for example "name 65.0kg" when
            // the value is "65.0" and the unit is "kg".
            dataValue.setText(nameText + " " + valueText);
            dataStatus.setText(statusText);
            dataExplain.setText(explainText);
            // When this check passes, the suggestion area is shown only if there is suggestion
            // text; otherwise the area is always hidden.
            if (UtilsSundry.isInChina(context) || TextUtils.equals("com.raltazo.hnweight", "aicare.net.cn.tenergybody")) {
                ScrollView_suggest.setVisibility(TextUtils.isEmpty(suggestText) ? View.GONE : View.VISIBLE);
                dataSuggest.setText(suggestText);
            } else {
                ScrollView_suggest.setVisibility(View.GONE);

            }
            // All gauge settings are pushed on every instantiation, so a reused view shows values
            // freshly computed from the current data.
            subsectionView.setIcon(iconId);
            subsectionView.setValue(markerValue);
            subsectionView.setUnit(unitText);
            subsectionView.setSubsectionArr(subsections);
            subsectionView.setTextArr(tipArray);
            subsectionView.setShowInteger(isInt);
            subsectionView.setDividerLabelArr(labels);
            subsectionView.setSubsectionColor(circleArcColorArr);
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same cached instance that instantiateItem added. The view stays in
            // pageViews for reuse.
            container.removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return view == object;
        }
    }

    //指引页面改监听器
    private class ADPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Each dot is first set to focused and then switched to unfocused unless it is the
            // selected one. The result is that only the dot at position ends up focused.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.firstwelcome_points_focused));
                if (position != i) {
                    imageViews[i].setImageDrawable(getResources().getDrawable(R.drawable.firstwelcome_points_unfocused));
                }
            }
            // Keeps the activity title on the selected item; the position is valid because the
            // page count equals itemList.size().
            setActTitle(itemList.get(position).getTitle());
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }
}
