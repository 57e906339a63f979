/*
 * Runs a bind-and-restore round trip against a live server: a scale saved locally is uploaded by
 * bindDevice, deleted locally, and fetched back by getBindList.
 */
package com.raltazo.iweight;

import static org.junit.Assert.assertEquals;

import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.CustomDeviceData;
import com.raltazo.iweight.utils.ConnectServer;
import com.raltazo.iweight.utils.DeviceUtils;
import com.raltazo.iweight.utils.MatchTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * The app's cloud jobs against the running cloud stand-in (stubs/cloud, started by test.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    /**
     * nanoTime gives a fresh address on each run, so registering never meets an account left by an
     * earlier run.
     */
    private final String email = "cloud" + System.nanoTime() + "@mail.example";
    private final String md5 = MatchTools.makeMD5("secret1");

    @Test
    public void aBoundScaleComesBackIntoAnEmptyDeviceList() throws Exception {
        ConnectServer.register(email, md5, "1234");
        UserInfosSQLiteDAO dao = new UserInfosSQLiteDAO();
        CustomDeviceData scale = new CustomDeviceData();
        scale.setAddress("C0:11:22:33:44:55");
        scale.setName("iWeight");
        scale.setCustomName("Bathroom");
        scale.setEmailAddress(email);
        scale.setDeviceType(2);

        dao.saveDevice(scale);
        DeviceUtils.bindDevice(scale, dao);
        // An empty not-uploaded list shows that bindDevice's upload was answered and recorded.
        await(() -> dao.queryNotUploadDevices(email).isEmpty());
        // the list comes back from the cloud into an empty device_info
        dao.deleteDevice(scale);
        // Because the row was deleted locally first, the one row found afterwards can only come
        // from the server's list.
        DeviceUtils.getBindList(email, dao);
        await(() -> dao.queryDevices(email).size() == 1);
        CustomDeviceData saved = dao.queryDevices(email).get(0);
        assertEquals("C0:11:22:33:44:55", saved.getAddress());
        assertEquals("iWeight", saved.getName());
        assertEquals("Bathroom", saved.getCustomName());
        assertEquals(2, saved.getDeviceType());
    }

    /** Runs the main looper (where Volley delivers) until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds of 50 ms, about 15 seconds; each round first runs the main looper's
        // pending tasks, so queued Volley answers are delivered before the condition is checked.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("no answer from the cloud stand-in");
    }
}
