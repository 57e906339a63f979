/*
 * Builds a share screen: it wraps a subclass-supplied content layout in a common frame with a
 * header (user name, avatar, timestamp) and a row of share buttons, then can save the scrolling
 * content as a PNG. onCreate loads the user record, onCreateView inflates the frame, binds views
 * and fills the header, and the download button runs permission check, then downloadImg, then
 * saveImg, then initShareBitmap, then getBitmap. Subclasses supply the content through setLayout
 * and onBindView and may adjust views in beforeShare just before capture.
 */
package com.raltazo.iweight.fragment.base;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.utils.StringConstant;
import com.raltazo.iweight.utils.UtilsSundry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class ShareBaseFragment extends Fragment {

    /**
     * The ScrollView whose children are drawn into the saved image, so anything outside it is not
     * captured.
     */
    @BindView(R.id.share_content)
    ScrollView shareContentView;
    @BindView(R.id.share_head_view)
    protected View shareHeadView;
    @BindView(R.id.cancel_share)
    Button cancelShare;
    @BindView(R.id.share_wechat)
    ImageButton shareWeChat;
    @BindView(R.id.share_sina)
    ImageButton shareSina;
    @BindView(R.id.share_moments)
    ImageButton shareMoments;
    @BindView(R.id.share_facebook)
    ImageButton shareFacebook;
    @BindView(R.id.share_twitter)
    ImageButton shareTwitter;
    @BindView(R.id.share_qq)
    ImageButton shareQq;
    @BindView(R.id.share_download)
    ImageButton shareDownload;

    @BindView(R.id.user_icon)
    ImageView userIcon;
    @BindView(R.id.share_date)
    TextView shareDate;
    @BindView(R.id.user_name)
    TextView userName;

    @BindView(R.id.share_way_view)
    protected View shareWayView;
    private Unbinder unbinder;
    private ViewGroup containsView;

    /**
     * Filled in onCreate only when still null, so a subclass that sets it (or the DAO) before
     * super.onCreate keeps its own value.
     */
    protected UserInfos userInfos_current;
    protected UserInfosSQLiteDAO usersSQLiteDAO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getActivity().getSharedPreferences(StringConstant.SPFILE_NAME, Context.MODE_PRIVATE);
        // getArguments() must be non-null here; an empty or missing "SHARE_USER_NAME" falls back
        // to the user name stored in preferences, and that name plus the stored login address pick
        // the user record.
        String userNameFromArguments = TextUtils.isEmpty(getArguments().getString("SHARE_USER_NAME")) ?
                preferences.getString(StringConstant.SP_CurrentUserName, "") : getArguments().getString("SHARE_USER_NAME");
        String address = preferences.getString(StringConstant.SP_Login_ADDRESS, "");
        if (usersSQLiteDAO == null) {
            usersSQLiteDAO = new UserInfosSQLiteDAO();
        }
        if (userInfos_current == null) {
            userInfos_current = usersSQLiteDAO.getCurrentUser(userNameFromArguments, address);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_share_base, container, false);
        containsView = rootView.findViewById(R.id.contains_view);
        containsView.removeAllViews();
        View contentView = null;
        // setLayout() is called once per check: an Integer is treated as a layout id and inflated
        // straight into the container, a View is added as is.
        if (setLayout() instanceof Integer) {
            contentView = inflater.inflate((Integer) setLayout(), containsView, true);
        } else if (setLayout() instanceof View) {
            contentView = (View) setLayout();
            containsView.addView(contentView);
        }
        // If setLayout returns neither type, nothing is bound, onBindView and init are skipped,
        // and the bound fields stay null.
        if (contentView != null) {
            unbinder = ButterKnife.bind(this, rootView);
            onBindView();
            // Runs after binding because it writes into the header views that ButterKnife has just
            // assigned.
            init();
        }
        return rootView;
    }

    private void init() {
        // Assumes onCreate found a user; a null userInfos_current fails here.
        userName.setText(userInfos_current.getName());
        if (userInfos_current.getHeadion() != null) {
            userIcon.setImageBitmap(userInfos_current.getHeadion());
        } else {
            userIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
        }
        Date date = new Date();
        // Locale.US keeps the digits and separators of the timestamp the same whatever the device
        // locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        shareDate.setText(sdf.format(date));

    }

    /**
     * Hook called on the main thread right before the header is shown and the content is captured;
     * empty by default.
     */
    protected void beforeShare() {
    }

    /**
     * Must return either an Integer layout resource id or an already built View; it may be called
     * several times while the view is created.
     */
    protected abstract Object setLayout();

    /**
     * Called after ButterKnife has bound this fragment's views, so subclasses can use them here.
     */
    protected abstract void onBindView();

    @OnClick({R.id.cancel_share, R.id.share_wechat, R.id.share_sina, R.id.share_moments, R.id.share_facebook, R.id.share_twitter, R.id.share_qq, R.id.share_download})
    final void shareOnClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_share:
                getActivity().onBackPressed();
                break;
            case R.id.share_wechat:
                break;
            case R.id.share_sina:
                break;
            case R.id.share_moments:
                break;
            case R.id.share_facebook:
                break;
            case R.id.share_twitter:
                break;
            case R.id.share_qq:
                break;
            case R.id.share_download:
                checkPermission();
                break;
            default:
                break;
        }
    }


    private void checkPermission() {
        // Saving needs external-storage write access; request code 0 is matched in
        // onRequestPermissionsResult, which resumes the download when access is granted.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            downloadImg();
        }
    }

    private void downloadImg() {
        beforeShare();
        // The header is made visible before capture so it appears in the saved image.
        shareHeadView.setVisibility(View.VISIBLE);
        // Posting with zero delay runs saveImg on a later turn of the main thread's message queue
        // instead of inside the click handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                saveImg();
            }
        }, 0);
    }

    private void saveImg() {
        // A millisecond timestamp prefix gives each save its own file name in the app's external
        // cache directory.
        if (initShareBitmap(getContext().getExternalCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + "share_cache.png", shareHeadView, shareContentView, true))
            Toast.makeText(getContext(), getString(R.string.download_to_pictures), Toast.LENGTH_SHORT).show();
        else Toast.makeText(getContext(), getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0: {
                // An empty permissions array (an interrupted request) does nothing; only the first
                // result is checked because only one permission is requested.
                if (permissions.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        downloadImg();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.no_write_permission), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Returns false if capturing or saving throws any exception; the bitmap is recycled in every
     * case once saving is done.
     */
    public boolean initShareBitmap(String savePath, View headView, ScrollView scrollView, boolean isSendBroadcast) {
        Bitmap bitmap = null;
        try {
            bitmap = getBitmap(scrollView);
            File file = new File(savePath);
            // Removes a file already at the path so the save writes a fresh one.
            if (file.exists()) {
                file.delete();
            }
            UtilsSundry.saveImageToGallery(getContext(), bitmap, file.getAbsolutePath(), isSendBroadcast);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return true;
    }

    private Bitmap getBitmap(ScrollView scrollView) {
        int height = 0;
        // The bitmap height is the sum of the children's heights, so the full scrolled content
        // fits, not just the visible part; each child also gets the share background, which stays
        // set afterwards.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundResource(R.drawable.background_share_theme);
        }
        // RGB_565 uses 2 bytes per pixel with no alpha; for example a 1080-wide view with a
        // 2400-high child needs 1080 × 2400 × 2 = 5,184,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder stays null when onCreateView skipped binding, hence the check.
        if (unbinder != null) unbinder.unbind();
    }
}
