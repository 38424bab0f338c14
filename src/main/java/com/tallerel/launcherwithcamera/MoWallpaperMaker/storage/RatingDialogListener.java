/*
 * Records which dialog button was pressed in shared preferences and, for the positive button,
 * opens this app's Play Store listing.
 */
package com.tallerel.launcherwithcamera.MoWallpaperMaker.storage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class RatingDialogListener implements DialogInterface.OnClickListener {

    final Context context;

    public RatingDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SharedPreferences.Editor editor = null;
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Mode 0 is MODE_PRIVATE; the positive choice sets TrueLike in one file and
                // Already5Star in another.
                editor = context.getSharedPreferences("isTrueLikeThisApp", 0).edit();
                editor.putBoolean("TrueLike", true);
                editor.apply();

                editor = context.getSharedPreferences("5Star", 0).edit();
                editor.putBoolean("Already5Star", true);
                editor.apply();

                String packageName = context.getPackageName();
                try {
                    // Tries the market: scheme first; if no store app handles it, falls back to
                    // the web URL, and if that also has no handler the click does nothing more.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e1) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                editor = context.getSharedPreferences("isTrueLikeThisApp", 0).edit();
                editor.putBoolean("TrueLike", false);
                editor.apply();

                break;
        }
        // Reached for every button, including the neutral one, so Already5Star2 is set however the
        // dialog was answered.
        editor = context.getSharedPreferences("5Star", 0).edit();
        editor.putBoolean("Already5Star2", true);
        editor.apply();
    }
}
