/*
 * Lists one user's records for a single day from the local data table and lets each one be
 * deleted. loadRecords refills dayRecords, the list the adapter reads, and shows or hides the
 * empty text. A delete sends the row position through VolleyConnectServer.deleteSingleData. The
 * position comes back in onDeleteState, which checks it before it removes the local row and
 * reloads.
 */
package com.raltazo.iweight.ui;

import aicare.net.cn.iweightlibrary.entity.FatData;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.impl.OnDeleteDataListener;
import com.raltazo.iweight.ui.base.BaseActivity;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.utils.NetUtils;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.utils.VolleyConnectServer;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The records of one day (RECORD_DATA_TIME "YYYY/MM/DD") of the user named by USER_INFO. A
 * record is deleted on the cloud first and, once that succeeded, here; the answer then carries
 * RECORD_DATA_CHANGED.
 */
public class DayHistoryActivity extends BaseActivity implements OnDeleteDataListener {

    private UserInfosSQLiteDAO userDao;
    private UserInfo userInfo;
    private String emailAddress;
    /**
     * The local query key, with '-' separators. It is empty when no date was passed, e.g.
     * "2020/05/01" becomes "2020-05-01".
     */
    private String date;
    private ArrayList<UserCodes> dayRecords = new ArrayList<>();
    private DayHistoryAdapter adapter;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActTitle(R.string.day_history);
        userDao = new UserInfosSQLiteDAO();
        emailAddress = (String) SPUtils.get(this, StringConstant.SP_Login_ADDRESS, "");
        String recordDate = getIntent().getStringExtra("RECORD_DATA_TIME");
        // The chart gives "YYYY/MM/DD"; the records are stored as "yyyy-MM-dd".
        date = recordDate == null ? "" : recordDate.replace("/", "-");
        // loadRecords and every row view dereference userInfo, so this name must exist for the
        // logged-in account.
        userInfo = userDao.queryCurrentUser(getIntent().getStringExtra("USER_INFO"), emailAddress, false);
        ((TextView) findViewById(R.id.tv_day_history_date)).setText(recordDate);
        tvEmpty = findViewById(R.id.tv_day_history_empty);
        ListView listView = findViewById(R.id.lv_day_history);
        adapter = new DayHistoryAdapter();
        listView.setAdapter(adapter);
        loadRecords();
    }

    private void loadRecords() {
        // Cleared first, because queryDatas_ofDay fills the list it is given.
        dayRecords.clear();
        // A user without a data table shows as empty and is not queried.
        if (userInfo.getDataTableName() != null) {
            userDao.queryDatas_ofDay(userInfo.getDataTableName(), date, dayRecords, 0);
        }
        tvEmpty.setVisibility(dayRecords.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void deleteRecord(int position) {
        // Deletes are refused while offline, before anything changes, so the local table never
        // loses a record the cloud still has.
        if (!NetUtils.isConnected(this)) {
            T.showShort(this, R.string.network_not_available);
            return;
        }
        // The record's date and time identify it both on the cloud and in the local table.
        FatData fatData = dayRecords.get(position).getFatData();
        showLoadingDialog(-1);
        // position is passed along and comes back in onDeleteState, which uses it to find the same
        // record.
        VolleyConnectServer.deleteSingleData(emailAddress, userInfo.getName(), fatData.getDate(), fatData.getTime(), this, position);
    }

    @Override
    public void onDeleteState(boolean isSuccess, int position) {
        hideLoadingDialog();
        // The returned position is range-checked against the current list before use.
        if (!isSuccess || position < 0 || position >= dayRecords.size()) {
            T.showShort(this, R.string.delete_fail);
            return;
        }
        FatData fatData = dayRecords.get(position).getFatData();
        userDao.deleteSingleData(userInfo.getDataTableName(), fatData.getDate(), fatData.getTime());
        loadRecords();
        // The result is set on every successful delete, so the caller sees the change even if the
        // user goes back afterwards.
        Intent data = new Intent();
        data.putExtra("RECORD_DATA_CHANGED", true);
        setResult(RESULT_OK, data);
    }

    @Override
    protected View initContentLayout(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.activity_day_history, parent, false);
    }

    @Override
    protected void onGetDID(int did) {

    }

    private class DayHistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dayRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return dayRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the records' own ids, not positions.
            return dayRecords.get(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day_history, parent, false);
            }
            FatData fatData = dayRecords.get(position).getFatData();
            // The weight is taken in kg and converted to the user's unit. The array holds the
            // value and then the unit, and the two are joined for display.
            String[] weight = UtilsSundry.unitConversion_cwArr(DayHistoryActivity.this, userInfo.getWeiUnit(), DataUtils.getKgWeight(fatData));
            ((TextView) convertView.findViewById(R.id.tv_day_history_time)).setText(fatData.getTime());
            ((TextView) convertView.findViewById(R.id.tv_day_history_weight)).setText(weight[0] + weight[1]);
            // A body-fat value of 0 or less counts as not measured and shows the placeholder.
            // 23.456 shows as "23.5%". Locale.US keeps the decimal point a dot in every language.
            String bfr = fatData.getBfr() > 0 ? String.format(Locale.US, "%.1f%%", fatData.getBfr()) : getString(R.string.zanwu);
            ((TextView) convertView.findViewById(R.id.tv_day_history_values)).setText(
                    getString(R.string.day_history_values, String.format(Locale.US, "%.1f", fatData.getBmi()), bfr));
            // A new listener is set on every bind, so a recycled row deletes its current position
            // and not the one it was first built for.
            convertView.findViewById(R.id.btn_day_history_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteRecord(position);
                }
            });
            return convertView;
        }
    }
}
