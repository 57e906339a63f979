/*
 * Drives the main screen end to end to check that a measurement reaches Google Fit, Fitbit and the
 * cloud account, and that an account can be revoked or restored. Each test seeds two family
 * members in SQLite and stores the login keys in shared preferences, then starts MainActivity. It
 * taps rows on the Me tab and feeds the scale SDK callbacks in through reflection. Background work
 * is awaited by polling. Results are read back from dialogs, preferences, log output or HTTP
 * responses. Static singletons and flags are cleared before each test so that no earlier test's
 * state leaks in.
 */
package com.raltazo.iweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.db.DatabaseManager;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.fragment.base.BaseFragment;
import com.raltazo.iweight.fragment.base.BaseHomeFragment;
import com.raltazo.iweight.services.InfosUpAndDownService;
import com.raltazo.iweight.ui.LoginActivity;
import com.raltazo.iweight.ui.MainActivity;
import com.raltazo.iweight.ui.dialog.FitChangeUserDialog;
import com.raltazo.iweight.ui.dialog.FitSyncDialog;
import com.raltazo.iweight.ui.dialog.LogoutDialog;
import com.raltazo.iweight.utils.ConnectServer;
import com.raltazo.iweight.utils.GoogleFitUtils;
import com.raltazo.iweight.utils.MatchTools;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;
import com.raltazo.iweight.utils.fitbit.FitbitUtils;
import com.raltazo.iweight.utils.fitbit.entity.FitbitInfo;

import aicare.net.cn.iweightlibrary.entity.FatData;
import aicare.net.cn.iweightlibrary.entity.WeiData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;

/**
 * Google Fit, Fitbit and the background cloud sync, from the main screen, against the Play
 * services stand-in and the cloud stand-in (stubs/cloud, which also serves Fitbit's hosts).
 */
@RunWith(RobolectricTestRunner.class)
public class FitSyncTest {

    /**
     * The application Robolectric gives this test. Preferences, content settings and the database
     * delete all go through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * System.nanoTime makes the address new for each test instance, so ConnectServer.register is
     * expected to return SUCCESS and the saved members belong only to this test's account.
     */
    private final String email = "fit" + System.nanoTime() + "@mail.example";
    private final UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();

    @Before
    public void freshProcess() {
        // each test is a new start of the app, while statics outlive one test's activity
        ReflectionHelpers.setStaticField(GoogleFitUtils.class, "instance", null);
        // Cleared so that the next getInstance builds a manager on this test's application, not on
        // one left over from an earlier test.
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        // The current member and device data kept by BaseFragment are dropped, so the new main
        // screen loads them again from preferences and the database.
        ReflectionHelpers.setStaticField(BaseFragment.class, "currentUser", null);
        ReflectionHelpers.setStaticField(BaseFragment.class, "deviceData", null);
        // All four BaseHomeFragment flags go back to false, as on a first launch.
        for (String flag : new String[]{"isScanned", "isSetBabyMode", "isBabyMode", "isNewTest"}) {
            ReflectionHelpers.setStaticField(BaseHomeFragment.class, flag, false);
        }
        // Bluetooth and location on, so the Home tab scans for the scale
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The shadow adapter is switched on before MainActivity starts, because the Home tab
        // checks the adapter state as it starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Settings.System.putString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps");
    }

    /**
     * Saves one member of the shared account with a fixed profile; number is the member's position
     * in the family list.
     */
    private UserInfo addUser(String name, int number) {
        UserInfo user = new UserInfo();
        user.setName(name);
        user.setSex(1);
        user.setBirthday("1985-03-20");
        user.setHeight(180);
        user.setTarget(75f);
        user.setEmail(email);
        user.setNumber(number);
        // AddUserActivity gives every member a photo, the default one when none is picked
        user.setPhoto(Bitmap.createBitmap(new int[]{Color.RED, Color.BLUE, Color.GREEN, Color.WHITE}, 2, 2, Bitmap.Config.ARGB_8888));
        // Each member gets its own data table, named "user", then the name, then the id the dao
        // hands out for a new user.
        user.setDataTableName("user" + name + dao.getAIdForAddNewUser());
        dao.saveUser(user);
        return user;
    }

    /** A logged-in account with two family members, Ann the current one. */
    private ActivityController<MainActivity> openMain() {
        // Members and preferences must exist before setup, because the main screen reads the login
        // address and current name as it is created.
        addUser("Ann", 1);
        addUser("Bob", 2);
        SPUtils.put(context, StringConstant.SP_Login_ADDRESS, email);
        SPUtils.put(context, StringConstant.SP_CurrentUserName, "Ann");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the tasks that creation posted, so tabs and lists are filled before the test reads
        // them.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static void click(View view) {
        // Idling after the click lets posted work run first, such as shown dialogs and tab
        // switches, so the next lookup sees the result.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View meTabRow(MainActivity main, int id) {
        // Switches to the Me tab first so its rows are attached; the row is then looked up from
        // the activity and may be null if the id is absent.
        click(main.findViewById(R.id.nav_my));
        return main.findViewById(id);
    }

    /** The scale's part, through the SDK's callbacks: live weights, the stable one, then the body-fat result. */
    private static void weigh(MainActivity main, float kg, float bfr) {
        // Sends cmd 1, then cmd 2. Weight is in tenths of a kilogram: 61.2 kg is rounded to 612.
        for (int cmd : new int[]{1, 2}) {
            ReflectionHelpers.callInstanceMethod(main, "onGetWeightData",
                    ClassParameter.from(WeiData.class, new WeiData(cmd, Math.round(kg * 10), Float.MAX_VALUE, null, 2)));
        }
        FatData fat = new FatData();
        // Uses the same tenths as the weight callback, so the fat result matches the stable
        // weight, for example 612 for 61.2 kg.
        fat.setWeight(Math.round(kg * 10));
        fat.setBfr(bfr);
        ReflectionHelpers.callInstanceMethod(main, "onGetFatData",
                ClassParameter.from(boolean.class, false), ClassParameter.from(FatData.class, fat));
        ShadowLooper.idleMainLooper();
    }

    private static boolean shows(View view, String text) {
        // Searches depth first. It is true only when a TextView's whole text equals text, so "Ann"
        // does not match "Anna".
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 300 times with 50 ms sleeps, about 15 s, before giving up.
        for (int i = 0; i < 300; i++) {
            // Delayed tasks run too, so callbacks that background threads post to the main thread
            // are delivered before each check.
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** What the app logged under tag, one message a line. */
    private static String logs(String tag) {
        // Returns an empty string when nothing was logged under the tag, so contains checks simply
        // fail.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void linkGoogleFitPickTheUserAndTheWeightReachesItsHistory() throws Exception {
        MainActivity main = openMain().get();

        // The fitness row opens the link dialog; its OK button leads to the member chooser.
        click(meTabRow(main, R.id.my_item_fitness));
        Dialog sync = ShadowDialog.getLatestDialog();
        assertTrue(sync instanceof FitSyncDialog && sync.isShowing());
        click(sync.findViewById(R.id.btn_ok));
        Dialog change = ShadowDialog.getLatestDialog();
        assertTrue(change instanceof FitChangeUserDialog && change.isShowing());
        RecyclerView users = change.findViewById(R.id.rv_user_list);
        // The chooser lists both saved members.
        assertEquals(2, users.getAdapter().getItemCount());
        // The first row is Ann, as the assertions below confirm after the change button is
        // pressed.
        click(users.getChildAt(0));
        click(change.findViewById(R.id.btn_change));

        assertEquals("Ann", SPUtils.get(context, GoogleFitUtils.SP_FIT_USER_NAME, ""));
        assertTrue(shows(main.findViewById(R.id.my_item_fitness), "Ann"));

        // Paused AsyncTasks now run their background work inline on the calling thread, so the
        // History insert has already logged when weigh returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        weigh(main, 61.2f, 21.5f);
        String fit = logs("GoogleFitUtils");
        assertTrue(fit, fit.contains("Inserting the dataset in the History API."));
        assertFalse(fit, fit.contains("There was a problem inserting the dataset."));
    }

    @Test
    public void googleFitLinksFromARecreatedMainScreen() {
        ActivityController<MainActivity> controller = openMain();
        // The activity is destroyed and rebuilt, as after a configuration change. The fitness row
        // of the new instance must still open the link dialog.
        controller.recreate();
        MainActivity main = controller.get();
        click(meTabRow(main, R.id.my_item_fitness));
        Dialog sync = ShadowDialog.getLatestDialog();
        assertTrue(sync instanceof FitSyncDialog && sync.isShowing());
    }

    @Test
    public void linkFitbitLogWeightAndFatThenLogoutRevokes() throws Exception {
        ActivityController<MainActivity> controller = openMain();
        MainActivity main = controller.get();

        click(meTabRow(main, R.id.my_item_fitbit));
        // The Fitbit row starts an ACTION_VIEW intent for the authorization page instead of
        // showing a dialog.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // the browser at the authorization page, which sends it back to the app's redirect
        HttpsURLConnection page = (HttpsURLConnection) new URL(browser.getDataString()).openConnection();
        // Redirects are not followed, so the 302 response and its Location header stay readable.
        page.setInstanceFollowRedirects(false);
        assertEquals(HttpURLConnection.HTTP_MOVED_TEMP, page.getResponseCode());
        Uri redirect = Uri.parse(page.getHeaderField("Location"));
        // Query and fragment are stripped, because the page adds its answer there. Only the base
        // must equal REDIRECT_URI.
        assertEquals(FitbitUtils.REDIRECT_URI, redirect.buildUpon().clearQuery().fragment(null).build().toString());
        // Delivers the redirect to the running activity, as the browser would when it returns to
        // the app.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, redirect));

        // The link dialog appears only after the redirect has been handled, which involves network
        // work, so the test waits for it.
        await(() -> ShadowDialog.getLatestDialog() instanceof FitSyncDialog && ShadowDialog.getLatestDialog().isShowing());
        // Declining Google Fit still leaves Fitbit linked, to the current member Ann.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        FitbitInfo saved = FitbitUtils.getFitbitInfo();
        assertNotNull(saved);
        assertEquals("Ann", saved.getUserName());
        assertEquals("Ann", SPUtils.get(context, "FITBIT_USER_NAME", ""));
        assertTrue(shows(main.findViewById(R.id.my_item_fitbit), "Ann"));

        // The token is kept so the test can show, after logout, that it stops working.
        String token = saved.getAccess_token();
        weigh(main, 61.2f, 21.5f);
        // The weight and fat posts run in the background; their JSON answers are logged under
        // FitbitUtils.
        await(() -> logs("FitbitUtils").contains("\"weightLog\"") && logs("FitbitUtils").contains("\"fatLog\""));
        String logged = logs("FitbitUtils");
        // 612 tenths are sent as 61.2 kg.
        assertTrue(logged, logged.contains("\"weight\":61.2}"));
        assertTrue(logged, logged.contains("\"fat\":21.5}"));

        click(main.findViewById(R.id.my_item_logout));
        Dialog logout = ShadowDialog.getLatestDialog();
        assertTrue(logout instanceof LogoutDialog);
        click(logout.findViewById(R.id.btn_ok));
        // Saved Fitbit info is gone as soon as the logout is confirmed; the remote revocation may
        // finish later.
        assertNull(FitbitUtils.getFitbitInfo());
        await(() -> {
            // A new connection is opened each round. A 401 for the old bearer token shows the
            // token was revoked.
            HttpsURLConnection c = (HttpsURLConnection) new URL("https://api.fitbit.com/1/user/-/body/log/weight.json").openConnection();
            c.setRequestProperty("Authorization", "Bearer " + token);
            return c.getResponseCode() == 401;
        });
    }

    @Test
    public void aFitbitTokenThatNoLongerWorksIsNotUsed() throws Exception {
        FitbitInfo info = new FitbitInfo();
        // Both null and an info without a token count as invalid.
        assertTrue(FitbitUtils.isTokenInvalid(null));
        assertTrue(FitbitUtils.isTokenInvalid(info));
        info.setAccess_token("0123abcd");
        // An expiry time in the past also makes a token invalid.
        info.setExpires_time(System.currentTimeMillis() - 1000);
        assertTrue(FitbitUtils.isTokenInvalid(info));

        // a token within its lifetime that Fitbit has forgotten: after the Google Fit user is
        // chosen, Fitbit's check finds it inactive, so it is dropped and authorization starts again
        info.setExpires_time(System.currentTimeMillis() + 3600000);
        info.setUserName("Ann");
        // Passes the local check, so only the remote check can reject it.
        assertFalse(FitbitUtils.isTokenInvalid(info));
        // Saved before the main screen starts, so the screen finds the link already present.
        FitbitUtils.saveFitbitInfo(info);
        MainActivity main = openMain().get();
        click(meTabRow(main, R.id.my_item_fitness));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        await(() -> FitbitUtils.getFitbitInfo() == null);
        Intent browser = shadowOf(main).getNextStartedActivity();
        // The restarted authorization opens AUTH_URL with its parameters in the query.
        assertTrue(browser.getDataString().startsWith(FitbitUtils.AUTH_URL + "?"));
    }

    @Test
    public void aMeasurementReachesTheCloudAndAFreshLoginBringsItBack() throws Exception {
        // The password goes to the server as its MD5 hash, the same way the login screen later
        // sends it.
        String md5 = MatchTools.makeMD5("secret1");
        assertEquals(ConnectServer.SUCCESS, ConnectServer.register(email, md5, "1234"));
        MainActivity main = openMain().get();
        weigh(main, 73.4f, 18.5f);
        // The main screen started the sync service. Running it uploads the members and the 73.4 kg
        // measurement.
        runSync(main);

        // the same account on a phone with an empty database
        assertTrue(context.deleteDatabase("users.db"));
        // Without these keys, the login screen starts logged out.
        SPUtils.remove(context, StringConstant.SP_Login_ADDRESS);
        SPUtils.remove(context, StringConstant.SP_CurrentUserName);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.iv_privacy));
        ((EditText) login.findViewById(R.id.et_login_address)).setText(email);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        click(login.findViewById(R.id.btn_login_register));
        // The login screen finishes itself once the server accepted the login and the next screen
        // was started.
        await(login::isFinishing);
        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // A second sync, from a main screen started with the login's intent, downloads the
        // account's members and data.
        runSync(Robolectric.buildActivity(MainActivity.class, toMain).setup().get());

        List<UserInfo> users = new UserInfosSQLiteDAO().getUserList(email);
        // The order of downloaded members is not fixed, so Ann is picked by name.
        UserInfo ann = users.get("Ann".equals(users.get(0).getName()) ? 0 : 1);
        assertEquals(2, users.size());
        assertNotNull(ann.getFatData());
        // 73.4 kg comes back as 734 tenths.
        assertEquals(734, ann.getFatData().getWeight(), 0.01);
        assertEquals(18.5, ann.getFatData().getBfr(), 0.01);
    }

    /** Runs the sync service the main screen started, until it stops itself. */
    private void runSync(MainActivity main) throws Exception {
        // Earlier started services are skipped. If the queue runs out before the sync service, the
        // loop fails with the message.
        Intent started;
        do {
            started = shadowOf(main).getNextStartedService();
            assertNotNull("the sync service was not started", started);
        } while (!InfosUpAndDownService.class.getName().equals(started.getComponent().getClassName()));
        ServiceController<InfosUpAndDownService> service =
                Robolectric.buildService(InfosUpAndDownService.class, started).create().startCommand(0, 1);
        // The service stops itself when its work ends, so this waits for the whole upload or
        // download.
        await(() -> shadowOf(service.get()).isStoppedBySelf());
    }
}
