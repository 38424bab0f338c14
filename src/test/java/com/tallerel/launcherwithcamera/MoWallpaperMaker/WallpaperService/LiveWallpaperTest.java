/*
 * Runs the live wallpaper engines under Robolectric's native graphics with two custom shadows.
 * Holder replaces the engine's surface holder with a screen-sized bitmap and counts posted frames.
 * Unattached makes isPreview return false for an engine that has no connection. Each test saves
 * solid-colored PNGs per slot through WallpaperPrefs, writes the selected count into the
 * "WALLPAPER_NUM_SP" preferences, and shifts the default time zone to choose the local hour. It
 * then checks pixels of the last frame. Time-tick broadcasts drive the redraws.
 */
package com.tallerel.launcherwithcamera.MoWallpaperMaker.WallpaperService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.tallerel.launcherwithcamera.MoBluelightFilter.DisplayUtils;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.picker.ImageItem;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.storage.WallpaperPrefs;
import com.tallerel.launcherwithcamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The live wallpapers draw the photo of the current hour's slot, scaled to fill the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {LiveWallpaperTest.Holder.class, LiveWallpaperTest.Unattached.class})
public class LiveWallpaperTest {
    // Screen size from setUp, read by Holder when it allocates a frame. It is static because
    // Robolectric creates the shadow instances itself.
    static int width, height;

    /** A bitmap surface for the engine (an unattached engine has none). */
    @Implements(className = "com.android.internal.view.BaseSurfaceHolder")
    public static class Holder {
        /**
         * A new screen-sized bitmap is allocated on every lock attempt, including ones that return
         * no canvas.
         */
        static Bitmap frame;
        static int posts;
        /**
         * When false, lockCanvas returns null, as it would with no surface.
         */
        static boolean lockable;

        @Implementation
        protected Canvas lockCanvas() {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            return lockable ? new Canvas(frame) : null;
        }

        @Implementation
        protected void unlockCanvasAndPost(Canvas canvas) {
            posts++;
        }
    }

    /** An unattached engine has no wrapper to say if it is a preview. */
    @Implements(WallpaperService.Engine.class)
    public static class Unattached {
        @Implementation
        protected boolean isPreview() {
            return false;
        }
    }

    // The original default zone is captured so tearDown can restore it, because setHour replaces
    // the JVM-wide default.
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        width = DisplayUtils.getScreenWidth(app);
        height = DisplayUtils.getScreenHeight(app);
        Holder.posts = 0;
        Holder.lockable = true;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Moves the default time zone so that local time is half past the given hour. */
    private static void setHour(int hour) {
        // Offset is the target time of day (hour plus 30 minutes) minus the current UTC time of
        // day, folded into half a day either way. For example, hour 0 at 20:00 UTC gives -19.5 h,
        // which folds to +4.5 h, so local time is 00:30.
        long day = 86_400_000L, half = day / 2;
        long offset = hour * 3_600_000L + 1_800_000L - Math.floorMod(System.currentTimeMillis(), day);
        offset = Math.floorMod(offset + half, day) - half;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    private static int shade(int slot) {
        // The red channel rises by 40 per slot. For example, slot 5 is rgb(200, 100, 200). The
        // values stay distinct and within 255 for slots 0 to 6.
        return Color.rgb(slot * 40, 100, 200);
    }

    /** Saves count slots whose photos are small PNGs of shade(slot) and selects that count. */
    private List<ImageItem> save(int count) throws Exception {
        List<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // A tiny 4 by 8 picture, so a solid fill at the screen corners and centre shows the
            // engine scaled it up to cover the screen.
            Bitmap b = Bitmap.createBitmap(4, 8, Bitmap.Config.ARGB_8888);
            b.eraseColor(shade(i));
            File f = File.createTempFile("slot" + i, ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImageItem item = new ImageItem();
            item.imageUrl = f.getPath();
            items.add(item);
        }
        WallpaperPrefs.saveImages(items, app, "list_size_" + count);
        // commit() writes synchronously, so the engine reads the new count immediately.
        app.getSharedPreferences("WALLPAPER_NUM_SP", 0).edit().putInt("WALLPAPER_NUM", count).commit();
        return items;
    }

    private void tick() {
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Idling delivers the broadcast to registered receivers on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertFilled(int color) {
        assertEquals(color, Holder.frame.getPixel(0, 0));
        assertEquals(color, Holder.frame.getPixel(width - 1, height - 1));
        assertEquals(color, Holder.frame.getPixel(width / 2, height / 2));
    }

    /** Shows the slot of the hour, redraws only when the hour changes, and stops when hidden. */
    @Test
    public void drawsTheHoursSlotAndFollowsTheClock() throws Exception {
        save(6);
        // At 19:30 with 6 slots (0, 4, 8, 12, 16, 20 h), the current slot is 19 * 6 / 24 = 4, the
        // 16:00 slot. At 20:30 it becomes slot 5.
        setHour(19);
        LiveBackPaperService service = Robolectric.buildService(LiveBackPaperService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Becoming visible draws exactly one frame.
        assertEquals(1, Holder.posts);
        assertFilled(shade(4));
        tick();
        // A tick within the same hour posts no new frame.
        assertEquals(1, Holder.posts);
        setHour(20);
        tick();
        assertEquals(2, Holder.posts);
        assertFilled(shade(5));
        // Once hidden, even a tick that moves the clock into slot 0 posts nothing.
        engine.onVisibilityChanged(false);
        setHour(0);
        tick();
        assertEquals(2, Holder.posts);
    }

    /** Without a saved photo the please_add picture fills the screen; no surface draws nothing. */
    @Test
    public void missingPhotoShowsPlaceholderAndNoSurfaceIsSkipped() {
        LiveBackPaperService service = Robolectric.buildService(LiveBackPaperService.class).create().get();
        LiveBackPaperService.WallpaperEngine engine = (LiveBackPaperService.WallpaperEngine) service.onCreateEngine();
        // draw() is called directly, without any visibility change.
        engine.draw();
        Bitmap add = BitmapFactory.decodeResource(app.getResources(), R.drawable.please_add);
        assertEquals(add.getPixel(0, 0), Holder.frame.getPixel(0, 0));
        // One inner pixel of the picture is compared with the screen centre, along with the
        // top-left corners.
        assertEquals(add.getPixel(90, 160), Holder.frame.getPixel(width / 2, height / 2));
        Holder.lockable = false;
        // With no canvas available, the draw posts nothing, so the count stays at the first
        // frame's 1.
        engine.draw();
        assertEquals(1, Holder.posts);
    }

    /** A saved photo that was deleted since shows the please_add picture in both services. */
    @Test
    public void deletedPhotoShowsPlaceholder() throws Exception {
        // Deletes slot 1's file. At 13:30 with 2 slots, the current slot is 13 * 2 / 24 = 1, the
        // slot whose photo is now gone.
        new File(save(2).get(1).imageUrl).delete();
        setHour(13);
        int add = BitmapFactory.decodeResource(app.getResources(), R.drawable.please_add).getPixel(0, 0);
        LiveBackPaperService first = Robolectric.buildService(LiveBackPaperService.class).create().get();
        ((LiveBackPaperService.WallpaperEngine) first.onCreateEngine()).draw();
        assertEquals(add, Holder.frame.getPixel(0, 0));
        LiveBackPaperService2 second = Robolectric.buildService(LiveBackPaperService2.class).create().get();
        ((LiveBackPaperService2.WallpaperEngine) second.onCreateEngine()).draw();
        assertEquals(add, Holder.frame.getPixel(0, 0));
    }

    /** The second service, offered while the first one runs, draws the same way. */
    @Test
    public void secondServiceDrawsTheHoursSlot() throws Exception {
        save(2);
        setHour(13);
        LiveBackPaperService2 service = Robolectric.buildService(LiveBackPaperService2.class).create().get();
        ((LiveBackPaperService2.WallpaperEngine) service.onCreateEngine()).draw();
        // At 13:30 with 2 slots, the current slot is 1, so the screen shows shade(1).
        assertFilled(shade(1));
    }
}
