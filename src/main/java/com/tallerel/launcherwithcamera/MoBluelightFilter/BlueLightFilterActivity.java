/*
 * Lets the user start and stop a screen-tint overlay run by OverlayService. On Android 6.0 and
 * later, tapping the floating button sends the user to the system overlay-permission screen if
 * drawing over other apps is not yet granted; otherwise it starts the service. The options menu
 * either stops the service and detaches its view through the static OverlayService.removeOverlay,
 * or closes the screen. isServiceRunning backs both paths, so the service is only started when it
 * is not listed as running and only stopped when it is.
 */
package com.tallerel.launcherwithcamera.MoBluelightFilter;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.tallerel.launcherwithcamera.R;
import com.tallerel.launcherwithcamera.util.RatingPrompt;

import java.util.List;

public class BlueLightFilterActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_light_fliter);
        // Find FloatingActionButton
        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Set Event
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get Context
                final BlueLightFilterActivity activity = BlueLightFilterActivity.this;
                // Settings.canDrawOverlays exists only from API 23, and below that the overlay
                // permission comes with the install, so the short-circuit skips the call and goes
                // straight to starting the service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
                    Toast toast = Toast.makeText(activity.getApplicationContext(), "Couldn't find overlay premission activity.\nPlease permit drawing over apps manually through the device settings.", Toast.LENGTH_SHORT);
                    toast.show(); //show toast message
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String packageName = activity.getPackageName(); //get package name
                        //intent to launch "Draw over other apps" activity in settings
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
                        // Request code 5 has no handler in this class, so after granting the
                        // permission the user taps the button again to start the filter.
                        activity.startActivityForResult(intent, 5);
                    }
                } else {
                    Snackbar.make(view, "Night Mode Running Success!", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();

                    // Skips the start request when an instance is already listed as running.
                    if (!activity.isServiceRunning(OverlayService.class)) {
                        activity.startService(new Intent(activity, OverlayService.class));
                    }

                    RatingPrompt.showRatingDialog(BlueLightFilterActivity.this, "Night Mode Running Success. ");
                }
            }
        });
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_blue_light_fliter, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_stop_service) {
            if (isServiceRunning(OverlayService.class)) {
                // Stopping the service triggers its fade-out in onDestroy, while removeOverlay
                // detaches the view at once through the static reference; the toast below shows
                // whether or not the service was running.
                stopService(new Intent(this, OverlayService.class));
                OverlayService.removeOverlay();
            }
            Toast.makeText(getApplicationContext(), "Night Mode Already Stopped", Toast.LENGTH_SHORT).show();
            return true;
        } else if (id == R.id.action_other_app) {
            // Consumes the tap without doing anything.
            return true;
        } else if (id == R.id.action_close) {
            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }



    /**
     * Check if service is running.
     * @param serviceClass - Service class
     * @return {boolean}
     */

    final boolean isServiceRunning(Class<?> serviceClass) {
        final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no limit on the list, and from Android 8.0 the call reports only
        // this app's own services, which still covers OverlayService; matching is by fully
        // qualified class name.
        final List<RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (final RunningServiceInfo service : services) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
