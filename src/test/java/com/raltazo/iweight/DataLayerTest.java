/*
 * Exercises the app's storage classes against a real SQLite database under Robolectric, one
 * scenario per test. setUp resets the DatabaseManager singleton, so every test opens the new
 * application's database. The helpers build a family member and store one weighing through
 * saveData, as the app does after a measurement. Weights go in as the scale's raw values,
 * kilograms times ten, and the assertions show which queries hand them back raw and which convert
 * them to kilograms.
 */
package com.raltazo.iweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raltazo.iweight.dao.PullInfoDao;
import com.raltazo.iweight.dao.UserDao;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.db.DatabaseManager;
import com.raltazo.iweight.db.UserInfosSQLiteOpenHelper;
import com.raltazo.iweight.entity.CustomDeviceData;
import com.raltazo.iweight.entity.HistoryCurveData;
import com.raltazo.iweight.entity.PullMessageOfDB;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.services.FileService;
import com.raltazo.iweight.utils.HandleData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import aicare.net.cn.iweightlibrary.entity.DecInfo;
import aicare.net.cn.iweightlibrary.entity.FatData;

/**
 * The data jobs through the app's DAOs, as the app calls them: family members and their
 * measurements, bound scales, saved accounts, download progress and pushed-message records.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private static final String EMAIL = "anna@mail.example";

    private Context context;
    private UserInfosSQLiteDAO dao;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // DatabaseManager keeps one helper per process; each test gets a fresh application.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        // The private static field is looked up by the name instance: renaming it makes setUp
        // throw NoSuchFieldException, and skipping the reset would reuse a helper tied to an
        // earlier test's application.
        instance.setAccessible(true);
        instance.set(null, null);
        dao = new UserInfosSQLiteDAO();
    }

    private UserInfo newUser(String name, int number) {
        UserInfo user = new UserInfo();
        user.setName(name);
        user.setSex(1);
        user.setBirthday("1990-05-01");
        user.setAge(HandleData.returnUserAge("1990-05-01"));
        user.setHeight(165);
        user.setEmail(EMAIL);
        user.setNumber(number);
        user.setTarget(55.5f);
        user.setWeiUnit(0);
        // Each member gets a measurement table of its own, named from name and number, e.g. name
        // Bo and number 2 give userBo2.
        user.setDataTableName("user" + name + number);
        return user;
    }

    private void weigh(UserInfo user, String date, String time, float rawWeight, float bfr) {
        FatData fat = new FatData();
        fat.setDate(date);
        fat.setTime(time);
        fat.setWeight(rawWeight);
        fat.setBfr(bfr);
        // rawWeight is kilograms times ten, so the BMI is computed from rawWeight / 10, e.g. 653 →
        // 65.3.
        fat.setBmi(HandleData.returnBmiValue(user.getAge(), user.getHeight(), rawWeight / 10));
        user.setFatData(fat);
        dao.saveData(user);
    }

    @Test
    public void userWithMeasurementsIsReadBackLatestCurveAveragesAndMaximum() {
        UserInfo anna = newUser("Anna", 1);
        dao.saveUser(anna);
        String table = anna.getDataTableName();
        // Two weighings share one day, the third falls eight days later in the same month, and the
        // fourth comes in the next year; the expected averages below follow from these four.
        weigh(anna, "2024-03-05", "08:00:00", 653, 25.0f);
        weigh(anna, "2024-03-05", "20:00:00", 657, 26.0f);
        weigh(anna, "2024-03-13", "08:00:00", 640, 24.0f);
        weigh(anna, "2025-01-08", "08:00:00", 600, 22.0f);

        List<UserInfo> users = dao.getUserList(EMAIL);
        assertEquals(1, users.size());
        UserInfo read = users.get(0);
        assertEquals("Anna", read.getName());
        assertEquals(1, read.getSex());
        assertEquals(165, read.getHeight());
        assertEquals(55.5f, read.getTarget(), 0.001f);
        assertEquals(table, read.getDataTableName());
        assertNotNull("syncflag is read with the user", read.getFlag());
        // The user list carries each member's newest weighing, still as the raw value.
        assertEquals("2025-01-08", read.getFatData().getDate());
        assertEquals(600, read.getFatData().getWeight(), 0.01f);

        FatData latest = dao.getLatestData(table);
        assertEquals("08:00:00", latest.getTime());
        assertEquals(22.0f, latest.getBfr(), 0.01f);

        // Newest first, limited to three rows, with slashes in the date and the weight converted
        // to kilograms (640 → 64.0).
        List<HistoryCurveData> curve = dao.getCurveDataList(table, 3);
        assertEquals(3, curve.size());
        assertEquals("2025/01/08", curve.get(0).getDate());
        assertEquals(64.0f, curve.get(1).getWeight(), 0.01f);
        assertEquals("20:00:00", curve.get(2).getTime());

        List<UserCodes> days = dao.getDataAvg(table, UserInfosSQLiteDAO.AvgType.TYPE_DAY);
        assertEquals(3, days.size());
        // The two same-day weighings average to (653 + 657) / 2 = 655 and (25 + 26) / 2 = 25.5.
        assertEquals("2024/03/05", days.get(0).getFatData().getDate());
        assertEquals(655, days.get(0).getFatData().getWeight(), 0.01f);
        assertEquals(25.5f, days.get(0).getFatData().getBfr(), 0.01f);

        List<UserCodes> weeks = dao.getDataAvg(table, UserInfosSQLiteDAO.AvgType.TYPE_WEEK);
        assertEquals(3, weeks.size());
        // Week labels are month/day ranges running Sunday to Saturday; the first two weighings
        // share a week and the third starts the next one.
        assertEquals("03/03-03/09", weeks.get(0).getFatData().getDate());
        assertEquals("03/10-03/16", weeks.get(1).getFatData().getDate());
        assertEquals("01/05-01/11", weeks.get(2).getFatData().getDate());

        List<UserCodes> months = dao.getDataAvg(table, UserInfosSQLiteDAO.AvgType.TYPE_MONTH);
        assertEquals(2, months.size());
        assertEquals("2024/03", months.get(0).getFatData().getDate());
        // The month average takes that month's three weighings: (653 + 657 + 640) / 3 = 650.
        assertEquals(650, months.get(0).getFatData().getWeight(), 0.01f);

        List<UserCodes> years = dao.getDataAvg(table, UserInfosSQLiteDAO.AvgType.TYPE_YEAR);
        assertEquals(2, years.size());
        assertEquals("2025", years.get(1).getFatData().getDate());
        // The later year holds one weighing, so its average is that weighing, 600.
        assertEquals(600, years.get(1).getFatData().getWeight(), 0.01f);

        FatData max = dao.getMaxData(table).getFatData();
        // 657 is the largest weight and 26 the largest fat rate among the four weighings.
        assertEquals(657, max.getWeight(), 0.01f);
        assertEquals(26.0f, max.getBfr(), 0.01f);

        // A single weighing is found by its date and time; afterwards both getLatestData and
        // queryCurrentUser fall back to the next newest.
        assertTrue(dao.deleteSingleData(table, "2025-01-08", "08:00:00"));
        assertEquals("2024-03-13", dao.getLatestData(table).getDate());
        assertEquals("2024-03-13", dao.queryCurrentUser("Anna", EMAIL, true).getFatData().getDate());
    }

    @Test
    public void theUsersLastWeighingFromTheCloudIsReadWithTheUser() {
        UserInfo anna = newUser("Anna", 1);
        dao.saveUser(anna);
        weigh(anna, "2024-03-05", "08:00:00", 653, 25.0f);
        // a member added on the phone has no last weighing in the users table yet
        assertEquals(0, dao.getCurrentUser("Anna", EMAIL).getWeight(), 0.001f);

        // as a download stores the member's last record
        dao.updateOneUserInfos_byUserCodes(dao.getLastUserCodes(anna.getDataTableName()), EMAIL, "Anna");
        // The record copied into the users table is read back in kilograms, so raw 653 becomes
        // 65.3, along with its fat rate and date.
        UserInfos read = dao.getCurrentUser("Anna", EMAIL);
        assertEquals(65.3f, read.getWeight(), 0.001f);
        assertEquals(25.0f, read.getBfr(), 0.001f);
        assertEquals("2024-03-05", read.getDate());
    }

    @Test
    public void aVersionFourDatabaseGetsTheDateAndTimeColumns() {
        File file = context.getDatabasePath(UserInfosSQLiteOpenHelper.userInfosDBName);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Removing exactly these two column definitions from the current create statement gives
        // the older layout; the text must match CreateUserInfosDB word for word, or nothing is
        // removed and the test no longer starts from the old layout.
        old.execSQL(UserInfosSQLiteOpenHelper.CreateUserInfosDB.replace(", date varchar(20), time varchare(20)", ""));
        // Setting version 4 and closing before DatabaseManager opens the file makes the helper run
        // its upgrade instead of creating the tables.
        old.setVersion(4);
        old.close();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        assertTrue(UserInfosSQLiteOpenHelper.checkColumnExist(db, "userinfos", "date"));
        assertTrue(UserInfosSQLiteOpenHelper.checkColumnExist(db, "userinfos", "time"));
        DatabaseManager.getInstance().closeDatabase();
    }

    @Test
    public void saveDataStoresKilogramsFromTheScaleDecimalsAndSkipsEmptyWeights() {
        UserInfo anna = newUser("Anna", 1);
        dao.saveUser(anna);
        FatData fat = new FatData();
        fat.setDate("2024-03-05");
        fat.setTime("08:00:00");
        // raw 6535 with two decimals is 65.35 kg, shown with one: 65.4
        fat.setWeight(6535);
        fat.setDecInfo(new DecInfo(2, 1, 1, 1, 1, 2));
        anna.setFatData(fat);
        dao.saveData(anna);
        // The table keeps kilograms times ten with one decimal, so 65.4 kg is stored as 654.
        assertEquals(654, dao.getLatestData(anna.getDataTableName()).getWeight(), 0.01f);

        FatData empty = new FatData();
        empty.setDate("2024-03-06");
        anna.setFatData(empty);
        dao.saveData(anna);
        // The FatData without a weight was not saved, so the earlier weighing is still the newest.
        assertEquals("2024-03-05", dao.getLatestData(anna.getDataTableName()).getDate());

        // without a date and time the record gets today's
        FatData undated = new FatData();
        undated.setWeight(640);
        anna.setFatData(undated);
        dao.saveData(anna);
        // Compared with the library's own getDate rather than a fixed value, so the test does not
        // depend on the day or the date format.
        assertEquals(aicare.net.cn.iweightlibrary.utils.ParseData.getDate(),
                dao.getLatestData(anna.getDataTableName()).getDate());
    }

    private CustomDeviceData device(String address, String customName) {
        CustomDeviceData device = new CustomDeviceData();
        device.setAddress(address);
        device.setName("iWeight Scale");
        device.setCustomName(customName);
        device.setDeviceType(15);
        device.setEmailAddress(EMAIL);
        return device;
    }

    @Test
    public void boundScalesAreSavedUpdatedListedAndDeleted() {
        // Devices saved as a list count as added and already uploaded, unlike the single
        // saveDevice below.
        dao.saveDeviceList(Arrays.asList(device("AA:BB:CC:DD:EE:01", "Hall"), device("AA:BB:CC:DD:EE:02", "Bath")));
        List<CustomDeviceData> devices = dao.queryDevices(EMAIL);
        assertEquals(2, devices.size());
        assertEquals("Hall", devices.get(0).getCustomName());
        assertEquals(15, devices.get(0).getDeviceType());
        assertTrue(devices.get(0).isAdded());
        assertEquals(0, dao.queryNotUploadDevices(EMAIL).size());

        // a scale bound while offline waits for upload
        CustomDeviceData bedroom = device("AA:BB:CC:DD:EE:03", "Bed");
        assertTrue(dao.saveDevice(bedroom));
        assertEquals(1, dao.queryNotUploadDevices(EMAIL).size());
        bedroom.setCustomName("Bedroom");
        dao.updateDevice(bedroom, true);
        // After updateDevice with true, the device no longer waits for upload.
        assertEquals(0, dao.queryNotUploadDevices(EMAIL).size());

        // the same list again renames instead of adding rows
        dao.saveDeviceList(Arrays.asList(device("AA:BB:CC:DD:EE:01", "Hallway")));
        dao.deleteDevice(device("AA:BB:CC:DD:EE:02", "Bath"));
        devices = dao.queryDevices(EMAIL);
        // Rows are matched by address: the repeated list renamed the first row instead of adding
        // one, and the delete removed the second, leaving two.
        assertEquals(2, devices.size());
        assertEquals("Hallway", devices.get(0).getCustomName());
        assertEquals("Bedroom", devices.get(1).getCustomName());
        // Every device query is limited to the given account's email.
        assertEquals(0, dao.queryDevices("other@mail.example").size());
    }

    @Test
    public void accountsAreAddedFoundAndUpdated() {
        UserDao userDao = new UserDao(context);
        // find is false before add and true after; update changes the password hash and remember
        // flag of the same row, so there is still one account.
        assertFalse(userDao.find(EMAIL));
        userDao.add(EMAIL, "md5-one", true);
        assertTrue(userDao.find(EMAIL));
        assertEquals("md5-one", userDao.findPassword(EMAIL));
        assertTrue(userDao.findIsRemember(EMAIL));

        userDao.update(EMAIL, "md5-two", false);
        assertEquals("md5-two", userDao.findPassword(EMAIL));
        assertFalse(userDao.findIsRemember(EMAIL));
        assertEquals(1, userDao.findAll().size());
        assertEquals(0, userDao.findUsers().size());
        // the visitor's table after login is named from the account's row
        assertEquals("youke" + userDao.findId(EMAIL), HandleData.returnYoukeName(EMAIL, userDao));
    }

    @Test
    public void downloadProgressIsKeptPerThread() {
        FileService fileService = new FileService(context);
        String path = "https://vendor.example/app/pack.zip";
        Map<Integer, Integer> lengths = new HashMap<>();
        lengths.put(1, 100);
        lengths.put(2, 200);
        // Progress is kept per thread id for one download path; update changes only the ids it
        // lists, so thread 2 keeps 200.
        fileService.save(path, lengths);
        Map<Integer, Integer> update = new HashMap<>();
        update.put(1, 150);
        fileService.update(path, update);

        Map<Integer, Integer> data = fileService.getData(path);
        assertEquals(Integer.valueOf(150), data.get(1));
        assertEquals(Integer.valueOf(200), data.get(2));
        // A path with no rows gives an empty map rather than null, and delete clears every thread
        // of the path.
        assertTrue(fileService.getData("https://vendor.example/other.zip").isEmpty());
        fileService.delete(path);
        assertTrue(fileService.getData(path).isEmpty());
    }

    @Test
    public void pushedMessagesAreStoredPerAccountAndListed() {
        new UserDao(context).add(EMAIL, "md5", true);
        PullInfoDao pullInfoDao = new PullInfoDao(context, null, null, 1);
        // Each account has its own message table from getTableName; an empty account name uses
        // defaultUser instead, as the last lines show.
        String table = pullInfoDao.getTableName(EMAIL);

        assertTrue(pullInfoDao.insertSingleInfoOfXML(table, new ArrayList<>(Arrays.asList(
                "20240305001", "Weigh at the same time", "https://vendor.example/tips/1"))));
        // the same message again updates its row
        assertTrue(pullInfoDao.insertSingleInfoOfXML(table, new ArrayList<>(Arrays.asList(
                "20240305001", "Weigh every morning", "https://vendor.example/tips/1"))));
        assertTrue(pullInfoDao.insertSingleInfoOfIMG(table, "20240306002", 1024));
        // the picture's row has no title yet, and a second size updates it
        assertTrue(pullInfoDao.insertSingleInfoOfIMG(table, "20240306002", 2048));

        List<PullMessageOfDB> messages = pullInfoDao.getPullMessageOfDB(table);
        assertEquals(2, messages.size());
        // The 11-character message id splits into its first eight characters, listed once per day
        // by getLocationDaysList, and its last three, the number.
        assertEquals("001", messages.get(0).getNumber());
        assertEquals("Weigh every morning", messages.get(0).getTitle());
        // The picture's row holds the second size, stored and read back as text.
        assertEquals("2048", messages.get(1).getImgSize());
        assertEquals(Arrays.asList("20240305", "20240306"), pullInfoDao.getLocationDaysList(table));

        // without an account the records go to defaultUser
        assertTrue(pullInfoDao.insertSingleInfoOfXML("", new ArrayList<>(Arrays.asList(
                "20240307001", "Welcome", "https://vendor.example/tips/0"))));
        assertEquals(1, pullInfoDao.getPullMessageOfDB("defaultUser").size());
    }
}
