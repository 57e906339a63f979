/*
 * Drives the app's main screen and Home tab under Robolectric the way a user would, with the
 * scale's side supplied from outside the app. Readings enter by calling MainActivity's SDK
 * callbacks reflectively, advertisements are handed to the LE scan callbacks the app registered,
 * and a bound binder subclass records what the app sends to the scale. Each test runs in the same
 * order: setup resets static tab state and stores a fresh account, saveUser seeds members through
 * the DAO, start launches the activity, then clicks and popups act on the screen. Assertions read
 * both views and the DAO. Server-backed steps are polled with await, and timed steps are advanced
 * with idleFor.
 */
package com.raltazo.iweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aicare.net.cn.iweightlibrary.entity.AlgorithmInfo;
import aicare.net.cn.iweightlibrary.entity.FatData;
import aicare.net.cn.iweightlibrary.entity.User;
import aicare.net.cn.iweightlibrary.entity.WeiData;
import aicare.net.cn.iweightlibrary.utils.AicareBleConfig;
import aicare.net.cn.iweightlibrary.wby.WBYService;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.db.DatabaseManager;
import com.raltazo.iweight.entity.GroupItem;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.fragment.CommunityFragment;
import com.raltazo.iweight.fragment.HomeAdultFragment;
import com.raltazo.iweight.fragment.HomeBabyFragment;
import com.raltazo.iweight.fragment.MyFragment;
import com.raltazo.iweight.fragment.RecordFragment;
import com.raltazo.iweight.fragment.VisitorFragment;
import com.raltazo.iweight.fragment.base.BaseFragment;
import com.raltazo.iweight.fragment.base.BaseHomeFragment;
import com.raltazo.iweight.ui.AddUserActivity;
import com.raltazo.iweight.ui.AddVisitorActivity;
import com.raltazo.iweight.ui.DeviceRecordActivity;
import com.raltazo.iweight.ui.MainActivity;
import com.raltazo.iweight.utils.ConnectServer;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.MatchTools;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

/**
 * The main screen and the Home tab as a user meets them, with the scale's part fed through the SDK
 * stand-in: its scanner reports the advertisements, its GATT link is brought up through Robolectric's
 * Bluetooth shadows, and the readings arrive through the activity's SDK callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * nanoTime makes the account unique, so DAO lookups by email see only this test's members and
     * the registration with the server creates a new account.
     */
    private final String email = "home" + System.nanoTime() + "@mail.example";
    private final UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
    /**
     * Set by start or startConnected; every fragment, popup and callback helper reads it, so they
     * must run after one of those.
     */
    private MainActivity main;
    // the user the app sent to the scale last, as the scale reads it
    private String scaleUser;
    /**
     * Only the binder built in startConnected sets this, when the app asks the scale for its
     * device ID.
     */
    private boolean didAsked;

    @Before
    public void loggedIn() {
        // DatabaseManager keeps a static instance; clearing it makes the next DAO call open the
        // database of this test's application.
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        // the tabs keep their state in statics, which outlive one test's activity
        ReflectionHelpers.setStaticField(BaseFragment.class, "currentUser", null);
        ReflectionHelpers.setStaticField(BaseFragment.class, "visitor", null);
        ReflectionHelpers.setStaticField(BaseFragment.class, "deviceData", null);
        // The home flags go back to false and the weight state to -1, the value getWeightState
        // gives for no weight, so each test starts as a fresh launch would.
        for (String flag : new String[]{"isScanned", "isSetBabyMode", "isBabyMode", "isNewTest"}) {
            ReflectionHelpers.setStaticField(BaseHomeFragment.class, flag, false);
        }
        BaseHomeFragment.weightState = -1;
        // Stores this test's email under the login key, so the screens work on this account's
        // members.
        SPUtils.put(app, StringConstant.SP_Login_ADDRESS, email);
        // Grants location permission, switches the shadow adapter on and reports GPS as an allowed
        // provider, so the app finds Bluetooth and location available when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Settings.System.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps");
    }

    // ---- the account's members and the main screen

    private UserInfo saveUser(String name, int number, String birthday, float kg) {
        // Every member is sex 1 and 165 cm, with the age worked out from the birthday; tests that
        // need another height update the member afterwards.
        UserInfo user = new UserInfo();
        user.setName(name);
        user.setEmail(email);
        user.setSex(1);
        user.setBirthday(birthday);
        user.setAge(HandleData.returnUserAge(birthday));
        user.setHeight(165);
        user.setNumber(number);
        // A unique table name per call keeps the records of different members and tests apart.
        user.setDataTableName("t" + name + System.nanoTime());
        dao.saveUser(user);
        // With kg above zero, one record at 25% body fat gives the member a latest value; kg 0
        // leaves the table empty, which is how a member with no weight yet is made.
        if (kg > 0) {
            user.setFatData(record(kg, 25f, number, "2026-01-02", "08:00:00"));
            dao.saveData(user);
        }
        return user;
    }

    private static FatData record(float kg, float bfr, int number, String date, String time) {
        // Weight is kept in tenths of a kilogram, so 61.2 kg becomes 612. All values except
        // weight, body fat, number and timestamp are fixed, so assertions depend only on those
        // four; number 0 is a reading that names no member.
        FatData fat = new FatData();
        fat.setWeight(Math.round(kg * 10));
        fat.setBfr(bfr);
        fat.setRom(45f);
        fat.setVwc(55f);
        fat.setBm(2.5f);
        fat.setBmr(1400);
        fat.setPp(17f);
        fat.setUvi(6);
        fat.setAdc(500);
        fat.setNumber(number);
        fat.setDate(date);
        fat.setTime(time);
        return fat;
    }

    private void start(String currentUser) {
        // The current member's name is written first because the activity reads it while setting
        // up. Idling then runs what the fragments posted during start-up.
        SPUtils.put(app, StringConstant.SP_CurrentUserName, currentUser);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T fragment(Class<T> cls) {
        // Fragments are found by the tag they are added under, the class's toString; the result is
        // null when that tab has not been added yet.
        return (T) main.getSupportFragmentManager().findFragmentByTag(cls.toString());
    }

    private Fragment shownFragment() {
        // Returns the first fragment that is added and not hidden. Tabs switch by hiding and
        // showing, so this is the one on screen, or null if all are hidden.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) return f;
        }
        return null;
    }

    private HomeAdultFragment home() {
        return fragment(HomeAdultFragment.class);
    }

    private static String text(Fragment f, int id) {
        // Throws a NullPointerException if the fragment has no view or no view with that id.
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        // Idling after the click lets posted work, such as fragment transactions and popup setup,
        // finish before the next assertion.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static List<String> texts(View view, List<String> out) {
        // Collects the text of every TextView, subclasses such as Button and EditText included, in
        // depth-first order. The caller's list is filled and returned, so a call can sit inside an
        // assertion.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The popup a tab keeps in a field while it shows, laid out as the window would. */
    private static View popup(Fragment f, String field) {
        // The content view is never attached to a real window here, so it is measured and laid out
        // by hand within 1080 × 1920. Without this layout, a RecyclerView inside would create no
        // rows for getChildAt or findViewById to reach.
        PopupWindow window = ReflectionHelpers.getField(f, field);
        assertNotNull(field + " is not showing", window);
        View content = window.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        return content;
    }

    private static View rowWithText(View root, String text) {
        // Searches depth-first and returns the outermost clickable view whose subtree shows
        // exactly that text, so a click reaches the whole row's listener rather than its label.
        // Returns null when no row matches.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                if (child.hasOnClickListeners() && texts(child, new ArrayList<>()).contains(text)) return child;
                View found = rowWithText(child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String latestKg(UserInfo user) {
        // Formats the member's newest record the way the app formats weights, so 612 tenths gives
        // 61.2. A record without a date counts as no reading and gives an empty string.
        FatData latest = dao.getLatestData(user.getDataTableName());
        return latest.getDate() == null ? "" : AicareBleConfig.getWeight(latest.getWeight(), (byte) 0, null);
    }

    // ---- the scale's part

    private void feed(String callback, ClassParameter<?>... params) {
        // Calls the named callback on the activity as the SDK service would, then idles so the
        // fragments' posted updates are on screen before the test looks.
        ReflectionHelpers.callInstanceMethod(main, callback, params);
        ShadowLooper.idleMainLooper();
    }

    private void weight(int cmd, float kg) {
        // cmd 1 is a live weight and cmd 2 the stable one, as weigh uses them; kg is sent in
        // tenths, so 58.4 becomes 584.
        feed("onGetWeightData", ClassParameter.from(WeiData.class, new WeiData(cmd, Math.round(kg * 10), Float.MAX_VALUE, null, 2)));
    }

    private void fat(boolean history, FatData fat) {
        // history true marks records the scale had stored earlier; false marks a result just
        // measured.
        feed("onGetFatData", ClassParameter.from(boolean.class, history), ClassParameter.from(FatData.class, fat));
    }

    private void status(int status) {
        feed("onGetSettingStatus", ClassParameter.from(int.class, status));
    }

    /** A weighing on a connected scale: live weights, the stable one, then the body-fat result. */
    private void weigh(float kg, float bfr) {
        // The first live weight is 3 kg below the final one, so the display changes before it
        // settles. The fat result carries number 0, so the app's weight rules choose the member.
        weight(1, kg - 3);
        weight(1, kg);
        weight(2, kg);
        fat(false, record(kg, bfr, 0, "2000-01-01", "00:00:00"));
    }

    /** A scale's advertisement as the Bluetooth scanner reports it: manufacturer data whose first byte is the device type. */
    private static void advertise(String address, byte... data) {
        // Builds one advertising structure. The length byte counts the type byte, two
        // company-identifier bytes and the payload, so a 3-byte payload gives 6; 0xFF marks
        // manufacturer-specific data.
        byte[] record = new byte[4 + data.length];
        record[0] = (byte) (3 + data.length);
        record[1] = (byte) 0xFF;
        record[2] = (byte) 0xC0;
        record[3] = (byte) 0xAC;
        System.arraycopy(data, 0, record, 4, data.length);
        // parseFromBytes is not public API, so it is reached by reflection to get a ScanRecord
        // from which the app can read the manufacturer data back.
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, record));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // RSSI and timestamp are fixed. Every registered LE scan callback gets the result as
        // callback type 1, so the app must already be scanning, or nothing arrives.
        ScanResult result = new ScanResult(adapter.getRemoteDevice(address), scanRecord, -50, 0);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(1, result);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Starts the main screen with the SDK's service bound, after the first member's screen (a scale screen too) that
     * closes once the main screen has bound, then lets a connectable scale (type 2) be found and connect.
     */
    private WBYService.WBYBinder startConnected(String currentUser, String mac) {
        // The service is set up for real, but the activity is handed a binder subclass. Its
        // syncUser and updateUser keep the user's toString in scaleUser, and its queryDID sets
        // didAsked, in place of the service's own behaviour.
        WBYService service = Robolectric.setupService(WBYService.class);
        WBYService.WBYBinder binder = service.new WBYBinder() {
            @Override
            public void syncUser(User user) {
                scaleUser = user.toString();
            }

            @Override
            public void updateUser(User user) {
                scaleUser = user.toString();
            }

            @Override
            public void queryDID() {
                didAsked = true;
            }
        };
        // Registered before start, so the activity's bind request returns this binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, WBYService.class), binder);
        // The add-member screen is built before start and destroyed only after it, so for a moment
        // both screens are up together.
        Intent toAdd = new Intent(app, AddUserActivity.class).putExtra("REQUEST_CODE", 12).putExtra("CURRENT_EMAIL", email);
        org.robolectric.android.controller.ActivityController<AddUserActivity> addUser =
                Robolectric.buildActivity(AddUserActivity.class, toAdd).setup();
        start(currentUser);
        addUser.pause().stop().destroy();
        // Type byte 2 is a scale the app connects to; the binder's gatt field is set once the app
        // has asked to connect.
        advertise(mac, (byte) 2, (byte) 1);
        BluetoothGatt gatt = ReflectionHelpers.getField(binder, "gatt");
        assertNotNull("the app did not connect to the scale", gatt);
        // The name goes on the binder before the connection is announced, so it is there when the
        // app handles the connect; the home-key test expects it saved in preferences.
        ReflectionHelpers.setField(binder, "deviceName", "SWAN");
        shadowOf(gatt).notifyConnection(mac);
        ShadowLooper.idleMainLooper();
        // If the service has not reached indication success by itself, service discovery is
        // reported by hand to finish the link.
        if (binder.getConnectState() != WBYService.STATE_INDICATION_SUCCESS) {
            shadowOf(gatt).getGattCallback().onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(binder.isConnected());
        return binder;
    }

    // ---- tests

    @Test
    public void mainScreenOpensOnHomeWithTheLatestValuesAndTheTabsSwitch() {
        // One member with one stored record. Home shows its weight, its time without seconds and
        // its body fat, and the subtitle says scanning because no scale is connected.
        saveUser("Ann", 1, "1990-06-15", 60f);
        start("Ann");

        HomeAdultFragment home = home();
        assertTrue(shownFragment() instanceof HomeAdultFragment);
        assertEquals("Ann", text(home, R.id.tv_title_left));
        assertEquals("60.0", text(home, R.id.tv_weight_data));
        assertEquals("kg", text(home, R.id.tv_weight_unit));
        assertEquals("2026-01-02 08:00", text(home, R.id.tv_weight_time));
        assertTrue(texts(home.getView(), new ArrayList<>()).contains("25.0%"));
        assertEquals(app.getString(R.string.state_scanning_device), text(home, R.id.tv_sub_title));

        // Each bottom tab shows its own fragment, and the last click brings Home back.
        int[] tabs = {R.id.nav_record, R.id.nav_community, R.id.nav_my, R.id.nav_home};
        Class<?>[] shown = {RecordFragment.class, CommunityFragment.class, MyFragment.class, HomeAdultFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(shown[i], shownFragment().getClass());
        }
    }

    @Test
    public void aWeighingIsSavedForTheCurrentUserAndShownOnHome() {
        // A live weight changes the number and subtitle at once. The stable weight and fat result
        // then save a second record, so the weight curve has two points with the new one last.
        UserInfo ann = saveUser("Ann", 1, "1990-06-15", 60f);
        start("Ann");
        HomeAdultFragment home = home();

        weight(1, 58.4f);
        assertEquals("58.4", text(home, R.id.tv_weight_data));
        assertEquals(app.getString(R.string.state_weighting), text(home, R.id.tv_sub_title));
        weight(2, 61.2f);
        fat(false, record(61.2f, 22.5f, 0, "2000-01-01", "00:00:00"));

        assertEquals("61.2", latestKg(ann));
        assertEquals("61.2", text(home, R.id.tv_weight_data));
        assertEquals(app.getString(R.string.state_weight_finish), text(home, R.id.tv_sub_title));
        assertTrue(texts(home.getView(), new ArrayList<>()).contains("22.5%"));
        // homeFooterItems is a private list of the Home tab; its group 1 holds the curve points,
        // the seeded 60 kg and then 61.2 kg.
        List<GroupItem> groups = ReflectionHelpers.getField(home, "homeFooterItems");
        assertEquals(2, groups.get(1).curveDataList.size());
        assertEquals(61.2f, groups.get(1).curveDataList.get(1).getWeight(), 0.01f);
    }

    @Test
    public void aRecreatedMainScreenStillSavesAndShowsAWeighing() {
        UserInfo ann = saveUser("Ann", 1, "1990-06-15", 60f);
        SPUtils.put(app, StringConstant.SP_CurrentUserName, "Ann");
        // recreate() replaces the activity with a new instance that restores its fragments; the
        // weighing must still reach the restored Home tab and the database.
        main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        ShadowLooper.idleMainLooper();

        weigh(61.2f, 22.5f);
        assertEquals("61.2", latestKg(ann));
        assertEquals("61.2", text(home(), R.id.tv_weight_data));
    }

    @Test
    public void aResultThatFitsAnotherUserGoesToTheOneChosenOrToANewUser() {
        saveUser("Ann", 1, "1990-06-15", 60f);
        UserInfo bob = saveUser("Bob", 2, "1985-03-01", 85f);
        // The second member is 180 cm, so the saved BMI shows which member it was worked out for.
        bob.setHeight(180);
        dao.updateUserInfo(bob);
        start("Ann");
        HomeAdultFragment home = home();

        // 85.6 kg is more than 3 kg from the current member's 60 kg, so the app asks through a
        // popup whose result it is.
        weigh(85.6f, 21f);
        click(rowWithText(popup(home, "queryDataPopWindow"), "Bob"));
        assertEquals("85.6", latestKg(bob));
        // the BMI is the owner's: 85.6 kg at 180 cm
        assertEquals(26.4f, dao.getLatestData(bob.getDataTableName()).getBmi(), 0.01f);
        // Choosing the owner of the result also makes that member current.
        assertEquals("Bob", SPUtils.get(app, StringConstant.SP_CurrentUserName, ""));
        assertEquals("Bob", text(home, R.id.tv_title_left));
        assertEquals("85.6", text(home, R.id.tv_weight_data));

        // Ann is chosen again, and someone new weighs
        click(home.getView().findViewById(R.id.ll_title_left));
        // 40.2 kg is more than 3 kg from both members' weights, 60 and 85, so the popup's
        // new-member entry is used.
        click(rowWithText(popup(home, "userListPopWindow"), "Ann"));
        weigh(40.2f, 18f);
        click(popup(home, "queryDataPopWindow").findViewById(R.id.tv_query_new_user));
        Intent toAdd = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AddUserActivity.class.getName(), toAdd.getComponent().getClassName());
        // Request code 14 here, unlike 0 from the user list; handing the add screen's result back
        // is what saves the pending 40.2 kg to the new member.
        assertEquals(14, toAdd.getIntExtra("REQUEST_CODE", -1));
        AddUserActivity addUser = Robolectric.buildActivity(AddUserActivity.class, toAdd).setup().get();
        ((EditText) addUser.findViewById(R.id.et_edit_user_name)).setText("Cid");
        // Confirming the name opens a dialog, and its OK finishes the add screen with a result.
        click(addUser.findViewById(R.id.btn_edit_user_query));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // Activities built on their own receive no results from each other, so the add screen's
        // result is passed to the main screen by hand.
        shadowOf(main).receiveResult(toAdd, shadowOf(addUser).getResultCode(), shadowOf(addUser).getResultIntent());
        ShadowLooper.idleMainLooper();

        UserInfo cid = null;
        for (UserInfo user : dao.getUserList(email)) if ("Cid".equals(user.getName())) cid = user;
        assertNotNull(cid);
        // The next BMI works out as 40.2 / (1.70 × 1.70) = 13.91.
        assertEquals("40.2", latestKg(cid));
        // a new user is 170 cm unless set
        assertEquals(13.9f, dao.getLatestData(cid.getDataTableName()).getBmi(), 0.01f);
        assertEquals("Cid", text(home, R.id.tv_title_left));
        // The earlier owner keeps only their own reading.
        assertEquals("85.6", latestKg(bob));
    }

    @Test
    public void theCurrentUserIsSwitchedAndAUserIsAddedFromTheHomeUserList() {
        saveUser("Ann", 1, "1990-06-15", 60f);
        saveUser("Bob", 2, "1985-03-01", 85f);
        start("Ann");
        HomeAdultFragment home = home();

        click(home.getView().findViewById(R.id.ll_title_left));
        click(rowWithText(popup(home, "userListPopWindow"), "Bob"));
        assertEquals("Bob", text(home, R.id.tv_title_left));
        // After the switch, Home shows the other member's stored 85 kg.
        assertEquals("85.0", text(home, R.id.tv_weight_data));
        assertEquals("Bob", SPUtils.get(app, StringConstant.SP_CurrentUserName, ""));

        click(home.getView().findViewById(R.id.ll_title_left));
        click(popup(home, "userListPopWindow").findViewById(R.id.tv_popup_add_user));
        Intent toAdd = shadowOf(main).getNextStartedActivityForResult().intent;
        // From the user list, the add screen gets request code 0 and the account email; the new
        // member becomes current once the result arrives.
        assertEquals(0, toAdd.getIntExtra("REQUEST_CODE", -1));
        assertEquals(email, toAdd.getStringExtra("CURRENT_EMAIL"));
        AddUserActivity addUser = Robolectric.buildActivity(AddUserActivity.class, toAdd).setup().get();
        ((EditText) addUser.findViewById(R.id.et_edit_user_name)).setText("Dee");
        click(addUser.findViewById(R.id.btn_edit_user_query));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        shadowOf(main).receiveResult(toAdd, shadowOf(addUser).getResultCode(), shadowOf(addUser).getResultIntent());
        ShadowLooper.idleMainLooper();

        // The two seeded members plus the one just added.
        assertEquals(3, dao.getUserList(email).size());
        assertEquals("Dee", text(home, R.id.tv_title_left));
        assertEquals("Dee", SPUtils.get(app, StringConstant.SP_CurrentUserName, ""));
        click(home.getView().findViewById(R.id.ll_title_left));
        assertNotNull(rowWithText(popup(home, "userListPopWindow"), "Dee"));
    }

    @Test
    public void aVisitorMeasuresWithoutSavingAndThenLeaves() {
        UserInfo ann = saveUser("Ann", 1, "1990-06-15", 60f);
        start("Ann");
        HomeAdultFragment home = home();

        click(home.getView().findViewById(R.id.ll_title_left));
        // The visitor entry opens AddVisitorActivity; confirming with its default values returns a
        // result to the main screen.
        click(popup(home, "userListPopWindow").findViewById(R.id.tv_popup_visitor));
        Intent toVisitor = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AddVisitorActivity.class.getName(), toVisitor.getComponent().getClassName());
        AddVisitorActivity addVisitor = Robolectric.buildActivity(AddVisitorActivity.class, toVisitor).setup().get();
        click(addVisitor.findViewById(R.id.btn_edit_user_query));
        shadowOf(main).receiveResult(toVisitor, shadowOf(addVisitor).getResultCode(), shadowOf(addVisitor).getResultIntent());
        ShadowLooper.idleMainLooper();

        // A visitor replaces Home with VisitorFragment and hides the bottom bar. A weighing shows
        // there, while the current member's table keeps its 60 kg.
        VisitorFragment visitor = fragment(VisitorFragment.class);
        assertTrue(shownFragment() instanceof VisitorFragment);
        assertEquals(View.GONE, main.findViewById(R.id.main_nav).getVisibility());
        weigh(72.4f, 24f);
        assertEquals("72.4", text(visitor, R.id.tv_simple_weight));
        assertTrue(texts(visitor.getView(), new ArrayList<>()).contains("24.0%"));
        assertEquals("60.0", latestKg(ann));

        // The right title button ends visitor mode, and Home, the bar and the member come back
        // unchanged.
        click(visitor.getView().findViewById(R.id.iv_title_right));
        assertTrue(shownFragment() instanceof HomeAdultFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_nav).getVisibility());
        assertEquals("Ann", text(home, R.id.tv_title_left));
        assertEquals("60.0", text(home, R.id.tv_weight_data));

        // a second visitor, 150 cm, handed between the screens in parcels as a device does, weighs
        // at once: measured for that visitor's build (BMI 50 / 1.5² = 22.2)
        click(home.getView().findViewById(R.id.ll_title_left));
        click(popup(home, "userListPopWindow").findViewById(R.id.tv_popup_visitor));
        toVisitor = shadowOf(main).getNextStartedActivityForResult().intent;
        // Both intents go through a Parcel round trip, so only what is written into the extras
        // reaches the other screen.
        addVisitor = Robolectric.buildActivity(AddVisitorActivity.class, parcelled(toVisitor)).setup().get();
        // onHeightChanged is called directly with 150 cm instead of going through the picker.
        addVisitor.onHeightChanged(150);
        click(addVisitor.findViewById(R.id.btn_edit_user_query));
        shadowOf(main).receiveResult(toVisitor, shadowOf(addVisitor).getResultCode(), parcelled(shadowOf(addVisitor).getResultIntent()));
        ShadowLooper.idleMainLooper();
        weigh(50f, 30f);
        // The same VisitorFragment instance shows the second visitor's result, so its reference is
        // still valid.
        assertTrue(texts(visitor.getView(), new ArrayList<>()).contains("22.2"));
    }

    private static Intent parcelled(Intent intent) {
        // Writes the intent and reads a new one back from position 0, so the extras arrive as
        // unmarshalled copies.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    private void menu(Fragment tab, int position) {
        // Opens the title menu popup and clicks the row at that position; the popup must be laid
        // out for the RecyclerView to have that child. In the baby test, row 1 switches between
        // adult and baby Home.
        click(tab.getView().findViewById(R.id.iv_title_right));
        RecyclerView menu = popup(tab, "homeMenuPopWindow").findViewById(R.id.rv_base_menu);
        click(menu.getChildAt(position));
    }

    @Test
    public void babyModeWeighsTheBabyInTheAdultsArms() {
        UserInfo finn = saveUser("Finn", 1, "1990-06-15", 60f);
        // A birthday one year back makes this member a baby; kg 0 leaves them with no record.
        UserInfo ivy = saveUser("Ivy", 2, (Calendar.getInstance().get(Calendar.YEAR) - 1) + "-01-01", 0);
        start("Finn");

        // Menu row 1 turns baby mode on and shows the baby Home, which first asks the adult to
        // step on alone.
        menu(home(), 1);
        HomeBabyFragment baby = fragment(HomeBabyFragment.class);
        assertTrue(shownFragment() instanceof HomeBabyFragment);
        assertEquals(app.getString(R.string.baby_step_alone), text(baby, R.id.tv_simple_tips));
        // a broadcast scale (type 0): command, raw weight (2 bytes), decimals; Finn alone, then holding Ivy
        advertise("C0:AC:00:00:00:09", (byte) 0, (byte) 1, (byte) 0x03, (byte) 0x20, (byte) 1);
        // The reading with the adult alone is kept; the next stable reading is taken with the baby
        // held.
        assertEquals("80.0", text(baby, R.id.tv_simple_weight));
        advertise("C0:AC:00:00:00:09", (byte) 0, (byte) 2, (byte) 0x03, (byte) 0x22, (byte) 1);
        assertEquals(app.getString(R.string.baby_step_hold), text(baby, R.id.tv_simple_tips));
        // A zero reading clears the scale between steps. The weight shown afterwards is the baby's
        // share, not the total, and the tip returns to the first step.
        advertise("C0:AC:00:00:00:09", (byte) 0, (byte) 1, (byte) 0, (byte) 0, (byte) 1);
        advertise("C0:AC:00:00:00:09", (byte) 0, (byte) 2, (byte) 0x03, (byte) 0x6C, (byte) 1);
        assertEquals("7.4", text(baby, R.id.tv_simple_weight));
        assertEquals(app.getString(R.string.baby_step_alone), text(baby, R.id.tv_simple_tips));
        // Only babies are offered for a baby-mode result; the adult is not among the choices.
        View query = popup(baby, "queryDataPopWindow");
        assertNotNull(rowWithText(query, "Ivy"));
        assertEquals(null, rowWithText(query, "Finn"));
        click(rowWithText(query, "Ivy"));
        assertEquals("7.4", latestKg(ivy));
        assertEquals("60.0", latestKg(finn));

        // Row 1 leaves baby mode, with the adult's Home and record as they were.
        menu(baby, 1);
        assertTrue(shownFragment() instanceof HomeAdultFragment);
        assertEquals("Finn", text(home(), R.id.tv_title_left));
        assertEquals("60.0", text(home(), R.id.tv_weight_data));

        // a baby as the current member gets the weight without being asked
        click(home().getView().findViewById(R.id.ll_title_left));
        // Choosing a baby member from the list switches to the baby Home without the menu.
        click(rowWithText(popup(home(), "userListPopWindow"), "Ivy"));
        assertTrue(shownFragment() instanceof HomeBabyFragment);
        advertise("C0:AC:00:00:00:09", (byte) 0, (byte) 1, (byte) 0, (byte) 0, (byte) 1);
        advertise("C0:AC:00:00:00:09", (byte) 0, (byte) 2, (byte) 0x03, (byte) 0x20, (byte) 1);
        advertise("C0:AC:00:00:00:09", (byte) 0, (byte) 1, (byte) 0, (byte) 0, (byte) 1);
        advertise("C0:AC:00:00:00:09", (byte) 0, (byte) 2, (byte) 0x03, (byte) 0x52, (byte) 1);
        // The fragment is fetched again after the switch, so the assertion reads whichever
        // instance now holds the tag.
        baby = fragment(HomeBabyFragment.class);
        assertEquals("5.0", text(baby, R.id.tv_simple_weight));
        // Two records now: the first one, chosen in the popup, and this one, saved without a
        // popup. The adult's table is untouched.
        assertEquals(2, dao.getCurveDataList(ivy.getDataTableName(), 21).size());
        assertEquals("60.0", latestKg(finn));
    }

    @Test
    public void aConnectedScaleFetchesItsAppInfoAndIsLetGoTwoMinutesAfterTheHomeKey() throws Exception {
        // The device ID changes from run to run, so its registration below is new each time.
        int did = (int) (System.nanoTime() % 1000000) + 1000;
        // Registers both pages with status 1 for that ID; the app fetches them once the scale
        // reports the ID.
        cloudPost("admin/app", "did=" + did + "&packageName=" + app.getPackageName()
                + "&aboutUs=" + URLEncoder.encode("https://vendor.example/about", "UTF-8")
                + "&startPage=" + URLEncoder.encode("https://vendor.example/start", "UTF-8") + "&status=1");
        // The account is registered first, so the server calls the app makes for it on connect
        // find it.
        assertEquals(ConnectServer.SUCCESS, ConnectServer.register(email, MatchTools.makeMD5("secret1"), "1234"));
        saveUser("Ann", 1, "1990-06-15", 60f);
        WBYService.WBYBinder binder = startConnected("Ann", "C0:AC:00:00:00:07");
        // Once connected, the subtitle names the scale's address. The log line from RequestTask
        // that contains code 200 shows that the server has answered.
        assertEquals(app.getString(R.string.state_connected, "C0:AC:00:00:00:07"), text(home(), R.id.tv_sub_title));
        assertEquals("SWAN", SPUtils.get(app, StringConstant.SP_DeviceName, ""));
        await(() -> ShadowLog.getLogsForTag("RequestTask").stream().anyMatch(l -> l.msg.contains("\"code\":200")));

        // the scale took the user; with no DID known yet the app asks for it a second later
        status(10);
        // Idling exactly one second runs the delayed DID request.
        idleFor(Duration.ofSeconds(1));
        assertTrue(didAsked);
        // Answering with the registered ID makes the app fetch and store both pages and the ID.
        // await polls because that fetch runs off the main thread.
        feed("onGetDID", ClassParameter.from(int.class, did));
        await(() -> "https://vendor.example/start".equals(SPUtils.get(app, "SP_DID_STARTPAGE", "")));
        assertEquals("https://vendor.example/about", SPUtils.get(app, "SP_DID_ABOUTUS", ""));
        assertEquals(String.valueOf(did), SPUtils.get(app, "SP_DID", ""));

        // A system-dialog close broadcast with reason homekey is what the app hears as the Home
        // key.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        // At 119 seconds the link is still up and at 121 it is gone, so the two-minute cut-off
        // lies in between.
        idleFor(Duration.ofSeconds(119));
        assertTrue(binder.isConnected());
        idleFor(Duration.ofSeconds(2));
        assertFalse(binder.isConnected());
        assertEquals(app.getString(R.string.state_disconnected), text(home(), R.id.tv_sub_title));
    }

    @Test
    public void aWeighingOnAConnectedScaleUpdatesTheUserOnTheScale() {
        saveUser("Ann", 1, "1990-06-15", 60f);
        WBYService.WBYBinder binder = startConnected("Ann", "C0:AC:00:00:00:08");

        // After a weighing the app sends the member's new weight to the scale: id 1 and 614 tenths
        // for 61.4 kg. The 60 ms idle lets that delayed update run.
        weigh(61.4f, 23f);
        idleFor(Duration.ofMillis(60));
        assertTrue(scaleUser, scaleUser.contains("id=1,") && scaleUser.contains("weight=614,"));

        // a visitor is put on the scale, and Ann again once the visitor leaves
        click(home().getView().findViewById(R.id.ll_title_left));
        click(popup(home(), "userListPopWindow").findViewById(R.id.tv_popup_visitor));
        Intent toVisitor = shadowOf(main).getNextStartedActivityForResult().intent;
        AddVisitorActivity addVisitor = Robolectric.buildActivity(AddVisitorActivity.class, toVisitor).setup().get();
        click(addVisitor.findViewById(R.id.btn_edit_user_query));
        shadowOf(main).receiveResult(toVisitor, shadowOf(addVisitor).getResultCode(), shadowOf(addVisitor).getResultIntent());
        ShadowLooper.idleMainLooper();
        // Entering visitor mode puts id 0 on the scale.
        assertTrue(scaleUser, scaleUser.contains("id=0,"));
        // the scale asks for its user again, then the visitor weighs
        scaleUser = null;
        // With scaleUser cleared, only a send caused by status 26 can pass the next check.
        status(26);
        assertTrue(scaleUser, scaleUser.contains("id=0,"));
        weigh(72.4f, 24f);
        assertTrue(scaleUser, scaleUser.contains("id=0,") && scaleUser.contains("weight=724,"));
        click(fragment(VisitorFragment.class).getView().findViewById(R.id.iv_title_right));
        // Leaving visitor mode puts member 1 back on the scale.
        assertTrue(scaleUser, scaleUser.contains("id=1,"));
    }

    @Test
    public void theScalesStoredRecordsAreGivenToTheirUsersAndOneIsDeleted() {
        UserInfo ann = saveUser("Ann", 1, "1990-06-15", 60f);
        UserInfo bob = saveUser("Bob", 2, "1985-03-01", 85f);
        start("Ann");
        HomeAdultFragment home = home();

        // Status 17 and 18 bracket the stored records. Each history record names its member by
        // number, so both go to their owners without a popup.
        status(17);
        fat(true, record(60.6f, 24f, 1, "2026-02-01", "07:30:00"));
        fat(true, record(84.1f, 20f, 2, "2026-02-02", "07:31:00"));
        status(18);
        // The subtitle counts the two records delivered.
        assertEquals(app.getString(R.string.state_has_record, 2), text(home, R.id.tv_sub_title));
        assertEquals("60.6", latestKg(ann));
        assertEquals("84.1", latestKg(bob));
        // each record gets its member's BMI: 84.1 kg at 165 cm
        assertEquals(30.9f, dao.getLatestData(bob.getDataTableName()).getBmi(), 0.01f);
        // 84.1 / (1.65 × 1.65) = 30.89 gives the 30.9 above; Home shows the current member's new
        // 60.6.
        assertEquals("60.6", text(home, R.id.tv_weight_data));

        // The middle title opens DeviceRecordActivity, whose list has one entry per record, each
        // naming its member.
        click(home.getView().findViewById(R.id.ll_title_middle));
        Intent toRecords = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DeviceRecordActivity.class.getName(), toRecords.getComponent().getClassName());
        DeviceRecordActivity records = Robolectric.buildActivity(DeviceRecordActivity.class, toRecords).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = records.findViewById(R.id.rv_device_record);
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> shown = texts(list, new ArrayList<>());
        assertTrue(shown.contains("2026-02-01  07:30:00"));
        assertTrue(shown.contains("Bob"));

        // swipe Bob's record to the left and tap the delete button it shows
        SwipeMenuListView users = list.getChildAt(1).findViewById(R.id.item_lv_device_record);
        // In each row, child 0 is the content and child 1 the swipe menu, whose first button
        // deletes.
        ViewGroup row = (ViewGroup) users.getChildAt(0);
        swipeLeft(users);
        // A positive scrollX means the row has slid to reveal the menu.
        assertTrue(row.getScrollX() > 0);
        click(((ViewGroup) row.getChildAt(1)).getChildAt(0));
        // Deleting removes the newer record, so that member's latest is the seeded 85.0 again, the
        // list loses the entry, and the screen sets RESULT_OK.
        assertEquals("85.0", latestKg(bob));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Activity.RESULT_OK, shadowOf(records).getResultCode());

        // Handing that result back sets Home's subtitle to the start-weighing prompt and refreshes
        // the members, as the switch below shows.
        shadowOf(main).receiveResult(toRecords, shadowOf(records).getResultCode(), shadowOf(records).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.state_start_weight), text(home, R.id.tv_sub_title));
        assertEquals("60.6", latestKg(ann));
        // the user list follows the deletion too
        click(home.getView().findViewById(R.id.ll_title_left));
        click(rowWithText(popup(home, "userListPopWindow"), "Bob"));
        assertEquals("85.0", text(home, R.id.tv_weight_data));
    }

    @Test
    public void theRulesThatGiveAResultToAUser() {
        // These members exist only in memory; the rules work on the objects, not on the database.
        // The second member's empty FatData counts as no weight yet.
        UserInfo ann = new UserInfo();
        ann.setName("Ann");
        ann.setNumber(1);
        ann.setAge(35);
        ann.setHeight(165);
        ann.setFatData(record(60f, 25f, 1, "2026-01-02", "08:00:00"));
        UserInfo bob = new UserInfo();
        bob.setName("Bob");
        bob.setNumber(2);
        bob.setFatData(new FatData());

        // within 3 kg of the last weight, or no weight yet; in baby mode only a baby
        assertTrue(DataUtils.isUserMatch(ann, record(63f, 0, 0, null, null), false));
        assertFalse(DataUtils.isUserMatch(ann, record(63.1f, 0, 0, null, null), false));
        assertFalse(DataUtils.isUserMatch(ann, record(7f, 0, 0, null, null), true));
        // A member with no weight takes any result, adult or baby.
        assertTrue(DataUtils.isUserMatch(bob, record(90f, 0, 0, null, null), false));
        assertTrue(DataUtils.isUserMatch(bob, record(7f, 0, 0, null, null), true));

        // a stored record names its user by number; without one, the weight decides
        List<UserInfo> users = java.util.Arrays.asList(ann, bob);
        // Number 2 picks that member alone, whatever the weight, and the record is attached to
        // that member as the same object.
        FatData byNumber = record(90f, 0, 2, "2026-02-01", "07:00:00");
        List<UserInfo> owners = DataUtils.confirmData(users, byNumber);
        assertEquals(1, owners.size());
        assertEquals("Bob", owners.get(0).getName());
        assertTrue(owners.get(0).getFatData() == byNumber);
        // An unnumbered 61 kg fits both: it is within 3 kg of 60, and the other member has no
        // weight.
        assertEquals(2, DataUtils.confirmData(users, record(61f, 0, 0, null, null)).size());

        // weight status by BMI 18.5 / 24 / 28 at 165 cm: 50.4, 65.3 and 76.2 kg
        assertEquals(0, DataUtils.getWeightState(165, 50.3f));
        assertEquals(1, DataUtils.getWeightState(165, 50.4f));
        assertEquals(1, DataUtils.getWeightState(165, 65.2f));
        assertEquals(2, DataUtils.getWeightState(165, 65.3f));
        assertEquals(3, DataUtils.getWeightState(165, 76.2f));
        assertEquals(-1, DataUtils.getWeightState(165, 0f));
    }

    @Test
    public void aScaleThatLeavesTheSumsToTheAppGetsItsBodyFatFromWeightAndImpedance() {
        UserInfo man = new UserInfo();
        man.setSex(1);
        man.setAge(30);
        man.setHeight(175);
        AlgorithmInfo info = new AlgorithmInfo();
        // 700 tenths is 70 kg; the body-fat sums need both the weight and adc.
        info.setWeight(700);
        info.setAdc(500);
        FatData fat = DataUtils.algorithmInfo2FatData(man, info);
        // fat-free mass 55.09 kg of 70 kg
        assertEquals(21.3f, fat.getBfr(), 0.01f);
        // (70 − 55.09) / 70 = 21.3% body fat. Water is checked as a mass, vwc percent of 70 kg.
        assertEquals(1560f, fat.getBmr(), 0.5f);
        assertEquals(40.3f, fat.getVwc() * 70 / 100, 0.1f);
        assertEquals(500, fat.getAdc());

        // a woman of the same build has less fat-free mass
        man.setSex(2);
        // Sex 2 on the same member object raises body fat to 27.8%.
        assertEquals(27.8f, DataUtils.algorithmInfo2FatData(man, info).getBfr(), 0.01f);
        // no impedance: only the weight
        info.setAdc(0);
        // With adc 0, body fat stays at zero.
        assertEquals(0f, DataUtils.algorithmInfo2FatData(man, info).getBfr(), 0f);
    }

    private static void swipeLeft(View view) {
        // Starts 10 px from the right edge at a quarter of the height. Ten moves follow, 40 px
        // apart over 100 ms, then an up 400 px to the left at 120 ms: a fast, long drag left that
        // opens the row's menu.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 4f;
        float x = view.getWidth() - 10f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void idleFor(Duration duration) {
        // Advances the main looper's clock and runs everything posted within that delay; the app's
        // timed steps depend on it.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    // ---- the cloud stand-in

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 300 times, 50 ms apart, about 15 seconds in all. The main looper is idled
        // each time so results posted from background threads are handled, and AssertionError is
        // thrown if the condition never holds.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("no answer from the cloud stand-in");
    }

    private static void cloudPost(String path, String form) throws Exception {
        // Posts a form to the server's register path and requires HTTP 200; it seeds server data
        // before the app asks for it.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://server.example/register/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
