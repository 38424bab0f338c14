/*
 * Exercises DynamicWallpaperActivity at a forced 1080 by 1920 layout, so the RecyclerView creates
 * real slot views. Slot captions come from WallpaperConstants' labelsN arrays, and photos are
 * saved through WallpaperPrefs under the key "list_size_" plus the count. The drawer sets the
 * static wallpaperCount. The tests follow a slot from tap to permission, photo pick, crop and
 * saved path. They then check the FAB, which either names the first empty slot in a snackbar or
 * stores the count and opens the live wallpaper chooser.
 */
package com.tallerel.launcherwithcamera.MoWallpaperMaker;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallerel.launcherwithcamera.MoWallpaperMaker.WallpaperService.LiveBackPaperService;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.WallpaperService.LiveBackPaperService2;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.picker.ImageItem;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.storage.WallpaperConstants;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.storage.WallpaperPrefs;
import com.tallerel.launcherwithcamera.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The hourly wallpaper maker: slots per count, photo pick and crop, and setting the wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class DynamicWallpaperActivityTest {
    private Application app;
    private DynamicWallpaperActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(DynamicWallpaperActivity.class).setup().get();
        grid = activity.findViewById(R.id.recycler_view);
        layout();
    }

    /**
     * Idles the main looper, then forces a measure and layout pass at a fixed size, so the grid
     * has attached child views and decorations to inspect.
     */
    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private String label() {
        return ((TextView) activity.findViewById(R.id.TextView_AutoChangeHour)).getText().toString();
    }

    private String snackbar() {
        ViewGroup coordinator = activity.findViewById(R.id.mCoordinatorLayout);
        // The snackbar is read as the coordinator's last child, where the newest snackbar view
        // sits.
        View bar = coordinator.getChildAt(coordinator.getChildCount() - 1);
        return ((TextView) bar.findViewById(R.id.snackbar_text)).getText().toString();
    }

    /** The default grid shows six captioned slots, offset by the divider decoration. */
    @Test
    public void gridShowsSixCaptionedSlots() {
        assertEquals("Automatically Change Every 4 Hours", label());
        // All six slots fit on the 1080 by 1920 screen, so each is a live child.
        assertEquals(6, grid.getChildCount());
        RecyclerView.LayoutManager lm = grid.getLayoutManager();
        for (int i = 0; i < 6; i++) {
            View slot = grid.getChildAt(i);
            // Uses the adapter position rather than the child index, because the captions and
            // decorations are keyed by position.
            int position = grid.getChildAdapterPosition(slot);
            assertEquals(WallpaperConstants.labels6[position],
                    ((TextView) slot.findViewById(R.id.text)).getText().toString());
            // Even positions (the left column) get 20 px on the left and 100 px on the right, and
            // odd positions the reverse. Only positions 0 and 1 get top space (100 and 400 px),
            // and every slot gets 300 px at the bottom.
            assertEquals(position % 2 == 0 ? 20 : 100, lm.getLeftDecorationWidth(slot));
            assertEquals(position % 2 == 0 ? 100 : 20, lm.getRightDecorationWidth(slot));
            assertEquals(position == 0 ? 100 : position == 1 ? 400 : 0, lm.getTopDecorationHeight(slot));
            assertEquals(300, lm.getBottomDecorationHeight(slot));
        }
    }

    /** Each drawer entry sets its count and caption; back closes an open drawer before leaving. */
    @Test
    public void drawerEntriesSetCountsAndBackClosesDrawer() {
        // ids and counts pair up by index. For example, nav_12 gives 2 slots and nav_1 gives 24.
        // The caption's hour is 24 / count, so a count of 8 reads "Every 3 Hours".
        int[] ids = {R.id.nav_12, R.id.nav_8, R.id.nav_6, R.id.nav_4, R.id.nav_3, R.id.nav_2, R.id.nav_1};
        int[] counts = {2, 3, 4, 6, 8, 12, 24};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(activity.onNavigationItemSelected(new RoboMenuItem(ids[i])));
            assertEquals(counts[i], DynamicWallpaperActivity.wallpaperCount);
            assertEquals("Automatically Change Every " + 24 / counts[i] + " Hours", label());
            assertEquals(counts[i], grid.getAdapter().getItemCount());
        }
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opens without animation, then lays out so isDrawerOpen reports true.
        drawer.openDrawer(GravityCompat.START, false);
        layout();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        // Closing animates. Twenty 50 ms steps, one second in all, each followed by computeScroll,
        // move the drawer's scroller until it is fully closed.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the drawer. The second one finishes the activity.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Tapping a slot (once storage is granted) picks a photo, crops it, and stores it on the slot. */
    @Test
    public void tapPickAndCropStoresThePhotoOnTheSlot() {
        // Position 1 is the second slot. With a count of 6, slot 1 starts at hour 1 * 24 / 6 = 4,
        // so its caption is labels6[1], "04:00".
        View image = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image);
        image.performClick();
        // Without WRITE_EXTERNAL_STORAGE, the tap only shows a toast and opens no picker.
        assertEquals("Choose Photo Need This Permission", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        image.performClick();
        // The tap records the slot's caption in the static chosenItemText, which is how the later
        // crop result finds this slot.
        assertEquals(WallpaperConstants.labels6[1], WallpaperConstants.chosenItemText);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(100, pick.requestCode);

        // RESULT_OK with no data URI shows a toast and starts no crop.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Cannot retrieve selected image", ShadowToast.getTextOfLatestToast());
        Uri photo = Uri.parse("content://media/7");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The picked URI is handed to UCrop as its input.
        assertEquals(photo, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));

        // The file is never written. Only its path ends up stored on the slot.
        File cropped = new File(app.getCacheDir(), "crop.png");
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        // Checked in storage rather than in the UI: slot 1 holds the cropped path and slot 0 is
        // still empty.
        List<ImageItem> saved = WallpaperPrefs.loadImages(app, "list_size_6");
        assertEquals(cropped.getPath(), saved.get(1).imageUrl);
        assertEquals(null, saved.get(0).imageUrl);

        // With slot 0 empty, the FAB shows a snackbar naming that slot's caption, "00:00", instead
        // of setting a wallpaper.
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WallpaperConstants.labels6[0] + " Need Choose A Photo", snackbar());
    }

    /** With every slot filled the FAB stores the count and offers the service not yet running. */
    @Test
    public void allSlotsFilledOpensTheLiveWallpaperChooser() {
        // Fills both slots of count 2 (captions "00:00" and "12:00") and saves them before
        // switching the drawer to nav_12, so the grid for that count loads complete slots.
        List<ImageItem> items = new ArrayList<>();
        for (String caption : WallpaperConstants.labels2) {
            ImageItem item = new ImageItem();
            item.text = caption;
            item.imageUrl = "/sdcard/" + caption + ".png";
            items.add(item);
        }
        WallpaperPrefs.saveImages(items, app, "list_size_2");
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_12));
        View fab = activity.findViewById(R.id.fab);
        fab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, WallpaperPrefs.getWallpaperCount(app));
        // With neither service listed as running, the chooser offers LiveBackPaperService.
        assertChooserFor(LiveBackPaperService.class);

        // Listing LiveBackPaperService as running makes the next FAB click offer
        // LiveBackPaperService2 instead.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LiveBackPaperService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        fab.performClick();
        assertChooserFor(LiveBackPaperService2.class);
    }

    private void assertChooserFor(Class<?> service) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // These literals are the values of the platform's WallpaperManager action and
        // component-extra constants for the live wallpaper chooser.
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", chooser.getAction());
        ComponentName component = chooser.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
        assertEquals(service.getName(), component.getClassName());
    }
}
