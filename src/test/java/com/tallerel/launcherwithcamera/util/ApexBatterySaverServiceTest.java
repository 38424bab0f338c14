/*
 * Robolectric tests for ApexBatterySaverService, driven through a ServiceController. posted reads
 * the latest notification under id 7 from the shadow NotificationManager, and send broadcasts an
 * intent and then drains the main looper so that the service's receivers run. The tests check the
 * notification and its channel after create, the battery update text, Wi-Fi handling on screen off
 * and on, and the closing notice after destroy.
 */
package com.tallerel.launcherwithcamera.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The battery saver service: its notification, battery updates, Wi-Fi on screen off/on and closing notice. */
@RunWith(RobolectricTestRunner.class)
public class ApexBatterySaverServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /**
     * Id 7 is used for both the running notice and the closing notice, so this returns whichever
     * was posted last.
     */
    private Notification posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
    }

    /**
     * sendBroadcast only queues delivery; idling the main looper runs the receivers before the
     * test checks anything.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creating posts the running notification; a battery broadcast rewrites its text with memory and temperature. */
    @Test
    public void notificationShowsRunningThenBatteryStatus() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // With 1.5 GB free of 4 GB, the text shows 37%: 1,500,000,000 × 100 / 4,000,000,000 =
        // 37.5, cut to a whole 37 rather than rounded up.
        info.availMem = 1_500_000_000L;
        info.totalMem = 4_000_000_000L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        Robolectric.buildService(ApexBatterySaverService.class).create();

        Notification n = posted();
        assertEquals("Apex Battery Saver", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Is Running.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("channel_id_7", n.getChannelId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist with an importance other than NONE, or the notification would not
        // show.
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, manager.getNotificationChannel("channel_id_7").getImportance());

        // The temperature extra is in tenths, so 305 appears as 30°C, cut from 30.5; the level
        // value does not appear in the text.
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 60).putExtra("temperature", 305));
        assertEquals("Is Running | Memory: 37% | Battery: 30°C",
                posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** Screen off saves the Wi-Fi state and turns Wi-Fi off; screen on restores it only if it was on. */
    @Test
    public void screenOffAndOnToggleWifi() {
        Robolectric.buildService(ApexBatterySaverService.class).create();
        // Runs once with Wi-Fi on and once with it off; in both cases screen off turns Wi-Fi off.
        for (boolean wasOn : new boolean[]{true, false}) {
            wifi.setWifiEnabled(wasOn);
            send(new Intent(Intent.ACTION_SCREEN_OFF));
            assertFalse(wifi.isWifiEnabled());
            // The default is the opposite of the expected value, so the check passes only if the
            // service actually wrote the state.
            assertEquals(wasOn, app.getSharedPreferences("setting_state", 0).getBoolean("Last_wifi_status", !wasOn));
            send(new Intent(Intent.ACTION_SCREEN_ON));
            assertEquals(wasOn, wifi.isWifiEnabled());
        }
    }

    /** Destroying replaces the running notification with an auto-cancelling closing notice. */
    @Test
    public void destroyPostsClosingNotice() {
        ServiceController<ApexBatterySaverService> service = Robolectric.buildService(ApexBatterySaverService.class).create();
        service.destroy();
        Notification n = posted();
        assertEquals("Apex Battery Saver Be Closed", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // After destroy, a battery broadcast no longer rewrites the notice.
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 60));
        assertEquals("Apex Battery Saver Be Closed", posted().extras.getString(Notification.EXTRA_TITLE));
    }
}
