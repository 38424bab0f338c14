/*
 * Replaces WallpaperManager.setBitmap with a shadow that keeps the last bitmap in a static field.
 * The test selects each shade item from the activity's menu and checks the recorded bitmap. It
 * also checks the snackbar each item adds to the coordinator layout. After the loop, the close
 * item must finish the activity.
 */
package com.tallerel.launcherwithcamera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallerel.launcherwithcamera.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;

/** Each menu shade sets a solid black wallpaper of that shade and confirms it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BatterySavingWallpaperActivityTest.Wallpapers.class)
public class BatterySavingWallpaperActivityTest {

    /** Records the set bitmap: Robolectric's own ShadowWallpaperManager needs API 36 classes. */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * Static because Robolectric creates the shadow instance itself and the test has no handle
         * on it; each call overwrites the last bitmap.
         */
        static Bitmap set;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean backup, int which) {
            set = bitmap;
            // The test reads only the bitmap, so any int result serves.
            return 1;
        }
    }

    @Test
    public void eachShadeSetsItsWallpaperAndCloseFinishes() {
        BatterySavingWallpaperActivity a =
                Robolectric.buildActivity(BatterySavingWallpaperActivity.class).setup().get();
        // Pairs of a menu item id and the colour resource its wallpaper must carry.
        int[][] items = {{R.id.action_wallpapermax, R.color.Black100}, {R.id.action_wallpaper90, R.color.Black90},
                {R.id.action_wallpaper80, R.color.Black80}, {R.id.action_wallpaper70, R.color.Black70},
                {R.id.action_wallpaper60, R.color.Black60}};
        ViewGroup coordinator = a.findViewById(R.id.mCoordinatorLayout);
        View shown = null;
        for (int[] item : items) {
            assertTrue(a.onOptionsItemSelected(new RoboMenuItem(item[0])));
            // A second of looper time lets the posted work set the wallpaper and show the
            // snackbar.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Bitmap set = Wallpapers.set;
            assertEquals(1440, set.getWidth());
            // One pixel well inside the image is compared with the shade's colour resource.
            assertEquals(a.getResources().getColor(item[1]), set.getPixel(700, 1300));
            // The newest snackbar is the coordinator's last child; assertNotSame proves each item
            // adds a new one rather than reusing the previous one.
            View snack = coordinator.getChildAt(coordinator.getChildCount() - 1);
            assertNotSame(shown, snack);
            TextView text = snack.findViewById(R.id.snackbar_text);
            assertEquals("Wallpaper is set successfully.", text.getText().toString());
            shown = snack;
        }
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_close));
        assertTrue(a.isFinishing());
    }
}
