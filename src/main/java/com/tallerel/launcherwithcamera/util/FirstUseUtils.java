/*
 * Starts the welcome activity whenever the private "FirstUseFile" preferences hold no false
 * "isFirstUse" flag. A missing flag counts as first use, so the screen keeps opening until false
 * is stored.
 */
package com.tallerel.launcherwithcamera.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tallerel.launcherwithcamera.activities.NoSkipWelcomeActivity;

public final class FirstUseUtils {

    public static void showWelcomeIfFirstUse(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("FirstUseFile", Context.MODE_PRIVATE);
        boolean first = prefs.getBoolean("isFirstUse", true);

        if (first) {
            context.startActivity(new Intent(context, NoSkipWelcomeActivity.class));
        }

    }

}
