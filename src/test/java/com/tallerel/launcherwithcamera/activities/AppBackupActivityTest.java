/*
 * Tests AppBackupActivity by installing a fake package whose public source directory points at a
 * small temporary file. The activity is started with that package name in the "packagename" extra.
 * The tests then check the copied file and the ring text. setUp replaces the AsyncTask executor so
 * background work runs inline. One test swaps the executor for a list so it can control when the
 * copy happens. Storage permission is either granted on the shadow application or answered through
 * onRequestPermissionsResult.
 */
package com.tallerel.launcherwithcamera.activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.tallerel.launcherwithcamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Backs up an installed app's APK into 1Apps_Backup and reports progress on the ring. */
@RunWith(RobolectricTestRunner.class)
public class AppBackupActivityTest {
    private static final String PKG = "com.example.target";
    /**
     * Eight known bytes let the tests compare the backup with the source byte for byte.
     */
    private static final byte[] APK = {1, 2, 3, 4, 5, 6, 7, 8};
    private Application app;
    private File src;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The inline executor runs each task's background step on the calling thread, so the copy
        // is done by the time start returns.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        src = File.createTempFile("src", ".apk");
        Files.write(src.toPath(), APK);
    }

    /**
     * A launcher-category resolve entry is registered besides the package, because backupApk
     * returns false for a package that has none.
     */
    private void install(String sourceDir) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = PKG;
        ai.publicSourceDir = sourceDir;
        // The label and version name together form the backup's file name, Target_v1.2.apk.
        ai.nonLocalizedLabel = "Target";
        PackageInfo pi = new PackageInfo();
        pi.packageName = PKG;
        pi.versionName = "1.2";
        pi.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = PKG;
        ri.activityInfo.name = PKG + ".Main";
        ri.activityInfo.applicationInfo = ai;
        Intent launcher = new Intent().setPackage(PKG).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, ri);
    }

    private AppBackupActivity start() {
        AppBackupActivity a = Robolectric.buildActivity(AppBackupActivity.class,
                new Intent().putExtra("packagename", PKG)).setup().get();
        // Idling delivers the task's result steps, which are posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String text(AppBackupActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static File backup() {
        return new File(Environment.getExternalStorageDirectory(), "1Apps_Backup/Target_v1.2.apk");
    }

    /** With the grant held, onCreate names the app and the BackupTask copies its APK. */
    @Test
    public void grantedCopiesApkAndFillsRing() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        install(src.getPath());
        AppBackupActivity a = start();
        assertEquals("Target", text(a, R.id.app_backup_name));
        assertEquals("1.2", text(a, R.id.version_name));
        assertArrayEquals(APK, Files.readAllBytes(backup().toPath()));
        assertEquals("100%", text(a, R.id.AppBackuproundProgdpressTextView));
    }

    /** Without the grant it asks; only a granted result copies the APK, off the main thread. */
    @Test
    public void deniedAsksThenGrantedResultCopies() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // Collecting runnables instead of running them shows that the copy waits for the
        // background step.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        install(src.getPath());
        AppBackupActivity a = start();
        assertEquals("Backup App Need This Permission", ShadowToast.getTextOfLatestToast());
        String[] perms = {WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(perms, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // Empty arrays and a -1 result, PERMISSION_DENIED, both leave storage untouched.
        a.onRequestPermissionsResult(1, new String[0], new int[0]);
        a.onRequestPermissionsResult(1, perms, new int[]{-1});
        assertFalse(backup().exists());
        // A 0 result, PERMISSION_GRANTED, only queues the task; nothing is written until the
        // queued runnables run.
        a.onRequestPermissionsResult(1, perms, new int[]{0});
        assertFalse(backup().exists());
        background.forEach(Runnable::run);
        // Idling after the background run lets the result reach the main thread, which shows the
        // success dialog and sets the ring to 100%.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("App Backup Success. \nDo you like this app?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertArrayEquals(APK, Files.readAllBytes(backup().toPath()));
        assertEquals("100%", text(a, R.id.AppBackuproundProgdpressTextView));
    }

    /** A missing source APK makes the task fail and resets the ring to 0%; so does no launcher activity. */
    @Test
    public void missingSourceGivesZero() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The path names a file beside the source that was never created, so the copy fails.
        install(new File(src.getParent(), "gone.apk").getPath());
        assertEquals("0%", text(start(), R.id.AppBackuproundProgdpressTextView));
        assertFalse(AppBackupActivity.backupApk(app, "com.example.nolauncher"));
    }
}
