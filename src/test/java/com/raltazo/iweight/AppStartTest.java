/*
 * Starts the application under Robolectric and checks what exists right after start:
 * MyApplication's singleton is the running application, the reminder notification channel is
 * registered, and the request queue is there.
 */
package com.raltazo.iweight;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.raltazo.iweight.ui.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndCreatesTheReminderChannel() {
        Context app = RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotificationChannel gives null when no channel has that id.
        assertNotNull(nm.getNotificationChannel(app.getString(R.string.channelId)));
        assertNotNull(MyApplication.getInstance().getRequestQueue());
    }
}
