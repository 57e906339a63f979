package com.raltazo.iweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.db.DatabaseManager;
import com.raltazo.iweight.entity.CustomDeviceData;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.impl.OnGetDIDLIstener;
import com.raltazo.iweight.impl.OnRequestListener;
import com.raltazo.iweight.utils.AuthUtils;
import com.raltazo.iweight.utils.ConnectServer;
import com.raltazo.iweight.utils.DeviceUtils;
import com.raltazo.iweight.utils.InfosUpAndDown;
import com.raltazo.iweight.utils.MatchTools;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;
import com.raltazo.iweight.utils.VolleyConnectServer;

import aicare.net.cn.iweightlibrary.entity.FatData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

/**
 * The app's cloud jobs against the running cloud stand-in (stubs/cloud, started by test.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String email = "cloud" + System.nanoTime() + "@mail.example";
    private final String md5 = MatchTools.makeMD5("secret1");

    @Test
    public void registerThenLogIn() {
        assertEquals(ConnectServer.SUCCESS, ConnectServer.register(email, md5, "1234"));
        assertEquals(ConnectServer.REGISTERED, ConnectServer.register(email, md5, "1234"));
        assertEquals(ConnectServer.SUCCESS, ConnectServer.login(email, md5));
    }

    @Test
    public void wrongPasswordAndUnknownEmailAreRefused() {
        ConnectServer.register(email, md5, "1234");
        // NewLoadingDialog shows pwd_error for any answer but success, notreg, timeout and error
        String wrong = ConnectServer.login(email, MatchTools.makeMD5("secret2"));
        assertEquals(ConnectServer.FAILED, wrong);
        assertEquals(ConnectServer.NOT_REG, ConnectServer.login("nobody" + email, md5));
    }

    @Test
    public void usersAndMeasurementsComeBackIntoAnEmptyDatabase() throws Exception {
        ConnectServer.register(email, md5, "1234");
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        UserInfo ann = new UserInfo();
        ann.setName("Ann");
        ann.setSex(2);
        ann.setBirthday("1990-06-15");
        ann.setHeight(168);
        ann.setTarget(58.5f);
        ann.setEmail(email);
        ann.setNumber(1);
        ann.setPhoto(Bitmap.createBitmap(new int[]{Color.RED, Color.BLUE, Color.GREEN, Color.WHITE}, 2, 2, Bitmap.Config.ARGB_8888));
        ann.setDataTableName("userAnn" + dao.getAIdForAddNewUser());
        dao.saveUser(ann);
        FatData fat = new FatData();
        fat.setDate("2026-12-01");
        fat.setTime("07:30:00");
        fat.setWeight(612);
        fat.setBfr(24.5f);
        fat.setBmr(1350);
        ann.setFatData(fat);
        dao.saveData(ann);

        assertTrue(InfosUpAndDown.uploadAndUpdateUsers(email, context, dao));
        assertTrue(InfosUpAndDown.uploadDatas(email, dao));

        // the same account on a phone with an empty database
        String db = DatabaseManager.getInstance().openDatabase().getPath();
        DatabaseManager.getInstance().closeDatabase();
        assertTrue(SQLiteDatabase.deleteDatabase(new File(db)));
        dao = new UserInfosSQLiteDAO();
        assertTrue(InfosUpAndDown.newDownloadUsersAtLogin(email, context, dao));
        assertEquals("Ann", SPUtils.get(context, StringConstant.SP_CurrentUserName, ""));
        assertTrue(InfosUpAndDown.downloadDatas(email, dao));

        List<UserInfo> users = dao.getUserList(email);
        assertEquals(1, users.size());
        UserInfo back = users.get(0);
        assertEquals("Ann", back.getName());
        assertEquals(168, back.getHeight());
        assertEquals("1990-06-15", back.getBirthday());
        FatData latest = back.getFatData();
        assertEquals("2026-12-01 07:30:00", latest.getDate() + " " + latest.getTime());
        assertEquals(612, latest.getWeight(), 0.01);
        assertEquals(24.5, latest.getBfr(), 0.01);
        assertEquals(1350, latest.getBmr(), 0.01);

        // a second download brings only what this phone lacks: nothing
        assertTrue(InfosUpAndDown.downloadDatas(email, dao));
        assertEquals(1, dao.getCurveDataList(back.getDataTableName(), 21).size());
    }

    @Test
    public void bindAScaleReadTheListBackAndUnbindIt() throws Exception {
        ConnectServer.register(email, md5, "1234");
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        CustomDeviceData scale = new CustomDeviceData();
        scale.setAddress("C0:11:22:33:44:55");
        scale.setName("iWeight");
        scale.setCustomName("Bathroom");
        scale.setEmailAddress(email);
        scale.setDeviceType((byte) 2);

        dao.saveDevice(scale);
        DeviceUtils.bindDevice(scale, dao);
        await(() -> dao.queryNotUploadDevices(email).isEmpty());
        // the list comes back from the cloud into an empty device_info
        dao.deleteDevice(scale);
        DeviceUtils.getBindList(email, dao);
        await(() -> dao.queryDevices(email).size() == 1);
        CustomDeviceData saved = dao.queryDevices(email).get(0);
        assertEquals("C0:11:22:33:44:55", saved.getAddress());
        assertEquals("iWeight", saved.getName());
        assertEquals("Bathroom", saved.getCustomName());
        assertEquals(2, saved.getDeviceType());

        List<Boolean> unbound = Collections.synchronizedList(new ArrayList<>());
        DeviceUtils.unBindDevice(saved, dao, unbound::add);
        await(() -> unbound.size() == 1);
        assertEquals(Collections.singletonList(true), unbound);
        assertTrue(dao.queryDevices(email).isEmpty());
        // the cloud no longer has it: a second unbind is refused
        DeviceUtils.unBindDevice(saved, dao, unbound::add);
        await(() -> unbound.size() == 2);
        assertEquals(false, unbound.get(1));
    }

    @Test
    public void feedbackReachesTheCloud() throws Exception {
        ConnectServer.register(email, md5, "1234");
        VolleyConnectServer.feedBack(context, email, "The chart needs a year view");
        await(() -> cloud("admin/feedback?emailaddress=" + enc(email)).getJSONArray("data").length() == 1);
        JSONObject feedback = cloud("admin/feedback?emailaddress=" + enc(email)).getJSONArray("data").getJSONObject(0);
        assertEquals("The chart needs a year view", feedback.getString("content"));
        assertEquals("1.5", feedback.getString("appVersion"));
        assertEquals(context.getPackageName(), feedback.getString("packageName"));
    }

    @Test
    public void resetThePasswordWithTheMailedCode() throws Exception {
        ConnectServer.register(email, md5, "1234");
        List<Integer> codes = Collections.synchronizedList(new ArrayList<>());
        OnRequestListener listener = new OnRequestListener() {
            @Override
            public void onRequestSuccess(int code) {
                codes.add(code);
            }

            @Override
            public void onRequestError() {
                codes.add(-1);
            }
        };
        VolleyConnectServer.getRestPwdVerifyCode(email, listener);
        await(() -> codes.size() == 1);
        assertEquals(200, (int) codes.get(0));
        JSONArray mail = cloud("admin/outbox?emailaddress=" + enc(email)).getJSONArray("data");
        String code = mail.getJSONObject(mail.length() - 1).getString("text").replaceAll("\\D", "");
        String newMd5 = MatchTools.makeMD5("secret2");

        VolleyConnectServer.restPwd(email, code.equals("000000") ? "000001" : "000000", newMd5, listener);
        await(() -> codes.size() == 2);
        assertNotEquals(200, (int) codes.get(1));
        VolleyConnectServer.restPwd(email, code, newMd5, listener);
        await(() -> codes.size() == 3);
        assertEquals(200, (int) codes.get(2));
        assertEquals(ConnectServer.SUCCESS, ConnectServer.login(email, newMd5));
        assertEquals(ConnectServer.FAILED, ConnectServer.login(email, md5));

        // no code goes to an address that has no account
        VolleyConnectServer.getRestPwdVerifyCode("nobody" + email, listener);
        await(() -> codes.size() == 4);
        assertNotEquals(200, (int) codes.get(3));
    }

    @Test
    public void appInfoAndAuthStatusFollowTheScalesDid() throws Exception {
        int did = (int) (System.nanoTime() % 1000000) + 1000;
        cloudPost("admin/app", "did=" + did + "&packageName=" + context.getPackageName()
                + "&aboutUs=" + enc("https://vendor.example/about") + "&startPage=" + enc("https://vendor.example/start") + "&status=1");
        List<String> pages = Collections.synchronizedList(new ArrayList<>());
        DeviceUtils.getDidAppInfo(did, context.getPackageName(), new OnGetDIDLIstener() {
            @Override
            public void isCheck(int code, String msg) {
            }

            @Override
            public void getDID(String startPage, String aboutUs) {
                pages.add(startPage);
                pages.add(aboutUs);
            }
        });
        SPUtils.put(context, "SP_DID", String.valueOf(did));
        AuthUtils.getAuth(context);
        await(() -> pages.size() == 2 && (int) SPUtils.get(context, AuthUtils.SP_AUTH_STATUS, 0) == 1);
        assertEquals("https://vendor.example/start", pages.get(0));
        assertEquals("https://vendor.example/about", pages.get(1));
    }

    /** Runs the main looper (where Volley delivers) until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("no answer from the cloud stand-in");
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** The vendor's back office at the cloud stand-in. */
    private static JSONObject cloud(String pathAndQuery) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://server.example/register/" + pathAndQuery).openConnection();
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static void cloudPost(String path, String form) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://server.example/register/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
