/*
 * Runs a two-step rating prompt that keeps appearing until an answer is stored in the private
 * "5Star" preferences. A yes/no question built from the caller's reason comes first. "No" only
 * stores Already5Star. "Yes" opens a second dialog with a star image, and its OK button opens the
 * app's store page and stores both Already5Star and TrueLike. Neither dialog can be cancelled, so
 * its buttons are the only way out.
 */
package com.tallerel.launcherwithcamera.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.ImageView;

import com.tallerel.launcherwithcamera.R;

public final class RatingPrompt {

    /**
     * Nothing to set up: the class keeps no state, and its one method is static.
     */
    public RatingPrompt() {

    }

    /**
     * initReason is placed before the question text, and context has to be one that can host a
     * dialog window.
     */
    public static void showRatingDialog(final Context context, String initReason) {

        // Only errors raised while reading the flag or building and showing the first dialog are
        // swallowed. The button listeners run later, on click, outside this try block.
        try {

            SharedPreferences Has5Star = context.getSharedPreferences("5Star", Context.MODE_PRIVATE);
            // A missing flag reads as false, so every call shows the prompt until a button handler
            // stores true.
            boolean Already5Star = Has5Star.getBoolean("Already5Star", false);

            if (!Already5Star) {

                // One listener serves both buttons of the first dialog and tells them apart by the
                // which code.
                final DialogInterface.OnClickListener positiveButtonClickListener = (iDialog, which) -> {

                    switch (which) {

                        case DialogInterface.BUTTON_POSITIVE:

                            final DialogInterface.OnClickListener onClickListener = (iDialog1, innerWhich) -> {

                                // The flags are written after the store link, even when neither a
                                // store app nor a browser can open it.
                                if (innerWhich == DialogInterface.BUTTON_POSITIVE) {

                                    final String packageName = context.getPackageName();

                                    try {
                                        // The market: scheme needs an installed store app. If none
                                        // handles it, the https page is tried in a browser, and a
                                        // second failure is ignored.
                                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=".concat(String.valueOf(packageName)))));
                                    } catch (ActivityNotFoundException e) {
                                        try {
                                            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=".concat(String.valueOf(packageName)))));
                                        } catch (ActivityNotFoundException ignored) {
                                        }
                                    }

                                    SharedPreferences Has5Star1 = context.getSharedPreferences("5Star", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = Has5Star1.edit();
                                    editor.putBoolean("Already5Star", true);
                                    editor.apply();

                                    // Mode 0 is MODE_PRIVATE. This flag is set only on the "yes"
                                    // path, never on "no".
                                    SharedPreferences isTrueLikeThisApp = context.getSharedPreferences("isTrueLikeThisApp", 0);
                                    SharedPreferences.Editor editor1 = isTrueLikeThisApp.edit();
                                    editor1.putBoolean("TrueLike", true);
                                    editor1.apply();

                                }

                            };

                            // The star image is the dialog's custom view, and adjustViewBounds
                            // keeps its aspect ratio when it is scaled.
                            ImageView iImageView = new ImageView(context);
                            iImageView.setImageResource(R.drawable.star5es5yellow);
                            iImageView.setAdjustViewBounds(true);
                            new AlertDialog.Builder(context)
                                    .setMessage("Hope you enjoy our app.\nHow about give us a 5-star Rating?")
                                    .setPositiveButton(android.R.string.ok, onClickListener)
                                    .setView(iImageView)
                                    .setCancelable(false)
                                    .show();

                            break;
                        case DialogInterface.BUTTON_NEGATIVE:

                            // "No" stores only Already5Star, which is enough to stop later
                            // prompts; TrueLike stays unset.
                            SharedPreferences Has5Star1 = context.getSharedPreferences("5Star", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = Has5Star1.edit();
                            editor.putBoolean("Already5Star", true);
                            editor.apply();

                            break;

                    }

                };

                new AlertDialog.Builder(context)
                        .setMessage(initReason + "\nDo you like this app?")
                        .setPositiveButton(android.R.string.yes, positiveButtonClickListener)
                        .setNegativeButton(android.R.string.no, positiveButtonClickListener)
                        .setCancelable(false)
                        .show();

            }

        } catch (Exception ignored) {

        }

    }

}
