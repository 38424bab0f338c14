/*
 * Draws a time-of-day wallpaper in which the day is split into 2, 3, 4, 6, 8, 12 or 24 equal
 * slots, each backed by one chosen image file. The service measures the physical screen once in
 * onCreate. When an engine is created, it reads the slot count and image list from WallpaperPrefs
 * into fields that the engine shares. The engine's draw locks the surface and asks getBackground
 * for a bitmap: the current hour is mapped to a slot, that slot's file (or the please_add
 * drawable) is decoded, and the result is scaled to cover the screen and then centred. While the
 * wallpaper is visible, a time broadcast receiver redraws whenever the hour changes; hiding it or
 * destroying its surface stops both the receiver and queued draws.
 */
package com.tallerel.launcherwithcamera.MoWallpaperMaker.WallpaperService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.tallerel.launcherwithcamera.MoWallpaperMaker.picker.ImageItem;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.storage.WallpaperPrefs;
import com.tallerel.launcherwithcamera.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LiveBackPaperService extends WallpaperService {

    /**
     * Image list indexed by slot and filled in onCreateEngine; loadImage reads indexes 0 up to
     * slotCount - 1, so a shorter list ends in the IndexOutOfBoundsException branch of
     * loadBackgroundForHour.
     */
    public List<ImageItem> images = new ArrayList<>();
    /**
     * Number of slots the day is split into; loadImage and slotForHour handle 2, 3, 4, 6, 8, 12
     * and 24, and any other value leaves loadImage with no file chosen.
     */
    int slotCount;
    boolean engineReady;

    /**
     * Physical screen size in pixels, set in onCreate and read by the engine when scaling and
     * positioning; being static, every engine of this service sees the same values.
     */
    public static int screenWidth;
    public static int screenHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("log5", "service onCreate");
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();


            // getRealMetrics, available from API 17, reports the full display including the system
            // bar areas, so the wallpaper is sized to the whole screen.
            if (Build.VERSION.SDK_INT >= 17) {
                final DisplayMetrics metrics = new DisplayMetrics();
                display.getRealMetrics(metrics);
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
                Log.i("log5", "realWidth=" + screenWidth + "realHeight=" + screenHeight);
            } else {
                // pre-JellyBean-MR1: approximate the physical dimensions; fallback to getWidth/getHeight
                if (Build.VERSION.SDK_INT >= 14) {
                    // getRawWidth and getRawHeight are reached by reflection; if the lookup or the
                    // call throws, the size from getWidth and getHeight is used instead.
                    try {
                        Method mGetRawH = Display.class.getMethod("getRawHeight");
                        Method mGetRawW = Display.class.getMethod("getRawWidth");
                        screenWidth = (Integer) mGetRawW.invoke(display);
                        screenHeight = (Integer) mGetRawH.invoke(display);
                    } catch (Exception e1) {
                        screenWidth = display.getWidth();
                        screenHeight = display.getHeight();
                    }
                } else {
                    screenWidth = display.getWidth();
                    screenHeight = display.getHeight();
                }
            }
    }
    @Override
    public Engine onCreateEngine() {
        Log.i("log5", "service onCreateEngine");

        // The count is read first because the image list is stored under a key built from it; for
        // example, a count of 4 gives list_size_4.
        slotCount = WallpaperPrefs.getWallpaperCount(getApplicationContext());
        images = WallpaperPrefs.loadImages(getApplicationContext(), "list_size_" + slotCount);
        engineReady=true;
        return new WallpaperEngine();
    }

    public final class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Handler on the thread that created the engine, used only to post and cancel
         * drawRunnable.
         */
        private final Handler handler = new Handler();

        /**
         * Non-null only between registration in onVisibilityChanged and stopUpdates; the null
         * check makes sure it is unregistered at most once.
         */
        private BroadcastReceiver timeReceiver = null;

        /**
         * Share of the size difference between screen and bitmap by which the image is shifted;
         * 0.5 centres it, and in this class both stay 0.5.
         */
        private float offsetX = 0.5f;
        private float offsetY = 0.5f;

        /**
         * sourceBitmap is the decoded image for the current slot, and drawnBitmap is its
         * screen-covering copy; lastHour, lastWidth and lastHeight record what drawnBitmap was
         * built for, and -1 forces a build on the first draw.
         */
        private Bitmap sourceBitmap = null;
        private Bitmap drawnBitmap = null;
        private int lastHour = -1;
        private int lastWidth = -1;
        private int lastHeight = -1;

        private final Runnable drawRunnable = new Runnable() {
            @Override
            public final void run() {
                WallpaperEngine.this.draw();
            }
        };


            /**
             * Cancels any queued draw and unregisters the time receiver; a later call after the
             * receiver is cleared only removes callbacks.
             */
            private void stopUpdates() {
                handler.removeCallbacks(drawRunnable);
                if (timeReceiver != null) {
                    unregisterReceiver(timeReceiver);
                    timeReceiver = null;
                }

            }


        /**
         * Rounds the hour to a slot start, maps that start to an index into images and decodes the
         * file into sourceBitmap. For example, with slotCount 4 and hour 14, slotForHour gives 12,
         * which is at least 12 but under 18, so images.get(2) is used. If no branch picks a file,
         * file stays null and getAbsolutePath throws NullPointerException, which the caller
         * handles.
         */
        private void loadImage(int hour){
            File file = null;
            int slot = slotForHour(hour);
            if (slotCount == 2) {
                if (slot >= 12) {
                    file = new File(images.get(1).imageUrl);
                } else if (slot >= 0) {
                    file = new File(images.get(0).imageUrl);
                }
            } else if (slotCount == 3) {
                if (slot >= 16) {
                    file = new File(images.get(2).imageUrl);
                } else if (slot >= 8) {
                    file = new File(images.get(1).imageUrl);
                } else if (slot >= 0) {
                    file = new File(images.get(0).imageUrl);
                }
            } else if (slotCount == 4) {
                if (slot >= 18) {
                    file = new File(images.get(3).imageUrl);
                } else if (slot >= 12) {
                    file = new File(images.get(2).imageUrl);
                } else if (slot >= 6) {
                    file = new File(images.get(1).imageUrl);
                } else if (slot >= 0) {
                    file = new File(images.get(0).imageUrl);
                }
            } else if (slotCount == 6) {
                if (slot >= 20) {
                    file = new File(images.get(5).imageUrl);
                } else if (slot >= 16) {
                    file = new File(images.get(4).imageUrl);
                } else if (slot >= 12) {
                    file = new File(images.get(3).imageUrl);
                } else if (slot >= 8) {
                    file = new File(images.get(2).imageUrl);
                } else if (slot >= 4) {
                    file = new File(images.get(1).imageUrl);
                } else if (slot >= 0) {
                    file = new File(images.get(0).imageUrl);
                }
            } else if (slotCount == 8) {
                if (slot >= 21) {
                    file = new File(images.get(7).imageUrl);
                } else if (slot >= 18) {
                    file = new File(images.get(6).imageUrl);
                } else if (slot >= 15) {
                    file = new File(images.get(5).imageUrl);
                } else if (slot >= 12) {
                    file = new File(images.get(4).imageUrl);
                } else if (slot >= 9) {
                    file = new File(images.get(3).imageUrl);
                } else if (slot >= 6) {
                    file = new File(images.get(2).imageUrl);
                } else if (slot >= 3) {
                    file = new File(images.get(1).imageUrl);
                } else if (slot >= 0) {
                    file = new File(images.get(0).imageUrl);
                }
            } else if (slotCount == 12) {
                if (slot >= 22) {
                    file = new File(images.get(11).imageUrl);
                } else if (slot >= 20) {
                    file = new File(images.get(10).imageUrl);
                } else if (slot >= 18) {
                    file = new File(images.get(9).imageUrl);
                } else if (slot >= 16) {
                    file = new File(images.get(8).imageUrl);
                } else if (slot >= 14) {
                    file = new File(images.get(7).imageUrl);
                } else if (slot >= 12) {
                    file = new File(images.get(6).imageUrl);
                } else if (slot >= 10) {
                    file = new File(images.get(5).imageUrl);
                } else if (slot >= 8) {
                    file = new File(images.get(4).imageUrl);
                } else if (slot >= 6) {
                    file = new File(images.get(3).imageUrl);
                } else if (slot >= 4) {
                    file = new File(images.get(2).imageUrl);
                } else if (slot >= 2) {
                    file = new File(images.get(1).imageUrl);
                } else if (slot >= 0) {
                    file = new File(images.get(0).imageUrl);
                }
            } else if (slotCount == 24) {
                // With 24 slots the slot equals the hour, 0 to 23, so it is used directly as the
                // index.
                file = new File(images.get(slot).imageUrl);
            }
            // Default options decode at full size; decodeFile returns null for a missing or
            // undecodable file rather than throwing.
            BitmapFactory.Options options = new BitmapFactory.Options();

            sourceBitmap=BitmapFactory.decodeFile(file.getAbsolutePath(),options);
        }

        /**
         * Rounds the hour down to the start of its slot, where a slot lasts 24 / slotCount hours;
         * for example, with 8 slots hour 17 gives 15, and counts not listed return 0.
         */
        private int slotForHour(int hour) {
            if (slotCount == 2) {
                if (hour >= 12) return 12;
                if (hour >= 0) return 0;
            } else if (slotCount == 3) {
                if (hour >= 16) return 16;
                if (hour >= 8) return 8;
                if (hour >= 0) return 0;
            } else if (slotCount == 4) {
                if (hour >= 18) return 18;
                if (hour >= 12) return 12;
                if (hour >= 6) return 6;
                if (hour >= 0) return 0;
            } else if (slotCount == 6) {
                if (hour >= 20) return 20;
                if (hour >= 20) return 20;
                if (hour >= 16) return 16;
                if (hour >= 12) return 12;
                if (hour >= 8) return 8;
                if (hour >= 4) return 4;
                if (hour >= 0) return 0;
            } else if (slotCount == 8) {
                if (hour >= 21) return 21;
                if (hour >= 18) return 18;
                if (hour >= 15) return 15;
                if (hour >= 12) return 12;
                if (hour >= 9) return 9;
                if (hour >= 6) return 6;
                if (hour >= 3) return 3;
                if (hour >= 0) return 0;
            } else if (slotCount == 12) {
                if (hour >= 22) return 22;
                if (hour >= 20) return 20;
                if (hour >= 18) return 18;
                if (hour >= 16) return 16;
                if (hour >= 14) return 14;
                if (hour >= 12) return 12;
                if (hour >= 10) return 10;
                if (hour >= 8) return 8;
                if (hour >= 6) return 6;
                if (hour >= 4) return 4;
                if (hour >= 2) return 2;
                if (hour >= 0) return 0;
            } else if (slotCount == 24) {
                if (hour >= 23) return 23;
                if (hour >= 22) return 22;
                if (hour >= 21) return 21;
                if (hour >= 20) return 20;
                if (hour >= 19) return 19;
                if (hour >= 18) return 18;
                if (hour >= 17) return 17;
                if (hour >= 16) return 16;
                if (hour >= 15) return 15;
                if (hour >= 14) return 14;
                if (hour >= 13) return 13;
                if (hour >= 12) return 12;
                if (hour >= 11) return 11;
                if (hour >= 10) return 10;
                if (hour >= 9) return 9;
                if (hour >= 8) return 8;
                if (hour >= 7) return 7;
                if (hour >= 6) return 6;
                if (hour >= 5) return 5;
                if (hour >= 4) return 4;
                if (hour >= 3) return 3;
                if (hour >= 2) return 2;
                // Hour 1 returns 1 here, and hour 0 falls through to the final return 0.
                if (hour > 0) return 1;
            }
            return 0;
        }

        /**
         * Decodes the source file only when the hour differs from the one last drawn, so minute
         * ticks within the same hour reuse the cached bitmaps.
         */
        private Bitmap getBackground(Resources resources) {
            Log.i("log5", "omg,getBackground");
            int width = screenWidth;
            int height = screenHeight;
            int hour= Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            Log.i("log5", "omg,getBackground l=" + lastHour+"c="+hour);

            if (lastHour != hour) {
                //决定加载哪张图
                loadBackgroundForHour(hour, resources);


            }
            Log.i("log5", "omg,getBackground l=" + lastWidth + "c=" + width);

            // The scaled copy is rebuilt when the hour or the screen size has changed. Because
            // lastHour is updated only here, a load in the block above always leads to a rescale
            // in this one.
            if (lastHour != hour || lastWidth != width || lastHeight != height) {
                //决定屏幕比的图
                drawnBitmap = scaleToFill(sourceBitmap, width, height);
                lastHour = hour;
                lastWidth = width;
                lastHeight = height;
            }
            return drawnBitmap;
        }

        /**
         * Scales by the larger of the two ratios so the result covers the whole display and
         * overflows on one axis. For example, a 1000x1000 image on a 1080x1920 screen gives scale
         * max(1.08, 1.92) = 1.92 and a 1920x1920 bitmap; bitmap filtering smooths the resize.
         */
        private static Bitmap scaleToFill(Bitmap bitmap, float displayWidth, float displayHeight) {
            float bitmapWidth = (float) bitmap.getWidth();
            float bitmapHeight = (float) bitmap.getHeight();
            float scale = Math.max(displayWidth / bitmapWidth, displayHeight / bitmapHeight);
            Log.i("W3W3W", "bitmapWidth=" + bitmapWidth + "bitmapHeight=" + bitmapHeight);
            Log.i("W3W3W", "displayWidth=" + displayWidth + "displayHeight=" + displayHeight);
            Bitmap fill = Bitmap.createBitmap((int) (bitmapWidth * scale), (int) (bitmapHeight * scale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(fill);
            Matrix matrix = new Matrix();
            matrix.preScale(scale, scale);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, matrix, paint);
            return fill;
        }

        /**
         * Either failure below, or an image file that no longer decodes, falls back to the
         * please_add drawable, so the wallpaper still has a bitmap to draw.
         */
        private void loadBackgroundForHour(int hour, Resources resources) {
            try {
                try {
                    loadImage(hour);
                } catch (IndexOutOfBoundsException e) {
                    //位图加载规则有误
                    sourceBitmap = BitmapFactory.decodeResource(resources, R.drawable.please_add);
                    Log.i("VVV", "IndexOutOfBoundsException");
                }
            } catch (NullPointerException e) {
                //位图加载过来为无效值，即没有此位图
                sourceBitmap = BitmapFactory.decodeResource(resources, R.drawable.please_add);
                Log.i("VVV", "NullPointerException");
            }
            // decodeFile reports an unreadable file by returning null instead of throwing, so this
            // check is what catches that case.
            if (sourceBitmap == null) {
                sourceBitmap = BitmapFactory.decodeResource(resources, R.drawable.please_add);
            }
        }

        @Override
        public final void onDestroy() {
            super.onDestroy();
            Log.i("log5", "service onDestroy");
        }

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Redraws on any key change, using the slot count and image list loaded in
            // onCreateEngine; nothing here rereads them.
            draw();
            Log.i("log5", "omg,sharedPreferences" + sharedPreferences + key);
        }

        @Override
        public final void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            // Stops updates once the surface is gone, since a later draw would have no canvas to
            // lock.
            stopUpdates();
        }

        @Override
        public final void onVisibilityChanged(boolean visible) {
            Log.i("log5","omg,onVisibilityChanged");
            if (visible) {
                Log.i("log5","omg,visible");
                // Draws once through the handler, then listens for the minute tick and for clock
                // or time zone changes.
                handler.post(drawRunnable);
                IntentFilter intentFilter = new IntentFilter("android.intent.action.TIME_TICK");
                intentFilter.addAction("android.intent.action.TIME_SET");
                intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");

                timeReceiver = new BroadcastReceiver() {

                    // Hour at the moment of registration. Each broadcast compares against it, so a
                    // redraw happens only when the hour changes, for example on the tick from
                    // 13:59 to 14:00.
                    private int previousHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

                    @Override
                    public final void onReceive(Context context, Intent intent) {
                        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                        Log.i("log5","omg,ACTION_TIME_CHANGED");
                        if (previousHour != currentHour) {
                            draw();
                        }
                        previousHour = currentHour;
                    }
                };
                // Registered on the service context and undone in stopUpdates, which runs when the
                // wallpaper is hidden or its surface is destroyed.
                registerReceiver(timeReceiver, intentFilter);
            } else {
                Log.i("log5","omg,invisible");
                stopUpdates();
            }
        }

        /**
         * Clears the surface to black and draws the background shifted by offsetX and offsetY
         * times the difference between screen and bitmap size. For example, a 1920x1920 bitmap on
         * a 1080x1920 screen gives x = (1080 - 1920) * 0.5 = -420 and y = 0, cropping equally from
         * both sides.
         */
        public final void draw() {
            Log.i("log5","omg,draw");
            // A preview always uses the centred position.
            if (isPreview()) {
                offsetX = 0.5f;
                offsetY = 0.5f;
            }

            Canvas canvas = null;
            SurfaceHolder surfaceHolder = getSurfaceHolder();

            try {
                canvas = surfaceHolder.lockCanvas();
                // lockCanvas returns null when the surface is not ready; the finally block then
                // skips unlockCanvasAndPost because nothing was locked.
                if (canvas == null) {
                    return;
                }
                canvas.drawColor(Color.BLACK);//黑色
                Resources resources = getResources();
                resources.getDisplayMetrics();
                Bitmap background = getBackground(resources);
                float width = (((float) screenWidth) - ((float) background.getWidth())) * offsetX;
                float height = (((float) screenHeight) - ((float) background.getHeight())) * offsetY;
                Log.i("W3W3W", "x" + width + " y=" + height);
                canvas.drawBitmap(background, width, height, null);
            } finally {

                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);

                }
            }
            // Drops any drawRunnable still queued, since the frame just posted already shows the
            // current image.
            handler.removeCallbacks(drawRunnable);
        }


    }

}
