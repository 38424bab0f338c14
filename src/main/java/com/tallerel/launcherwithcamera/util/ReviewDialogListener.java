/*
 * Dialog click handler that acts only on the positive button. It marks the app as liked and rated
 * in private preferences, then opens its store page, first in a store app and otherwise in a
 * browser.
 */
package com.tallerel.launcherwithcamera.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class ReviewDialogListener implements DialogInterface.OnClickListener {

    /**
     * The context serves both preference writes and the store activity launch.
     */
    public ReviewDialogListener(Context context) {
        this.context = context;
    }

    final Context context;

    @Override
    public final void onClick(DialogInterface iDialog, int which) {

        // Other buttons do nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {

            // Both flags are saved before the link is tried, so they stay set even when no app can
            // open it. Mode 0 is MODE_PRIVATE.
            SharedPreferences isTrueLikeThisApp = context.getSharedPreferences("isTrueLikeThisApp", 0);
            SharedPreferences.Editor editor = isTrueLikeThisApp.edit();
            editor.putBoolean("TrueLike", true);
            editor.apply();

            SharedPreferences Has5Star = context.getSharedPreferences("5Star", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = Has5Star.edit();
            editor1.putBoolean("Already5Star", true);
            editor1.apply();

            final String packageName = context.getPackageName();

            try {
                // The market: URI needs an installed store app. Without one, startActivity throws
                // and the https URL below is tried instead.
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=".concat(String.valueOf(packageName)))));
            } catch (ActivityNotFoundException e) {
                // With no browser either, the link is not opened.
                try {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=".concat(String.valueOf(packageName)))));
                } catch (ActivityNotFoundException ignored) {
                }
            }
        }
    }

}
