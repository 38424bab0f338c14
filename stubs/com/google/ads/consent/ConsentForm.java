// Stand-in for Google's consent library (com.google.ads.consent.ConsentForm), not rebuilt: a plain
// dialog offering the enabled ad options; the choice is stored and reported to the listener.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
    private final Context context;
    private final ConsentFormListener listener;
    private final List<ConsentStatus> options = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private boolean loaded;

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        if (builder.personalizedAdsOption) {
            options.add(ConsentStatus.PERSONALIZED);
            labels.add("Personalized ads");
        }
        if (builder.nonPersonalizedAdsOption) {
            options.add(ConsentStatus.NON_PERSONALIZED);
            labels.add("Non-personalized ads");
        }
    }

    /** Loads the form; reports onConsentFormLoaded to the listener, posted on the main thread. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onConsentFormLoaded();
                }
            }
        });
    }

    /** Shows the loaded form (before load, or with no option enabled, it does nothing). */
    public void show() {
        if (!loaded || options.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("How should ads be chosen for you?")
                .setCancelable(false)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConsentStatus status = options.get(which);
                        ConsentInformation.getInstance(context).setConsentStatus(status);
                        if (listener != null) {
                            listener.onConsentFormClosed(status);
                        }
                    }
                })
                .show();
    }

    public static class Builder {
        public ConsentFormListener listener;
        public boolean personalizedAdsOption;
        public boolean nonPersonalizedAdsOption;

        private final Context context;

        /** The privacy policy URL is not shown by this stand-in. */
        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
