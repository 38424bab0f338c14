/*
 * Builds a one-page welcome screen about long-pressing an icon to replace it with a favorite app.
 * Building the configuration also saves isFirstUse as false, so the screen counts as seen once it
 * starts.
 */
package com.tallerel.launcherwithcamera.activities;

import android.content.SharedPreferences;

import com.tallerel.launcherwithcamera.R;
import com.stephentuso.welcome.BasicPage;
import com.stephentuso.welcome.WelcomeActivity;
import com.stephentuso.welcome.WelcomeConfiguration;

public class NoSkipWelcome2Activity extends WelcomeActivity {
    @Override
    public final WelcomeConfiguration configuration() {
        // Mode 0 is private to the app; the flag is written each time the configuration is built.
        SharedPreferences sp = this.getSharedPreferences("FirstUseFile2", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isFirstUse", false);
        editor.apply();
        WelcomeConfiguration.Builder builder = new WelcomeConfiguration.Builder(this).defaultBackgroundColor(R.color.cool_black);
        builder.defaultTitleTypefacePath = "Roboto-Bold.ttf";
        builder.defaultDescriptionTypefacePath = "Roboto-Bold.ttf";
        WelcomeConfiguration.Builder pagesBuilder = builder.page(new BasicPage(R.drawable.longpress3, "Custom App", "Long press the app icon to replace it with your favorite apps."));
        // The page cannot be skipped, but a swipe dismisses it.
        pagesBuilder.canSkip = false;
        pagesBuilder.swipeToDismiss = true;
        return pagesBuilder.build();
    }
}
