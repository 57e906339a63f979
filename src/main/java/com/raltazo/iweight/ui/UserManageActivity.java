/*
 * Lists the family members stored under the logged-in email. A tap on a row opens the edit screen,
 * and the add control opens the add screen. The adapter reads userList directly, so every reload
 * clears and refills that same list and then notifies the adapter. Child screens are started for a
 * result, and any OK result triggers a reload and is passed back unchanged through setResult, so
 * the screen that opened this one also learns of the change.
 */
package com.raltazo.iweight.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.ui.base.BaseActivity;
import com.raltazo.iweight.ui.customview.CircleImageView;
import com.raltazo.iweight.utils.Configs;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;
import com.raltazo.iweight.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号下的家庭成员: 点击一个用户修改资料, 或添加用户(最多8个)
 */
public class UserManageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * The limit is checked against the size of the loaded list, not against the database, before
     * the add screen opens.
     */
    private static final int MAX_USER_COUNT = 8;

    private UserInfosSQLiteDAO dao;
    private String emailAddress;
    /**
     * The same instance is used for the whole life of the screen. The adapter keeps no copy, so
     * the list must be changed in place and never reassigned.
     */
    private List<UserInfo> userList = new ArrayList<>();
    private UserAdapter adapter;

    @Override
    protected View initContentLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_user_manage, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActTitle(R.string.frag_my_user_manage);
        dao = new UserInfosSQLiteDAO();
        // Falls back to an empty string when nothing is saved under the login key.
        emailAddress = (String) SPUtils.get(this, StringConstant.SP_Login_ADDRESS, "");
        ListView lvUserManage = findViewById(R.id.lv_user_manage);
        adapter = new UserAdapter();
        lvUserManage.setAdapter(adapter);
        lvUserManage.setOnItemClickListener(this);
        findViewById(R.id.btn_user_manage_add).setOnClickListener(v -> toAddUser());
        // The adapter is already attached at this point, so this first load fills the list
        // directly.
        loadUsers();
    }

    private void loadUsers() {
        userList.clear();
        userList.addAll(dao.getUserList(emailAddress));
        adapter.notifyDataSetChanged();
    }

    private void toAddUser() {
        // With eight users loaded (size 8), the add screen never opens and only the message
        // appears.
        if (userList.size() >= MAX_USER_COUNT) {
            T.showShort(this, R.string.cannot_add_more_user);
            return;
        }
        Intent intent = new Intent(this, AddUserActivity.class);
        // The request code goes into the extras as well as into startActivityForResult, so the
        // started screen can read it from its intent.
        intent.putExtra(Configs.EXTRA_REQUEST_CODE, Configs.REQUEST_CODE_MANAGE_TO_ADD);
        intent.putExtra(Configs.EXTRA_CURRENT_EMAIL, emailAddress);
        startActivityForResult(intent, Configs.REQUEST_CODE_MANAGE_TO_ADD);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, EditUserActivity.class);
        intent.putExtra(Configs.EXTRA_REQUEST_CODE, Configs.REQUEST_CODE_MANAGE_TO_EDIT);
        // Only the user's name is sent, under EXTRA_USER_INFO. position indexes userList directly,
        // because that is the list the adapter shows.
        intent.putExtra(Configs.EXTRA_USER_INFO, userList.get(position).getName());
        startActivityForResult(intent, Configs.REQUEST_CODE_MANAGE_TO_EDIT);
    }

    /**
     * 添加, 修改或删除后重新读取列表, 并把结果交给打开本界面的地方
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled result changes nothing and leaves this screen's own result as it was.
        if (resultCode == RESULT_OK) {
            loadUsers();
            // Each OK result replaces any earlier one, so the caller receives the data of the last
            // child that returned OK.
            setResult(RESULT_OK, data);
        }
    }

    @Override
    protected void onGetDID(int did) {
        //do nothing
    }

    /**
     * Reads the outer userList on every call, so it always shows what the last loadUsers left
     * there.
     */
    private class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A reused view already holds its child views, so only a null
            // convertView is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_manage, parent, false);
            }
            UserInfo user = userList.get(position);
            CircleImageView civPhoto = convertView.findViewById(R.id.civ_user_manage_photo);
            // Both branches set the image, so a recycled row never keeps the previous user's
            // photo.
            if (user.getPhoto() != null) {
                civPhoto.setImageBitmap(user.getPhoto());
            } else {
                civPhoto.setImageResource(R.mipmap.iv_default_man);
            }
            ((TextView) convertView.findViewById(R.id.tv_user_manage_name)).setText(user.getName());
            ((TextView) convertView.findViewById(R.id.tv_user_manage_info)).setText(
                    DataUtils.getHeightStr(user.getHeight(), DataUtils.initHeightUnit(UserManageActivity.this), UserManageActivity.this));
            return convertView;
        }
    }
}
