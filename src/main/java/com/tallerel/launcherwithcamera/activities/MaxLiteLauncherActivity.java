/*
 * Runs a home-screen activity built around a five-slot circular menu, with a theme that the user
 * can switch. onCreate reads the theme index from the "MaxLiteNow" preferences, inflates the
 * matching layout and calls initCircleMenu. initCircleMenu reads each slot's saved package from
 * the "Drawables0" to "Drawables4" preference files. Long-pressing a slot starts an app picker for
 * a result, and onActivityResult saves the chosen package for that slot and recreates the
 * activity. Swipes on the top bar step the theme index and recreate, and swipes on the bottom bar
 * open other screens. The LauncherState flags themeSwitched and appPicked survive recreation and
 * tell the delayed task in onCreate to open the menu again.
 */
package com.tallerel.launcherwithcamera.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.support.design.widget.SnackbarContentLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.ramotion.circlemenu.CircleMenuView;
import com.tallerel.launcherwithcamera.R;
import com.tallerel.launcherwithcamera.util.AppSwipeListener;
import com.tallerel.launcherwithcamera.util.LauncherState;
import com.tallerel.launcherwithcamera.util.ThemeSwipeListener;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Slot indexes 0 to 4 are the same number everywhere: the position in menuIcons, the suffix of the
 * "Drawables" preference file, the menu button index, and LauncherState.editingSlot.
 */
public class MaxLiteLauncherActivity extends AppCompatActivity {
    /**
     * One entry per menu slot, filled by initCircleMenu with the icon of the saved app, or left
     * null when no app is saved or it cannot be resolved.
     */
    Drawable[] menuIcons = {null, null, null, null, null};
    /**
     * Static, so the value outlives recreate(); a long press sets it to true and initCircleMenu
     * sets it back to false once any slot icon resolves.
     */
    static boolean pendingRefresh = false;
    CoordinatorLayout coordinatorLayout;

    /**
     * Looks up the installed application for the package name and returns its icon, or null when
     * the package manager reports the package as not found, so callers must accept null.
     */
    private Drawable getAppIcon(String packageName){
        PackageManager pm = getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName,PackageManager.GET_META_DATA);
            CharSequence appLabel = pm.getApplicationLabel(applicationInfo);
            Drawable appIcon = pm.getApplicationIcon(applicationInfo);
            return appIcon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds three parallel lists, one entry per slot and in slot order: the app icons in
     * menuIcons, default drawable resources in res, and background colours in subMenuColors. It
     * then creates the CircleMenuView, adds it to the R.id.circle_menu container and wires the
     * click, long-click and open callbacks. setContentView must already have run, or the container
     * lookup fails.
     */
    private void initCircleMenu() {
        final ArrayList<Integer> subMenuColors = new ArrayList<>();
        final ArrayList<Integer> res = new ArrayList<>();

        // Exactly one of the i == n blocks runs on each pass, and the switch below adds exactly
        // one colour, so after five passes res and subMenuColors each hold five entries that line
        // up with menuIcons.
        for (int i = 0; i < 5; i++) {
            // The theme index is read again on every pass; it does not change inside the loop, so
            // every slot uses the same colour scheme.
            SharedPreferences themePrefs = this.getSharedPreferences("MaxLiteNow", Context.MODE_PRIVATE);
            int NowShow = themePrefs.getInt("NowShow",0);

            if (i == 0){
                SharedPreferences sp = this.getSharedPreferences(
                        "Drawables" + String.valueOf(i), Context.MODE_PRIVATE);
                String packageName = sp.getString("package_name",null);
                // The icon is null when nothing has been picked for this slot yet, because
                // package_name defaults to null, or when the saved package is no longer installed.
                menuIcons[i] = getAppIcon(packageName);
                if(menuIcons[i] != null){
                    pendingRefresh = false;
                    Log.i("t887","MAX_drawables" + String.valueOf(i) + "=" + menuIcons[i]);
                }
                // The default resource is added whether or not an app icon was found, so that res
                // keeps one entry per slot.
                res.add(R.drawable.outline_message_white_24);
            }

            if (i == 1){
                SharedPreferences sp = this.getSharedPreferences(
                        "Drawables" + String.valueOf(i), Context.MODE_PRIVATE);
                String packageName = sp.getString("package_name",null);
                menuIcons[i] = getAppIcon(packageName);
                if(menuIcons[i] != null){
                    pendingRefresh = false;
                    Log.i("t887","MAX_drawables" + String.valueOf(i) + "=" + menuIcons[i]);
                }
                res.add(R.drawable.outline_local_phone_white_24);
            }

            if (i == 2){
                SharedPreferences sp = this.getSharedPreferences(
                        "Drawables" + String.valueOf(i), Context.MODE_PRIVATE);
                String packageName = sp.getString("package_name",null);
                menuIcons[i] = getAppIcon(packageName);
                if(menuIcons[i] != null){
                    pendingRefresh = false;
                    Log.i("t887","MAX_drawables" + String.valueOf(i) + "=" + menuIcons[i]);
                }
                res.add(R.drawable.outline_email_white_24);
            }
            if (i == 3){
                SharedPreferences sp = this.getSharedPreferences(
                        "Drawables" + String.valueOf(i), Context.MODE_PRIVATE);
                String packageName = sp.getString("package_name",null);
                menuIcons[i] = getAppIcon(packageName);
                if(menuIcons[i] != null){
                    pendingRefresh = false;
                    Log.i("t887","MAX_drawables" + String.valueOf(i) + "=" + menuIcons[i]);
                }
                res.add(R.drawable.outline_settings_white_24);
            }
            if (i == 4){
                SharedPreferences sp = this.getSharedPreferences(
                        "Drawables" + String.valueOf(i), Context.MODE_PRIVATE);
                String packageName = sp.getString("package_name",null);
                menuIcons[i] = getAppIcon(packageName);
                if(menuIcons[i] != null){
                    pendingRefresh = false;
                    Log.i("t887","MAX_drawables" + String.valueOf(i) + "=" + menuIcons[i]);
                }
                res.add(R.drawable.outline_headset_white_24);
            }

            // Theme 0 gives each slot its own colour. Every other theme gives all five slots one
            // shared colour; for example, NowShow 2 adds rgb(244, 67, 54) five times.
            switch (NowShow) {
                case 0:
                    if (i == 0) {
                        subMenuColors.add(Color.rgb(57, 73, 171));
                    }
                    if (i == 1) {
                        subMenuColors.add(Color.rgb(29, 163, 98));
                    }
                    if (i == 2) {
                        subMenuColors.add(Color.rgb(244, 67, 54));
                    }
                    if (i == 3) {
                        subMenuColors.add(Color.rgb(100, 100, 100));
                    }
                    if (i == 4) {
                        subMenuColors.add(Color.rgb(255, 187, 51));
                    }
                    break;
                case 1:
                    subMenuColors.add(Color.rgb(50,50,50));
                    break;
                case 2:
                        subMenuColors.add(Color.rgb(244, 67, 54));
                    break;
                case 3:
                        subMenuColors.add(Color.rgb(57, 73, 171));
                    break;
                case 4:
                    subMenuColors.add(Color.rgb(90, 90, 90));
                    break;
                case 5:
                    subMenuColors.add(Color.rgb(0, 0, 0));
                    break;
                case 6:
                    subMenuColors.add(Color.rgb(117, 117, 117));
                    break;
                case 7:
                    subMenuColors.add(Color.rgb(50,50,50));
                    break;
                // Any index outside 0 to 7 still adds one colour per slot, so the list length
                // stays five.
                default:
                    subMenuColors.add(Color.rgb(57, 73, 171));
                    break;


            }

        }

        SharedPreferences themePrefs = this.getSharedPreferences("MaxLiteNow", Context.MODE_PRIVATE);
        int NowShow = themePrefs.getInt("NowShow",0);
        // The theme index is passed to the menu view as well as the colours, so the view can
        // choose its look by theme.
        circleMenu = new CircleMenuView(this, menuIcons, subMenuColors,res,NowShow);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centres the menu inside the FrameLayout container declared in the layout.
        params.gravity = Gravity.CENTER;

        circleMenu.setLayoutParams(params);

        final FrameLayout container = (FrameLayout) findViewById(R.id.circle_menu);
        container.addView(circleMenu);

        circleMenu.setEventListener(new CircleMenuView.EventListener() {

            // Returning true makes the menu close after a button is tapped.
            @Override
            public boolean closesOnButtonClick() {
                return true;
            }

            // Records which slot is being edited, then opens the app search screen in all-apps
            // mode for request code 1. onActivityResult reads LauncherState.editingSlot to decide
            // which "Drawables<n>" file to write; the result arrives only after this handler
            // returns, so setting the slot just after startActivityForResult still works.
            @Override
            public void onButtonLongClick(int index) {
                switch (index){
                    case 0:
                        Intent intent = new Intent(MaxLiteLauncherActivity.this, SearchActivity.class);
                        intent.putExtra("showAllapp", true);
                        startActivityForResult(intent, 1);
                        LauncherState.editingSlot = 0;
                        pendingRefresh = true;
                        break;
                    case 1:
                        Intent intent2 = new Intent(MaxLiteLauncherActivity.this, SearchActivity.class);
                        intent2.putExtra("showAllapp", true);
                        startActivityForResult(intent2, 1);
                        LauncherState.editingSlot = 1;
                        pendingRefresh = true;
                        break;
                    case 2:
                        Intent intent3 = new Intent(MaxLiteLauncherActivity.this, SearchActivity.class);
                        intent3.putExtra("showAllapp", true);
                        startActivityForResult(intent3, 1);
                        LauncherState.editingSlot = 2;
                        pendingRefresh = true;
                        break;
                    case 3:
                        Intent intent4 = new Intent(MaxLiteLauncherActivity.this, SearchActivity.class);
                        intent4.putExtra("showAllapp", true);
                        startActivityForResult(intent4, 1);
                        LauncherState.editingSlot = 3;
                        pendingRefresh = true;
                        break;
                    case 4:
                        Intent intent5 = new Intent(MaxLiteLauncherActivity.this, SearchActivity.class);
                        intent5.putExtra("showAllapp", true);
                        startActivityForResult(intent5, 1);
                        LauncherState.editingSlot = 4;
                        pendingRefresh = true;
                        break;
                }

            }

            // Launches the app saved for the tapped slot. When no package is saved it builds a
            // default intent instead: an sms view for slot 0, the call log for 1, the email app
            // category for 2, system settings for 3 and a music player action for 4. Any exception
            // thrown while starting the intent is caught and turned into a snackbar.
            @Override
            public void onButtonClick(int index) {
                try{
                    Intent intent = null;
                    switch (index){
                        case 0:
                            SharedPreferences sp0 = MaxLiteLauncherActivity.this.getSharedPreferences(
                                    "Drawables" + String.valueOf(index), Context.MODE_PRIVATE);
                            String packageName0 = sp0.getString("package_name",null);

                            if (packageName0 == null){
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("sms:"));
                            } else {
                                // getLaunchIntentForPackage returns null when the package has no
                                // launch entry or is not installed; startActivity below then fails
                                // and the catch shows the snackbar.
                                intent = MaxLiteLauncherActivity.this.getPackageManager().getLaunchIntentForPackage(packageName0);
                            }
                            break;
                        case 1:
                            SharedPreferences sp1 = MaxLiteLauncherActivity.this.getSharedPreferences(
                                    "Drawables" + String.valueOf(index), Context.MODE_PRIVATE);
                            String packageName1 = sp1.getString("package_name",null);

                            if (packageName1 == null){
                                intent = new Intent(Intent.ACTION_VIEW, CallLog.Calls.CONTENT_URI);
                            } else {
                                intent = MaxLiteLauncherActivity.this.getPackageManager().getLaunchIntentForPackage(packageName1);
                            }
                            break;
                        case 2:
                            SharedPreferences sp2 = MaxLiteLauncherActivity.this.getSharedPreferences(
                                    "Drawables" + String.valueOf(index), Context.MODE_PRIVATE);
                            String packageName2 = sp2.getString("package_name",null);

                            if (packageName2 == null){
                                intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_APP_EMAIL);
                            } else {
                                intent = MaxLiteLauncherActivity.this.getPackageManager().getLaunchIntentForPackage(packageName2);
                            }
                            break;
                        case 3:
                            SharedPreferences sp3 = MaxLiteLauncherActivity.this.getSharedPreferences(
                                    "Drawables" + String.valueOf(index), Context.MODE_PRIVATE);
                            String packageName3 = sp3.getString("package_name",null);

                            if (packageName3 == null){
                                // Settings is started with FLAG_ACTIVITY_NEW_TASK, so it opens in
                                // its own task rather than on top of this launcher's task.
                                intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            } else {
                                intent = MaxLiteLauncherActivity.this.getPackageManager().getLaunchIntentForPackage(packageName3);
                            }
                            break;
                        case 4:
                            SharedPreferences sp4 = MaxLiteLauncherActivity.this.getSharedPreferences(
                                    "Drawables" + String.valueOf(index), Context.MODE_PRIVATE);
                            String packageName4 = sp4.getString("package_name",null);

                            if (packageName4 == null){
                                intent = new Intent("android.intent.action.MUSIC_PLAYER");
                            } else {
                                intent = MaxLiteLauncherActivity.this.getPackageManager().getLaunchIntentForPackage(packageName4);
                            }
                            break;
                        default:
                            // Indexes beyond the five slots do nothing and skip startActivity.
                            return;
                    }

                    startActivity(intent);
                }  catch (Exception e){
                    // Reached for any failure, including a saved app that was uninstalled or a
                    // default intent with no app to handle it.
                    Snackbar.make(findViewById(R.id.cl_02), "The app is not installed, long press to change this app_pin_to_top", Snackbar.LENGTH_SHORT).show();

                }

            }

            // Runs each time the menu opens. It first shows a one-time hint on the top bar about
            // swiping to change themes, and then, unless the default-home flag is set, an
            // indefinite snackbar offering to make this the home screen.
            @Override
            public void onMenuOpened() {
                LinearLayout topBar = findViewById(R.id.ll_top);

                SharedPreferences tutorialPrefs = MaxLiteLauncherActivity.this.getSharedPreferences(
                        "TutorialMaxLite2",Context.MODE_PRIVATE);

                Boolean alreadyShown = tutorialPrefs.getBoolean("AlreadyShow",false);
                // The hint uses "TutorialMaxLite2", a separate flag from the "TutorialMaxLite"
                // flag used for the bottom-bar hint in onCreate, so each hint is tracked on its
                // own.
                if (!alreadyShown) {
                    TapTarget target = TapTarget.forView(topBar, "Swipe left or right to get more themes", null);
                    target.outerCircleColorRes = R.color.indigo_500;
                    target = target.outerCircleAlpha(0.99f);
                    target.targetCircleColorRes = R.color.white;
                    target = target.titleTextSize(16);
                    target.titleTextColorRes = R.color.white;
                    target = target.descriptionTextSize(22);
                    target.descriptionTextColorRes = R.color.white;
                    target = target.descriptionTypefaceLikeTitle().textTypeface(Typeface.SANS_SERIF);
                    target.dimColorRes = R.color.white;
                    target.drawShadow = true;
                    // The hint cannot be dismissed by tapping outside it. Only a tap on the target
                    // runs onTargetClick, which stores AlreadyShow, so the hint keeps coming back
                    // on each menu open until the target itself is tapped.
                    target.cancelable = false;
                    target.tintTarget = true;
                    target.transparentTarget = false;
                    target = target.icon(MaxLiteLauncherActivity.this.getResources().getDrawable(R.drawable.baseline_gesture_black_36));
                    target.targetRadius = 60;

                    TapTargetView.showFor(MaxLiteLauncherActivity.this, target, new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView tapView) {
                            super.onTargetClick(tapView);
                            SharedPreferences tutorialPrefs = MaxLiteLauncherActivity.this.getSharedPreferences(
                                    "TutorialMaxLite2",Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = tutorialPrefs.edit();
                            editor.putBoolean("AlreadyShow",true);
                            editor.apply();
                        }
                    });
                }

                SharedPreferences defaultHomePrefs = MaxLiteLauncherActivity.this.getSharedPreferences(
                        "DefaultHome",Context.MODE_PRIVATE);

                Boolean isDefaultHome = defaultHomePrefs.getBoolean("isDefaultHome",false);
                // The flag is set to true by DefaultHomeClickListener and cleared by a long press
                // on the bottom bar, so the offer reappears after that long press.
                if (!isDefaultHome) {
                    Snackbar homeSnackbar = Snackbar.make(findViewById(R.id.cl_02), "Use MaxLite as Home", Snackbar.LENGTH_INDEFINITE);
                    homeSnackbar.setAction("Yes", new DefaultHomeClickListener());
                    int maxliteColor = ContextCompat.getColor(MaxLiteLauncherActivity.this, R.color.LightBlue);
                    // Reaches the action button through the snackbar's first child view, cast to
                    // SnackbarContentLayout, in order to recolour its text with the LightBlue
                    // colour resource.
                    SnackbarContentLayout contentLayout = (SnackbarContentLayout) ((ViewGroup) homeSnackbar.getView()).getChildAt(0);
                    TextView actionView = contentLayout.getActionView();
                    actionView.setTextColor(maxliteColor);
                    homeSnackbar.show();
                }
            }
        });
    }

    /**
     * Handles the app picker's result. The request and result codes are not checked; any returned
     * intent with a "result" extra is treated as the chosen package for the slot in
     * LauncherState.editingSlot. It stores the package, sets appPicked and recreates the activity,
     * so onCreate rebuilds the menu with the new icon and the delayed task reopens it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, as when the picker returns without data, leaves the slot unchanged and
        // skips the recreate.
        if(data != null){
            Bundle bundle = data.getExtras();
            String packageName = bundle.getString("result");
            SharedPreferences sp = this.getSharedPreferences(
                    "Drawables" + String.valueOf(LauncherState.editingSlot), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("isDrawable" , true);
            editor.putString("package_name" , packageName);
            editor.apply();
            // appPicked is static state, so it survives recreate() and is read by the delayed
            // Runnable in the next onCreate.
            LauncherState.appPicked = true;
            this.recreate();
        }
    }

    /**
     * Created by initCircleMenu. It stays null when onCreate takes the fallback branch for an
     * unknown theme index.
     */
    CircleMenuView circleMenu;

    /**
     * Starts the welcome activity on first use, then picks a layout and a snackbar label from the
     * stored theme index, builds the circle menu, wires gesture detectors to the bottom and top
     * bars, shows the bottom-bar hint once, and finally posts a 500 ms task that reopens the menu
     * after a theme switch or an app pick.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isFirstUse defaults to true, so the welcome screen starts until something stores false
        // in "FirstUseFile2"; this activity still goes on to build its own screen beneath it.
        SharedPreferences firstUsePrefs = this.getSharedPreferences("FirstUseFile2", Context.MODE_PRIVATE);
        Boolean isFirstUse = firstUsePrefs.getBoolean("isFirstUse", true);
        if(isFirstUse) {
            Intent intent = new Intent(MaxLiteLauncherActivity.this, NoSkipWelcome2Activity.class);
            startActivity(intent);
        }

        SharedPreferences themePrefs = this.getSharedPreferences("MaxLiteNow", Context.MODE_PRIVATE);
        int NowShow = themePrefs.getInt("NowShow",0);
        // Copying the stored index into LauncherState keeps the static index and the preference in
        // step, so the swipe handlers step from the theme actually shown.
        LauncherState.themeIndex = NowShow;
        if (NowShow == 0) {
            // setTheme comes before setContentView, because a theme has to be set before the
            // layout is inflated for it to apply to the views.
            this.setTheme(R.style.MaxLiteActivtyTheme);
            setContentView(R.layout.maxlite_desktop_activity_transparent);
            // The snackbar needs R.id.cl_02, which exists only once setContentView has inflated
            // the layout.
            Snackbar.make(findViewById(R.id.cl_02), "Pure Transparent 1", Snackbar.LENGTH_SHORT).show();
            initCircleMenu();
        } else if (NowShow == 1){
            this.setTheme(R.style.MaxLiteActivtyTheme);
            setContentView(R.layout.maxlite_desktop_activity_transparent_colorful_below5);
            Snackbar.make(findViewById(R.id.cl_02), "Pure Transparent 2", Snackbar.LENGTH_SHORT).show();
            initCircleMenu();
        } else if(NowShow == 2){
            this.setTheme(R.style.MaxLiteActivtyTheme);
            setContentView(R.layout.maxlite_desktop_activity_transparent_date);
            Snackbar.make(findViewById(R.id.cl_02), "Date Widget & Transparent 1", Snackbar.LENGTH_SHORT).show();
            initCircleMenu();
        } else if(NowShow == 3){
            this.setTheme(R.style.MaxLiteActivtyTheme);
            setContentView(R.layout.maxlite_desktop_activity_dark_colorful);
            Snackbar.make(findViewById(R.id.cl_02), "Date Widget & Transparent 2", Snackbar.LENGTH_SHORT).show();
            initCircleMenu();
        } else if(NowShow == 4){
            this.setTheme(R.style.MaxLiteActivtyTheme);
            setContentView(R.layout.maxlite_desktop_activity_red_w_below5);
            Snackbar.make(findViewById(R.id.cl_02), "Pure White", Snackbar.LENGTH_SHORT).show();
            initCircleMenu();
        } else if(NowShow == 5){
            this.setTheme(R.style.MaxLiteActivtyTheme);
            setContentView(R.layout.maxlite_desktop_activity_cool_black);
            Snackbar.make(findViewById(R.id.cl_02), "Cool Black", Snackbar.LENGTH_SHORT).show();
            initCircleMenu();
        } else if(NowShow == 6){
            this.setTheme(R.style.MaxLiteActivtyTheme);
            setContentView(R.layout.maxlite_desktop_activity_blue_d);
            Snackbar.make(findViewById(R.id.cl_02), "Pure Silver", Snackbar.LENGTH_SHORT).show();
            initCircleMenu();
        } else if(NowShow == 7){
            this.setTheme(R.style.MaxLiteActivtyTheme);
            setContentView(R.layout.maxlite_desktop_activity_green_d);
            Snackbar.make(findViewById(R.id.cl_02), "Pure Dark & For OLED", Snackbar.LENGTH_SHORT).show();
            initCircleMenu();
        } else {
            // An unknown index uses the blue layout but does not call initCircleMenu, so no menu
            // is built and circleMenu stays null.
            this.setTheme(R.style.MaxLiteActivtyTheme);
            setContentView(R.layout.maxlite_desktop_activity_blue_d);

        }
        // Looked up after whichever layout was set, so each theme layout is expected to contain
        // cl_02.
        coordinatorLayout = findViewById(R.id.cl_02);

        //要执行滑动操作的view
        LinearLayout bottomBar = findViewById(R.id.ll_buttom);

        // Swipe up opens the all-apps search screen and swipe down opens ApexActivity, each with
        // its own pair of slide animations. A long press clears the default-home flag, opens the
        // search screen and finishes this activity.
        final GestureDetector bottomGestureDetector = new GestureDetector(this, new AppSwipeListener(bottomBar){
            @Override
            public void onSwipeUp() {
                Intent intent = new Intent(MaxLiteLauncherActivity.this, SearchActivity.class);
                intent.putExtra("showAllapp", true);
                startActivity(intent);
                MaxLiteLauncherActivity.this.overridePendingTransition(R.anim.gesture_bottom_out, R.anim.gesture_top_in);
            }

            @Override
            public void onSwipeDown() {
                Intent intent = new Intent(MaxLiteLauncherActivity.this, ApexActivity.class);
                startActivity(intent);
                MaxLiteLauncherActivity.this.overridePendingTransition(R.anim.gesture_bottom_in, R.anim.gesture_top_out);
            }

            @Override
            public void onLongPressed() {
                SharedPreferences defaultHomePrefs = MaxLiteLauncherActivity.this.getSharedPreferences(
                        "DefaultHome",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = defaultHomePrefs.edit();
                editor.putBoolean("isDefaultHome" , false);
                editor.apply();
                Snackbar.make(findViewById(R.id.cl_02), "Let's return classic power save desktop.", Snackbar.LENGTH_SHORT).show();
                Intent intent = new Intent(MaxLiteLauncherActivity.this, SearchActivity.class);
                intent.putExtra("showAllapp", true);
                startActivity(intent);

                // Finishing after startActivity removes this screen from the back stack, so
                // returning from the search screen does not come back here.
                finish();
            }
        });

        // Every touch on the bottom bar is passed to the detector, which decides whether it is a
        // swipe or a long press.
        bottomBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bottomGestureDetector.onTouchEvent(event);

                return true;//返回true，消费触摸事件
            }

        });

        LinearLayout topBar = findViewById(R.id.ll_top);

        // Swipe left steps the theme index forward and swipe right steps it back, both wrapping
        // within 0 to 7. Each stores the new index in "NowShow", marks themeSwitched and
        // recreates, so onCreate loads the new layout.
        final GestureDetector topGestureDetector = new GestureDetector(this, new ThemeSwipeListener(topBar){

            @Override
            public void onSwipeLeft() {
                // Cycles the theme index through 0..7, wrapping 7 to 0. The index lives in
                // LauncherState, which onCreate loads from "NowShow".
                if (LauncherState.themeIndex == 7){
                    LauncherState.themeIndex = 0;
                } else {
                    LauncherState.themeIndex++;
                }

                // The new onCreate reads its theme from "NowShow", so the value written by the
                // lines below decides which layout it shows.
                recreate();
                SharedPreferences themePrefs = MaxLiteLauncherActivity.this.getSharedPreferences("MaxLiteNow", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = themePrefs.edit();
                editor.putInt("NowShow",LauncherState.themeIndex);
                editor.apply();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // Set so that the delayed task in the recreated activity reopens the menu and the
                // user sees the new theme's colours.
                LauncherState.themeSwitched = true;
            }

            @Override
            public void onSwipeRight() {

                // Wraps backwards: index 0 becomes 7; otherwise the index drops by one, so 5
                // becomes 4.
                if (LauncherState.themeIndex == 0){
                    LauncherState.themeIndex = 7;
                } else {
                    LauncherState.themeIndex--;
                }

                recreate();
                SharedPreferences themePrefs = MaxLiteLauncherActivity.this.getSharedPreferences("MaxLiteNow", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = themePrefs.edit();
                editor.putInt("NowShow",LauncherState.themeIndex);
                editor.apply();
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                LauncherState.themeSwitched = true;
            }

            // Steps the theme back one, wrapping 0 to 7, like a right swipe, but saves before
            // recreating and sets no transition animation.
            @Override
            public void onLongPressed() {
                if (LauncherState.themeIndex == 0){
                    LauncherState.themeIndex = 7;
                } else {
                    LauncherState.themeIndex--;
                }

                SharedPreferences themePrefs = MaxLiteLauncherActivity.this.getSharedPreferences("MaxLiteNow", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = themePrefs.edit();
                editor.putInt("NowShow",LauncherState.themeIndex);
                editor.apply();
                recreate();
                LauncherState.themeSwitched = true;
            }
        });

        topBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                topGestureDetector.onTouchEvent(event);

                return true;//返回true，消费触摸事件
            }

        });

        // One-time hint for the bottom bar, stored in "TutorialMaxLite". It can only be dismissed
        // by tapping the target, and that tap is what saves AlreadyShow.
        SharedPreferences tutorialPrefs = this.getSharedPreferences(
                "TutorialMaxLite",Context.MODE_PRIVATE);

        Boolean alreadyShown = tutorialPrefs.getBoolean("AlreadyShow",false);
        if (!alreadyShown){
            TapTarget target = TapTarget.forView(bottomBar, "Swipe up or down to explore more. Long press to cancel Maxlite as the default desktop", null);
            target.outerCircleColorRes = R.color.indigo_500;
            target = target.outerCircleAlpha(0.99f);
            target.targetCircleColorRes = R.color.white;
            target = target.titleTextSize(16);
            target.titleTextColorRes = R.color.white;
            target = target.descriptionTextSize(22);
            target.descriptionTextColorRes = R.color.white;
            target = target.descriptionTypefaceLikeTitle().textTypeface(Typeface.SANS_SERIF);
            target.dimColorRes = R.color.white;
            target.drawShadow = true;
            target.cancelable = false;
            target.tintTarget = true;
            target.transparentTarget = false;
            target = target.icon(getResources().getDrawable(R.drawable.baseline_gesture_black_36));
            target.targetRadius = 60;


            TapTargetView.showFor(this, target, new TapTargetView.Listener() {
                @Override
                public void onTargetClick(TapTargetView tapView) {
                    super.onTargetClick(tapView);
                    SharedPreferences tutorialPrefs = MaxLiteLauncherActivity.this.getSharedPreferences(
                            "TutorialMaxLite",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = tutorialPrefs.edit();
                    editor.putBoolean("AlreadyShow",true);
                    editor.apply();
                }
            });
        }

        // Waits 500 ms before opening the menu after a recreate caused by a theme switch or an app
        // pick, then clears that flag so a later plain start does not open it. If both flags are
        // set, only themeSwitched is cleared; appPicked stays set and opens the menu again on the
        // next creation.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (LauncherState.themeSwitched) {
                    circleMenu.open();
                    LauncherState.themeSwitched = false;
                } else if (LauncherState.appPicked) {
                    circleMenu.open();
                    LauncherState.appPicked = false;
                }
            }
        }, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Refreshes the date text on every resume. This happens only for themes 2 and 3, whose layouts
     * hold R.id.date, so the other themes never look up that view.
     */
    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences themePrefs = this.getSharedPreferences("MaxLiteNow", Context.MODE_PRIVATE);
        int NowShow = themePrefs.getInt("NowShow",0);

        if (NowShow == 2 || NowShow == 3) {

            TextView date = (TextView) findViewById(R.id.date);
            Calendar calendar = Calendar.getInstance();

            // Calendar.MONTH is zero-based (0 is January) and DAY_OF_WEEK runs from 1 for Sunday
            // to 7 for Saturday, which is what the two switches below map.
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            int monthIndex = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DATE);
            String noteMonth = "Null";
            switch (monthIndex) {
                case 0:
                    noteMonth = "Jan";
                    break;
                case 1:
                    noteMonth = "Feb";
                    break;
                case 2:
                    noteMonth = "Mar";
                    break;
                case 3:
                    noteMonth = "Apr";
                    break;
                case 4:
                    noteMonth = "May";
                    break;
                case 5:
                    noteMonth = "Jun";
                    break;
                case 6:
                    noteMonth = "Jul";
                    break;
                case 7:
                    noteMonth = "Aug";
                    break;
                case 8:
                    noteMonth = "Sep";
                    break;
                case 9:
                    noteMonth = "Oct";
                    break;
                case 10:
                    noteMonth = "Nov";
                    break;
                case 11:
                    noteMonth = "Dec";
                    break;
            }
            String weekDayPrefix = "Null";
            // For example, dayOfWeek 4 with monthIndex 2 gives the prefix "Wednesday, " and the
            // month "Mar", followed by a space and the day of the month.
            switch (dayOfWeek) {
                case 1:
                    // Sunday sets the full text directly and returns, so it skips the shared
                    // setText at the end.
                    date.setText("Sunday, " + noteMonth + " " + dayOfMonth);
                    return;
                case 2:
                    weekDayPrefix = "Monday, ";
                    break;
                case 3:
                    weekDayPrefix = "Tuesday, ";
                    break;
                case 4:
                    weekDayPrefix = "Wednesday, ";
                    break;
                case 5:
                    weekDayPrefix = "Thursday, ";
                    break;
                case 6:
                    weekDayPrefix = "Friday, ";
                    break;
                case 7:
                    weekDayPrefix = "Saturday, ";
                    break;
                default:
                    // An unexpected day value returns without touching the view, which keeps
                    // whatever text it held before.
                    return;
            }
            // Joins the weekday prefix, the short month name and the day number into one line of
            // text.
            date.setText(weekDayPrefix + noteMonth + " " + dayOfMonth);
        }

    }


    /**
     * Returning true for BACK and MENU consumes those keys, so pressing back on this screen does
     * nothing. Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//要监听事件，必须为监听事件定义一个接收一个KeyEvent对象的处理器
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Action of the "Use MaxLite as Home" snackbar. It stores isDefaultHome as true, which stops
     * onMenuOpened from offering again until the bottom-bar long press clears the flag.
     */
    public final class DefaultHomeClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            SharedPreferences defaultHomePrefs = MaxLiteLauncherActivity.this.getSharedPreferences(
                    "DefaultHome",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = defaultHomePrefs.edit();
            editor.putBoolean("isDefaultHome",true);
            editor.apply();
        }
    }

}
