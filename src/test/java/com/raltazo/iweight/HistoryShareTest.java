/*
 * Checks the screens that read saved measurements: analysis pages, the body-type list, the History
 * tab grid and chart, a day's records with delete, and the share reports. It also checks the
 * DataUtils rules behind them. setUp resets the database singleton, writes the login address and
 * current user to preferences, and computes three dates relative to today. addUser then saves one
 * female user and, when asked, four measurements on those dates. Tests start MainActivity or
 * ZhShareActivity, follow the intents they start, idle the main looper after actions, and poll
 * with waitFor where work finishes on other threads.
 */
package com.raltazo.iweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aicare.net.cn.iweightlibrary.entity.FatData;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.db.DatabaseManager;
import com.raltazo.iweight.entity.ChildItem;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.ui.AnalysisDataActivity;
import com.raltazo.iweight.ui.BodyTypeDirectionsActivity;
import com.raltazo.iweight.ui.DayHistoryActivity;
import com.raltazo.iweight.ui.MainActivity;
import com.raltazo.iweight.ui.ZhShareActivity;
import com.raltazo.iweight.ui.customview.LineChartView;
import com.raltazo.iweight.utils.Configs;
import com.raltazo.iweight.utils.ConnectServer;
import com.raltazo.iweight.utils.DataUtils;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Analysis pages, body types, the History tab, a day's records and the share reports, run from the
 * screens the app opens them from, over a signed-in account with one measured user.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryShareTest {

    private static final String EMAIL = "history@example.com";
    private static final String NAME = "Anna";
    /**
     * The user's data table. Records are saved to it and dao queries read from it directly.
     */
    private static final String TABLE = "userAnna1";

    private Application app;
    private UserInfosSQLiteDAO dao;
    /** Today, yesterday and ten days ago, yyyy-MM-dd. */
    private String[] days;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The database manager is a process-wide singleton; each test has its own application.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        dao = new UserInfosSQLiteDAO();
        // The main and share screens take the account and the current user from these two
        // preference keys.
        SPUtils.put(app, StringConstant.SP_Login_ADDRESS, EMAIL);
        SPUtils.put(app, StringConstant.SP_CurrentUserName, NAME);
        // Locale.US keeps the digits and format fixed, whatever the default locale, so the dates
        // match the stored records.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Counting back from now gives day D, then D-1, then D-10, because -1 and -9 are applied
        // in turn.
        Calendar c = Calendar.getInstance();
        days = new String[3];
        days[0] = sdf.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, -1);
        days[1] = sdf.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, -9);
        days[2] = sdf.format(c.getTime());
    }

    private void addUser(boolean withRecords) {
        UserInfo user = new UserInfo();
        user.setName(NAME);
        user.setEmail(EMAIL);
        // a woman: 2 is the female radio of the user screens
        user.setSex(2);
        user.setBirthday("1990-06-15");
        user.setAge(36);
        user.setHeight(165);
        user.setDataTableName(TABLE);
        user.setNumber(1);
        dao.saveUser(user);
        if (withRecords) {
            // weight in 0.1 kg, as the scale reports it
            save(user, days[2], "08:00:00", 680, 30f, 33f);
            save(user, days[1], "07:30:00", 670, 29.5f, 34f);
            save(user, days[0], "07:00:00", 660, 29f, 35f);
            save(user, days[0], "21:00:00", 664, 29.2f, 35f);
        }
    }

    private void save(UserInfo user, String date, String time, float weight, float bfr, float rom) {
        FatData fat = new FatData();
        fat.setDate(date);
        fat.setTime(time);
        fat.setWeight(weight);
        // BMI from the weight: 664 tenths gives 66.4 / (1.65 × 1.65) = 66.4 / 2.7225 ≈ 24.4.
        fat.setBmi(weight / 10f / (1.65f * 1.65f));
        fat.setBfr(bfr);
        fat.setRom(rom);
        fat.setVwc(52f);
        fat.setBm(2.3f);
        fat.setBmr(1350);
        fat.setUvi(6);
        fat.setSfr(25f);
        fat.setPp(16f);
        fat.setBodyAge(38);
        // One UserInfo is reused. Each save sets its fat data and writes that one record, so the
        // user keeps the last record set.
        user.setFatData(fat);
        dao.saveData(user);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times with 25 ms sleeps, about 5 s, idling the main looper each round so
        // posted results get applied.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("condition not reached");
    }

    private static String text(View root, int id) {
        // Fails with a cast or null error when the view is not a TextView or the id is absent.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Activity startNext(Activity from) {
        // Takes the intent the screen just started and builds its activity class, found by name,
        // with that same intent, running the full lifecycle.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private void openHistory(MainActivity main) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.main_nav)).setSelectedItemId(R.id.nav_record);
        ShadowLooper.idleMainLooper();
        final GridView grid = main.findViewById(R.id.gv_record);
        // Waiting for items, not just an adapter, makes sure the averages have been computed.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
    }

    /** Taps the chart at point index, points being 64dp apart from 8dp in, unscrolled. */
    private static void tapPoint(LineChartView chart, int index) {
        float density = chart.getResources().getDisplayMetrics().density;
        // The middle of the point's 64dp slot: at density 1 and index 2, x = 8 + 128 + 32 = 168
        // px. y is half the height.
        float x = 8 * density + index * 64 * density + 32 * density;
        float y = chart.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN then UP at the same spot, 50 ms apart, is a tap rather than a scroll.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void homeWeightOpensAnalysisPagesThatPageThroughTheValues() {
        addUser(true);
        MainActivity main = startMain();
        // The Home weighing-state icon starts the analysis screen, which startNext then builds.
        main.findViewById(R.id.iv_weighting_state).performClick();
        AnalysisDataActivity analysis = (AnalysisDataActivity) startNext(main);

        View root = analysis.getWindow().getDecorView();
        ViewPager pager = analysis.findViewById(R.id.viewpager_ad);
        ViewGroup dots = analysis.findViewById(R.id.viewPoints_ad);
        // the saved list's ten items, then the eight other analysis items
        assertEquals(18, pager.getAdapter().getCount());
        assertEquals(18, dots.getChildCount());
        assertEquals("Weight", text(root, R.id.tv_base_title));
        // Page 0 shows the latest record's weight, 66.4 kg.
        View page = pager.getChildAt(0);
        assertEquals("Weight 66.4kg", text(page, R.id.tv_ad_child_value));
        // 66.4 kg at 165 cm is a BMI of 24.4: overweight on the 18.5/24/28 bands
        assertEquals("Overweight", text(page, R.id.tv_ad_child_status));

        // Index 2 is body fat in this item order.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("Body fat", text(root, R.id.tv_base_title));
        View bfrPage = null;
        // The pager keeps only nearby pages as children, in no fixed order, so the body-fat page
        // is found by its text.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.tv_ad_child_value).startsWith("Body fat")) bfrPage = pager.getChildAt(i);
        }
        assertNotNull(bfrPage);
        assertEquals("Body fat 29.2%", text(bfrPage, R.id.tv_ad_child_value));
        assertEquals("Normal", text(bfrPage, R.id.tv_ad_child_status));
    }

    @Test
    public void homeBodyTypeOpensTheExplanationMarkingTheUsersType() {
        addUser(true);
        MainActivity main = startMain();
        RecyclerView header = main.findViewById(R.id.rv_home_header);
        // BMI, body fat, then the body type: 29.2 % fat is normal for a woman, 35 % muscle too
        header.findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity activity = startNext(main);
        assertTrue(activity instanceof BodyTypeDirectionsActivity);
        // Type 4 is shown as "Standard (you)"; the list keeps the same order, so row 4 is marked.
        assertEquals(4, activity.getIntent().getIntExtra("BODY_TYPE", -1));
        ListView list = activity.findViewById(R.id.lv_body_type);
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("Standard (you)", text(list.getAdapter().getView(4, null, list), R.id.tv_body_type_name));
        assertEquals("Thin", text(list.getAdapter().getView(6, null, list), R.id.tv_body_type_name));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void historyTabShowsAveragesForEachRangeAndValueKindAsLineOrBars() throws Exception {
        addUser(true);
        MainActivity main = startMain();
        openHistory(main);
        GridView grid = main.findViewById(R.id.gv_record);
        // the day chart selects today: its weight average (66.0 and 66.4) is the selected cell
        assertEquals(11, grid.getAdapter().getCount());
        View weightCell = grid.getAdapter().getView(0, null, grid);
        // Today's average: (66.0 + 66.4) / 2 = 66.2.
        assertEquals("66.2kg", text(weightCell, R.id.tv_record_value));
        assertEquals("Daily average", text(weightCell, R.id.tv_record_avg));
        assertTrue(((ChildItem) grid.getAdapter().getItem(0)).isSelected());

        // The month range keeps the cells but relabels the average.
        main.findViewById(R.id.rb_month).performClick();
        ShadowLooper.idleMainLooper();
        View monthCell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Monthly average", text(monthCell, R.id.tv_record_avg));

        // pick BMI: the chart shows BMI and the grid marks it
        grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
        ShadowLooper.idleMainLooper();
        assertTrue(((ChildItem) grid.getAdapter().getItem(1)).isSelected());
        assertFalse(((ChildItem) grid.getAdapter().getItem(0)).isSelected());

        LineChartView chart = main.findViewById(R.id.line_chart_view);
        // Native graphics make drawing produce real pixels, so line and bar charts can be compared
        // bitmap to bitmap.
        Bitmap line = draw(chart);
        chooseFromHistoryMenu(main, 2);
        Bitmap bars = draw(chart);
        assertFalse(line.sameAs(bars));
        chooseFromHistoryMenu(main, 1);
        // Switching back to lines draws exactly the pixels of the first picture.
        assertTrue(line.sameAs(draw(chart)));
    }

    /** The History title's menu: 0 share, 1 line chart, 2 bar chart. */
    private static void chooseFromHistoryMenu(MainActivity main, int position) {
        View titleRight = null;
        // Several screens may use the same title id, so the last one that is shown is taken.
        for (View v : main.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.iv_title_right && v.isShown()) titleRight = v;
        }
        titleRight.performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        RecyclerView items = menu.getContentView().findViewById(R.id.rv_base_menu);
        // Clicking the menu row must also dismiss the popup.
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(menu.isShowing());
    }

    private static Bitmap draw(View view) {
        // The size is at least 1×1, because createBitmap rejects zero sizes from a view that is
        // not laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void dayFromTheChartDeletesARecordAndHistoryAndHomeFollow() throws Exception {
        // the account the records belong to, on the cloud stand-in
        ConnectServer.register(EMAIL, "0cc175b9c0f1b6a831c399e269772661", "");
        addUser(true);
        MainActivity main = startMain();
        openHistory(main);
        LineChartView chart = main.findViewById(R.id.line_chart_view);
        // the day chart has three days, today selected: a tap on it opens the day
        tapPoint(chart, 2);
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(forResult);
        // The day reaches the day screen with slashes instead of dashes.
        assertEquals(days[0].replace("-", "/"), forResult.intent.getStringExtra("RECORD_DATA_TIME"));

        DayHistoryActivity day = Robolectric.buildActivity(DayHistoryActivity.class, forResult.intent).setup().get();
        final ListView list = day.findViewById(R.id.lv_day_history);
        // Today has two records, in time order, so row 1 is the 21:00 one.
        assertEquals(2, list.getAdapter().getCount());
        View evening = list.getAdapter().getView(1, null, list);
        assertEquals("21:00:00", text(evening, R.id.tv_day_history_time));
        evening.findViewById(R.id.btn_day_history_delete).performClick();
        // The delete finishes in the background, so the test waits until the list shrinks.
        waitFor(() -> list.getAdapter().getCount() == 1);

        ArrayList<UserCodes> left = new ArrayList<>();
        // Reading the table directly confirms that only the 07:00 record is left in the database,
        // not just in the list.
        dao.queryDatas_ofDay(TABLE, days[0], left, 0);
        assertEquals(1, left.size());
        assertEquals("07:00:00", left.get(0).getFatData().getTime());
        Intent result = shadowOf(day).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(day).getResultCode());
        assertTrue(result.getBooleanExtra("RECORD_DATA_CHANGED", false));

        // Handing the result back makes History reload. Today's average becomes the single 66.0
        // kg.
        shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, result);
        final GridView grid = main.findViewById(R.id.gv_record);
        waitFor(() -> "66.0kg".equals(text(grid.getAdapter().getView(0, null, grid), R.id.tv_record_value)));

        ((BottomNavigationView) main.findViewById(R.id.main_nav)).setSelectedItemId(R.id.nav_home);
        ShadowLooper.idleMainLooper();
        // Home now shows the latest remaining record.
        assertEquals("66.0", text(main.getWindow().getDecorView(), R.id.tv_weight_data));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fullReportSavesItsPictureAsPng() throws Exception {
        addUser(true);
        Intent intent = new Intent(app, ZhShareActivity.class).putExtra("SHARE_USER_NAME", NAME);
        ActivityController<ZhShareActivity> controller = Robolectric.buildActivity(ZhShareActivity.class, intent).setup();
        ZhShareActivity share = controller.get();
        ShadowLooper.idleMainLooper();
        View root = share.getWindow().getDecorView();
        assertEquals(NAME, text(root, R.id.user_name));
        ListView report = share.findViewById(R.id.nlv_share_style4);
        // header, five sections (no tips outside China), footer
        assertEquals(7, report.getAdapter().getCount());

        // The permission must be granted before download is tapped, or the picture is not written.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = app.getExternalCacheDir();
        share.findViewById(R.id.share_download).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.download_to_pictures), ShadowToast.getTextOfLatestToast());
        // Exactly one file ending in share_cache.png is expected in the external cache dir.
        File[] saved = dir.listFiles((d, name) -> name.endsWith("share_cache.png"));
        assertEquals(1, saved.length);
        byte[] png = Files.readAllBytes(saved[0].toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        View content = share.findViewById(R.id.share_content);
        // the whole report, taller than the screen part that shows it
        assertEquals(content.getWidth(), picture.getWidth());
        // The first eight bytes must equal this fixed header, besides BitmapFactory being able to
        // decode the file.
        assertTrue(Arrays.equals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, Arrays.copyOf(png, 8)));
        assertTrue(picture.getHeight() > content.getHeight());
        // The header is visible again after the picture was taken.
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_head_view).getVisibility());
    }

    private Uri photo(String name, long time) throws Exception {
        // Writes an 8×8 PNG to the cache and sets its modification time. The compare screen
        // expects photos time days apart to be that many days apart.
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.setLastModified(time));
        return Uri.fromFile(file);
    }

    private ActivityController<ZhShareActivity> compare(long before, long after) throws Exception {
        Intent intent = new Intent(app, ZhShareActivity.class).putExtra("SHARE_USER_NAME", NAME);
        ActivityController<ZhShareActivity> controller = Robolectric.buildActivity(ZhShareActivity.class, intent).setup();
        ZhShareActivity share = controller.get();
        // Compare mode asks for two photos with ACTION_GET_CONTENT, one after the other: first the
        // before photo, then the after photo.
        share.findViewById(R.id.rb_share_compare).performClick();
        ShadowActivity.IntentForResult pickBefore = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pickBefore.intent.getAction());
        shadowOf(share).receiveResult(pickBefore.intent, Activity.RESULT_OK, new Intent().setData(photo("a.png", before)));
        ShadowActivity.IntentForResult pickAfter = shadowOf(share).getNextStartedActivityForResult();
        shadowOf(share).receiveResult(pickAfter.intent, Activity.RESULT_OK, new Intent().setData(photo("b.png", after)));
        // Idles so the picked photos are applied before the caller taps create.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    @Test
    public void beforeAndAfterComparesTheTwoPhotosDates() throws Exception {
        addUser(true);
        long now = System.currentTimeMillis();
        // 10 × 86400000 ms is exactly ten days between the photos.
        final ZhShareActivity share = compare(now - 10 * 86400000L, now).get();
        View root = share.getWindow().getDecorView();
        share.findViewById(R.id.create_pic).performClick();
        // The share choices appear only after the background search has found the records for both
        // dates.
        waitFor(() -> share.findViewById(R.id.share_way_view).getVisibility() == View.VISIBLE);
        assertEquals("10 days", text(root, R.id.date_interval));
        // 68.0 kg ten days ago, 66.4 kg today
        assertEquals("Weight lost", text(root, R.id.weight_reduce));
        // 68.0 − 66.4 = 1.6 kg.
        assertEquals("1.6 kg", text(root, R.id.weight_reduce_value));
        assertEquals("Fat lost", text(root, R.id.fat_reduce));
    }

    @Test
    public void beforeAndAfterWithoutAnyRecordEndsTheSearch() throws Exception {
        addUser(false);
        long now = System.currentTimeMillis();
        final ZhShareActivity share = compare(now - 86400000L, now).get();
        share.findViewById(R.id.create_pic).performClick();
        // The progress dialog shows as soon as the search starts.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // the month-by-month search back ends when no record lies before the end date at all
        waitFor(() -> !progress.isShowing());
        // With nothing found, no share choices appear and create can be tapped again.
        assertEquals(View.GONE, share.findViewById(R.id.share_way_view).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.create_pic).getVisibility());
    }

    @Test
    public void beforeAndAfterLeftWhileItLoadsClosesQuietly() throws Exception {
        addUser(true);
        long now = System.currentTimeMillis();
        ActivityController<ZhShareActivity> controller = compare(now - 10 * 86400000L, now);
        // the search waits for the database until the screen is gone
        synchronized (DatabaseManager.getInstance()) {
            controller.get().findViewById(R.id.create_pic).performClick();
            // The screen is destroyed while the database monitor is still held, so the search can
            // only go on after its screen is gone.
            controller.pause().stop().destroy();
        }
        // Leaves the search time to run once the monitor is released, before the dialog is
        // checked.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void analysisItemsFollowTheSavedListThenTheOtherItems() {
        UserInfo user = new UserInfo();
        user.setSex(1);
        user.setAge(30);
        user.setHeight(180);
        FatData fat = new FatData();
        fat.setWeight(800);
        fat.setBmi(24.7f);
        fat.setBfr(0);
        // The saved list holds ids 18 and 19. They come first, then the remaining items follow,
        // starting with id 17, for 18 in all.
        List<ChildItem> items = DataUtils.getParamItems(fat, user, app, Arrays.asList(18, 19));
        assertEquals(18, items.size());
        assertEquals(18, items.get(0).getId());
        assertEquals(19, items.get(1).getId());
        assertEquals(17, items.get(2).getId());
        // no body fat measured: the fat items have no state, weight and BMI have theirs
        assertEquals(-1, items.get(0).getState());
        assertEquals(2, items.get(1).getState());
        // 800 tenths is shown as 80.0.
        assertEquals("80.0", items.get(1).getValue());
        // a saved list is used as it comes, the defaults fill in only what it lacks
        assertEquals(Configs.DEFAULT_SHOW_ITEMS.size() + 8,
                DataUtils.getParamItems(fat, user, app, Configs.DEFAULT_SHOW_ITEMS).size());
    }

    @Test
    public void bodyTypeAndDividerRules() {
        // a man: fat 11/21/26, muscle 40/60
        assertEquals(-1, DataUtils.getBodyType(30, 1, 0, 45));
        // Fat 10 is below 11 and muscle 35 is below 40, which gives type 6.
        assertEquals(6, DataUtils.getBodyType(30, 1, 10, 35));
        // Fat 30 is above 26 with muscle 35, which gives type 0.
        assertEquals(0, DataUtils.getBodyType(30, 1, 30, 35));
        // Fat 10 with muscle 65, above 60, gives type 8.
        assertEquals(8, DataUtils.getBodyType(30, 1, 10, 65));
        // a woman's fat bands are 10 higher, so 25 % is normal for her and high for him
        assertEquals(4, DataUtils.getBodyType(30, 2, 25, 35));
        // Fat 25 sits in the man's 21 to 26 band; with muscle 45 that gives type 1.
        assertEquals(1, DataUtils.getBodyType(30, 1, 25, 45));
        // weight labels follow the unit: 18.5 BMI at 180 cm is 59.9 kg = 132.1 lb = 9:6 st
        float[] weight = DataUtils.getWeightDivider(180);
        assertEquals("59.9", DataUtils.getLabel(weight, (byte) 0)[0]);
        assertEquals("132.1", DataUtils.getLabel(weight, (byte) 1)[0]);
        assertEquals("9:6", DataUtils.getLabel(weight, (byte) 2)[0]);
        // Unit 3 labels the same divider as twice the kilogram value: 59.9 becomes 119.8.
        assertEquals("119.8", DataUtils.getLabel(weight, (byte) 3)[0]);
        // The UVI chart is divided at 10 and 15.
        assertEquals(Arrays.asList("10", "15"), Arrays.asList(DataUtils.getLabel(DataUtils.getUviDivider())));
    }
}
