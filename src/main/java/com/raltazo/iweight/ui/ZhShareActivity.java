/*
 * Shows a share screen for the user named by the SHARE_USER_NAME extra, in one of two modes picked
 * with a radio group. The report mode shows ShareStyle4Fragment only when the user's data table
 * has at least one record, and a text tip otherwise. The compare mode runs a two-step gallery
 * pick, first the before photo and then the after photo. Each photo is stored as a local path plus
 * a time in seconds, and only when both picks succeed are they passed with the user name to
 * ShareStyle3Fragment. Any cancel or read failure falls back to the report mode.
 */
package com.raltazo.iweight.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.fragment.ShareStyle3Fragment;
import com.raltazo.iweight.fragment.ShareStyle4Fragment;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;
import com.raltazo.iweight.utils.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Share screen of the user named by SHARE_USER_NAME: the full body report, or a before/after
 * comparison of two photos picked from the gallery, each as a share fragment.
 */
public class ZhShareActivity extends AppCompatActivity {

    /**
     * The request codes also serve as slot numbers. The code minus one is the index into images
     * and imageTimes, so code 1 fills slot 0 and code 2 fills slot 1.
     */
    private static final int REQUEST_PICK_BEFORE = 1;
    private static final int REQUEST_PICK_AFTER = 2;

    private String userName;
    private boolean hasRecord;
    private RadioGroup rgShareStyle;
    private TextView tvShareTips;
    private final String[] images = new String[2];
    private final long[] imageTimes = new long[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zh_share);
        userName = getIntent().getStringExtra("SHARE_USER_NAME");
        String email = (String) SPUtils.get(this, StringConstant.SP_Login_ADDRESS, "");
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        UserInfos userInfos = dao.getCurrentUser(userName, email);
        // A null table name counts as no record. Otherwise only the emptiness of the query result
        // matters.
        List<UserInfos> records = userInfos.getDataChartName() == null ? null : dao.queryUserInfos(userInfos.getDataChartName(), 1);
        // Worked out once at creation, so records added while the screen is open are not seen.
        hasRecord = records != null && !records.isEmpty();
        tvShareTips = findViewById(R.id.tv_share_tips);
        rgShareStyle = findViewById(R.id.rg_share_style);
        rgShareStyle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_share_report) {
                    showReport();
                } else if (checkedId == R.id.rb_share_compare) {
                    // Choosing compare always starts again from the before photo.
                    pickPhoto(REQUEST_PICK_BEFORE);
                }
            }
        });
        // On recreation the fragment manager restores the fragment that was shown, so the report
        // is added here only on a fresh start.
        if (savedInstanceState == null) {
            showReport();
        }
    }

    private Bundle shareArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("SHARE_USER_NAME", userName);
        return bundle;
    }

    private void showReport() {
        if (!hasRecord) {
            showTips(R.string.meiyoufaxianshuju);
            return;
        }
        showFragment(ShareStyle4Fragment.newInstance(shareArguments()));
    }

    private void showTips(int resId) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_share_content);
        if (fragment != null) {
            // commitNow removes the fragment at once, so the tip never appears under an old
            // fragment.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        tvShareTips.setText(resId);
        tvShareTips.setVisibility(View.VISIBLE);
    }

    private void showFragment(Fragment fragment) {
        tvShareTips.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_share_content, fragment).commitNow();
    }

    private void pickPhoto(int requestCode) {
        showTips(requestCode == REQUEST_PICK_BEFORE ? R.string.share_pick_before : R.string.share_pick_after);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_BEFORE && requestCode != REQUEST_PICK_AFTER) {
            return;
        }
        int index = requestCode - 1;
        // readPhoto runs last and only for an OK result that carries a URI, so a cancel never
        // touches the cached copies.
        if (resultCode != RESULT_OK || data == null || data.getData() == null || !readPhoto(data.getData(), index)) {
            // A cancel falls back silently. Only an OK result that could not be read shows
            // download_fail.
            if (resultCode == RESULT_OK) T.showShort(this, R.string.download_fail);
            // Switching the group back to report fires the listener, which shows the report or its
            // tip.
            rgShareStyle.check(R.id.rb_share_report);
            return;
        }
        if (requestCode == REQUEST_PICK_BEFORE) {
            // A good before photo leads straight to the second pick, and only the after tip shows
            // in between.
            pickPhoto(REQUEST_PICK_AFTER);
            return;
        }
        Bundle bundle = shareArguments();
        bundle.putString("img1", images[0]);
        bundle.putString("img2", images[1]);
        // In seconds, as ShareStyle3Fragment reads them.
        bundle.putLong("img1Time", imageTimes[0]);
        bundle.putLong("img2Time", imageTimes[1]);
        showFragment(ShareStyle3Fragment.newInstance(bundle));
    }

    /**
     * Keeps the picked photo as a file path with the time it was taken or last changed.
     */
    private boolean readPhoto(Uri uri, int index) {
        // A file URI is read in place. The path is kept and the modification time is converted
        // from milliseconds to seconds, so 5123 becomes 5.
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            images[index] = file.getAbsolutePath();
            imageTimes[index] = file.lastModified() / 1000;
            // The fields are filled even when the file is missing, but the false return makes the
            // caller drop the pick.
            return file.exists();
        }
        // The current time is the fallback, used when the provider gives no DATE_MODIFIED value or
        // the query fails.
        long time = System.currentTimeMillis() / 1000;
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATE_MODIFIED}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                time = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each slot has a fixed name, so a new pick overwrites that slot's old copy and the two
        // slots never clash.
        File copy = new File(getCacheDir(), "share_photo" + index + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed copy returns before the fields are set, so the slot keeps its previous path
            // and time.
            return false;
        }
        images[index] = copy.getAbsolutePath();
        imageTimes[index] = time;
        return true;
    }
}
