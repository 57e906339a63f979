/*
 * Drives the Me tab of MainActivity and the screens it opens under Robolectric: weigh-in reminders
 * with the alarms and notifications behind them, language choice, feedback, FAQ and about,
 * managing and binding scales, and logout. Before each test, two static fields are cleared and one
 * logged-in account with one current member is written to the preferences and the database. Clicks
 * are followed by idling the main looper. Network work is waited for with await or checked by
 * reading the server with cloud. Activity results are handed back by hand with receiveResult,
 * because started activities are never run on their own.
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
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.raltazo.iweight.alarm.Alarm;
import com.raltazo.iweight.alarm.Alarms;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.db.DatabaseManager;
import com.raltazo.iweight.fragment.base.BaseFragment;
import com.raltazo.iweight.entity.CustomDeviceData;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.ui.AboutUsActivity;
import com.raltazo.iweight.ui.BindDeviceActivity;
import com.raltazo.iweight.ui.ChangeLanguageActivity;
import com.raltazo.iweight.ui.DeviceManageActivity;
import com.raltazo.iweight.ui.FaqActivity;
import com.raltazo.iweight.ui.FeedBackActivity;
import com.raltazo.iweight.ui.LoginActivity;
import com.raltazo.iweight.ui.MainActivity;
import com.raltazo.iweight.ui.MuBiaoActivity;
import com.raltazo.iweight.utils.ConnectServer;
import com.raltazo.iweight.utils.DeviceUtils;
import com.raltazo.iweight.utils.MatchTools;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;
import com.suke.widget.SwitchButton;

import aicare.net.cn.iweightlibrary.entity.BroadData;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The Me tab as a user meets it: weigh-in reminders, language, feedback, FAQ and about, the
 * account's scales, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * The current test's application. Preferences, alarms, notifications and the content resolver
     * are all reached through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * nanoTime keeps the account unique on the shared server, so the register calls in the scale
     * tests never meet an existing address.
     */
    private final String email = "me" + System.nanoTime() + "@mail.example";

    @Before
    public void loggedInWithOneMember() {
        // each test has a fresh application, so the shared database connection is made anew
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        // deviceData is static as well, so a scale chosen in one test would otherwise carry over
        // into the next.
        ReflectionHelpers.setStaticField(BaseFragment.class, "deviceData", null);
        // The saved address makes MainActivity and the reminder screen run as this account.
        SPUtils.put(app, StringConstant.SP_Login_ADDRESS, email);
        UserInfo user = new UserInfo();
        user.setName("Ben");
        user.setEmail(email);
        user.setSex(1);
        user.setBirthday("1980-01-20");
        user.setHeight(180);
        user.setTarget(75);
        user.setNumber(1);
        user.setDataTableName("userBen1");
        new UserInfosSQLiteDAO().saveUser(user);
        // The current member's name is the one the reminders are filed under, as the later
        // Alarms.getAlarmsByNames lookups with this name and email show.
        SPUtils.put(app, StringConstant.SP_CurrentUserName, "Ben");
    }

    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void clickInDialog(int id) {
        // Looks in whichever dialog was shown last, so it must be called while the intended dialog
        // is the newest one.
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The title of one Me-tab row. */
    private static String rowTitle(Activity main, int rowId) {
        return text(main.findViewById(rowId), R.id.tv_my_title);
    }

    private static MainActivity meTab(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.main_nav)).setSelectedItemId(R.id.nav_my);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Runs the main looper until the network answer arrives. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Unlike LoginTest's waitFor, this runs only the main looper's due tasks. The final assert
        // turns a 30 s timeout into a plain failure.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String cloud(String path) throws Exception {
        // Reads a path on the test server as text, to check what actually reached it, such as
        // feedback or bound devices.
        try (InputStream in = new URL("https://scale-server.example/register/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---------------------------------------------------------------- weigh-in reminders

    @Test
    public void aMorningReminderIsKeptAndRingsWhenDue() {
        // The controller is kept so this screen can be shut down properly before a fresh one is
        // built from stored state.
        ActivityController<MuBiaoActivity> controller = Robolectric.buildActivity(MuBiaoActivity.class).setup();
        MuBiaoActivity reminders = controller.get();
        ((SwitchButton) reminders.findViewById(R.id.sb_morning)).toggle(false);
        click(reminders.findViewById(R.id.tv_mb_vp_time_one));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Picking 6:45 and confirming must show the time as 6:45, with no leading zero on the
        // hour.
        picker.updateTime(6, 45);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("6:45", text(reminders.getWindow().getDecorView(), R.id.tv_mb_vp_time_one));
        // Pausing, stopping and destroying before rebuilding proves the time and switch states
        // were stored, not only held in the views.
        controller.pause().stop().destroy();

        reminders = Robolectric.buildActivity(MuBiaoActivity.class).setup().get();
        assertEquals("6:45", text(reminders.getWindow().getDecorView(), R.id.tv_mb_vp_time_one));
        assertTrue(((SwitchButton) reminders.findViewById(R.id.sb_morning)).isChecked());
        assertFalse(((SwitchButton) reminders.findViewById(R.id.sb_evening)).isChecked());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The next scheduled alarm must be at 6:45 local time and lie in the future.
        ShadowAlarmManager.ScheduledAlarm due = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(due.getTriggerAtMs());
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
        assertTrue(due.getTriggerAtMs() > System.currentTimeMillis());

        // Firing it must post exactly one notification, on the app's channel and with the reminder
        // title.
        alarms.fireAlarm(due);
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.channelId), posted.get(0).getChannelId());
        assertEquals(app.getString(R.string.mubiaotixing), posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // the reminder repeats, so it stays set
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void withNotificationsOffTheDialogOffersTheSettings() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications disabled, turning a reminder on must first show a dialog.
        shadowOf(nm).setNotificationsEnabled(false);
        ActivityController<MuBiaoActivity> controller = Robolectric.buildActivity(MuBiaoActivity.class).setup();
        MuBiaoActivity reminders = controller.get();
        ((SwitchButton) reminders.findViewById(R.id.sb_evening)).toggle(false);
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        clickInDialog(R.id.btn_ok);
        // OK must open the app's details settings for a result, with request code 1006.
        ShadowActivity.IntentForResult settings = shadowOf(reminders).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(1006, settings.requestCode);

        // back from the settings with notifications still off
        shadowOf(reminders).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // Idling a further second lets delayed work after the result run. The evening switch must
        // then be back off.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(((SwitchButton) reminders.findViewById(R.id.sb_evening)).isChecked());
        // The stored alarms are read after pause. None of this member's alarms may be enabled, and
        // nothing may be scheduled.
        controller.pause();
        for (Alarm alarm : Alarms.getAlarmsByNames(app.getContentResolver(), "Ben", email)) {
            assertFalse(alarm.toString(), alarm.enabled);
        }
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    /** Turning a member's reminder on turns the other members' reminders off: only the current member is reminded. */
    @Test
    public void onlyTheCurrentMembersRemindersStayOn() {
        // An enabled alarm for a different member under the same account.
        Alarm eve = new Alarm("Eve", email, 60, 0);
        eve.enabled = true;
        Alarms.addAlarm(app, eve);
        ActivityController<MuBiaoActivity> controller = Robolectric.buildActivity(MuBiaoActivity.class).setup();
        ((SwitchButton) controller.get().findViewById(R.id.sb_evening)).toggle(false);
        controller.pause();

        assertFalse(Alarms.getAlarmsByNames(app.getContentResolver(), "Eve", email).get(0).enabled);
        // The current member now has two alarms. Only the second, the one the evening switch
        // turned on, is enabled, and the next scheduled alarm falls at hour 22.
        List<Alarm> ben = Alarms.getAlarmsByNames(app.getContentResolver(), "Ben", email);
        assertEquals(2, ben.size());
        assertFalse(ben.get(0).enabled);
        assertTrue(ben.get(1).enabled);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(22, at.get(Calendar.HOUR_OF_DAY));
    }

    // ---------------------------------------------------------------- language

    @Test
    public void theLanguageChangesAndGoesBackToAutomatic() {
        // The controller is kept because chooseLanguage fetches the activity from it again after
        // each change.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = meTab(controller.get());
        // Robolectric's default locale is English, so the unit row first reads Units.
        assertEquals("Units", rowTitle(main, R.id.my_item_unit));

        main = chooseLanguage(controller, "Deutsch");
        assertEquals("Einheiten", rowTitle(main, R.id.my_item_unit));
        assertEquals("Deutsch", text(main.getWindow().getDecorView(), R.id.language_tip));

        // Choosing auto brings back the default texts and is stored as the literal auto under
        // LANGUAGE.
        main = chooseLanguage(controller, "auto");
        assertEquals("Units", rowTitle(main, R.id.my_item_unit));
        assertEquals(app.getString(R.string.auto), text(main.getWindow().getDecorView(), R.id.language_tip));
        assertEquals("auto", SPUtils.get(app, "LANGUAGE", ""));
    }

    private MainActivity chooseLanguage(ActivityController<MainActivity> controller, String language) {
        // Goes through the language screen as a user would. It clicks the row, builds the started
        // screen, clicks the entry whose text equals language in the languages array, and hands
        // the OK result back to MainActivity.
        MainActivity main = controller.get();
        click(main.findViewById(R.id.language));
        ShadowActivity.IntentForResult toLanguage = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChangeLanguageActivity.class.getName(), toLanguage.intent.getComponent().getClassName());
        ChangeLanguageActivity screen = Robolectric.buildActivity(ChangeLanguageActivity.class, toLanguage.intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_language);
        // The name must match an array entry exactly. Otherwise indexOf gives -1 and the item
        // lookup breaks.
        int index = java.util.Arrays.asList(app.getResources().getStringArray(R.array.languages)).indexOf(language);
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(language, SPUtils.get(app, "LANGUAGE", ""));
        // The result is passed back by hand. The idle lets MainActivity react before the tab is
        // selected again on the activity the controller now holds.
        shadowOf(main).receiveResult(toLanguage.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        return meTab(controller.get());
    }

    // ---------------------------------------------------------------- feedback, FAQ, about

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() throws Exception {
        MainActivity main = meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        click(main.findViewById(R.id.my_item_feedback));
        Intent toFeedback = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), toFeedback.getComponent().getClassName());
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, toFeedback).setup().get();

        // An empty message is refused with feedback_null and the screen stays open.
        click(feedback.findViewById(R.id.btn_feedback_send));
        assertEquals(app.getString(R.string.feedback_null), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("The scale is great");
        click(feedback.findViewById(R.id.btn_feedback_send));
        // A filled message closes the screen at once while sending goes on in the background. The
        // account's feedback on the server is therefore polled until the text shows up.
        assertTrue(feedback.isFinishing());
        String sent = "admin/feedback?emailaddress=" + email;
        await(() -> {
            try {
                return cloud(sent).contains("The scale is great");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void faqAndAboutOpenFromTheMeTab() {
        MainActivity main = meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        click(main.findViewById(R.id.faq));
        Intent toFaq = shadowOf(main).getNextStartedActivity();
        assertEquals(FaqActivity.class.getName(), toFaq.getComponent().getClassName());
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, toFaq).setup().get();
        // FAQ must show the faq_content text. The about screen must show its version line, and its
        // back button must finish it.
        assertEquals(app.getString(R.string.faq_content), text(faq.getWindow().getDecorView(), R.id.tv_faq_content));

        click(main.findViewById(R.id.my_item_about_us));
        Intent toAbout = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), toAbout.getComponent().getClassName());
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, toAbout).setup().get();
        assertEquals("Version 1.5", text(about.getWindow().getDecorView(), R.id.tv_version));
        click(about.findViewById(R.id.back));
        assertTrue(about.isFinishing());
    }

    // ---------------------------------------------------------------- scales

    private static void chooseInList(int which) {
        // Clicks row which in the list of the newest AlertDialog. On a scale row, 0 opens the
        // rename prompt and 1 the delete prompt.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aScaleIsRenamedDeletedAndAnotherBound() throws Exception {
        // The account must exist on the server before a scale can be bound to it there.
        assertEquals(ConnectServer.SUCCESS, ConnectServer.register(email, MatchTools.makeMD5("secret1"), "1234"));
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        CustomDeviceData scale = new CustomDeviceData();
        scale.setAddress("C0:AC:00:00:00:01");
        scale.setName("SWAN");
        scale.setEmailAddress(email);
        dao.saveDevice(scale);
        DeviceUtils.bindDevice(scale, dao);
        // Binding uploads in the background, so the test waits until no device for the account is
        // left waiting for upload.
        await(() -> dao.queryNotUploadDevices(email).isEmpty());

        // Home meets the bound scale; the Me tab hands that scale on as the current one
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BroadData seen = new BroadData();
        seen.setAddress("C0:AC:00:00:00:01");
        seen.setDeviceType(2);
        // getAicareDevice is called by reflection with a broadcast from the bound address, device
        // type 2, as if Home had met the scale.
        ReflectionHelpers.callInstanceMethod(main, "getAicareDevice", ReflectionHelpers.ClassParameter.from(BroadData.class, seen));
        click(meTab(main).findViewById(R.id.my_item_device));
        ShadowActivity.IntentForResult toDevices = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DeviceManageActivity.class.getName(), toDevices.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, because a request started from a fragment carries the
        // fragment's index in the upper bits.
        assertEquals(5, toDevices.requestCode & 0xffff);
        assertEquals("C0:AC:00:00:00:01", ((CustomDeviceData) toDevices.intent.getParcelableExtra("DEVICE_DATA")).getAddress());
        DeviceManageActivity devices = Robolectric.buildActivity(DeviceManageActivity.class, toDevices.intent).setup().get();
        androidx.recyclerview.widget.RecyclerView list = devices.findViewById(R.id.rv_device_manage);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("SWAN", text(list.getChildAt(0), R.id.tv_device_name));

        // rename: kept in device_info and sent to the cloud as the bind's remark name
        click(list.getChildAt(0));
        chooseInList(0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_tips)).setText("Bathroom");
        clickInDialog(R.id.btn_ok);
        // The new name is in device_info at once, and the list shows it after the idle. The upload
        // is awaited before the bind list is checked for the remark name.
        assertEquals("Bathroom", dao.queryDevices(email).get(0).getCustomName());
        ShadowLooper.idleMainLooper();
        assertEquals("Bathroom", text(list.getChildAt(0), R.id.tv_device_name));
        await(() -> dao.queryNotUploadDevices(email).isEmpty());
        assertTrue(cloud("device/bindList?emailAddress=" + email).contains("\"remarkName\":\"Bathroom\""));

        // delete: unbound in the cloud, then gone from device_info
        click(list.getChildAt(0));
        chooseInList(1);
        clickInDialog(R.id.btn_ok);
        // The local row disappears only after the server unbinds, hence the wait. The result
        // intent must then flag DEVICE_DATA_CHANGED for the caller.
        await(() -> dao.queryDevices(email).isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(cloud("device/bindList?emailAddress=" + email).contains("C0:AC:00:00:00:01"));
        assertTrue(shadowOf(devices).getResultIntent().getBooleanExtra("DEVICE_DATA_CHANGED", false));

        // bind another one
        click(devices.findViewById(R.id.btn_bind_device));
        ShadowActivity.IntentForResult toBind = shadowOf(devices).getNextStartedActivityForResult();
        assertEquals(BindDeviceActivity.class.getName(), toBind.intent.getComponent().getClassName());
        assertEquals(10, toBind.requestCode);
        // Grants fine location and enables the shadow Bluetooth adapter before the bind screen is
        // created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class, toBind.intent).setup().get();
        // FamilyTest.advertise makes a scale with this address and name appear. The first found
        // entry is then clicked.
        FamilyTest.advertise("C0:AC:00:00:00:02", "SWAN");
        ListView found = bind.findViewById(R.id.lv_bind_device);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The bind screen's result intent is handed to the manage screen, which must then list
        // only the new address.
        shadowOf(devices).receiveResult(toBind.intent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("C0:AC:00:00:00:02", text(list.getChildAt(0), R.id.tv_device_address));
    }

    @Test
    public void aScaleBoundFromTheMeTabIsManagedNextTime() {
        // With no scale bound yet, the device row must open the bind screen rather than the device
        // manager.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = meTab(controller.get());
        click(main.findViewById(R.id.my_item_device));
        ShadowActivity.IntentForResult toBind = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BindDeviceActivity.class.getName(), toBind.intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class, toBind.intent).setup().get();
        FamilyTest.advertise("C0:AC:00:00:00:04", "SWAN");
        ListView found = bind.findViewById(R.id.lv_bind_device);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        // The result is delivered between pause and resume, as when coming back from another
        // screen. Afterwards the same row must open the device manager, so the binding was kept.
        controller.pause();
        shadowOf(main).receiveResult(toBind.intent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        controller.resume();

        click(main.findViewById(R.id.my_item_device));
        assertEquals(DeviceManageActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** An empty name is refused, and a scale the cloud does not have bound is not unbound, so it stays. */
    @Test
    public void anEmptyNameAndAnUnbindTheCloudRefusesLeaveTheScale() throws Exception {
        assertEquals(ConnectServer.SUCCESS, ConnectServer.register(email, MatchTools.makeMD5("secret1"), "1234"));
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        CustomDeviceData scale = new CustomDeviceData();
        scale.setAddress("C0:AC:00:00:00:03");
        scale.setName("SWAN");
        scale.setEmailAddress(email);
        dao.saveDevice(scale);
        // The scale is stored only in device_info and is never bound on the server.
        Intent intent = new Intent(app, DeviceManageActivity.class).putExtra("CURRENT_EMAIL", email);
        DeviceManageActivity devices = Robolectric.buildActivity(DeviceManageActivity.class, intent).setup().get();
        androidx.recyclerview.widget.RecyclerView list = devices.findViewById(R.id.rv_device_manage);

        click(list.getChildAt(0));
        chooseInList(0);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_dialog_tips)).setText("");
        clickInDialog(R.id.btn_ok);
        assertEquals(app.getString(R.string.device_name_null), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        rename.dismiss();

        click(list.getChildAt(0));
        chooseInList(1);
        clickInDialog(R.id.btn_ok);
        // The server will not unbind a scale it does not have bound, so the fail toast appears.
        // The scale stays in device_info and in the list, and no result is set.
        await(() -> app.getString(R.string.device_delete_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, dao.queryDevices(email).size());
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(shadowOf(devices).getResultIntent());
    }

    // ---------------------------------------------------------------- logout

    @Test
    public void logoutOpensTheLoginScreenAndTheNextStartToo() {
        MainActivity main = meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        click(main.findViewById(R.id.my_item_logout));
        // Confirming the logout must empty the saved address and start the login screen while
        // MainActivity finishes.
        clickInDialog(R.id.btn_ok);

        assertEquals("", SPUtils.get(app, StringConstant.SP_Login_ADDRESS, ""));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The next start goes through the launcher intent. With no saved login, the login screen
        // must stay open, and anything it starts must carry no component, so no screen of the app
        // is opened.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);
        Activity start = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(start.isFinishing());
        for (Intent opened; (opened = shadowOf(start).getNextStartedActivity()) != null; ) {
            assertNull(opened.getComponent());
        }
    }
}
