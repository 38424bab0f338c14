/*
 * Runs as a foreground service with a persistent notification under ID 7. Each battery-changed
 * broadcast refreshes that notification's text with memory use (or battery level on older APIs)
 * and battery temperature. When the screen turns off, it stores whether Wi-Fi was on and turns
 * Wi-Fi off. On screen on, it turns Wi-Fi back on only if the stored flag is true. On API 26+,
 * onCreate stores notificationBuilder and notificationManager in fields that the battery receiver
 * later reuses. onDestroy unregisters both receivers and replaces the running notification with a
 * closing notice.
 */
package com.tallerel.launcherwithcamera.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tallerel.launcherwithcamera.R;
import com.tallerel.launcherwithcamera.activities.ApexActivity;

public class ApexBatterySaverService extends Service {

    /**
     * onCreate and onDestroy both create the notification channel under this ID, so they share one
     * channel.
     */
    final String channelId = "channel_id_7";
    final String appName = "Apex Battery Saver";
    /**
     * Used by startForeground, cancel and notify. The battery receiver posts with the literal 7,
     * which must stay equal to this value so the update replaces the foreground notification
     * instead of adding a second one.
     */
    final int notificationId = 7;
    Notification notification;
    NotificationManager notificationManager;
    /**
     * Assigned only on API 26+. It is read only in branches guarded by the same version check.
     */
    NotificationCompat.Builder notificationBuilder;

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // battery tray notification receiver
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // screen on/off receiver
        IntentFilter filters = new IntentFilter();
        filters.addAction(Intent.ACTION_SCREEN_ON);
        filters.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on and off broadcasts reach only receivers registered at runtime, which is why
        // this is registered here rather than in the manifest.
        registerReceiver(screenReceiver, filters);

        // foreground notification
        Notification note = null;
        // From API 26 a notification channel is required; IMPORTANCE_LOW shows the running
        // notification but keeps it silent.
        if (Build.VERSION.SDK_INT >= 26) {
            // Tapping the notification opens ApexActivity.
            PendingIntent intent = PendingIntent.getActivity(this,
                    0, new Intent(this, ApexActivity.class), 0);
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId,
                    appName,
                    NotificationManager.IMPORTANCE_LOW);
            // Vibration and sound are turned off so that the frequent battery-driven updates stay
            // silent.
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null,null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
            assert (notificationManager != null);
            notificationManager.createNotificationChannel(notificationChannel);

            // Kept in a field so the battery receiver can change only the text and rebuild on the
            // same channel.
            notificationBuilder = new NotificationCompat.Builder(this, channelId);

            // Priority matters only before API 26. From API 26 on, the channel's importance
            // controls how the notification is shown.
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            NotificationCompat.Builder iconBuilder = notificationBuilder.setSmallIcon(R.drawable.outline_group_work_white_24);
            iconBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),R.mipmap.ic_launcher));
            NotificationCompat.Builder contentBuilder = iconBuilder.setContentTitle(appName)
                    .setContentText("Is Running.");
            contentBuilder.setShowWhen(false);
            contentBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            contentBuilder.setCategory("service");
            contentBuilder.setContentIntent(intent);
            notification = contentBuilder.build();

        } else {
            notification = buildNotification("Is Running.");
        }

        note = notification;
        // Posting under notificationId means every later notify with 7 updates this notification
        // in place.
        startForeground(notificationId, note);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system recreates the service after killing it. The possibly null
        // intent is ignored.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
        ((NotificationManager) (getApplicationContext().getSystemService(NOTIFICATION_SERVICE))).cancel(notificationId);

        // The running notification was cancelled above and is replaced under the same ID by a
        // closing notice, which setAutoCancel removes once it is tapped.
        Context applicationContext = getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // This reuses the channel ID from onCreate. Android does not raise the importance of
            // an existing channel, so IMPORTANCE_HIGH takes effect only if the channel did not
            // exist yet.
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId,
                    appName,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext, channelId);
        NotificationCompat.Builder iconBuilder = builder.setSmallIcon(R.drawable.outline_group_work_white_24);
        iconBuilder.setLargeIcon(BitmapFactory.decodeResource(applicationContext.getResources(),R.mipmap.ic_launcher));
        iconBuilder.setContentTitle(appName + " Be Closed").
                setContentText("Will not extend your battery life")
                .setAutoCancel(true);
        Notification notification =  builder.build();
        notificationManager.notify(notificationId,notification);
    }

    /**
     * Used below API 26 and builds with the framework Notification.Builder instead of
     * NotificationCompat.
     */
    private Notification buildNotification(String text) {
        CharSequence name = getText(R.string.app_name);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, ApexActivity.class), 0);

        Notification.Builder notificationBuilder;
        long[] vibrationArray;

        // setVisibility needs API 21, so older versions get only the title and text.
        if (Build.VERSION.SDK_INT >= 21) {
            notificationBuilder = new Notification.Builder(this)
                    .setContentTitle(appName)
                    .setContentText(text)
                    .setVisibility(Notification.VISIBILITY_PUBLIC).setShowWhen(false);
            // A one-entry pattern gives only the initial delay and never turns the vibrator on, so
            // updates do not vibrate.
            vibrationArray = new long[]{0};
        } else {
            notificationBuilder = new Notification.Builder(this)
                    .setContentTitle(appName)
                    .setContentText(text);
            vibrationArray = new long[]{0};
        }

        Notification notification = notificationBuilder
                .setVibrate(vibrationArray)
                .setSound(null)
                .setSmallIcon(R.drawable.outline_group_work_white_24)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),R.mipmap.ic_launcher))
                .setContentIntent(contentIntent)
                .getNotification();
        return notification;
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "level" is the battery level extra, and 0 is used if it is missing.
            int currentLevel = intent.getIntExtra("level", 0);
            // The temperature extra is in tenths of a degree Celsius, and integer division
            // truncates. For example, 347 becomes 34°C.
            int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            Notification note;

            // MemoryInfo.totalMem exists from API 16, so older versions show the battery level
            // instead of memory.
            if (Build.VERSION.SDK_INT >= 16) {
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                // This is the share of memory still available. For example, 1.5 GB free of 4 GB
                // gives 37.5, which the cast truncates to 37.
                int value = (int) (100 * (((double) memoryInfo.availMem / 1.0) / ((double) memoryInfo.totalMem)));
                String statusText = "Is Running" + " | Memory: " + value + "%" + " | Battery: " + temp + "°C";
                // On API 26+ this reuses the builder from onCreate, which keeps the channel, icons
                // and content intent and changes only the text.
                if (Build.VERSION.SDK_INT >= 26) {
                    notificationBuilder.setContentText(statusText);
                    note = notificationBuilder.build();
                } else {
                    notification = buildNotification(statusText);
                    note = notification;
                }
                // This is fetched again here because onCreate assigns the field only on API 26+.
                notificationManager = (NotificationManager) (getSystemService(NOTIFICATION_SERVICE));
            } else {
                String statusText = "Is Running" + " | Level: " + currentLevel + "%" + " | Battery: " + temp + "°C";
                if (Build.VERSION.SDK_INT >= 26) {
                    notificationBuilder.setContentText(statusText);
                    note = notificationBuilder.build();
                } else {
                    notification = buildNotification(statusText);
                    note = notification;
                }
                notificationManager = (NotificationManager) (getSystemService(NOTIFICATION_SERVICE));
            }
            notificationManager.notify(7, note);
        }
    };

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                toggleWifi(true);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // The Wi-Fi state is recorded before turning it off, so the next screen-on
                // restores Wi-Fi only if it was on at this moment.
                SharedPreferences.Editor editor = getSharedPreferences("setting_state", Context.MODE_PRIVATE).edit();
                if (((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
                    editor.putBoolean("Last_wifi_status", true);
                } else {
                    editor.putBoolean("Last_wifi_status", false);
                }
                // commit() writes synchronously, so the flag is saved before Wi-Fi is switched
                // off.
                editor.commit();
                toggleWifi(false);
            }
        }
    };

    private void toggleWifi(boolean switchOn) {
        if (switchOn) {
            // If the flag was never written, it defaults to false and Wi-Fi stays off.
            if (getSharedPreferences("setting_state", Context.MODE_PRIVATE).getBoolean("Last_wifi_status", false)) {
                ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
                Log.i("s123", "  wifi.setWifiEnabled(true);");
            }
        } else {
            ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
            Log.i("s123", "  wifi.setWifiEnabled(false);");
        }
    }

}
