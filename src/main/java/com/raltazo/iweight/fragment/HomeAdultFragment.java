/*
 * Shows an adult user's latest weight and body-composition readings on the home screen and turns
 * live scale callbacks into a finished, saved measurement. Live WeiData packets drive a spinning
 * icon and the big weight text. A stable packet, FatData, a type-3 packet or AlgorithmInfo ends in
 * weightFinished, which stores the result, may push the user profile to the scale, and redraws
 * through refreshUI. refreshUI rebuilds a one-row header grid and an expandable footer (group 0
 * holds items, group 1 holds a history curve) from one FatData. The fields cacheData, stableData,
 * preWeiData and isAnimStart carry weighing progress between callbacks.
 */
package com.raltazo.iweight.fragment;

import aicare.net.cn.iweightlibrary.entity.AlgorithmInfo;
import aicare.net.cn.iweightlibrary.entity.FatData;
import aicare.net.cn.iweightlibrary.entity.WeiData;
import aicare.net.cn.iweightlibrary.utils.AicareBleConfig;
import aicare.net.cn.iweightlibrary.utils.ParseData;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.HomeFooterAdapter;
import com.raltazo.iweight.adapter.HomeHeadAdapter;
import com.raltazo.iweight.entity.ChildItem;
import com.raltazo.iweight.entity.GroupItem;
import com.raltazo.iweight.entity.HistoryCurveData;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.fragment.base.BaseHomeFragment;
import com.raltazo.iweight.impl.AppBarStateChangeListener;
import com.raltazo.iweight.ui.AnalysisDataActivity;
import com.raltazo.iweight.ui.BodyTypeDirectionsActivity;
import com.raltazo.iweight.ui.base.MyApplication;
import com.raltazo.iweight.ui.customview.MyItemDecoration;
import com.raltazo.iweight.utils.Configs;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Listens for footer group expand and collapse, footer child clicks and header clicks. Names used
 * here but not declared here, such as currentUser, impl, deviceData, usersSQLiteDAO, appBarLayout,
 * showTitle and weightState, come from the superclass.
 */
public class HomeAdultFragment extends BaseHomeFragment implements RecyclerViewExpandableItemManager.OnGroupExpandListener,
        RecyclerViewExpandableItemManager.OnGroupCollapseListener, HomeFooterAdapter.OnGroupClickListener, HomeHeadAdapter.OnHeaderClickListener {
    private final String TAG = HomeAdultFragment.class.getSimpleName();

    @BindView(R.id.tv_weight_data)
    TextView tvWeightData;
    @BindView(R.id.tv_weight_unit)
    TextView tvWeightUnit;
    @BindView(R.id.tv_weight_status)
    TextView tvWeightStatus;
    @BindView(R.id.tv_weight_time)
    TextView tvWeightTime;
    @BindView(R.id.iv_weighting_state)
    ImageView ivWeightingState;
    @BindView(R.id.tv_temp)
    TextView tvTemp;

    @BindView(R.id.rv_home_footer)
    RecyclerView rvHomeFooter;
    @BindView(R.id.rv_home_header)
    RecyclerView rvHomeHeader;

    private List<ChildItem> homeHeadItems = new ArrayList<>();
    private List<GroupItem> homeFooterItems = new ArrayList<>();

    /**
     * Set in onViewCreated. The text setters and setAdultSubTitle return early while it is false,
     * so scale callbacks that arrive before the views are bound change nothing on screen.
     */
    private boolean isViewCreated; // 视图是否初始化完成
    private HomeHeadAdapter homeHeadAdapter;
    private HomeFooterAdapter homeFooterAdapter;

    private RecyclerViewExpandableItemManager recyclerViewExpandableItemManager;
    /**
     * Wrapper that the expandable manager builds around homeFooterAdapter; the footer RecyclerView
     * must be given this wrapper for expand and collapse to work.
     */
    private RecyclerView.Adapter wrappedAdapter;

    private Animation weightingAnim;
    /**
     * True while the weighting icon animates; resetWeightState acts only when it is set, so extra
     * resets do nothing.
     */
    private boolean isAnimStart;
    /**
     * preWeiData is set once a stable or type-3 packet has been finished, and while it is non-null
     * later such packets skip weightFinished, so one weighing is saved once. stableData keeps the
     * last usable reading for status 21 and is cleared by weightFinished.
     */
    private WeiData preWeiData, stableData;
    /**
     * Last non-zero live reading, or null when no weighing is under way; the refresh paths then
     * fall back to the user's stored FatData.
     */
    private Object cacheData;


    /**
     * The weighting icon opens the analysis screen with item type 19.
     */
    @OnClick({R.id.iv_weighting_state})
    void onClick(View v) {
        if (v.getId() == R.id.iv_weighting_state) {
            //计量关于当前用户
            toAnalysisData(19);
        }
    }

    @Override
    public void onHeaderClick(ChildItem element) {
        // A header item with id 16 opens the body-type screen with that item's state; every other
        // id opens analysis with the id as the item type.
        if (element.getId() != 16) {
            toAnalysisData(element.getId());
        } else {
            toBodyType(element.getState());
        }
    }

    @Override
    public void onListChildItemClick(ChildItem element) {
        // Same split as onHeaderClick, but the footer checks for id 15.
        if (element.getId() != 15) {
            toAnalysisData(element.getId());
        } else {
            toBodyType(element.getState());
        }
    }

    /**
     * 开启数据分析
     */
    private void toAnalysisData(int itemType) {
        Intent intent = new Intent(getContext(), AnalysisDataActivity.class);
        // Name and FatData extras are added only when a user is selected; ITEM_TYPE is always
        // sent.
        if (currentUser != null) {
            intent.putExtra("USER_INFO", currentUser.getName());
            intent.putExtra("BODY_FAT_DATA", currentUser.getFatData());
        }
        intent.putExtra("ITEM_TYPE", itemType);
        startActivity(intent);
    }

    /**
     * 开启体质辩证
     */
    private void toBodyType(int curType) {
        Intent intent = new Intent(getContext(), BodyTypeDirectionsActivity.class);
        intent.putExtra("BODY_TYPE", curType);
        startActivity(intent);
    }

    public static HomeAdultFragment newInstance(String title) {
        // Builds through the inherited factory, which takes the instance and title, and casts the
        // result back.
        return (HomeAdultFragment) newInstance(new HomeAdultFragment(), title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // initData runs here, before onViewCreated, so the adapters and expandable manager already
        // exist when initViews attaches them.
        initData();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag must be set before initViews, because initViews calls refreshUI and the text
        // setters check it.
        isViewCreated = true;
        initViews();
    }

    private void setScrollFlags(int flags) {
        // Changes how the app bar's first child scrolls; expand and collapse of footer group 0
        // switch these flags.
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams();
        params.setScrollFlags(flags);
    }


    @Override
    public void onDestroyView() {
        // Teardown order: release the expandable manager, detach the footer adapter, release the
        // wrapper, then detach the header. Clearing the footer groups lets a recreated view
        // rebuild them; header items are cleared on each refresh anyway.
        homeFooterItems.clear();
        if (recyclerViewExpandableItemManager != null) {
            recyclerViewExpandableItemManager.release();
            recyclerViewExpandableItemManager = null;
        }
        if (rvHomeFooter != null) {
            rvHomeFooter.setAdapter(null);
            rvHomeFooter = null;

        }
        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }
        if (rvHomeHeader != null) {
            rvHomeHeader.setAdapter(null);
            rvHomeHeader = null;
        }
        super.onDestroyView();
    }

    private void initViews() {
        //AdultTitle
        setTitleRight(R.mipmap.record_setting_bt);
        //head
        rvHomeHeader.addItemDecoration(new MyItemDecoration(getContext(), LinearLayoutManager.VERTICAL, R.drawable.divider_vertical)); //添加分割线
        // A one-span grid laid out horizontally gives the header a single row that scrolls
        // sideways.
        rvHomeHeader.setLayoutManager(new GridLayoutManager(getContext(), 1, LinearLayoutManager.HORIZONTAL, false));
        rvHomeHeader.setAdapter(homeHeadAdapter);
        rvHomeHeader.setHasFixedSize(true);
        //footer
        GeneralItemAnimator animator = new RefactoredDefaultItemAnimator();
        animator.setSupportsChangeAnimations(false); //不使用change animation,可以防止item闪烁
        rvHomeFooter.setItemAnimator(animator);
        rvHomeFooter.setAdapter(wrappedAdapter);  // requires *wrapped* adapter
        rvHomeFooter.addItemDecoration(new MyItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL, R.drawable.divider_horizontal_1px)); //添加分割线
        rvHomeFooter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // Attached after the wrapped adapter and layout manager are set on the same RecyclerView.
        recyclerViewExpandableItemManager.attachRecyclerView(rvHomeFooter);
        if (currentUser != null) {
            // First draw uses the stored FatData with isItemUpdate true, so the curve group is
            // built as well.
            refreshUI(currentUser.getFatData(), false, true);
        }
    }

    private void initData() {
        homeHeadAdapter = new HomeHeadAdapter(homeHeadItems, this);

        homeFooterAdapter = new HomeFooterAdapter(homeFooterItems, false, this);
        // No saved state is passed, so group expansion is not restored and the footer starts
        // collapsed.
        recyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(null);
        recyclerViewExpandableItemManager.setOnGroupExpandListener(this);
        recyclerViewExpandableItemManager.setOnGroupCollapseListener(this);
        // Listeners are set before wrapping; the wrapped adapter is what the footer shows.
        wrappedAdapter = recyclerViewExpandableItemManager.createWrappedAdapter(homeFooterAdapter);

        weightingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
    }

    /**
     * 刷新界面数据
     */
    private void refreshUI(Object cacheData, boolean isExpand, boolean isItemUpdate) {
        if (currentUser == null) return;
        if (cacheData instanceof WeiData) {
            setWeiDataText((WeiData) cacheData, currentUser);
        } else {
            setWeiDataText((FatData) cacheData, currentUser);
        }
        DataUtils.setTvWeightTime(getContext(), currentUser.getFatData().getDate(), currentUser.getFatData().getTime(), tvWeightTime);

        // Only a FatData rebuilds the lists with real values; for a live WeiData, setItems gets
        // null and fills the lists from an empty FatData.
        setItems(cacheData instanceof FatData ? (FatData) cacheData : null, isItemUpdate);
        // The guard avoids a second expand; expandGroup fires onGroupExpand, which changes the app
        // bar scroll flags.
        if (isExpand && !recyclerViewExpandableItemManager.isGroupExpanded(0)) {
            recyclerViewExpandableItemManager.expandGroup(0);
        }
    }

    private void setItems(FatData fatData, boolean isItemUpdate) {
        // Null becomes a fresh FatData, so the header and footer builders never get null.
        if (fatData == null) fatData = new FatData();
        refreshHomeHeader(fatData);
        refreshHomeFooterList(fatData);
        if (isItemUpdate) {
            // The curve reads the database, so it is rebuilt only when asked, not on every live
            // packet.
            refreshHomeFooterCurve(fatData);
        }
        homeHeadAdapter.notifyDataSetChanged();
        homeFooterAdapter.notifyDataSetChanged();
    }

    private void refreshHomeHeader(FatData fatData) {
        // Clearing and refilling keeps the same list object the header adapter was built with.
        homeHeadItems.clear();
        homeHeadItems.addAll(DataUtils.getHomeHeaderItems(fatData, currentUser, getContext()));
    }

    private void refreshHomeFooterList(FatData fatData) {
        // After the child items are built, the current defaultShowItems are saved as a string
        // under DEFAULT_SHOW_ITEMS.
        List<ChildItem> list = DataUtils.getHomeFooterItems(fatData, currentUser, getContext(), defaultShowItems);
        SPUtils.put(MyApplication.getInstance().getApplicationContext(), "DEFAULT_SHOW_ITEMS", DataUtils.list2str(defaultShowItems));
        GroupItem groupItem = new GroupItem();
        // Group id 0, type 0 is the item list. Its date and time come from the stored FatData, not
        // from the argument.
        groupItem.id = 0;
        groupItem.type = 0;
        groupItem.childrenItem = list;
        groupItem.date = currentUser.getFatData().getDate();
        groupItem.time = currentUser.getFatData().getTime();
        // On the first refresh the index is -1 and the group is appended; later refreshes replace
        // it at the same position, so group 0 stays ahead of the curve group.
        int index = DataUtils.getGroupItemIndex(homeFooterItems, groupItem);
        if (index == -1) {
            homeFooterItems.add(groupItem);
        } else {
            homeFooterItems.remove(index);
            homeFooterItems.add(index, groupItem);
        }
    }

    private void refreshHomeFooterCurve(FatData fatData) {
        //身体数据曲线
        List<HistoryCurveData> curveDataList = usersSQLiteDAO.getCurveDataList(currentUser.getDataTableName(), 21);

        // The list from getCurveDataList (table name, 21) is reversed, so the curve shows it in
        // the opposite order.
        Collections.reverse(curveDataList);
        GroupItem groupItem = new GroupItem();
        groupItem.id = 1;
        groupItem.type = 1;
        groupItem.curveDataList = curveDataList;
        // The unit is narrowed to a byte, as in the other unit uses in this class.
        groupItem.unit = ((byte) currentUser.getWeiUnit());
        // Group id 1 holds the curve. setItems builds the list group first, so when both groups
        // are new the curve lands second.
        int index = DataUtils.getGroupItemIndex(homeFooterItems, groupItem);
        if (index == -1) {
            homeFooterItems.add(groupItem);
        } else {
            homeFooterItems.remove(index);
            homeFooterItems.add(index, groupItem);
        }
    }

    @Override
    public void onMenuClick(int menuType) {
        if (menuType == 1) {
            // Menu type 1 sets baby mode before the superclass handles the click; onHiddenChanged
            // clears it when this fragment is shown again.
            isBabyMode = true;
        }
        super.onMenuClick(menuType);
    }

    @Override
    protected View inflateContentLayout(LayoutInflater mInflater, ViewGroup container) {
        // The content area holds the expandable footer list.
        return mInflater.inflate(R.layout.fragment_home_adult_footer, container, false);
    }

    @Override
    protected View inflateTitleContentLayout(LayoutInflater mInflater, ViewGroup container) {
        // The title area holds the weight text, the weighting icon and the header grid.
        return mInflater.inflate(R.layout.fragment_home_adult_header, container, false);
    }

    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {
        // With group 0 open, the app bar can scroll away until collapsed, and the offset listener
        // switches the title as it does.
        setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        appBarLayout.addOnOffsetChangedListener(appBarStateChangeListener);
    }

    /**
     * Starts at -1 so the first offset callback always passes the equality check.
     */
    private float prePercentage = -1;
    /**
     * Starts true, so the title starts hidden until the bar is mostly collapsed.
     */
    private boolean isAppBarLayoutExpanded = true;

    private void setAdultSubTitle(int state, String deviceState) {
        // Callbacks can arrive before the view exists; the subtitle is not touched until then.
        if (!isViewCreated) return;
        setSubTitle(state, deviceState);
    }

    private AppBarStateChangeListener appBarStateChangeListener = new AppBarStateChangeListener() {
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state) {
        }

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            // The offset is 0 when fully open and -scrollRange when collapsed. Example: range 400,
            // offset -320 gives 0.8, which counts as collapsed, so showTitle becomes true.
            int scrollRange = appBarLayout.getTotalScrollRange();
            float percentage = ((float) Math.abs(offset)) / ((float) scrollRange);

            // An unchanged percentage skips the subtitle update.
            if (prePercentage == percentage) return;

            prePercentage = percentage;
            isAppBarLayoutExpanded = !(percentage >= 0.8);

            showTitle = !isAppBarLayoutExpanded;
            setAdultSubTitle(weightState, getTitle(deviceData));
        }
    };

    /**
     * Created with the no-argument constructor, so posted runnables run on the looper of the
     * thread that built the fragment.
     */
    private Handler handler = new Handler();

    @Override
    public void onGroupCollapse(int groupPosition, boolean fromUser, Object payload) {
        // Collapsing swaps back to enter-always and detaches the offset listener, so the title is
        // hidden directly here instead.
        setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        appBarLayout.removeOnOffsetChangedListener(appBarStateChangeListener);

        showTitle = false;
        setAdultSubTitle(weightState, getTitle(deviceData));
    }

    @Override
    public void onVisitorUse() {
        super.onVisitorUse();
        // Visitor mode marks the bar as expanded and closes group 0; collapseGroup fires
        // onGroupCollapse, which resets the scroll flags.
        isAppBarLayoutExpanded = true;
        if (recyclerViewExpandableItemManager.isGroupExpanded(0)) {
            recyclerViewExpandableItemManager.collapseGroup(0);
        }
    }

    /**
     * Formats the weight with the user's unit and the data's decimal info, stores weight plus unit
     * in title, rewrites the unit view only when its text differs, and gets the status from height
     * and kg weight via the wei_hint array.
     */
    private void setWeiDataText(FatData fatData, UserInfo userInfo) {
        if (!isViewCreated) return;
        if (tvWeightData == null) return;
        if (userInfo == null) return;
        byte unit = (byte) userInfo.getWeiUnit();
        String weight = AicareBleConfig.getWeight(fatData.getWeight(), unit, fatData.getDecInfo());
        String unitStr = DataUtils.getWeiUnitStr(getContext(), unit);
        title = weight + unitStr;
        tvWeightData.setText(weight);
        if (!tvWeightUnit.getText().equals(unitStr))
            tvWeightUnit.setText(unitStr);
        int state = DataUtils.getWeightState(userInfo.getHeight(), DataUtils.getKgWeight(fatData));
        tvWeightStatus.setText(DataUtils.getDataState(getContext(), R.array.wei_hint, state));
    }


    /**
     * Same weight and unit handling as the FatData overload. A type-2 packet gets a computed
     * status, a type-1 packet a placeholder string, and any other type keeps the old status.
     */
    private void setWeiDataText(WeiData data, UserInfo userInfo) {
        if (!isViewCreated) return;
        if (tvWeightData == null) return;
        if (userInfo == null) return;
        byte unit = (byte) userInfo.getWeiUnit();
        String weight = AicareBleConfig.getWeight(data.getWeight(), unit, data.getDecInfo());
        String unitStr = DataUtils.getWeiUnitStr(getContext(), unit);
        title = weight + unitStr;
        tvWeightData.setText(weight);
        if (!tvWeightUnit.getText().equals(unitStr))
            tvWeightUnit.setText(unitStr);

        if (data.getCmdType() == 2) {
            int state = DataUtils.getWeightState(userInfo.getHeight(), DataUtils.getKgWeight(data));
            tvWeightStatus.setText(DataUtils.getDataState(getContext(), R.array.wei_hint, state));
        } else if (data.getCmdType() == 1) {
            tvWeightStatus.setText(R.string.zanwu);
        }

        // Float.MAX_VALUE is read as no temperature and hides the view; any other value shows it
        // in degrees.
        if (data.getTemp() != Float.MAX_VALUE) {
            tvTemp.setText(getString(R.string.defaultshowshidu, String.valueOf(data.getTemp()), getString(R.string.sheshidu)));
            tvTemp.setVisibility(View.VISIBLE);
        } else {
            tvTemp.setVisibility(View.GONE);
        }
    }


    @Override
    public void onGetWeightData(WeiData wei) {
        if (wei == null || !isViewCreated) return;
        super.onGetWeightData(wei);
        if (wei.getCmdType() == 2) {
            stableData = wei;
            resetWeightState();
            setWeiDataText(wei, currentUser);

            // For devices where isBroadScale is true and the type is not 0x0f, the stable packet
            // finishes the weighing itself, once, behind the preWeiData guard. Other devices only
            // show the measuring subtitle and wait for fat data.
            if (deviceData != null && DataUtils.isBroadScale(deviceData.getDeviceType()) && (deviceData.getDeviceType() != 0x0f)) {
                if (preWeiData == null) {
                    weightFinished(DataUtils.weiData2FatData(currentUser, wei));
                    preWeiData = wei;
                }
            } else {
                setAdultSubTitle(STATE_ADC_MEASURING, "");
            }
        } else if (wei.getCmdType() == 1) {
            // A zero weight from device type 0x09 starts the animation. From other devices it
            // means the scale is idle: the last reading is dropped, the subtitle goes back to the
            // start state and the icon stops.
            if (wei.getWeight() == 0.0f) {
                if (wei.getDeviceType() == 0x09) {
                    if (!isAnimStart) {
                        ivWeightingState.setImageResource(R.mipmap.weight_ing);
                        isAnimStart = true;
                        ivWeightingState.startAnimation(weightingAnim);
                    } else {
                        if (preWeiData != null) {
                            preWeiData = null;
                        }
                    }
                } else {
                    if (cacheData != null) {
                        // The zero value is drawn once when a live reading was cached, or always
                        // for device type 0x0F.
                        setWeiDataText(wei, currentUser);
                        cacheData = null;
                    } else if (wei.getDeviceType() == 0x0F) {
                        setWeiDataText(wei, currentUser);
                    }
                    setAdultSubTitle(STATE_START_WEIGHT, "");
                    resetWeightState();
                }
            } else {
                if (cacheData == null) { //进入界面后第一次输出重量直接为非零，这中情况是处于称上。所以有第一次的时候要刷新页面数据
                    refreshUI(wei, false, false);
                }
                // A non-zero reading becomes both the stable fallback and the cached live value.
                stableData = wei;
                cacheData = wei;
                if (!isAnimStart) {
                    ivWeightingState.setImageResource(R.mipmap.weight_ing);
                    isAnimStart = true;
                    ivWeightingState.startAnimation(weightingAnim);
                } else {
                    // A new non-zero reading while the icon already spins clears preWeiData, so
                    // the next stable or type-3 packet can finish a new weighing.
                    if (preWeiData != null) {
                        preWeiData = null;
                    }
                }
                setWeiDataText(wei, currentUser);
            }
        } else if (wei.getCmdType() == 3) {
            resetWeightState();
            // Type 3 finishes once per weighing, guarded by preWeiData like the stable path.
            if (preWeiData == null) {
                weightFinished(DataUtils.weiData2FatData(currentUser, wei));
                preWeiData = wei;
            }
        }
    }

    @Override
    public void onGetFatData(boolean isHistory, FatData fat) {
        super.onGetFatData(isHistory, fat);
        // Only the first fat result after a new test is used; the flag is cleared even when the
        // result is history and ignored.
        if (!isNewTest) return;
        isNewTest = false;
        //称重完成
        resetWeightState();
        if (!isHistory) {
            // Live results are stamped with the current date and time before they are compared
            // with the stored record.
            fat.setDate(ParseData.getDate());
            fat.setTime(ParseData.getTime());
            if (currentUser.getFatData() == null) {
                weightFinished(fat);
            } else if (TextUtils.equals(fat.getDate(), currentUser.getFatData().getDate())) { //日期相同则判断是否是最近称重
                // On the same date a result is kept only if it is more than 8000 ms after the
                // stored time. Example: stored 10:00:00, new 10:00:05 gives 5000 ms, so it is
                // dropped. It is also dropped when the last live packet came from a broadcast
                // scale.
                long lastTime = DataUtils.timeToStamp("", currentUser.getFatData().getTime(), "HH:mm:ss");
                long curTime = DataUtils.timeToStamp("", fat.getTime(), "HH:mm:ss");
                if ((curTime - lastTime) > 8000) {
                    if ((preWeiData == null || !DataUtils.isBroadScale(preWeiData.getDeviceType())))
                        weightFinished(fat);
                }
            } else {
                weightFinished(fat);
            }
        }
    }

    private void resetWeightState() {
        // Puts back the still icon and stops the animation, only if it was running.
        if (isAnimStart) {
            isAnimStart = false;
            ivWeightingState.setImageResource(R.mipmap.weight);
            ivWeightingState.clearAnimation();
        }
    }

    @Override
    public void onGetSettingStatus(int status) {
        super.onGetSettingStatus(status);
        // Codes 10 and 26 push unit and user to a connected scale. Code 20 shows the measuring
        // subtitle. Code 4 clears the live state and shows "0.0". Code 18 reloads the latest
        // stored record and redraws. Other codes are ignored.
        switch (status) {
            case 10:
                if (impl != null) {
                    impl.syncUnit(((byte) currentUser.getWeiUnit()));
                }
                break;
            case 26:
                if (impl != null) {
                    impl.syncUser(DataUtils.userInfo2User(currentUser));
                }
                break;
            case 20:
                setAdultSubTitle(STATE_ADC_MEASURING, "");
                break;
            case 21:
                // Code 21 turns stableData into FatData and goes through onGetFatData, so the
                // isNewTest gate and time checks still apply.
                onGetFatData(false, DataUtils.weiData2FatData(currentUser, stableData));
                break;
            case 4:
                cacheData = null;
                resetWeightState();
                tvWeightData.setText("0.0");
                break;
            case 18:
                if (currentUser != null) {
                    currentUser.setFatData(usersSQLiteDAO.getLatestData(currentUser.getDataTableName()));
                    refreshUI(currentUser.getFatData(), false, true);
                }
                break;
        }
    }

    @Override
    public void onBluetoothStateChanged(int bluetoothState) {
        super.onBluetoothStateChanged(bluetoothState);
        // With Bluetooth off, the animation stops, the live value is dropped and the stored record
        // is shown again.
        if (bluetoothState == BluetoothAdapter.STATE_OFF) {
            resetWeightState();
            cacheData = null;
            if (currentUser != null) {
                refreshUI(currentUser.getFatData(), false, false);
            }
        }
    }

    @Override
    public void onStateChanged(String address, int state, boolean available) {
        // Callbacks for a fragment that is not attached stop here, before even the superclass sees
        // them.
        if (!isAdded() || isDetached()) {
            return;
        }
        super.onStateChanged(address, state, available);
        // State 1000 drops the live value and redraws the stored record; when available it rescans
        // after 1000 ms through the handler, otherwise it stops the icon. State 1004 asks the
        // scale for history.
        if (state == 1000) {
            cacheData = null;
            if (currentUser != null) {
                refreshUI(currentUser.getFatData(), false, false);
            }
            if (available) {
                // 连接后延迟1秒再继续扫描
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startScan();
                    }
                }, 1000);
            } else {
                resetWeightState();
            }
        } else if (state == 1004) {
            if (impl != null) {
                impl.syncHistory();
            }
        }
    }

    @Override
    public void onGetAlgorithmInfo(AlgorithmInfo info) {
        super.onGetAlgorithmInfo(info);
        if (info == null)
            return;
        // Algorithm results go through the same completion path as scale fat data.
        weightFinished(DataUtils.algorithmInfo2FatData(currentUser, info));
    }

    /**
     * Completes a measurement. BMI is filled in when it is missing or zero. Data that doesn't
     * match the current user, given baby mode, opens the query popup. Otherwise it replaces the
     * stored FatData, is saved and is reported to impl. Both branches redraw with group 0 opened
     * and the curve rebuilt.
     */
    private void weightFinished(FatData fat) {
        cacheData = null;
        setAdultSubTitle(STATE_WEIGHT_FINISH, "");
        float lastKgWeight = DataUtils.getKgWeight(fat);
        // Example: a BMI of 0 is recomputed from kg weight, user height and age.
        if (fat.getBmi() <= 0) {
            fat.setBmi(DataUtils.getBmi(lastKgWeight, currentUser.getHeight(), currentUser.getAge()));
        }

        if (!DataUtils.isUserMatch(currentUser, fat, isBabyMode)) {
            showQueryDataPop(fat);
        } else {
            FatData lastFat = currentUser.getFatData();
            currentUser.setFatData(fat);
            // The profile is pushed 50 ms later only for a first record, a new non-zero ADC, or a
            // changed kg weight; the null check comes first, so getKgWeight never sees a null
            // lastFat.
            if (lastFat == null || (fat.getAdc() != 0 && fat.getAdc() != lastFat.getAdc()) || (lastKgWeight != DataUtils.getKgWeight(lastFat))) {
                // 延迟50ms后把用户信息发给秤
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the runnable runs, since the connection may have dropped
                        // during the delay.
                        if (impl != null && impl.isConnect()) {
                            impl.updateUser(DataUtils.userInfo2User(currentUser));
                        }
                    }
                }, 50);
            }
            usersSQLiteDAO.saveData(currentUser);
            if (impl != null) {
                impl.onSaveData(currentUser.getName(), lastKgWeight, fat.getBfr());
            }
        }
        refreshUI(fat, true, true);
        // Cleared after the redraw so a later status 21 cannot reuse this reading.
        stableData = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // showTitle is set from the bar state before super runs, and the subtitle is refreshed
        // after it.
        showTitle = !isAppBarLayoutExpanded;
        super.onActivityCreated(savedInstanceState);
        setAdultSubTitle(weightState, getTitle(deviceData));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, baby mode is cleared, the title state is restored, the icon stops
        // and the screen redraws from the live reading if one is cached, otherwise from the stored
        // record.
        if (!hidden) {
            isBabyMode = false;
            showTitle = !isAppBarLayoutExpanded;
            setAdultSubTitle(weightState, getTitle(deviceData));
            setTitleLeft(currentUser);
            resetWeightState();
            if (currentUser != null) {
                refreshUI(cacheData == null ? currentUser.getFatData() : cacheData, false, true);
            }
        }
    }

    @Override
    public void onUserSelected(int userPosition) {
        super.onUserSelected(userPosition);
        if (currentUser != null) {
            // Same fallback as onHiddenChanged: a cached live reading wins over the stored record.
            refreshUI(cacheData == null ? currentUser.getFatData() : cacheData, false, true);
        }
    }

    @Override
    protected void currentUserChanged() {
        super.currentUserChanged();
        if (currentUser != null) {
            // A new current user gets the same redraw, with the curve rebuilt for that user.
            refreshUI(cacheData == null ? currentUser.getFatData() : cacheData, false, true);
        }
    }

    @Override
    public void onSaveData(UserInfo userInfo) {
        super.onSaveData(userInfo);
        // Saves for other users are ignored by name; for this user the weight and fat rate go to
        // impl, the FatData is adopted, the screen redraws with group 0 opened, and the profile
        // goes to a connected scale.
        if (!TextUtils.equals(userInfo.getName(), currentUser.getName())) {
            return;
        }
        if (impl != null) {
            impl.onSaveData(currentUser.getName(), DataUtils.getKgWeight(userInfo.getFatData()), userInfo.getFatData().getBfr());
        }
        if (currentUser != null) {
            currentUser.setFatData(userInfo.getFatData());
            refreshUI(cacheData == null ? currentUser.getFatData() : cacheData, true, true);
            if (impl != null && impl.isConnect()) {
                impl.updateUser(DataUtils.userInfo2User(currentUser));
            }
        }
    }

    @Override
    public void onCancel() {
        super.onCancel();
        if (currentUser != null) {
            // Cancelling shows the stored record again without rebuilding the curve.
            refreshUI(currentUser.getFatData(), false, false);
        }
    }

    @Override
    public void toAddUser(FatData fatData) {
        super.toAddUser(fatData);
        if (currentUser != null) {
            // Shows the FatData handed over for the new user, without rebuilding the curve.
            refreshUI(fatData, false, false);
        }
    }

    @Override
    public void onRecordListener() {
        // Record navigation is left to impl; nothing happens when it is null.
        if (impl != null) {
            impl.toRecord();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request REQUEST_CODE_HOME_TO_DEVICE_RECORD with DEVICE_RECORD_DELETE true triggers a
        // redraw from the stored record that includes the curve.
        if (requestCode == Configs.REQUEST_CODE_HOME_TO_DEVICE_RECORD && resultCode == Activity.RESULT_OK &&
                data.hasExtra("DEVICE_RECORD_DELETE") &&
                data.getBooleanExtra("DEVICE_RECORD_DELETE", false)) {
            // Every listed user reloads their latest stored record; the current user is then
            // reloaded and redrawn with the curve.
            for (UserInfo user : userInfoList) {
                user.setFatData(usersSQLiteDAO.getLatestData(user.getDataTableName()));
            }
            if (currentUser != null) {
                currentUser.setFatData(usersSQLiteDAO.getLatestData(currentUser.getDataTableName()));
                refreshUI(currentUser.getFatData(), false, true);
            }
        }
    }
}
