/*
 * Shows the device's battery state and serves as one page of a launcher, with a floating menu and
 * vertical swipes that lead to other screens. onCreate reads the battery's design capacity through
 * reflection, binds the views and registers batteryReceiver for battery broadcasts. It also wires
 * the menu buttons and two gesture detectors. Each battery broadcast rewrites the text fields, and
 * the first one also sets and animates the round capacity view. onStart schedules a check five
 * seconds later that, if the saver service is running and the activity has not paused, kills other
 * apps' background processes and shows a notice. Shared preferences carry flags across launches:
 * onStop marks the second use that enables the rating dialog in onCreate, and a tutorial flag
 * stops the swipe hint once its target is tapped.
 */
package com.tallerel.launcherwithcamera.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.tallerel.launcherwithcamera.MoBluelightFilter.BlueLightFilterActivity;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.DynamicWallpaperActivity;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.storage.RatingDialogListener;
import com.tallerel.launcherwithcamera.R;
import com.tallerel.launcherwithcamera.util.ApexBatterySaverService;
import com.tallerel.launcherwithcamera.util.AppSwipeListener;
import com.tallerel.launcherwithcamera.util.FirstUseUtils;
import com.tallerel.launcherwithcamera.util.RatingPrompt;
import com.tallerel.launcherwithcamera.util.RoundProgressTextView;

import java.util.List;

/**
 * Activity whose view fields are bound in onCreate and then written by batteryReceiver on each
 * battery broadcast until onDestroy unregisters it.
 */
public class BatteryInfoActivity extends Activity {
    private TextView levelText;
    private TextView voltageText;
    private TextView temperatureText;
    private TextView technologyText;
    private TextView healthText;
    private TextView statusText;
    private TextView capacityText;
    private TextView plugText;
    private TextView saverStatusText;
    private ImageView batteryImage;
    private Boolean initFlag = false;
    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabSearch;
    private FloatingActionButton fabNoop;
    private FloatingActionButton fabMaxLite;
    private FloatingActionButton fabClearProcesses;
    private FloatingActionButton fabBlueLight;
    private FloatingActionButton fabSavingWallpaper;
    private FloatingActionButton fabDynamicWallpaper;
    private FloatingActionButton fabSearchBarBlur;
    private ProgressDialog progressDialog;
    /**
     * Design capacity in mAh from the platform power profile. It stays 0.0 if the reflective
     * lookup in onCreate fails, and then the capacity text and the remaining mAh both read zero.
     */
    private double batteryCapacity;
    /**
     * Integer part of batteryCapacity, used as the round progress maximum and in its label; 3000.7
     * becomes 3000.
     */
    private int maxCapacity;
    RoundProgressTextView roundProgress;
    /**
     * Estimated remaining mAh, taken from the first battery broadcast only and shown in the round
     * progress label.
     */
    int remainingMah = 0;
    /**
     * Set by the first broadcast so later broadcasts neither restart the 5000 ms progress
     * animation nor change its label.
     */
    boolean capacityShown;
    /**
     * Delay in milliseconds between closing the menu and starting the next screen, so the menu's
     * close animation can play before the transition begins.
     */
    private static int menuDelay = 500;
    private boolean liner = true;
    /**
     * Static, so the value outlives this instance. It is set to true whenever the search bar blur
     * setting is toggled from this menu, just before the search screen opens.
     */
    static boolean toggled = false;
    /**
     * Root coordinator layout; anchor for the saver snackbar and target of the outer swipe
     * detector.
     */
    CoordinatorLayout rootLayout;

    /**
     * One listener shared by all eight menu buttons, which it tells apart by view id. Most cases
     * close the menu with animation and post the navigation menuDelay ms later. The no-argument
     * Handler binds to the looper of the thread running onClick, which is the main thread here.
     */
    private View.OnClickListener menuClickListener
            = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fab1:
                    fabMenu.close(true);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(BatteryInfoActivity.this, SearchActivity.class);
                            startActivity(intent);
                            // overridePendingTransition only applies when called right after
                            // startActivity, so the fade animations must stay on the line directly
                            // after it.
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        }
                    }, menuDelay);
                    break;
                case R.id.fab3:
                    fabMenu.close(true);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(BatteryInfoActivity.this, MaxLiteLauncherActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }, menuDelay);
                    break;

                case R.id.fab5:
                    fabMenu.close(true);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(BatteryInfoActivity.this, BlueLightFilterActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }, menuDelay);
                    break;
                case R.id.fab6:
                    fabMenu.close(true);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(BatteryInfoActivity.this, BatterySavingWallpaperActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }, menuDelay);
                    break;
                case R.id.fab7:
                    fabMenu.close(true);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Flips the stored blur flag and treats a missing key as on. The first
                            // toggle therefore writes false and shows the OFF toast, and the next
                            // one writes true.
                            if (BatteryInfoActivity.this.getSharedPreferences("Switch", Context.MODE_PRIVATE).getBoolean("isSearchBarBlur", true) == true) {
                                SharedPreferences.Editor editor_ = getSharedPreferences("Switch", Context.MODE_PRIVATE).edit();
                                editor_.putBoolean("isSearchBarBlur", false);
                                editor_.apply();
                                Toast.makeText(BatteryInfoActivity.this, "SearchBarBlur OFF", Toast.LENGTH_SHORT).show();
                            } else {
                                SharedPreferences.Editor editor_ = getSharedPreferences("Switch", Context.MODE_PRIVATE).edit();
                                editor_.putBoolean("isSearchBarBlur", true);
                                editor_.apply();
                                Toast.makeText(BatteryInfoActivity.this, "SearchBarBlur ON", Toast.LENGTH_SHORT).show();
                            }
                            BatteryInfoActivity.toggled = true;
                            // apply updates the in-memory preferences at once, so the search
                            // screen started here reads the new value even before the disk write
                            // finishes.
                            startActivity(new Intent(BatteryInfoActivity.this, SearchActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }, menuDelay);
                    break;
                // Runs without the menu delay: it launches the separate app if a launch intent is
                // found, otherwise it falls back to the app's store listing.
                case R.id.fab4:
                    Intent intent = null;
                    try {
                        // Any exception from this lookup or launch sends the user to the store
                        // listing instead.
                        intent = getPackageManager().getLaunchIntentForPackage("com.real.clearprocesses");
                        startActivity(intent);
                    } catch (Exception e) {
                        try {
                            // Tries the market URI scheme first, which needs a store app
                            // installed. If no activity handles it, the https listing page is
                            // opened instead.
                            startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.real.clearprocesses")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.real.clearprocesses")));
                        }
                    }
                    fabMenu.close(true);
                    break;
                // This button only closes the menu and starts nothing.
                case R.id.fab2:
                    fabMenu.close(true);
                    break;
                case R.id.fab8:
                    fabMenu.close(true);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(BatteryInfoActivity.this, DynamicWallpaperActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }, menuDelay);
                    break;
            }
        }
    };

    /**
     * Its public (View) signature is the shape a layout onClick attribute needs. It opens the
     * search screen and finishes this activity, so back does not return here.
     */
    public void StartIt(View view) {

        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Checks every running service, with Integer.MAX_VALUE as the limit, and matches by fully
     * qualified class name. It returns true on the first match and false when none match or the
     * list is empty.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_info);
        // Looked up first because later code uses it as the snackbar anchor and as the outer swipe
        // target.
        rootLayout = (CoordinatorLayout) findViewById(R.id.bg1);
        FirstUseUtils.showWelcomeIfFirstUse(this);
        // Ask for a rating from the second launch on, unless already rated or liked
        SharedPreferences secondUsePrefs = this.getSharedPreferences("SecondUse", Context.MODE_PRIVATE);
        // Only true after onStop has run at least once, so the first session never shows the
        // rating dialog.
        Boolean isSecondUse = secondUsePrefs.getBoolean("isSecondUse", false);
        if (isSecondUse == true) {
            // Failures anywhere in this block are swallowed, so onCreate still reaches the battery
            // setup even if the dialog cannot be built.
            try {
                SharedPreferences fiveStarPrefs = this.getSharedPreferences("5Star", Context.MODE_PRIVATE);
                Boolean already5Star2_ = fiveStarPrefs.getBoolean("Already5Star2", false);

                SharedPreferences likePrefs = this.getSharedPreferences("isTrueLikeThisApp", Context.MODE_PRIVATE);
                Boolean truelike = likePrefs.getBoolean("TrueLike", false);

                // Both flags default to false, so the dialog keeps appearing on each creation
                // until one of them is stored as true. One RatingDialogListener handles both
                // buttons, and setCancelable(false) forces the user to pick one.
                if (already5Star2_ == false && truelike == false) {
                    DialogInterface.OnClickListener listener = new RatingDialogListener(this);
                    // A scaled star image becomes the dialog's custom view, shown between its
                    // message and buttons.
                    ImageView star = new ImageView(this);
                    star.setImageResource(R.drawable.star5es5green);
                    star.setAdjustViewBounds(true);

                    new AlertDialog.Builder(this)
                            .setMessage("5 Star rating help us improve app for you.")
                            .setPositiveButton(android.R.string.yes, listener)
                            .setNegativeButton(android.R.string.no, listener)
                            .setView(star)
                            .setCancelable(false)
                            .show();
                }
            } catch (Exception e) {
            }
        }

        // Battery capacity is read from the hidden PowerProfile class
        try {
            // The class is loaded and built by name through reflection. getAveragePower with the
            // battery.capacity key returns the design capacity as a Double, which is unboxed into
            // batteryCapacity.
            final Class<?> powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");

            final Object powerProfile = powerProfileClass.getConstructor(Context.class).newInstance(this);

            batteryCapacity = (Double) Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(powerProfile, "battery.capacity");
            // The cast truncates the fraction. If any reflective step throws, neither field is
            // assigned and both keep their zero defaults.
            maxCapacity = (int) batteryCapacity;
        } catch (Exception e) {
            // The failure is only logged; the activity continues with a zero capacity.
            e.printStackTrace();
        }

        levelText = (TextView) findViewById(R.id.battery_level);
        voltageText = (TextView) findViewById(R.id.voltage_level);
        temperatureText = (TextView) findViewById(R.id.temperature_level);
        technologyText = (TextView) findViewById(R.id.technology);
        healthText = (TextView) findViewById(R.id.health);
        capacityText = (TextView) findViewById(R.id.batteryCapacity);
        plugText = (TextView) findViewById(R.id.plug);
        statusText = (TextView) findViewById(R.id.status);
        saverStatusText = (TextView) findViewById(R.id.isBatterySaveOn);

        batteryImage = (ImageView) findViewById(R.id.battery);
        batteryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state is delivered
        // to batteryReceiver soon after registering. onReceive runs on the main thread after
        // onCreate returns, by which point roundProgress below is also bound.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        fabMenu = (FloatingActionMenu) findViewById(R.id.menu_labels_right_bi);
        // Each press of the main menu button toggles the menu open or closed with animation.
        fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.toggle(true);
            }
        });

        fabSearch = (FloatingActionButton) findViewById(R.id.fab1);
        fabNoop = (FloatingActionButton) findViewById(R.id.fab2);
        fabMaxLite = (FloatingActionButton) findViewById(R.id.fab3);
        fabClearProcesses = (FloatingActionButton) findViewById(R.id.fab4);
        fabBlueLight = (FloatingActionButton) findViewById(R.id.fab5);
        fabSavingWallpaper = (FloatingActionButton) findViewById(R.id.fab6);
        fabSearchBarBlur = (FloatingActionButton) findViewById(R.id.fab7);
        fabDynamicWallpaper = (FloatingActionButton) findViewById(R.id.fab8);

        // All eight buttons share menuClickListener, which dispatches on their ids.
        fabSearch.setOnClickListener(menuClickListener);
        fabNoop.setOnClickListener(menuClickListener);
        fabMaxLite.setOnClickListener(menuClickListener);
        fabClearProcesses.setOnClickListener(menuClickListener);
        fabBlueLight.setOnClickListener(menuClickListener);
        fabSavingWallpaper.setOnClickListener(menuClickListener);
        fabSearchBarBlur.setOnClickListener(menuClickListener);
        fabDynamicWallpaper.setOnClickListener(menuClickListener);


        roundProgress = (RoundProgressTextView) findViewById(R.id.roundProgressTextView);
        // The progress maximum is the truncated capacity, so the value set in batteryReceiver is
        // the level's share of it; for example, 1410 of 3000 at 47 percent.
        roundProgress.setMaxProgress(maxCapacity);

        // Two detectors with the same actions are installed, one on this info panel and one on the
        // root layout, so a vertical swipe works wherever the touch lands.
        LinearLayout infoLayout = findViewById(R.id.rl1);
        AppSwipeListener mainAction = new AppSwipeListener(infoLayout) {
            // Horizontal swipes are ignored. Up opens ApexActivity and down opens
            // MaxLiteLauncherActivity, each with its own pair of gesture transitions.
            @Override
            public void onSwipeHorizontal() {
            }

            @Override
            public void onSwipeUp() {
                Intent intent = new Intent(BatteryInfoActivity.this, ApexActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.gesture_bottom_out, R.anim.gesture_top_in);
            }

            @Override
            public void onSwipeDown() {
                Intent intent = new Intent(BatteryInfoActivity.this, MaxLiteLauncherActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.gesture_bottom_in, R.anim.gesture_top_out);
            }
        };
        final GestureDetector detector = new GestureDetector(BatteryInfoActivity.this, mainAction);
        // Returning true consumes every touch, including the down event, so the view keeps
        // receiving the move and up events the detector needs to recognise a fling.
        infoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        });


        // Same up and down actions, bound to the root layout for touches outside the info panel.
        AppSwipeListener mainAction1 = new AppSwipeListener(rootLayout) {
            @Override
            public void onSwipeHorizontal() {
            }

            @Override
            public void onSwipeUp() {
                Intent intent = new Intent(BatteryInfoActivity.this, ApexActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.gesture_bottom_out, R.anim.gesture_top_in);
            }

            @Override
            public void onSwipeDown() {
                Intent intent = new Intent(BatteryInfoActivity.this, MaxLiteLauncherActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.gesture_bottom_in, R.anim.gesture_top_out);
            }
        };
        final GestureDetector detector1 = new GestureDetector(BatteryInfoActivity.this, mainAction1);
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector1.onTouchEvent(event);
                return true;
            }
        });


    }



    /**
     * Cleared in onStart and set in onPause. The delayed task in onStart reads it to skip its work
     * if the activity left the foreground before the five seconds passed.
     */
    boolean isPaused = false;


    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        // Closes any showing progress dialog and drops the reference, so the null check passes
        // cleanly on the next pause.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 5 is handled. A denial, or a cancelled request with empty results,
        // shows a toast; a grant needs no action here.
        switch (requestCode) {
            case 5: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on every resume because the service can start or stop while another screen is
        // in front.
        if (isServiceRunning(ApexBatterySaverService.class)) {
            saverStatusText.setText("Apex Battery Saver: On");
        } else {
            saverStatusText.setText("Apex Battery Saver: Off");
        }

        SharedPreferences defaultHomePrefs = this.getSharedPreferences("DefaultHome", Context.MODE_PRIVATE);
        Boolean isDefaultHome = defaultHomePrefs.getBoolean("isDefaultHome", false);

        LinearLayout infoLayout = findViewById(R.id.rl1);
        SharedPreferences tutorialPrefs = this.getSharedPreferences("TutorialBox", Context.MODE_PRIVATE);
        Boolean alreadyShown = tutorialPrefs.getBoolean("AlreadyShow", false);

        // The swipe hint shows only while the app is recorded as the default home and the tutorial
        // flag has not been stored.
        if (isDefaultHome == true) {
            if (alreadyShown != true) {
                // Some options are public fields and others are builder calls. Each builder call's
                // result is reassigned to tapTarget, so every setting lands on the same target
                // that is shown.
                TapTarget tapTarget = TapTarget.forView(infoLayout, "Swipe up or down to explore more", null);
                tapTarget.outerCircleColorRes = R.color.indigo_500;
                tapTarget = tapTarget.outerCircleAlpha(0.99f);
                tapTarget.targetCircleColorRes = R.color.white;
                tapTarget = tapTarget.titleTextSize(16);
                tapTarget.titleTextColorRes = R.color.white;
                tapTarget = tapTarget.descriptionTextSize(22);
                tapTarget.descriptionTextColorRes = R.color.white;
                tapTarget = tapTarget.descriptionTypefaceLikeTitle().textTypeface(Typeface.SANS_SERIF);
                tapTarget.dimColorRes = R.color.white;
                tapTarget.drawShadow = true;
                // Not cancelable, so tapping the target is the only way out, and also the only
                // path that stores AlreadyShow. Until then the hint returns on every resume.
                tapTarget.cancelable = false;
                tapTarget.tintTarget = true;
                tapTarget.transparentTarget = false;
                tapTarget = tapTarget.icon(getResources().getDrawable(R.drawable.baseline_gesture_black_36));
                tapTarget.targetRadius = 60;
                TapTargetView.showFor(this, tapTarget, new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView tapTargetView) {
                        super.onTargetClick(tapTargetView);
                        SharedPreferences.Editor editor_ = getSharedPreferences("TutorialBox", Context.MODE_PRIVATE).edit();
                        editor_.putBoolean("AlreadyShow", true);
                        editor_.apply();
                    }
                });
            }
        }



    }

    @Override
    protected void onStart() {
        super.onStart();
        isPaused = false;

        // Waits 5000 ms on the main thread, then acts only if the activity has not paused in the
        // meantime and the saver service is running.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isPaused != true) {
                    if (!isServiceRunning(ApexBatterySaverService.class)) {
                    } else {
                        // Any failure in the cleanup, such as a SecurityException from
                        // killBackgroundProcesses, is swallowed so the snackbar and rating prompt
                        // below still appear.
                        try {
                            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                            // Requests up to 100 tasks, listed most recent first. Starting at
                            // index 1 skips the first entry and kills the background processes of
                            // each other task's top activity package.
                            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
                            for (int i = 1; i < tasks.size(); i++) {
                                activityManager.killBackgroundProcesses(tasks.get(i).topActivity.getPackageName());
                            }
                            // Finalization and garbage collection are requested only in this app's
                            // own process; the runtime treats both as hints.
                            System.runFinalization();
                            Runtime.getRuntime().gc();
                            System.gc();

                            List<ApplicationInfo> packages;
                            PackageManager pm;
                            pm = getPackageManager();

                            packages = pm.getInstalledApplications(0);
                            for (ApplicationInfo appInfo : packages) {
                                // FLAG_SYSTEM has the value 1, so this mask test skips system
                                // apps. Every other installed app except the name on the next line
                                // has its background processes killed.
                                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                                    continue;
                                if (appInfo.packageName.equals("com.example.launcherwithcamera"))
                                    continue;
                                activityManager.killBackgroundProcesses(appInfo.packageName);
                            }
                        } catch (Exception e) {
                        }
                        Snackbar snackbar = Snackbar.make(rootLayout, "Apex Battery Saver Running.", Snackbar.LENGTH_LONG);
                        // Recolors the snackbar's built-in message view, which is found through
                        // the support library's snackbar_text id.
                        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setTextColor(getResources().getColor(R.color.Gold));
                        snackbar.show();

                        RatingPrompt.showRatingDialog(BatteryInfoActivity.this, "Apex Battery Saver Successful Run.");
                    }
                }
            }
        }, 5000);
    }


    /**
     * Fills the views from the broadcast's extras. Each missing int extra defaults to 0, which the
     * switches below map to Unknown or none.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            int voltage = intent.getIntExtra("voltage", 0);
            int temperature = intent.getIntExtra("temperature", 0);

            levelText.setText(getString(R.string.BatteryLevel) + ": " + String.valueOf(level) + "%");
            voltageText.setText(getString(R.string.BatteryVoltage) + ": " + String.valueOf(voltage) + "mV");
            // Temperature arrives in tenths of a degree Celsius, so 285 becomes 28.5°C.
            temperatureText.setText(getString(R.string.BatteryTemperature) + ": " + String.valueOf(((double) temperature) / 10) + "°C");

            String technology = intent.getStringExtra("technology");
            technologyText.setText(getString(R.string.BatteryTechnology) + ": " + technology);

            int health = intent.getIntExtra("health", 0);
            // Starts at 0 but always ends as a valid string id, because the default branch maps
            // any unlisted health code to the Unknown string.
            int healthStringId = 0;
            switch (health) {
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    healthStringId = R.string.batteryHealthDead;
                    break;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    healthStringId = R.string.batteryHealthGood;
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    healthStringId = R.string.batteryHealthOverheat;
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    healthStringId = R.string.batteryHealthOverVoltage;
                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    healthStringId = R.string.batteryHealthUnspecifiedFailure;
                    break;
                case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                default:
                    healthStringId = R.string.Unknown;
            }
            healthText.setText(getString(R.string.BatteryHealth) + ": " + getString(healthStringId));

            // Prints the raw double, so a 3000 mAh profile shows as 3000.0mAh, and a failed lookup
            // shows 0.0mAh.
            capacityText.setText(getString(R.string.BatteryCapacity) + ": " + batteryCapacity + "mAh");

            // Remaining charge is estimated as capacity times level percent: 3000.0 at level 47
            // gives 1410.0, and the int cast truncates any fraction.
            int remainingCapacity = (int) (batteryCapacity * (double) level / 100.0);
            // Only the first broadcast sets the label and animates the progress over 5000 ms.
            // Later broadcasts refresh the text fields but leave the round view unchanged.
            if (capacityShown == false) {
                BatteryInfoActivity.this.remainingMah = remainingCapacity;
                BatteryInfoActivity.this.roundProgress.setText(remainingMah + "mAh / " + maxCapacity + "mAh");
                BatteryInfoActivity.this.roundProgress.setProgress(remainingMah, 5000);
                capacityShown = true;
            }

            int plug = intent.getIntExtra("plugged", 0);
            int status = intent.getIntExtra("status", 0);

            // Defaults to none. Any code other than AC or USB, such as wireless, also shows none.
            int plugTextId = R.string.batteryPlugNone;
            switch (plug) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                    plugTextId = R.string.batteryPlugAC;
                    break;
                case BatteryManager.BATTERY_PLUGGED_USB:
                    plugTextId = R.string.batteryPlugUSB;
                    break;
            }
            plugText.setText(getString(R.string.BatteryPlug) + ": " + getString(plugTextId));

            int statusStringId = 0;
            // Unlisted status codes, including the default 0 from a missing extra, fall to the
            // Unknown string.
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    statusStringId = R.string.batteryStatusCharging;
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    statusStringId = R.string.batteryStatusDischarging;
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    statusStringId = R.string.batteryStatusFull;
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    statusStringId = R.string.batteryStatusNotCharging;
                    break;
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                default:
                    statusStringId = R.string.Unknown;
                    break;
            }
            statusText.setText(getString(R.string.BatteryStatus) + ": " + getString(statusStringId));

        }
    };

    @Override
    protected void onStop() {
        super.onStop();

        SharedPreferences sharedPreferences = getSharedPreferences("SecondUse", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Marks that the activity has been shown and stopped once. From the next onCreate on, the
        // rating dialog check there applies.
        editor.putBoolean("isSecondUse", true);
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the single registerReceiver call in onCreate, so each instance unregisters
        // exactly once before the activity is torn down.
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }
}
