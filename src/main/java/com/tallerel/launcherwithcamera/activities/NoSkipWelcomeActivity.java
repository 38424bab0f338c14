/*
 * Marks the app as past its first use in the "FirstUseFile" preferences each time the welcome
 * configuration is requested, then builds a four-page welcome screen on a black background with
 * bold Roboto title and description text, where the skip option is turned off but swiping to
 * dismiss is on.
 */
package com.tallerel.launcherwithcamera.activities;

import android.content.SharedPreferences;

import com.tallerel.launcherwithcamera.R;
import com.stephentuso.welcome.WelcomeActivity;
import com.stephentuso.welcome.WelcomeConfiguration;

public class NoSkipWelcomeActivity extends WelcomeActivity {
    @Override
    public final WelcomeConfiguration configuration() {
        // Mode 0 is Context.MODE_PRIVATE. The flag is written before any page is built, so it is
        // already false by the time the screen is shown, even if the user leaves early.
        SharedPreferences setting = getSharedPreferences("FirstUseFile", 0);
        SharedPreferences.Editor editor = setting.edit();
        editor.putBoolean("isFirstUse", false);
        // apply() writes to disk in the background. A read of "isFirstUse" from this process right
        // afterwards already sees false.
        editor.apply();

        WelcomeConfiguration.Builder welcomeScreenBuilder  = (new WelcomeConfiguration.Builder(this))
                .defaultBackgroundColor(R.color.s_black);
        welcomeScreenBuilder.defaultTitleTypefacePath = "Roboto-Bold.ttf";
        welcomeScreenBuilder.defaultDescriptionTypefacePath = "Roboto-Bold.ttf";

        WelcomeConfiguration.Builder pagesBuilder = welcomeScreenBuilder.page(new com.stephentuso.welcome.BasicPage(R.drawable.devicelauncher, "As Launcher", "Gesture recognition, customized power saving, MaxLite desktop, extreme power saving wallpaper, customized night mode, etc. It is all about power saving."))
                .page(new com.stephentuso.welcome.BasicPage(R.drawable.crazybatterysaver, "As App", "In your default launcher, Apex Battery Saver saves more power and extends battery life."))
                .page(new com.stephentuso.welcome.BasicPage(R.drawable.app_backup, "Backup your favorite app", "Long press on icons to backup your favorite application with a single click.."))
                .page(new com.stephentuso.welcome.BasicPage(R.drawable.devicewall, "Save up to 7.6%\uD83D\uDD0B", "We provide energy saving wallpaper function, Just For AMOLED, OLED or POLED Screen.\n\nAn Experiment and figured out that It can save about 7.6% battery life/hour at 20% brightness by using a power save wallpaper on an AMOLED, OLED or POLED Screen display."));


        // These options are plain fields on the builder rather than chained calls. They must be
        // set before build() below, or the built configuration will not include them.
        pagesBuilder.canSkip = false;
        pagesBuilder.swipeToDismiss = true;

        return pagesBuilder.build();

    }
}
