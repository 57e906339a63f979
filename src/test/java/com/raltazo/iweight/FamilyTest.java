/*
 * Drives the family-member screens under Robolectric the way a user does. The screens are reached
 * through clicks and wheel dialogs, and the test checks the rows UserInfosSQLiteDAO stores, the
 * intents each activity starts and the results it hands back. Activities never open each other
 * here: each test builds the next activity from the intent the previous one started, and passes
 * results back by hand with receiveResult. A scale is found by pushing a scan result into the
 * shadow LE scanner's callbacks. The two deletion tests first register the account with
 * ConnectServer, then poll the UI thread until the edit screen finishes.
 */
package com.raltazo.iweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.db.DatabaseManager;
import com.raltazo.iweight.fragment.base.BaseFragment;
import com.raltazo.iweight.entity.CustomDeviceData;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.fragment.HomeAdultFragment;
import com.raltazo.iweight.fragment.HomeBabyFragment;
import com.raltazo.iweight.ui.AddUserActivity;
import com.raltazo.iweight.ui.AddVisitorActivity;
import com.raltazo.iweight.ui.BindDeviceActivity;
import com.raltazo.iweight.ui.EditUserActivity;
import com.raltazo.iweight.ui.MainActivity;
import com.raltazo.iweight.ui.SetDefaultUnitActivity;
import com.raltazo.iweight.ui.UserManageActivity;
import com.raltazo.iweight.utils.ConnectServer;
import com.raltazo.iweight.utils.MatchTools;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;
import com.raltazo.iweight.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Family members as a new user meets them: the first member after logging in, binding a scale,
 * more members from the member list, editing and deleting one, a visitor without an account, and
 * the units from the Me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * nanoTime makes the address differ per test instance, so getUserList(email) sees only this
     * test's members and each register call uses a fresh account.
     */
    private final String email = "family" + System.nanoTime() + "@mail.example";

    @Before
    public void loggedIn() {
        // each test has a fresh application, so the shared database connection is made anew
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        // Static fields outlive a single test, so a device cached in BaseFragment by an earlier
        // test would otherwise leak into this one.
        ReflectionHelpers.setStaticField(BaseFragment.class, "deviceData", null);
        // Storing the address marks the session as logged in under email, which the member screens
        // and DAO queries below key on.
        SPUtils.put(app, StringConstant.SP_Login_ADDRESS, email);
    }

    private static void click(View view) {
        // Idling the main looper after the click runs the posted work, such as dialogs, listeners
        // and result handling, before the next step reads the screen.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private static void clickInDialog(int id) {
        // This relies on the click just before having opened the dialog, making it the latest one.
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    private static WheelView wheel(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent addUserIntent(int requestCode, String email) {
        // The REQUEST_CODE extra selects which flow AddUserActivity follows; the tests show that
        // 12 leads on to BindDeviceActivity with 13.
        return new Intent(RuntimeEnvironment.getApplication(), AddUserActivity.class)
                .putExtra("REQUEST_CODE", requestCode).putExtra("CURRENT_EMAIL", email);
    }

    /** Fills in a member on AddUserActivity as a user does, then confirms the nickname dialog. */
    private static void addMember(AddUserActivity activity, String name, int yearIndex, int heightIndex, int targetKg) {
        ((EditText) activity.findViewById(R.id.et_edit_user_name)).setText(name);
        // The female button is what makes the saved sex 2.
        click(activity, R.id.rb_act_edit_user_base_female);
        click(activity, R.id.edit_user_item_birth);
        // The year wheel's index 0 is 1915, so the index is year − 1915. The month and day wheels
        // are left as they open, which the first test sees as June 15 (1985 − 1915 = 70 saves
        // "1985-06-15").
        wheel(R.id.wv_change_birth_year).setCurrentItem(yearIndex);
        clickInDialog(R.id.btn_set_info_ok);
        click(activity, R.id.edit_user_item_height);
        // The height dialog reuses the wv_change_target wheel, with index = cm − 50, so 115 means
        // 165 cm.
        wheel(R.id.wv_change_target).setCurrentItem(heightIndex);
        clickInDialog(R.id.btn_set_info_ok);
        click(activity, R.id.edit_user_item_target);
        // The target wheel's index is the kilogram value itself, so 55 saves a target of 55.
        wheel(R.id.wv_change_target).setCurrentItem(targetKg);
        clickInDialog(R.id.btn_set_info_ok);
        // The query button only opens a confirmation dialog; the member is saved when its OK is
        // clicked.
        click(activity, R.id.btn_edit_user_query);
        clickInDialog(R.id.btn_ok);
    }

    private UserInfo savedUser(String name) {
        // A new DAO query runs on every call, so the result reflects the database now. It returns
        // null when no member of that name exists for email.
        for (UserInfo user : new UserInfosSQLiteDAO().getUserList(email)) {
            if (name.equals(user.getName())) return user;
        }
        return null;
    }

    /**
     * Writes a member straight to the database, skipping the UI. Sex is 1, the birthday
     * 1980-01-20, the height 180 and the target 75, and number sets the member's place, for
     * example Ben with 1 gets the table name "userBen1".
     */
    private void saveUser(String name, int number) {
        UserInfo user = new UserInfo();
        user.setName(name);
        user.setEmail(email);
        user.setSex(1);
        user.setBirthday("1980-01-20");
        user.setHeight(180);
        user.setTarget(75);
        user.setNumber(number);
        user.setDataTableName("user" + name + number);
        new UserInfosSQLiteDAO().saveUser(user);
    }

    /** A scale's advertisement as the Bluetooth scanner reports it: manufacturer data whose first byte is the device type. */
    static void advertise(String address, String name) {
        byte[] nameBytes = name.getBytes();
        // The size is eight header bytes, plus a length byte and a type byte, plus the name;
        // "SWAN" gives 14 bytes.
        byte[] record = new byte[4 + 4 + 2 + nameBytes.length];
        byte[] head = {7, (byte) 0xFF, (byte) 0xC0, (byte) 0xAC, 2, 1, 2, 3};
        System.arraycopy(head, 0, record, 0, head.length);
        // The length byte counts the type byte after it plus the name, so 5 for "SWAN".
        record[8] = (byte) (nameBytes.length + 1);
        record[9] = 0x09;
        System.arraycopy(nameBytes, 0, record, 10, nameBytes.length);
        // parseFromBytes is called by reflection because the public SDK does not expose it.
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, record));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ScanResult result = new ScanResult(adapter.getRemoteDevice(address), scanRecord, -50, 0);
        // The result reaches every callback the shadow scanner holds, so the activity must already
        // be scanning; with no callback registered, nothing happens.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(1, result);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstMemberAfterLoginThenBindAScaleAndReachTheMainScreen() {
        // Request code 12 starts the first-member flow that follows login.
        AddUserActivity addUser = Robolectric.buildActivity(AddUserActivity.class, addUserIntent(12, email)).setup().get();
        addMember(addUser, "Anna", 1985 - 1915, 165 - 50, 55);

        UserInfo anna = savedUser("Anna");
        assertNotNull(anna);
        assertEquals(2, anna.getSex());
        assertEquals("1985-06-15", anna.getBirthday());
        assertEquals(165, anna.getHeight());
        assertEquals(55f, anna.getTarget(), 0.01f);
        // Saving the member also makes it the current user in shared preferences.
        assertEquals("Anna", SPUtils.get(app, StringConstant.SP_CurrentUserName, ""));
        assertTrue(addUser.isFinishing());
        Intent toBind = shadowOf(addUser).getNextStartedActivity();
        assertEquals(BindDeviceActivity.class.getName(), toBind.getComponent().getClassName());
        // BindDeviceActivity receives 13, which it later passes on to MainActivity.
        assertEquals(13, toBind.getIntExtra("REQUEST_CODE", -1));

        // Location permission and an enabled adapter must be set before the activity is built, so
        // that it starts scanning during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class, toBind).setup().get();
        advertise("C0:AC:00:00:00:01", "SWAN");
        // The same address is advertised twice, and the list still holds one row, so repeated
        // results for a device are merged.
        advertise("C0:AC:00:00:00:01", "SWAN");
        ListView list = bind.findViewById(R.id.lv_bind_device);
        assertEquals(1, list.getAdapter().getCount());
        // Tapping the row both stores the device under email and starts MainActivity.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        List<CustomDeviceData> devices = new UserInfosSQLiteDAO().queryDevices(email);
        assertEquals(1, devices.size());
        assertEquals("C0:AC:00:00:00:01", devices.get(0).getAddress());
        Intent toMain = shadowOf(bind).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(13, toMain.getIntExtra("REQUEST_CODE", -1));
        // A MainActivity built from that intent stays open, so a member and a device are all it
        // needs.
        assertFalse(Robolectric.buildActivity(MainActivity.class, toMain).setup().get().isFinishing());
    }

    @Test
    public void firstMemberWithoutANameIsRefused() {
        AddUserActivity addUser = Robolectric.buildActivity(AddUserActivity.class, addUserIntent(12, email)).setup().get();
        // The name was never filled in, so the query is refused with a toast before any dialog
        // opens.
        click(addUser, R.id.btn_edit_user_query);

        assertEquals(app.getString(R.string.name_is_null), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(new UserInfosSQLiteDAO().getUserList(email).isEmpty());
        assertFalse(addUser.isFinishing());
    }

    @Test
    public void secondMemberIsAddedFromTheMemberList() {
        saveUser("Ben", 1);
        UserManageActivity manage = Robolectric.buildActivity(UserManageActivity.class).setup().get();
        assertEquals(1, ((ListView) manage.findViewById(R.id.lv_user_manage)).getAdapter().getCount());
        // From the member list, AddUserActivity is started for a result with request code 8.
        click(manage, R.id.btn_user_manage_add);

        Intent toAdd = shadowOf(manage).getNextStartedActivityForResult().intent;
        assertEquals(8, toAdd.getIntExtra("REQUEST_CODE", -1));
        AddUserActivity addUser = Robolectric.buildActivity(AddUserActivity.class, toAdd).setup().get();
        addMember(addUser, "Cara", 2000 - 1915, 150 - 50, 48);
        // Robolectric does not deliver the result on its own, so AddUser's result is handed to the
        // member list here.
        shadowOf(manage).receiveResult(toAdd, shadowOf(addUser).getResultCode(), shadowOf(addUser).getResultIntent());

        // Cara gets number 2, the next one after Ben's 1.
        assertEquals(2, savedUser("Cara").getNumber());
        assertEquals(2, ((ListView) manage.findViewById(R.id.lv_user_manage)).getAdapter().getCount());
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
        // The member list passes the change up as its own RESULT_OK with the added name in
        // USER_CHANGED.
        assertEquals("Cara", shadowOf(manage).getResultIntent().getStringExtra("USER_CHANGED"));
    }

    @Test
    public void aMembersHeightAndTargetAreEdited() {
        saveUser("Ben", 1);
        saveUser("Dan", 2);
        UserManageActivity manage = Robolectric.buildActivity(UserManageActivity.class).setup().get();
        ListView list = manage.findViewById(R.id.lv_user_manage);
        // Position 1 opens Dan, so rows follow the order the members were saved in.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent toEdit = shadowOf(manage).getNextStartedActivityForResult().intent;
        assertEquals("Dan", toEdit.getStringExtra("USER_INFO"));

        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class, toEdit).setup().get();
        // The name cannot be edited, because the member is found by name (the USER_INFO extra).
        assertFalse(edit.findViewById(R.id.et_edit_user_name).isEnabled());
        assertEquals("180cm", text(edit, R.id.tv_edit_user_height));
        click(edit, R.id.edit_user_item_height);
        // As in addMember, the index is cm − 50: 127 gives 177 cm.
        wheel(R.id.wv_change_target).setCurrentItem(177 - 50);
        clickInDialog(R.id.btn_set_info_ok);
        click(edit, R.id.edit_user_item_target);
        wheel(R.id.wv_change_target).setCurrentItem(70);
        clickInDialog(R.id.btn_set_info_ok);
        click(edit, R.id.btn_edit_user_query);

        UserInfo dan = savedUser("Dan");
        assertEquals(177, dan.getHeight());
        assertEquals(70f, dan.getTarget(), 0.01f);
        // Ben's unchanged height shows the update touched only Dan's row.
        assertEquals(180, savedUser("Ben").getHeight());
        assertEquals("Dan", shadowOf(edit).getResultIntent().getStringExtra("USER_CHANGED"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aMemberIsDeletedInTheCloudAndOnThePhone() throws InterruptedException {
        // The deletion goes through the server, so the account is registered there before anything
        // is deleted.
        assertEquals(ConnectServer.SUCCESS, ConnectServer.register(email, MatchTools.makeMD5("secret1"), "1234"));
        saveUser("Ben", 1);
        saveUser("Eve", 2);
        SPUtils.put(app, StringConstant.SP_CurrentUserName, "Eve");
        Intent intent = new Intent(app, EditUserActivity.class).putExtra("USER_INFO", "Eve");
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class, intent).setup().get();

        click(edit, R.id.btn_edit_user_delete);
        clickInDialog(R.id.btn_ok);
        // Deletion finishes asynchronously. Delayed UI tasks are run every 50 ms for up to 30 s
        // until the activity finishes; if time runs out, the assertion below fails.
        long end = System.currentTimeMillis() + 30000;
        while (!edit.isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            Thread.sleep(50);
        }

        assertTrue(edit.isFinishing());
        assertNull(savedUser("Eve"));
        assertNotNull(savedUser("Ben"));
        // Deleting Eve (number 2) leaves Ben's number 1 as it was, and Ben becomes current because
        // Eve was.
        assertEquals(1, savedUser("Ben").getNumber());
        assertEquals("Ben", SPUtils.get(app, StringConstant.SP_CurrentUserName, ""));
        assertEquals("Eve", shadowOf(edit).getResultIntent().getStringExtra("USER_DELETED"));
    }

    /**
     * Deleting the current member from the Me tab makes the next one current on the main screen too: a baby gets the
     * baby Home; members added or deleted there are the ones Home offers.
     */
    @Test
    public void theCurrentMemberDeletedFromTheMeTabHandsHomeToTheNext() throws InterruptedException {
        assertEquals(ConnectServer.SUCCESS, ConnectServer.register(email, MatchTools.makeMD5("secret1"), "1234"));
        saveUser("Ben", 1);
        saveUser("Kim", 2);
        UserInfo kim = savedUser("Kim");
        // Kim's birthday becomes 1 January of last year, young enough that Home later shows the
        // baby fragment for her.
        kim.setBirthday((Calendar.getInstance().get(Calendar.YEAR) - 1) + "-01-01");
        new UserInfosSQLiteDAO().updateUserInfo(kim);
        SPUtils.put(app, StringConstant.SP_CurrentUserName, "Ben");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        showTab(main, R.id.nav_my);
        // The Me tab's header opens EditUserActivity for the current member, Ben.
        click(main, R.id.my_item_header);
        Intent toEdit = shadowOf(main).getNextStartedActivityForResult().intent;
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class, toEdit).setup().get();
        click(edit, R.id.btn_edit_user_delete);
        clickInDialog(R.id.btn_ok);
        long end = System.currentTimeMillis() + 30000;
        while (!edit.isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            Thread.sleep(50);
        }
        // Returning the edit result to the main screen is what switches the current member to Kim.
        shadowOf(main).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ShadowLooper.idleMainLooper();

        assertEquals("Kim", ((TextView) main.findViewById(R.id.tv_my_header_title)).getText().toString());
        showTab(main, R.id.nav_home);
        // Fragments are tagged with their class's toString(), so the baby Home is looked up by
        // that tag.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(HomeBabyFragment.class.toString()).isVisible());

        // Cleo is added from the member list on the Me tab; Home offers the account's members as they are now
        showTab(main, R.id.nav_my);
        click(main, R.id.my_item_users);
        Intent toManage = shadowOf(main).getNextStartedActivityForResult().intent;
        UserManageActivity manage = Robolectric.buildActivity(UserManageActivity.class, toManage).setup().get();
        click(manage, R.id.btn_user_manage_add);
        Intent toAdd = shadowOf(manage).getNextStartedActivityForResult().intent;
        AddUserActivity addUser = Robolectric.buildActivity(AddUserActivity.class, toAdd).setup().get();
        addMember(addUser, "Cleo", 2000 - 1915, 150 - 50, 48);
        // Results are passed back in order: from AddUser to the member list, then from the member
        // list to the main screen.
        shadowOf(manage).receiveResult(toAdd, shadowOf(addUser).getResultCode(), shadowOf(addUser).getResultIntent());
        shadowOf(main).receiveResult(toManage, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
        ShadowLooper.idleMainLooper();
        showTab(main, R.id.nav_home);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(HomeAdultFragment.class.toString());
        assertTrue(home.isVisible());
        // The newly added Cleo becomes current, so Home shows her in its title.
        assertEquals("Cleo", ((TextView) home.getView().findViewById(R.id.tv_title_left)).getText().toString());
        click(home.getView().findViewById(R.id.ll_title_left));
        // The member popup is a private field, so it is read by reflection, and HomeTest.texts
        // collects the text it shows.
        PopupWindow users = ReflectionHelpers.getField(home, "userListPopWindow");
        List<String> shown = HomeTest.texts(users.getContentView(), new ArrayList<>());
        assertTrue(shown.contains("Kim"));
        assertTrue(shown.contains("Cleo"));
        // Ben, deleted earlier, is no longer offered.
        assertFalse(shown.contains("Ben"));
    }

    private static void showTab(MainActivity main, int id) {
        ((BottomNavigationView) main.findViewById(R.id.main_nav)).setSelectedItemId(id);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theOnlyMemberCannotBeDeleted() {
        saveUser("Ben", 1);
        Intent intent = new Intent(app, EditUserActivity.class).putExtra("USER_INFO", "Ben");
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class, intent).setup().get();
        // With a single member, the delete button is hidden rather than refused on click.
        assertEquals(View.GONE, edit.findViewById(R.id.btn_edit_user_delete).getVisibility());
    }

    @Test
    public void aVisitorTriesTheAppWithoutAnAccount() {
        // Removing the login address leaves no account, which is the visitor case.
        SPUtils.remove(app, StringConstant.SP_Login_ADDRESS);
        Intent intent = new Intent(app, AddVisitorActivity.class).putExtra("REQUEST_CODE", 11);
        AddVisitorActivity visitor = Robolectric.buildActivity(AddVisitorActivity.class, intent).setup().get();
        assertEquals(View.GONE, visitor.findViewById(R.id.edit_user_item_name).getVisibility());
        assertEquals(View.GONE, visitor.findViewById(R.id.edit_user_item_target).getVisibility());
        click(visitor, R.id.rb_act_edit_user_base_female);
        click(visitor, R.id.edit_user_item_birth);
        // The year index is 1995 − 1915 = 80, and the height index is 158 − 50 = 108.
        wheel(R.id.wv_change_birth_year).setCurrentItem(1995 - 1915);
        clickInDialog(R.id.btn_set_info_ok);
        click(visitor, R.id.edit_user_item_height);
        wheel(R.id.wv_change_target).setCurrentItem(158 - 50);
        clickInDialog(R.id.btn_set_info_ok);
        click(visitor, R.id.btn_edit_user_query);

        // A visitor goes straight to MainActivity with the request code kept and the guest carried
        // as a Parcelable extra.
        Intent toMain = shadowOf(visitor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(11, toMain.getIntExtra("REQUEST_CODE", -1));
        UserInfo guest = toMain.getParcelableExtra("USER_INFO");
        assertEquals(2, guest.getSex());
        assertEquals("1995-06-15", guest.getBirthday());
        assertEquals(158, guest.getHeight());
        // Nothing is written to the database for a visitor.
        assertTrue(new UserInfosSQLiteDAO().getUserList(email).isEmpty());
        assertFalse(Robolectric.buildActivity(MainActivity.class, toMain).setup().get().isFinishing());
    }

    @Test
    public void unitsAreChosenFromTheMeTab() {
        saveUser("Ben", 1);
        SPUtils.put(app, StringConstant.SP_CurrentUserName, "Ben");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        showTab(main, R.id.nav_my);
        click(main, R.id.my_item_unit);
        Intent toUnits = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SetDefaultUnitActivity.class.getName(), toUnits.getComponent().getClassName());

        SetDefaultUnitActivity units = Robolectric.buildActivity(SetDefaultUnitActivity.class, toUnits).setup().get();
        click(units, R.id.rb_weight_lb);
        click(units, R.id.rb_height_inch);
        click(units, R.id.btn_ok);
        // The lb and inch choices are both stored as 1; the 0 passed here is only the default when
        // the key is absent.
        assertEquals(1, SPUtils.get(app, "DEFAULT_WEIGHT_UNIT", 0));
        assertEquals(1, SPUtils.get(app, "USER_HEIGHT_UNIT", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(units).getResultCode());
        // back on the main screen, the Home tab shows weights in the chosen unit
        shadowOf(main).receiveResult(toUnits, Activity.RESULT_OK, null);
        showTab(main, R.id.nav_home);
        assertEquals("lb", text(main, R.id.tv_weight_unit));

        // opened again, the screen shows the saved units, so OK keeps them
        units = Robolectric.buildActivity(SetDefaultUnitActivity.class, toUnits).setup().get();
        assertTrue(((android.widget.RadioButton) units.findViewById(R.id.rb_weight_lb)).isChecked());
        assertTrue(((android.widget.RadioButton) units.findViewById(R.id.rb_height_inch)).isChecked());
        click(units, R.id.btn_ok);
        // Confirming again without changes keeps the weight unit at 1.
        assertEquals(1, SPUtils.get(app, "DEFAULT_WEIGHT_UNIT", 0));
    }

    /** A height shows on the feet and inch wheels in whole inches: 182 cm is 6 ft 0 in, the inch wheel runs 0..11. */
    @Test
    public void heightsNearWholeFeetShowOnTheInchWheels() {
        // 1 is the height unit the inch button stores, as the units test shows.
        SPUtils.put(app, "USER_HEIGHT_UNIT", 1);
        saveUser("Ben", 1);
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        UserInfo ben = savedUser("Ben");
        ben.setHeight(182);
        dao.updateUserInfo(ben);
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class,
                new Intent(app, EditUserActivity.class).putExtra("USER_INFO", "Ben")).setup().get();
        // 182 / 2.54 ≈ 71.65 inches rounds to 72, which is 6 ft 0 in.
        assertEquals("6'0\"", text(edit, R.id.tv_edit_user_height));

        click(edit, R.id.edit_user_item_height);
        // Index 0 of the feet wheel is 1 ft, so 6 ft sits at index 5.
        assertEquals(6 - 1, wheel(R.id.wv_feet).getCurrentItem());
        assertEquals(0, wheel(R.id.wv_inch).getCurrentItem());
        clickInDialog(R.id.btn_set_info_ok);
        // Saving the unchanged wheels converts 72 in × 2.54 = 182.88 back to 183, so the round
        // trip gains a centimetre.
        assertEquals(183, savedUserHeightAfterQuery(edit));
    }

    private int savedUserHeightAfterQuery(EditUserActivity edit) {
        // The query button saves the height right away here, since an edit shows no confirmation
        // dialog.
        click(edit, R.id.btn_edit_user_query);
        return savedUser("Ben").getHeight();
    }

    /** The birthday wheels stop at today: a later month in this year is pulled back to this month. */
    @Test
    public void aBirthdayCannotBeAfterToday() {
        AddUserActivity addUser = Robolectric.buildActivity(AddUserActivity.class, addUserIntent(12, email)).setup().get();
        ((EditText) addUser.findViewById(R.id.et_edit_user_name)).setText("Finn");
        click(addUser, R.id.edit_user_item_birth);
        Calendar today = Calendar.getInstance();
        // Month and day go to indexes 11 and 30 before the year is set to this one (index = year −
        // 1915). That yields a date later than today on every day but the last of the year.
        wheel(R.id.wv_change_birth_month).setCurrentItem(11);
        wheel(R.id.wv_change_birth_day).setCurrentItem(30);
        wheel(R.id.wv_change_birth_year).setCurrentItem(today.get(Calendar.YEAR) - 1915);
        clickInDialog(R.id.btn_set_info_ok);

        String birthday = text(addUser, R.id.tv_edit_user_birth);
        String[] parts = birthday.split("-");
        assertEquals(today.get(Calendar.YEAR), Integer.parseInt(parts[0]));
        assertTrue(birthday, Integer.parseInt(parts[1]) <= today.get(Calendar.MONTH) + 1);
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        // The date is rebuilt from the displayed text, and only the part that is not after today
        // passes.
        assertFalse(birthday, chosen.after(Calendar.getInstance()));
    }

    /** Dragging a wheel by touch moves one item per item height and tells the listeners when the finger lifts. */
    @Test
    public void aWheelIsTurnedByDragging() {
        AddUserActivity addUser = Robolectric.buildActivity(AddUserActivity.class, addUserIntent(12, email)).setup().get();
        click(addUser, R.id.edit_user_item_height);
        WheelView height = wheel(R.id.wv_change_target);
        // A new member's height wheel opens at 170 cm, which is index 120.
        assertEquals(170 - 50, height.getCurrentItem());
        // One item's height is a fifth of the laid-out wheel, or 40 dp when the wheel has not been
        // measured.
        int item = height.getHeight() > 0 ? height.getHeight() / 5 : (int) (40 * app.getResources().getDisplayMetrics().density);
        long t = android.os.SystemClock.uptimeMillis();
        height.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 300, 0));
        // The finger moves up by three item heights, so the wheel should advance three items, from
        // 170 to 173.
        height.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 10, 300 - 3 * item, 0));
        height.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 10, 300 - 3 * item, 0));
        assertEquals(173 - 50, height.getCurrentItem());
        clickInDialog(R.id.btn_set_info_ok);
        assertEquals("173cm", text(addUser, R.id.tv_edit_user_height));
    }
}
