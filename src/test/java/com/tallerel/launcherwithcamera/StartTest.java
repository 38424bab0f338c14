/*
 * Resolves the app's launcher intent through the package manager and checks that it names
 * BatteryInfoActivity. It then takes that activity through creation and resume, and renders its
 * window into a PNG. Native graphics mode is what makes the rendered pixels real.
 */
package com.tallerel.launcherwithcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tallerel.launcherwithcamera.activities.BatteryInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a phone's launcher does and writes its first screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherEntryStartsTheBatteryScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns the intent for the activity registered under the
        // launcher category, which is what a home screen would start.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(BatteryInfoActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs create, start, resume and visible, so the view tree exists before it is
        // measured.
        Activity activity = Robolectric.buildActivity(BatteryInfoActivity.class, launch).setup().get();
        View decor = activity.getWindow().getDecorView();
        int width = 1080, height = 1920;
        // EXACTLY specs fix the decor at 1080 by 1920 whatever the content asks for, so the image
        // size never depends on the layout.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The relative path resolves against the test's working directory, and the folder must
        // already exist or the stream fails.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Only a non-empty file is checked; the picture itself is never compared.
        assertTrue(png.length() > 0);
    }
}
