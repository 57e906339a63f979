/*
 * Hands the record list from the intent, the account's users and a DAO to DeviceRecordAdapter,
 * which does the listing and deleting. The activity only sets a result when the adapter reports a
 * delete through onDeviceRecordDelete.
 */
package com.raltazo.iweight.ui;

import aicare.net.cn.iweightlibrary.entity.FatData;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.adapter.DeviceRecordAdapter;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.ui.base.BaseActivity;
import com.raltazo.iweight.utils.Configs;

import java.util.ArrayList;

/**
 * 秤上传来的历史记录: 每条记录下列出它存给的用户, 左滑删除某个用户的这条记录.
 * 删除过记录时返回 DEVICE_RECORD_DELETE
 */
public class DeviceRecordActivity extends BaseActivity implements DeviceRecordAdapter.OnDeviceRecordDeleteListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActTitle(R.string.device_record);
        Intent intent = getIntent();
        ArrayList<FatData> dataList = intent.getParcelableArrayListExtra(Configs.EXTRA_DEVICE_RECORD_DATA_LIST);
        // A missing extra gives the adapter an empty list instead of null.
        if (dataList == null) dataList = new ArrayList<>();
        String email = intent.getStringExtra(Configs.EXTRA_CURRENT_EMAIL);
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        RecyclerView rvDeviceRecord = findViewById(R.id.rv_device_record);
        rvDeviceRecord.setLayoutManager(new LinearLayoutManager(this));
        // The users are those of the email from the intent, passed to getUserList as received.
        rvDeviceRecord.setAdapter(new DeviceRecordAdapter(dao.getUserList(email), dataList, dao, this));
    }

    @Override
    protected View initContentLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_device_record, container, false);
    }

    @Override
    protected void onGetDID(int did) {
        //do nothing
    }

    @Override
    public void onDeviceRecordDelete() {
        // Set again on each delete. The result is the same however many records were deleted.
        Intent data = new Intent();
        data.putExtra(Configs.EXTRA_DEVICE_RECORD_DELETE, true);
        setResult(RESULT_OK, data);
    }
}
