/*
 * Builds a share-report screen that presents one stored body measurement as a list of report
 * cards. onBindView adds a header and a footer to the bound ListView, then loads a user record
 * from the base fragment's DAO and passes it to initData. initData derives status indexes and
 * display strings through HandleData, DataUtils, UtilsSundry and GetMoreFatData, and collects them
 * into ListViewDataBean sections. Sections that carry a grid list are drawn by ListAdapter as a
 * title plus a GridView fed by GridAdapter. Sections without one are drawn as a title plus text.
 * The list field is shared state: initData refills it and both adapters read it while drawing.
 */
package com.raltazo.iweight.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.net.aicare.GetMoreFatData;
import cn.net.aicare.MoreFatData;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.fragment.base.ShareBaseFragment;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.UtilsSundry;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Created through newInstance so the Bundle travels as fragment arguments; setLayout and
 * onBindView are hooks of ShareBaseFragment that supply the layout resource and fill it.
 */
public class ShareStyle4Fragment extends ShareBaseFragment {

    /**
     * Bound by ButterKnife; it must be bound before onBindView, because header, footer and adapter
     * are all attached to it.
     */
    @BindView(R.id.nlv_share_style4)
    ListView listView;

    /**
     * These header views are found in initHeadView and written in initData, so initHeadView has to
     * run first or initData would hit null fields.
     */
    private ImageView shapeImg;
    private TextView gradeView, shapeText;

    /**
     * Backing data for ListAdapter, read at draw time through getCount and getItem; initData
     * creates it lazily and empties it, so a repeated bind does not append duplicate sections.
     */
    private ArrayList<ListViewDataBean> list;

    /**
     * Static factory that attaches the bundle before the fragment is shown, so the arguments
     * survive recreation the way Fragment arguments do.
     */
    public static ShareStyle4Fragment newInstance(Bundle bundle) {
        ShareStyle4Fragment fragment = new ShareStyle4Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_share_style4;
    }

    /**
     * Order matters here: header and footer are added before initData calls setAdapter, which
     * older ListView versions require, and the header fields must exist before initData writes
     * them. The record comes from the table named by the current user, and get(0) relies on the
     * query returning at least one row.
     */
    @Override
    protected void onBindView() {
        initHeadView();
        String tableName = userInfos_current.getDataChartName();
        UserInfos userInfo = usersSQLiteDAO.queryUserInfos(tableName, 2).get(0);
        initData(userInfo);
    }

    private void initHeadView() {
        // Inflating with listView as parent and attachToRoot false gives the header list layout
        // params, while addHeaderView does the actual attaching; the footer below follows the same
        // pattern.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.share_default_and_style4_head_view, listView, false);
        shapeImg = view.findViewById(R.id.shape_style_img);
        gradeView = view.findViewById(R.id.grade);
        shapeText = view.findViewById(R.id.tip_text);
        // 隐藏体型文字
        View style_text = view.findViewById(R.id.shape_style_text);
        style_text.setVisibility(View.GONE);
        // 对比体重隐藏
        View compare_text = view.findViewById(R.id.compare_weight_visible);
        compare_text.setVisibility(View.GONE);

        listView.addHeaderView(view);
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_share_bottom, listView, false);
        listView.addFooterView(footerView);
    }

    private void initData(UserInfos userInfo) {
        // Shared placeholder text, reused for a missing body type, a missing body age and a
        // missing protein value.
        String nodata = getString(R.string.zanwu);
        /****************** 原有指标 ***********************/
        //    	BMI
        String bodyindex = UtilsSundry.baoLiuYiWei(userInfo.getBmi()) + "";
        // The BMI is run through UtilsSundry.baoLiuYiWei, turned into a string, and graded by
        // HandleData.getBodyIndex; the result becomes the header grade text.
        String grade = HandleData.getBodyIndex(bodyindex, null);
        gradeView.setText(grade);

        // 人体类型
        int bodyType = DataUtils.getBodyType(userInfos_current.getAge(), userInfos_current.getSex(), userInfo.getBfr(), userInfo.getRom());

        // A bodyType of -1 means no type could be derived and shows the placeholder; any other
        // value indexes share_body_type directly.
        String bodyTypeText = bodyType == -1 ? nodata : getResources().getStringArray(R.array.share_body_type)[bodyType];
        shapeText.setText(bodyTypeText);

        // Only indexes 0 to 8 read the drawable array, and the TypedArray is recycled right after
        // one read. If that slot holds no resource, the default of -1 leaves the image unchanged.
        // A bodyType of -1, or any value above 8, shows the unknown-body-type image instead.
        if (bodyType >= 0 && bodyType <= 8) {
            TypedArray typedArray = getResources().obtainTypedArray(R.array.share_type_drawable_id);
            int drawableId = typedArray.getResourceId(bodyType, -1);
            typedArray.recycle();
            if (drawableId != -1) {
                shapeImg.setImageDrawable(getResources().getDrawable(drawableId));
            }
        } else {
            shapeImg.setImageResource(R.mipmap.share_nuknow_body_type);
        }

        // 计算更多数据
        if (list == null) {
            list = new ArrayList<ShareStyle4Fragment.ListViewDataBean>();
        }
        // Emptying the reused list keeps the section count fixed at five, or eight with the tip
        // sections, no matter how often initData runs.
        if (!list.isEmpty()) {
            list.clear();
        }
        // GetMoreFatData supplies the fat mass, fat-free weight and muscle mass shown below,
        // derived from sex, height truncated to an int, weight, BFR, ROM and PP.
        MoreFatData data = GetMoreFatData.getMoreFatData(userInfos_current.getSex(), (int) userInfo.getHeight(), userInfo.getWeight(), userInfo.getBfr(), userInfo.getRom(), userInfo.getPp());
        GridViewDataBean gridViewDataBean;

        /** weight_report **/
        ListViewDataBean listViewDataBean;
        ArrayList<GridViewDataBean> gridList = new ArrayList<ShareStyle4Fragment.GridViewDataBean>();
        //weight
        String weangeUnit[] = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), userInfo.getWeight());//体重单位转换
        // One status drives both the weight cell and the BMI cell, so the two always show the same
        // wei_hint text and the same badge slot.
        int BMI_STATUS = HandleData.returnWeiStatus(userInfos_current.getHeight(), userInfo.getWeight(), userInfos_current.getSex(), userInfos_current.getAge());
        String weiStr = this.getResources().getStringArray(R.array.wei_hint)[BMI_STATUS];
        // The converted array is used as the value at index 0 and the unit label at index 1; the
        // label is placed in parentheses after the item name.
        gridViewDataBean = new GridViewDataBean(getString(R.string.weight) + "(" + weangeUnit[1] + ")"//项目名
                , weiStr//状态
                , BMI_STATUS
                , weangeUnit[0]);//数值
        gridList.add(gridViewDataBean);

        //BMI
        gridViewDataBean = new GridViewDataBean(getString(R.string.BMI)//项目名
                , weiStr//状态
                , BMI_STATUS
                , String.format(Locale.US, "%.1f", userInfo.getBmi()));//数值
        gridList.add(gridViewDataBean);

        // An empty tip plus a non-null grid list makes ListAdapter draw this section with the grid
        // item layout.
        listViewDataBean = new ListViewDataBean(getString(R.string.weight_report), "", gridList);
        list.add(listViewDataBean);
        /** weight_report end**/

        /** fat_report **/
        gridList = new ArrayList<ShareStyle4Fragment.GridViewDataBean>();

        //BFR
        int BFR_STATUS = HandleData.getBfrStatus(userInfos_current.getAge(), userInfos_current.getSex(), userInfo.getBfr());
        // BFR_STATUS is reused for the fat-mass cell and later as the index into diet_hint, so all
        // three stay in step.
        String bfrStr = this.getResources().getStringArray(R.array.bfr_hint)[BFR_STATUS];

        GridViewDataBean bfrBean = new GridViewDataBean(getString(R.string.BFR) + "(%)"
                , bfrStr
                , BFR_STATUS
                , userInfo.getBfr() + "");

        //FAT
        String fatUnit[] = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), (float) data.getFat());//体重单位转换

        GridViewDataBean fatBean = new GridViewDataBean(getString(R.string.FAT) + "(" + fatUnit[1] + ")"//项目名
                , bfrStr//状态
                , BFR_STATUS
                , fatUnit[0]);//数值
        //RFW
        GridViewDataBean rfwBean;

        String rfwUnit[] = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), (float) data.getRemoveFatWeight());//体重单位转换
        // With a null status and index 0, GridAdapter sets slot 0 as the badge background and then
        // hides the status view, so this cell shows only its name and number.
        rfwBean = new GridViewDataBean(getString(R.string.RFW) + "(" + rfwUnit[1] + ")"//项目名
                , null//状态
                , 0
                , rfwUnit[0]);//数值

        //UVI
        String uviStr;
        int UVI_STATUS = HandleData.getUviStatus(userInfo.getUvi());
        uviStr = this.getResources().getStringArray(R.array.uvi_hint)[UVI_STATUS];

        // The UVI badge index is shifted by one, so status k uses drawable slot k+1; for example,
        // status 0 uses slot 1.
        GridViewDataBean uviBean = new GridViewDataBean(getString(R.string.UVI)//项目名
                , uviStr//状态
                , UVI_STATUS + 1
                , String.format(Locale.US, "%.0f", userInfo.getUvi()));//数值

        /************** 放置全部内容 *************************/
        gridList.add(bfrBean);
        // The two compared literals differ, so TextUtils.equals returns false and the RFW cell is
        // placed second, between BFR and fat mass.
        if (!TextUtils.equals("com.raltazo.hnweight", "aicare.net.cn.tenergybody")) {
            gridList.add(rfwBean);
        }
        gridList.add(fatBean);
        gridList.add(uviBean);
        listViewDataBean = new ListViewDataBean(getString(R.string.fat_report), "", gridList);
        list.add(listViewDataBean);
        /** fat_report end**/

        /** muscle_report **/
        gridList = new ArrayList<ShareStyle4Fragment.GridViewDataBean>();
        //ROM
        int ROM_STATUS = HandleData.getRomStatus(userInfos_current.getSex(), userInfo.getRom());
        // The hint text is picked before the index is clamped. Status 2 therefore shows the
        // rom_hint[2] wording but uses badge slot 1. The BM and VWC cells below follow the same
        // pattern.
        String romStr = this.getResources().getStringArray(R.array.rom_hint)[ROM_STATUS];
        if (ROM_STATUS == 2) {
            ROM_STATUS = 1;
        }
        GridViewDataBean romBean = new GridViewDataBean(getString(R.string.ROM) + "(%)"//项目名
                , romStr//状态
                , ROM_STATUS
                , String.format(Locale.US, "%.1f", userInfo.getRom()));//数值

        gridList.add(romBean);

        //MM
        String mmUnit[] = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), (float) data.getMuscleMass());//体重单位转换
        // Muscle mass reuses the ROM text and the already clamped ROM index, so its badge matches
        // the ROM cell.
        GridViewDataBean mmBean = new GridViewDataBean(getString(R.string.MM) + "(" + mmUnit[1] + ")"//项目名
                , romStr//状态
                , ROM_STATUS
                , mmUnit[0]);//数值

        gridList.add(mmBean);
        listViewDataBean = new ListViewDataBean(getString(R.string.muscle_report), "", gridList);
        list.add(listViewDataBean);
        /** muscle_report end**/

        /** metabolism_report **/
        gridList = new ArrayList<ShareStyle4Fragment.GridViewDataBean>();
        //BMR
        int BMR_STATUS = HandleData.getBmrStatus(userInfos_current.getAge(), userInfos_current.getSex(), userInfo.getWeight(), userInfo.getBmr());
        String bmrStr = this.getResources().getStringArray(R.array.bmr_hint)[BMR_STATUS];
        gridViewDataBean = new GridViewDataBean(getString(R.string.BMR) + "(kcal)"//项目名
                , bmrStr//状态
                , BMR_STATUS
                , String.format(Locale.US, "%.0f", userInfo.getBmr()));//数值
        gridList.add(gridViewDataBean);

        //体年龄
        int BODYAGE_STATUS = HandleData.getBodyAgeStatus(userInfos_current.getAge(), userInfo.getBodyage());
        String paStr = null;
        String bodyage = "";
        // A body age of 0 is treated as missing: both the status and the value show the
        // placeholder, but the computed BODYAGE_STATUS still picks the badge.
        if (userInfo.getBodyage() == 0) {
            paStr = nodata;
            bodyage = nodata;
        } else {
            paStr = this.getResources().getStringArray(R.array.pa_hint)[BODYAGE_STATUS];
            bodyage = String.format(Locale.US, "%.0f", userInfo.getBodyage());
        }
        // 逃逸,体年龄比实际年龄小太多时候,没有对应的状态图
        if (BODYAGE_STATUS == 0) {
            BODYAGE_STATUS = 1;
        }
        gridViewDataBean = new GridViewDataBean(getString(R.string.BODYAGE)/*项目名*/
                , paStr//状态
                , BODYAGE_STATUS
                , bodyage);
        gridList.add(gridViewDataBean);

        listViewDataBean = new ListViewDataBean(getString(R.string.metabolism_report), "", gridList);
        list.add(listViewDataBean);
        /** metabolism_report end**/

        /** nutrition_report **/
        gridList = new ArrayList<ShareStyle4Fragment.GridViewDataBean>();
        //PP
        int PP_STATUS = HandleData.getPpStatus(userInfos_current.getSex(), userInfo.getPp());
        String ppStr;
        // A protein value of 0 means missing and gets the placeholder rather than a pp_hint entry.
        if (userInfo.getPp() == 0) {
            ppStr = nodata;
        } else {
            ppStr = this.getResources().getStringArray(R.array.pp_hint)[PP_STATUS];
        }
        // Level 2 and a missing value both fall back to badge slot 1. A missing value would
        // otherwise carry whatever status getPpStatus returned for 0.
        if (PP_STATUS == 2 || userInfo.getPp() == 0) {
            PP_STATUS = 1;
        }
        GridViewDataBean ppBean = new GridViewDataBean(getString(R.string.PP) + "(%)"//项目名
                , ppStr//状态
                , PP_STATUS
                , userInfo.getPp() == 0 ? nodata : (userInfo.getPp() + ""));//数值

        //BM
        int BM_STATUS = HandleData.getBmStatus(userInfos_current.getSex(), userInfo.getWeight(), userInfo.getBm());
        String bmStr = this.getResources().getStringArray(R.array.bm_hint)[BM_STATUS];
        if (BM_STATUS == 2) {
            BM_STATUS = 1;
        }
        // Bone mass is converted from the stored value, unlike fat and muscle mass, which come
        // from GetMoreFatData.
        String bmUnit[] = UtilsSundry.unitConversion_cwArr(getContext(), userInfos_current.getWeidanwei(), userInfo.getBm());//体重单位转换

        GridViewDataBean bmBean = new GridViewDataBean(getString(R.string.BM) + "(" + bmUnit[1] + ")"//项目名
                , bmStr//状态
                , BM_STATUS
                , bmUnit[0]);//数值

        //VWC
        int VWC_STATUS = HandleData.getVwcStatus(userInfos_current.getAge(), userInfos_current.getSex(), userInfo.getVwc());
        String vwcStr = this.getResources().getStringArray(R.array.vwc_hint)[VWC_STATUS];
        if (VWC_STATUS == 2) {
            VWC_STATUS = 1;
        }
        GridViewDataBean vwcBean = new GridViewDataBean(getString(R.string.VWC) + "(%)"//项目名
                , vwcStr//状态
                , VWC_STATUS
                , userInfo.getVwc() + "");//数值
        //添加
        if (!TextUtils.equals("com.raltazo.hnweight", "aicare.net.cn.tenergybody")) {
            // The same literal comparison as in the fat report is false, so protein is added as
            // the first nutrition cell, ahead of BM and VWC.
            gridList.add(ppBean);
        }
        gridList.add(bmBean);
        gridList.add(vwcBean);
        listViewDataBean = new ListViewDataBean(getString(R.string.nutrition_report), "", gridList);
        list.add(listViewDataBean);
        /** nutrition_report end**/

        if (UtilsSundry.isInChina(getContext()) && !TextUtils.equals("com.raltazo.hnweight", "aicare.net.cn.tenergybody")) {
            /** health_tip **/
            //BMI
            int BMI_STATUS1 = HandleData.returnBmiStatus(userInfos_current.getSex(), userInfos_current.getAge(), userInfo.getBmi());
            //healthAdvice
            String healthAdvice = this.getResources().getStringArray(R.array.health_hint)[BMI_STATUS1];
            // A null grid list makes ListAdapter draw the text item layout. The health hint is
            // indexed by returnBmiStatus, which takes sex, age and BMI, not by the weight status
            // used above.
            ListViewDataBean textViewDataBean = new ListViewDataBean(getString(R.string.health_tip)/*项目名*/
                    , healthAdvice//状态
                    , null);
            list.add(textViewDataBean);
            /** health_tip end**/

            /** exercise_suggestion **/
            //exerciseSuggestion
            String exerciseSuggestion;
            // Example for age 30: 220 - 30 = 190, 190 × 0.6 = 114 and 190 × 0.8 = 152, each
            // truncated by the int cast. The format arguments are min, max, min.
            int maxHeartRateMin = (int) ((220 - userInfos_current.getAge()) * 0.6f);
            int maxHeartRateMax = (int) ((220 - userInfos_current.getAge()) * 0.8d);
            exerciseSuggestion = getResources().getString(R.string.exercise_hint, maxHeartRateMin, maxHeartRateMax, maxHeartRateMin);
            // The extra tip is added only when BMI is strictly above 24.5; a BMI of exactly 24.5
            // gets no tip.
            if (userInfo.getBmi() > 24.5) {
                exerciseSuggestion += getResources().getString(R.string.exercise_tip);
            }

            textViewDataBean = new ListViewDataBean(getString(R.string.exercise_suggestion), exerciseSuggestion, null);
            list.add(textViewDataBean);
            /** exercise_suggestion end**/

            /** diet_suggestion **/
            //dietSuggestion
            String dietSuggestion;
            // The diet text is indexed by the BFR status computed in the fat report.
            dietSuggestion = getResources().getStringArray(R.array.diet_hint)[BFR_STATUS];

            textViewDataBean = new ListViewDataBean(getString(R.string.diet_suggestion), dietSuggestion, null);
            list.add(textViewDataBean);
            /** diet_suggestion end**/
        }

        // A fresh adapter is set on every initData call; it reads list at draw time, so list must
        // be complete by now.
        listView.setAdapter(new ListAdapter());
    }

    /**
     * A section has one of two shapes: a null gridList marks a text section, and tip is read only
     * for those.
     */
    class ListViewDataBean {
        String title;
        ArrayList<GridViewDataBean> gridList;
        String tip;

        public ListViewDataBean(String title, String tip, ArrayList<GridViewDataBean> gridList) {
            super();
            this.title = title;
            this.tip = tip;
            this.gridList = gridList;
        }
    }

    /**
     * One grid cell. statusIndex is a slot in share_style4_project_status_drawable_id, and a null
     * or empty status hides the status view.
     */
    class GridViewDataBean {
        String project, status;
        int statusIndex;
        String number;

        public GridViewDataBean(String project, String status, int statusIndex, String number) {
            super();
            this.project = project;
            this.status = status;
            this.statusIndex = statusIndex;
            this.number = number;
        }
    }

    class ListAdapter extends BaseAdapter {
        /**
         * Type values 0 and 1 must stay below the count of 2 returned by getViewTypeCount, or
         * ListView recycling would index past its view pools.
         */
        private static final int TYPE_1 = 0;
        private static final int Type_2 = 1;

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The choice rests only on whether gridList is null, so a section with an empty, non-null
         * list still uses the grid layout.
         */
        @Override
        public int getItemViewType(int position) {
            ListViewDataBean bean = (ListViewDataBean) getItem(position);
            if (bean.gridList == null) {
                return Type_2;
            } else {
                return TYPE_1;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_1:
                    convertView = getType1View(position, convertView, parent);
                    break;
                case Type_2:
                    convertView = getType2View(position, convertView, parent);
                    break;

                // getItemViewType returns only 0 or 1, so this branch is never taken.
                default:
                    return null;
            }
            return convertView;
        }

        /**
         * Because the view types differ, a recycled convertView here always came from this method,
         * so its tag is a holder with title and gridView set.
         */
        private View getType1View(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.share_style4_listview_item_view1
                        , parent, false);
                holder.title = convertView.findViewById(R.id.item_title);
                holder.gridView = convertView.findViewById(R.id.share_style4_gridview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ListViewDataBean bean = (ListViewDataBean) getItem(position);

            holder.title.setText(bean.title);
            // A new GridAdapter is made on each bind, and each one obtains its own TypedArray.
            holder.gridView.setAdapter(new GridAdapter(getContext(), bean.gridList));

            return convertView;
        }

        /**
         * Same recycling pattern as getType1View, with the holder's textView set instead of
         * gridView.
         */
        private View getType2View(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.share_style4_listview_item_view2
                        , parent, false);
                holder.title = convertView.findViewById(R.id.item_title);
                holder.textView = convertView.findViewById(R.id.tip_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ListViewDataBean bean = (ListViewDataBean) getItem(position);
            holder.title.setText(bean.title);
            holder.textView.setText(bean.tip);
            return convertView;
        }
    }

    /**
     * Shared by both item types; each type fills only the fields its own layout has, and the other
     * fields stay null.
     */
    class ViewHolder {
        TextView title, textView;
        GridView gridView;
    }

    /**
     * Resource id 0 is passed to ArrayAdapter because getView inflates its own layout; the
     * TypedArray is held for the adapter's lifetime so each cell can look up its badge.
     */
    class GridAdapter extends ArrayAdapter {
        TypedArray typedArray;

        public GridAdapter(Context context, ArrayList<GridViewDataBean> objects) {
            super(context, 0, objects);
            typedArray = getResources().obtainTypedArray(R.array.share_style4_project_status_drawable_id);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // With no holder, the child views are looked up again on every call, including for
            // recycled views.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.share_style4_listview_item_view1_gridview_item, parent, false);
            }
            GridViewDataBean bean = (GridViewDataBean) getItem(position);
            TextView project, status;
            TextView numView;

            project = convertView.findViewById(R.id.project_rate);
            status = convertView.findViewById(R.id.project_status);
            numView = convertView.findViewById(R.id.project_num);

            // A null or empty name leaves whatever text a recycled cell already showed.
            if (bean.project != null && !bean.project.equals("")) {
                project.setText(bean.project);
            }

            if (bean.status != null && !bean.status.equals("")) {
                status.setText(bean.status);
                // A default of 0 means the slot has no drawable, and the background is left
                // unchanged.
                int drawableId = typedArray.getResourceId(bean.statusIndex, 0);
                if (drawableId != 0) {
                    status.setBackground(getResources().getDrawable(drawableId));
                }
            } else {
                int drawableId = typedArray.getResourceId(bean.statusIndex, 0);
                if (drawableId != 0) {
                    status.setBackground(getResources().getDrawable(drawableId));
                }
                // INVISIBLE rather than GONE keeps the status area's space, so cells without a
                // status stay aligned with the others.
                status.setVisibility(View.INVISIBLE);
            }
            numView.setText(bean.number);

            return convertView;
        }

    }
}
