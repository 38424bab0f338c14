/*
 * Backs up an installed app's APK file to shared storage and shows progress, then serves banner
 * ads after a consent check. onCreate reads the "packagename" extra, shows that app's icon, label
 * and version, and starts BackupTask once storage write permission is held. If permission has to
 * be asked for, onRequestPermissionsResult starts the task instead. The task runs backupApk off
 * the main thread and reports through updateProgress. backupApk reads the static versionName that
 * onCreate sets, so onCreate must run first.
 */
package com.tallerel.launcherwithcamera.activities;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.tallerel.launcherwithcamera.R;
import com.tallerel.launcherwithcamera.util.RoundProgressTextView;
import com.tallerel.launcherwithcamera.util.RatingPrompt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class AppBackupActivity extends AppCompatActivity {
    /**
     * Set in onCreate from the target package's info and read by backupApk to build the file name;
     * being static, it keeps the last value set by any instance.
     */
    static String versionName;
    ConsentForm consentForm;
    CoordinatorLayout coordinatorLayout;
    RoundProgressTextView progressView;
    AdView mAdView;
    /**
     * Package of the app being backed up, taken from the launching intent; the icon, label,
     * version and copy all key on it.
     */
    String packageName;

    /**
     * Builds a plain ad request for the banner; used outside the EEA and when consent is
     * personalized.
     */
    final void loadAds() {
        MobileAds.initialize(this.getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        this.mAdView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.mAdView.loadAd(adRequest);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_app_backup);
        this.coordinatorLayout = this.findViewById(R.id.mCoordinatorLayout);
        Intent in = this.getIntent();
        this.packageName = in.getStringExtra("packagename");
        Log.i("LOL", this.packageName);
        TextView version_name = this.findViewById(R.id.version_name);
        Drawable drawable;
        ImageView imageView;
        // The same icon goes into both image views; if the package is not found, both keep their
        // layout images.
        try {
            imageView = this.findViewById(R.id.app_backup_img);
            drawable = this.getPackageManager().getApplicationIcon(this.packageName);
            imageView.setImageDrawable(drawable);
            imageView = this.findViewById(R.id.app_backup_img2);
            imageView.setImageDrawable(drawable);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        PackageManager packageManager = this.getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo;
        // A missing package leaves versionName as it was and applicationInfo null, so the label
        // shows "(unknown)".
        try {
            applicationInfo = packageManager.getApplicationInfo(this.packageName, 0);
            PackageInfo packageInfo = packageManager.getPackageInfo(this.packageName, 0);
            versionName = packageInfo.versionName;
            version_name.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }

        String applicationName = applicationInfo != null ? (String) packageManager.getApplicationLabel(applicationInfo) : "(unknown)";
        TextView textView = this.findViewById(R.id.app_backup_name);
        textView.setText(applicationName);
        this.progressView = this.findViewById(R.id.AppBackuproundProgdpressTextView);
        // With a maximum of 100, the percentages passed later map straight onto the bar.
        this.progressView.setMaxProgress(100);
        // Stays true below API 23, where the storage permission is granted at install.
        boolean permission_result = true;
        // Runtime permission checks exist only from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            if (this.checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permission_result = false;
                // Request code 1; the answer arrives in onRequestPermissionsResult, which starts
                // the backup when it is granted.
                ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }

        if (permission_result) {
            // Shows 25% at once as a start value; the task later sets 100 or 0.
            this.progressView.setText("25%");
            this.progressView.setProgress(25, 2000);
            new BackupTask(this).execute(new Void[0]);
        } else {
            Toast.makeText(this, "Backup App Need This Permission", Toast.LENGTH_LONG).show();
        }

        // Consent is only asked for in the EEA or an unknown location; elsewhere personalized ads
        // load directly.
        if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
            ConsentInformation.getInstance(this).requestConsentInfoUpdate(new String[]{"pub-0000000000000000"}, new ConsentInfoUpdateListener() {
                @Override
                public final void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // PERSONALIZED loads normal ads, NON_PERSONALIZED adds "npa"="1" to ask AdMob
                    // for non-personalized ads, and UNKNOWN loads the form, whose load callback
                    // then shows it.
                    if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                        AppBackupActivity.this.loadAds();
                    } else if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                        MobileAds.initialize(AppBackupActivity.this.getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
                        AppBackupActivity.this.mAdView = AppBackupActivity.this.findViewById(R.id.adView);
                        Bundle bundle = new Bundle();
                        bundle.putString("npa", "1");
                        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
                        AppBackupActivity.this.mAdView.loadAd(adRequest);
                    } else if (consentStatus.equals(ConsentStatus.UNKNOWN)) {
                        AppBackupActivity.this.consentForm.load();
                    }

                }
            });
            URL url = null;

            try {
                url = new URL("https://launcher.example/PowerSaveLauncherPrivacyPolicy.html");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // The form is built after the update request is sent, so consentForm is assigned by
            // the time the asynchronous callback reaches the UNKNOWN branch.
            ConsentForm.Builder builder = new ConsentForm.Builder(this, url);
            // After the form closes, PERSONALIZED loads normal ads and any other answer loads
            // non-personalized ones.
            ConsentFormListener listener = new ConsentFormListener() {
                @Override
                public final void onConsentFormClosed(ConsentStatus consentStatus) {
                    if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                        AppBackupActivity.this.loadAds();
                    } else {
                        MobileAds.initialize(AppBackupActivity.this.getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
                        AppBackupActivity.this.mAdView = AppBackupActivity.this.findViewById(R.id.adView);
                        Bundle bundle = new Bundle();
                        bundle.putString("npa", "1");
                        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
                        AppBackupActivity.this.mAdView.loadAd(adRequest);
                    }

                }

                @Override
                public final void onConsentFormLoaded() {
                    AppBackupActivity.this.consentForm.show();
                }
            };
            builder.listener = listener;
            // Both options are enabled so the form offers the user either choice.
            builder.personalizedAdsOption = true;
            builder.nonPersonalizedAdsOption = true;
            this.consentForm = builder.build();
        } else {
            this.loadAds();
        }
    }

    /**
     * Keeps text and bar in step, e.g. 100 gives "100%" and a full bar.
     */
    private void updateProgress(int percent) {
        this.progressView.setText(percent + "%");
        this.progressView.setProgress(percent, 2000);
    }

    /**
     * Copies the launchable app's source APK to 1Apps_Backup as "<label>_v<versionName>.apk",
     * returning false on file errors or when the package has no launcher activity.
     */
    public static boolean backupApk(Context context, String packName) {
        // Only a package with a LAUNCHER activity resolves, so the copy is limited to apps that
        // appear in a launcher.
        Intent mainIntent = new Intent();
        mainIntent.setPackage(packName);
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        PackageManager pManager = context.getPackageManager();
        // Returns null when the package has no launcher activity.
        ResolveInfo resolveInfo = pManager.resolveActivity(mainIntent, 0);
        if (resolveInfo == null) {
            return false;
        }

        try {
            // publicSourceDir is the path of the installed APK, which is the file copied.
            File appFile = new File(resolveInfo.activityInfo.applicationInfo.publicSourceDir);
            (new StringBuilder(" ")).append(appFile.getName()).append("----").append(resolveInfo.loadLabel(context.getPackageManager()));
            // The visible label names the backup, with "/" changed to "_" so it stays one path
            // segment.
            String appName = resolveInfo.loadLabel(context.getPackageManager()).toString().replace('/', '_');
            // mkdirs does nothing when the folder already exists, so repeat backups reuse it.
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/1Apps_Backup");
            dir.mkdirs();
            // A "/" in the label was replaced above, so the file stays directly in dir.
            File outFile = new File(dir.getPath() + "/" + appName + "_v" + versionName + ".apk");
            // createNewFile returns false when the file exists; the output stream below then
            // truncates it, so a repeat backup overwrites.
            outFile.createNewFile();
            // try-with-resources closes both streams even when a read or write throws; the
            // exception then reaches the catches below.
            try (InputStream inputStream = new FileInputStream(appFile);
                 OutputStream outputStream = new FileOutputStream(outFile)) {
                int length;
                byte[] buffer;
                // Copies in 1024-byte chunks, writing only the bytes read, until read returns -1
                // at end of file.
                for(buffer = new byte[1024]; (length = inputStream.read(buffer)) > 0; outputStream.write(buffer, 0, length)) {
                }
            }
            return true;
        } catch (FileNotFoundException e) {
            System.out.println(e.getMessage() + " in the specified directory.");
            return false;
        } catch (IOException e) {
            System.out.println(e.getMessage());
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_backup, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Close finishes the activity; action_other_app is consumed with no further action.
        if (id == R.id.action_close) {
            this.finish();
            return true;
        } else if (id == R.id.action_other_app) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted permission request delivers empty result arrays
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.i("LOL", "PermissionsResult");
            // Runs the copy off the main thread, through the BackupTask path taken in onCreate.
            new BackupTask(this).execute(new Void[0]);
        }
    }

    /**
     * Takes a View so it fits the onClick handler signature; it opens a chooser with GET_CONTENT
     * on the backup folder path and type "text/csv".
     */
    public void openFolderV(View view)
    {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        String target = (Environment.getExternalStorageDirectory()).getPath() + "/1Apps_Backup/";
        intent.setDataAndType(Uri.parse(target), "text/csv");
        this.startActivity(Intent.createChooser(intent, "Open folder"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdView stays null until an ad load path assigns it, which may wait on consent, so each
        // lifecycle call is guarded.
        if (this.mAdView != null) {
            this.mAdView.resume();
        }

    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause, and destroyed before super.onDestroy below.
        if (this.mAdView != null) {
            this.mAdView.pause();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (this.mAdView != null) {
            this.mAdView.destroy();
        }

        super.onDestroy();
    }

    @SuppressWarnings("rawtypes")
    public final class BackupTask extends AsyncTask {
        private Context context;
        private Button button;

        public BackupTask(Context context) {
            this.context = context;
            this.button = button;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // Uses the outer activity and its packageName; the boolean result is boxed for the raw
            // Object return.
            return AppBackupActivity.backupApk(AppBackupActivity.this, AppBackupActivity.this.packageName) ? Boolean.TRUE : Boolean.FALSE;
        }

        @Override
        protected final void onPostExecute(Object o) {
            Boolean result = (Boolean) o;
            super.onPostExecute(result);
            // Success fills the bar to 100% and shows the rating prompt; failure resets it to 0%.
            if (result) {
                AppBackupActivity.this.updateProgress(100);
                RatingPrompt.showRatingDialog(AppBackupActivity.this, "App Backup Success. ");
            } else {
                AppBackupActivity.this.updateProgress(0);
            }

        }

        @Override
        public final void onProgressUpdate(Object[] values) {
            Integer[] progress1 = (Integer[]) values;
            int new_progress = progress1[0];
        }
    }
}
