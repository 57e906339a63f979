/*
 * Holds the shared form for editing a user: photo, name, sex, birthday, height and target weight.
 * Each row tap first calls a subclass hook and then opens the matching dialog, seeded from
 * userInfo. The dialog calls back into this class, which writes the new value to userInfo,
 * rebuilds that row's text and refreshes the views. Target weights are always stored in kilograms
 * and converted to or from the user's weight unit only at the dialog. Photos from the camera or
 * the gallery are cropped to a square thumbnail before they reach onGetImgBitmap.
 */
package com.raltazo.iweight.ui.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.MyItems;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.ui.customview.CircleImageView;
import com.raltazo.iweight.ui.dialog.SetBirthDialog;
import com.raltazo.iweight.ui.dialog.SetHeightDialog;
import com.raltazo.iweight.ui.dialog.SetPhotoDialog;
import com.raltazo.iweight.ui.dialog.SetTargetDialog;
import com.raltazo.iweight.utils.Configs;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.UtilsSundry;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 编辑用户资料的界面基类: 头像, 名字, 性别, 生日, 身高和目标体重, 以及确定按钮.
 * 子类给 userInfo 赋值后把要显示的文字放进各行的 value, 再调用 setValues 显示.
 */
public abstract class EditUserBaseActivity extends BaseActivity implements SetBirthDialog.OnBirthChangeListener,
        SetTargetDialog.OnTargetChangedListener, SetHeightDialog.OnHeightChangedListener, SetPhotoDialog.OnSetPhotoListener {
    /**
     * Request codes for the two photo sources; onActivityResult tells the sources apart by these
     * values.
     */
    private static final int REQUEST_TAKE_PHOTO = 20001;
    private static final int REQUEST_CHOOSE_PHOTO = 20002;
    /**
     * 头像保存的边长(px)
     */
    private static final int PHOTO_SIZE = 200;
    private static final int DEFAULT_HEIGHT_MAN = 170;
    private static final int DEFAULT_HEIGHT_WOMAN = 160;
    /**
     * Pounds per kilogram, used in both directions: kg * KG_TO_LB to fill a dialog, lb / KG_TO_LB
     * when a value comes back.
     */
    private static final float KG_TO_LB = 2.2046226f;

    @BindView(R.id.civ_act_edit_user_base_photo)
    protected CircleImageView civActEditUserBasePhoto;
    @BindView(R.id.edit_user_item_name)
    protected View editUserItemName;
    @BindView(R.id.edit_user_item_target)
    protected View editUserItemTarget;
    @BindView(R.id.et_edit_user_name)
    protected EditText etEditUserName;
    @BindView(R.id.tv_edit_user_birth)
    TextView tvEditUserBirth;
    @BindView(R.id.tv_edit_user_height)
    TextView tvEditUserHeight;
    @BindView(R.id.tv_edit_user_target)
    TextView tvEditUserTarget;
    @BindView(R.id.rg_act_edit_user_base_sex)
    RadioGroup rgActEditUserBaseSex;
    @BindView(R.id.btn_edit_user_query)
    protected Button btnEditUserQuery;

    /**
     * The subclass must set this before any row is tapped or the sex changes, because the dialogs
     * and onSexChanged read it directly.
     */
    protected UserInfo userInfo;
    /**
     * 身高单位 0:cm 1:inch
     */
    protected int heightUnit;
    /**
     * Only value is used here. It holds the text a row shows, and setValues reads all four items.
     */
    protected MyItems nameItem = new MyItems();
    protected MyItems birthItem = new MyItems();
    protected MyItems heightItem = new MyItems();
    protected MyItems targetItem = new MyItems();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once when the screen is created, so a unit changed elsewhere shows only after the
        // screen is created again.
        heightUnit = DataUtils.initHeightUnit(this);
        etEditUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // nameItem follows every edit, so subclasses can read the latest name from it
                // without touching the EditText.
                nameItem.value = s.toString();
                onNameChanged(nameItem.value);
            }
        });
        rgActEditUserBaseSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onSexChanged(checkedId);
            }
        });
    }

    @Override
    protected View initContentLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_edit_user_base, container, false);
    }

    @OnClick({R.id.civ_act_edit_user_base_photo, R.id.edit_user_item_birth, R.id.edit_user_item_height,
            R.id.edit_user_item_target, R.id.btn_edit_user_query})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_act_edit_user_base_photo:
                new SetPhotoDialog(this, this).show();
                break;
            case R.id.edit_user_item_birth:
                // The hook runs before the dialog is built, so any change it makes to userInfo is
                // the value the dialog opens with.
                onEditSetBirth(v);
                new SetBirthDialog(this, userInfo.getBirthday(), this).show();
                break;
            case R.id.edit_user_item_height:
                onEditSetHeight(v);
                new SetHeightDialog(this, userInfo.getHeight(), this, heightUnit).show();
                break;
            case R.id.edit_user_item_target:
                onEditSetTarget(v);
                showTargetDialog();
                break;
            case R.id.btn_edit_user_query:
                onEditUserQuery();
                break;
            default:
                break;
        }
    }

    /**
     * 目标体重以当前体重单位显示, st 单位用 st/lb 两个滚轮
     */
    private void showTargetDialog() {
        byte unit = (byte) userInfo.getWeiUnit();
        float kg = userInfo.getTarget();
        // Unit 2 splits the rounded pound total into stone and pounds. For example, 70 kg gives
        // 154.3 lb, which rounds to 154 and shows as 11 st 0 lb.
        if (unit == 2) {
            int lb = Math.round(kg * KG_TO_LB);
            new SetTargetDialog(this, lb / 14, lb % 14, this, unit).show();
        } else {
            // Unit 1 shows pounds, unit 3 doubles the kilograms, and any other unit shows
            // kilograms. For example, 65.4 kg in unit 3 gives 130.8, which rounds to 131.
            float value = unit == 1 ? kg * KG_TO_LB : unit == 3 ? kg * 2 : kg;
            new SetTargetDialog(this, Math.round(value), this, unit).show();
        }
    }

    /**
     * 名字输入改变
     */
    protected void onNameChanged(String name) {
    }

    /**
     * 点击了生日一行, 之后显示生日弹框
     */
    protected void onEditSetBirth(View v) {
    }

    /**
     * 点击了身高一行, 之后显示身高弹框
     */
    protected void onEditSetHeight(View v) {
    }

    /**
     * 点击了目标一行, 之后显示目标弹框
     */
    protected void onEditSetTarget(View v) {
    }

    /**
     * 点击确定按钮
     */
    protected abstract void onEditUserQuery();

    /**
     * 拍照或相册选取得到的头像
     */
    protected abstract void onGetImgBitmap(Bitmap bitmap);

    /**
     * 性别改变, checkedId 为 rb_act_edit_user_base_male 或 rb_act_edit_user_base_female
     */
    protected void onSexChanged(int checkedId) {
        // Any id other than the female button, including -1 when the group is cleared, is stored
        // as 1.
        userInfo.setSex(checkedId == R.id.rb_act_edit_user_base_female ? 2 : 1);
    }

    /**
     * 没有设置过身高时, 身高跟随性别取默认值
     */
    protected void changeHeight(boolean isSetHeight) {
        if (!isSetHeight) {
            // Sex 2 gives 160 and any other value gives 170. The row text then comes from the same
            // getHeightStr call used after a dialog change.
            userInfo.setHeight(userInfo.getSex() == 2 ? DEFAULT_HEIGHT_WOMAN : DEFAULT_HEIGHT_MAN);
            heightItem.value = DataUtils.getHeightStr(userInfo.getHeight(), heightUnit, this);
            setValues();
        }
    }

    /**
     * 检查名字: 不能为空, 不能有非法字符, 同一邮箱下不能重名
     */
    protected boolean checkInfo(UserInfo userInfo, UserInfosSQLiteDAO dao) {
        String name = userInfo.getName();
        // The trimmed check also rejects names made only of spaces.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            T.showShort(this, R.string.name_is_null);
            return false;
        }
        if (!DataUtils.isLegal(name)) {
            T.showShort(this, R.string.name_is_illegal);
            return false;
        }
        // The duplicate check is scoped by the email stored in userInfo, so that email must be set
        // before this runs.
        if (dao.isTheUserExist(userInfo.getEmail(), name)) {
            T.showShort(this, R.string.name_is_exist);
            return false;
        }
        return true;
    }

    /**
     * 返回结果: 用户名放在 USER_DELETED 或 USER_CHANGED 中
     */
    protected void setResultToActivity(String name, boolean isDeleted) {
        Intent data = new Intent();
        // Exactly one of the two keys is set, so a receiver can tell a deletion from a change by
        // which key is present.
        data.putExtra(isDeleted ? Configs.EXTRA_USER_DELETED : Configs.EXTRA_USER_CHANGED, name);
        setResult(RESULT_OK, data);
    }

    /**
     * 返回结果: 游客放在 USER_INFO 中
     */
    protected void setResultToActivity(UserInfo userInfo) {
        Intent data = new Intent();
        data.putExtra(Configs.EXTRA_USER_INFO, userInfo);
        setResult(RESULT_OK, data);
    }

    /**
     * 显示头像, 为空时显示默认头像
     */
    protected void setPhoto(Bitmap photo) {
        if (photo != null) {
            civActEditUserBasePhoto.setImageBitmap(photo);
        } else {
            civActEditUserBasePhoto.setImageResource(R.mipmap.iv_default_man);
        }
    }

    /**
     * 选中性别, 1:男 2:女. 选中改变时调用 onSexChanged
     */
    protected void setSex(int sex) {
        rgActEditUserBaseSex.check(sex == 2 ? R.id.rb_act_edit_user_base_female : R.id.rb_act_edit_user_base_male);
    }

    /**
     * 把各行的 value 显示出来
     */
    protected void setValues() {
        String name = nameItem.value == null ? "" : nameItem.value;
        // Setting the text only when it differs avoids firing the TextWatcher again, which would
        // call onNameChanged a second time for the same name.
        if (!TextUtils.equals(etEditUserName.getText(), name)) {
            etEditUserName.setText(name);
        }
        tvEditUserBirth.setText(birthItem.value);
        tvEditUserHeight.setText(heightItem.value);
        setTargetItem();
    }

    /**
     * Kept separate from setValues so that a target change redraws only its own row, and a
     * subclass can override it.
     */
    protected void setTargetItem() {
        tvEditUserTarget.setText(targetItem.value);
    }

    @Override
    public void onBirthChanged(String birthday) {
        userInfo.setBirthday(birthday);
        // The age is derived from the new birthday and stored with it.
        userInfo.setAge(HandleData.returnUserAge(birthday));
        birthItem.value = birthday;
        setValues();
    }

    @Override
    public void onHeightChanged(int height) {
        setHeight(height);
    }

    @Override
    public void onHeightInchChanged(int ft, int in) {
        // Feet and inches are combined into one height by UtilsSundry.getHeight and then stored
        // the same way as a direct height.
        setHeight(UtilsSundry.getHeight(ft, in));
    }

    private void setHeight(int height) {
        userInfo.setHeight(height);
        heightItem.value = DataUtils.getHeightStr(height, heightUnit, this);
        setValues();
    }

    /**
     * target 为所选单位下的值
     */
    @Override
    public void onTargetChanged(int target, byte unit) {
        // Converts back to kilograms: unit 1 divides by KG_TO_LB, unit 3 halves, and other units
        // pass through. For example, 150 in unit 1 gives about 68.04 kg.
        setTarget(unit == 1 ? target / KG_TO_LB : unit == 3 ? target / 2f : target);
    }

    @Override
    public void onTargetStChanged(int st, int lb) {
        // For example, 11 st 4 lb is 158 lb, which is about 71.67 kg.
        setTarget((st * 14 + lb) / KG_TO_LB);
    }

    private void setTarget(float kg) {
        userInfo.setTarget(kg);
        // getWeightStr receives the kilograms times ten, so 65.5 kg is passed as 655, together
        // with the user's weight unit.
        targetItem.value = DataUtils.getWeightStr(kg * 10, (byte) userInfo.getWeiUnit(), null, this);
        setTargetItem();
    }

    @Override
    public void onTakePhoto() {
        // With the camera permission the camera opens at once. Otherwise the permission is
        // requested, and onPermissionsGranted opens the camera later.
        if (EasyPermissions.hasPermissions(this, CAMERA_PERMISSION)) {
            takePhoto();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.request_permission_camera),
                    REQUEST_CAMERA_CODE, CAMERA_PERMISSION);
        }
    }

    private void takePhoto() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onChoosePhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CHOOSE_PHOTO);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CAMERA_CODE) {
            takePhoto();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CAMERA_CODE) {
            // Only camera denials are answered here, with the base class's permission dialog.
            showPermissionDialog(getString(R.string.request_permission_camera), REQUEST_CAMERA_CODE, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or empty results return early, because both photo paths need data.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // Only a small preview under the "data" extra comes back from the camera, since no
            // output file is given.
            bitmap = data.getParcelableExtra("data");
        } else if (requestCode == REQUEST_CHOOSE_PHOTO && data.getData() != null) {
            bitmap = decodePhoto(data.getData());
        }
        if (bitmap != null) {
            // extractThumbnail scales and center-crops to a PHOTO_SIZE square, so subclasses
            // always receive a 200 by 200 bitmap.
            onGetImgBitmap(ThumbnailUtils.extractThumbnail(bitmap, PHOTO_SIZE, PHOTO_SIZE));
        }
    }

    /**
     * 先读尺寸, 再按接近 PHOTO_SIZE 的比例缩小读入
     */
    private Bitmap decodePhoto(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // The sample doubles while the shorter side, halved once more, would still be at least
            // 200. For a 3000×4000 photo, 1500, 750 and 375 pass and 187 fails, so the sample is 8
            // and the photo loads at 375×500.
            while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= PHOTO_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            // The stream is opened a second time because the bounds pass has already consumed the
            // first one.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            // A read failure returns null, which onActivityResult treats as no photo.
            e.printStackTrace();
            return null;
        }
    }
}
