/*
 * Robolectric tests for helpers that can run alone: TaskExecutor, the four AppInfo comparators,
 * WallpaperUtils, ColorUtils, DisplayUtils, RoundProgressTextView, FloatingActionMenuBehavior and
 * WallpaperPrefs. The executor test builds tasks that log their name and block on a latch, and
 * uses awaitBlocked to wait until a thread is parked. That lets it order shutdown, task completion
 * and blocked submits without sleeping. The other tests feed edge values such as int limits,
 * pixels just either side of a luminance limit, out-of-range coordinates and a shorter save over a
 * longer one.
 */
package com.tallerel.launcherwithcamera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;

import com.github.clans.fab.FloatingActionMenu;
import com.tallerel.launcherwithcamera.AppInfo;
import com.tallerel.launcherwithcamera.MoBluelightFilter.ColorUtils;
import com.tallerel.launcherwithcamera.MoBluelightFilter.DisplayUtils;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.picker.ImageItem;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.storage.WallpaperPrefs;
import com.tallerel.launcherwithcamera.R;
import com.tallerel.launcherwithcamera.executor.TaskExecutor;
import com.tallerel.launcherwithcamera.sorting.AppNameComparator;
import com.tallerel.launcherwithcamera.sorting.SortOrderComparator;
import com.tallerel.launcherwithcamera.sorting.UpdateOrderComparator;
import com.tallerel.launcherwithcamera.sorting.WantCountComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

/** The helpers that stand alone: executor, comparators, colour, display, views and prefs. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static TaskExecutor.Task task(List<String> log, String name, CountDownLatch wait) {
        return new TaskExecutor.Task() {
            @Override
            public boolean keepRunning() {
                log.add(name + (Thread.currentThread() == Looper.getMainLooper().getThread() ? "@main" : ""));
                try {
                    wait.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return true;
            }
        };
    }

    /**
     * Spins until the thread is in an untimed wait or has ended, so the next step happens while
     * that thread is truly blocked.
     */
    private static void awaitBlocked(Thread thread) {
        while (thread.isAlive() && thread.getState() != Thread.State.WAITING) Thread.yield();
    }

    /** Workers run tasks; shutdown(false, true) drops queued tasks and joins; the queue is bounded. */
    @Test
    public void taskExecutorRunsDropsBoundsAndIgnoresLateTasks() throws Exception {
        List<String> log = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch go = new CountDownLatch(1), none = new CountDownLatch(0);
        TaskExecutor one = new TaskExecutor(1, 0);
        // "first" blocks on go, so "queued" is still waiting in the executor when shutdown begins.
        one.submit(task(log, "first", go));
        one.submit(task(log, "queued", none));
        while (log.isEmpty()) Thread.yield();
        // shutdown(false, true) is run on its own thread because it waits for the running task,
        // which cannot end until go is released below.
        Thread stopper = new Thread(() -> one.shutdown(false, true));
        stopper.start();
        awaitBlocked(stopper);
        go.countDown();
        stopper.join();
        // Only "first" was logged, with no "@main", so it ran off the main thread and the queued
        // task was dropped.
        assertEquals(Arrays.asList("first"), log);

        TaskExecutor idle = new TaskExecutor(0, 1);
        TaskExecutor.Task never = task(log, "never", none);
        idle.submit(never);
        // With this executor already holding one task, a second submit blocks, so the thread is
        // still alive once parked.
        Thread full = new Thread(() -> idle.submit(never));
        full.start();
        awaitBlocked(full);
        assertTrue(full.isAlive());
        // Shutting down releases the blocked submitter, so the join below returns.
        idle.shutdown(false, false);
        full.join();
        Thread late = new Thread(() -> idle.submit(never));
        late.start();
        // A submit after shutdown must return without blocking, checked with a 10-second cap.
        late.join(10_000);
        assertFalse(late.isAlive());
    }

    private static AppInfo app(String name, int order) {
        AppInfo a = new AppInfo();
        a.name = name;
        a.sortOrder = a.updateOrder = order;
        // Order 2 gets Integer.MAX_VALUE and order 1 gets Integer.MIN_VALUE, so the expected order
        // "charlie alpha Beta" holds only if the comparison works at the int limits, where their
        // difference would overflow.
        a.wantCount = order == 2 ? Integer.MAX_VALUE : order == 1 ? Integer.MIN_VALUE : 0;
        return a;
    }

    private static String sorted(List<AppInfo> apps, Comparator<AppInfo> by) {
        return apps.stream().sorted(by).map(a -> a.name).collect(Collectors.joining(" "));
    }

    /** Names sort case-insensitively; the counters sort largest first. */
    @Test
    public void comparatorsOrderApps() {
        List<AppInfo> apps = Arrays.asList(app("Beta", 1), app("alpha", 0), app("charlie", 2));
        // Plain String order would put "Beta" first; case-insensitive order gives "alpha Beta
        // charlie".
        assertEquals("alpha Beta charlie", sorted(apps, new AppNameComparator()));
        assertEquals("charlie Beta alpha", sorted(apps, new SortOrderComparator()));
        assertEquals("charlie Beta alpha", sorted(apps, new UpdateOrderComparator()));
        assertEquals("charlie alpha Beta", sorted(apps, new WantCountComparator()));
    }

    /** isPixelDark is true below luminance 128 and false for bright or missing pixels. */
    @Test
    public void wallpaperColourAndDisplayHelpers() {
        // Two grey pixels on either side of luminance 128: 128 is not dark and 127 is; x = 2 lies
        // outside the bitmap and, like a null bitmap, gives false.
        Bitmap b = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        b.setPixel(0, 0, Color.rgb(128, 128, 128));
        b.setPixel(1, 0, Color.rgb(127, 127, 127));
        assertFalse(WallpaperUtils.isPixelDark(b, 0, 0));
        assertTrue(WallpaperUtils.isPixelDark(b, 1, 0));
        assertFalse(WallpaperUtils.isPixelDark(b, 2, 0));
        assertFalse(WallpaperUtils.isPixelDark(null, 0, 0));
        assertNull(WallpaperUtils.getWallpaperBitmap(context));

        // Ratio 1 returns the first colour's RGB, with full alpha even though half has alpha 0x80;
        // ratio 0 returns the second colour; at 0.5, 255 × 0.5 = 127.5 becomes 127 in the red and
        // blue channels.
        int half = Color.argb(0x80, 200, 100, 0);
        assertEquals(Color.rgb(200, 100, 0), ColorUtils.blendColors(half, Color.BLUE, 1f));
        assertEquals(Color.BLUE, ColorUtils.blendColors(half, Color.BLUE, 0f));
        assertEquals(Color.rgb(127, 0, 127), ColorUtils.blendColors(Color.RED, Color.BLUE, 0.5f));

        // Compared with the real metrics, so the helpers must report the full display size.
        DisplayMetrics real = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(real);
        assertEquals(real.widthPixels, DisplayUtils.getScreenWidth(context));
        assertEquals(real.heightPixels, DisplayUtils.getScreenHeight(context));
    }

    /**
     * Advances 100 ms of looper time so that any progress animation settles, draws onto a
     * bitmap-less Canvas, and returns the progress the view recorded while drawing.
     */
    private static float draw(RoundProgressTextView view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        view.draw(new Canvas());
        return view.drawnProgress;
    }

    /** XML and code values alike are stored in hundredths, read at their indices and capped at max. */
    @Test
    public void roundProgressScalesAndCaps() {
        // The XML sets max 5 and progress 3; setProgress(9, 0) is capped at 5, so the ratio of the
        // two drawn values is 3 / 5 = 0.6.
        RoundProgressTextView view = new RoundProgressTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rp_maxProgress, "5").addAttribute(R.attr.rp_progress, "3").build());
        assertEquals(5, view.getMaxProgress());
        view.layout(0, 0, 200, 100);
        float partial = draw(view);
        view.setProgress(9, 0);
        assertEquals(0.6f, partial / draw(view), 1e-4f);
        view.setMaxProgress(3);
        assertEquals(3, view.getMaxProgress());
    }

    /** The menu follows snackbars only, takes vertical scrolls, hides going down and shows going up. */
    @Test
    public void floatingMenuBehaviour() {
        // The menu must sit in a CoordinatorLayout for the behaviour and a snackbar to share a
        // parent.
        CoordinatorLayout parent = new CoordinatorLayout(new ContextThemeWrapper(context, R.style.AppTheme));
        FloatingActionMenu menu = new FloatingActionMenu(context);
        parent.addView(menu);
        FloatingActionMenuBehavior behavior = new FloatingActionMenuBehavior(context, null);
        View snackbar = Snackbar.make(parent, "hi", Snackbar.LENGTH_SHORT).getView();
        // Only a snackbar view counts as a dependency; a plain View does not.
        assertTrue(behavior.layoutDependsOn(parent, menu, snackbar));
        assertFalse(behavior.layoutDependsOn(parent, menu, new View(context)));
        assertTrue(behavior.onStartNestedScroll(parent, menu, menu, menu, View.SCROLL_AXIS_VERTICAL));
        assertFalse(behavior.onStartNestedScroll(parent, menu, menu, menu, View.SCROLL_AXIS_HORIZONTAL));
        // A positive dy of 10 (scrolling down) hides the menu button, and -10 shows it again.
        behavior.onNestedScroll(parent, menu, menu, 0, 10, 0, 0);
        assertTrue(menu.isMenuButtonHidden());
        behavior.onNestedScroll(parent, menu, menu, 0, -10, 0, 0);
        assertFalse(menu.isMenuButtonHidden());
    }

    /**
     * Each item gets its URL and the text "t" plus the URL, so the loaded text shows which save it
     * came from.
     */
    private static List<ImageItem> items(String... urls) {
        List<ImageItem> list = new ArrayList<>();
        for (String url : urls) {
            ImageItem item = new ImageItem();
            item.imageUrl = url;
            item.text = "t" + url;
            list.add(item);
        }
        return list;
    }

    /** Lists round-trip under their key; a shorter save hides the older tail; the count defaults to 6. */
    @Test
    public void wallpaperPrefsRoundTrip() {
        // With nothing stored, the count is 6 and loading an unknown key gives an empty list.
        assertEquals(6, WallpaperPrefs.getWallpaperCount(context));
        assertTrue(WallpaperPrefs.loadImages(context, "k").isEmpty());
        WallpaperPrefs.saveImages(items("a", "b", "c"), context, "k");
        // A two-item save over a three-item save loads back exactly two items, "d" and "e", so the
        // old third entry is not read.
        WallpaperPrefs.saveImages(items("d", "e"), context, "k");
        List<ImageItem> loaded = WallpaperPrefs.loadImages(context, "k");
        assertEquals(2, loaded.size());
        assertEquals("e", loaded.get(1).imageUrl);
        assertEquals("td", loaded.get(0).text);
    }
}
