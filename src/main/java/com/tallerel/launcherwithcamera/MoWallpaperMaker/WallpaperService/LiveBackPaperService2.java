/*
 * Draws a live wallpaper that shows one image from a saved set, chosen by the current hour of day.
 * The service records the full display size in onCreate, and each time an engine is created it
 * reads the slot count and image list from WallpaperPrefs. The engine draws when it becomes
 * visible and again on clock broadcasts that cross into a new hour. Each draw finds the image for
 * the hour's slot, decodes it, scales it to cover the display and centres it. The decoded and
 * scaled bitmaps are cached per engine, and a bundled placeholder is used when no image can be
 * loaded.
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

public class LiveBackPaperService2 extends WallpaperService {
  /**
   * Real screen size in pixels. It is static so that draw and getBackground in the engine can read
   * it, and onCreate sets it before any engine is created.
   */
  public static int displayWidth;
  public static int displayHeight;
  /**
   * Images in slot order, where index 0 is the slot that begins at midnight. The stored list
   * replaces it each time an engine is created.
   */
  public List<ImageItem> images = new ArrayList<>();
  boolean engineCreated;
  /**
   * Number of equal hour slots the day is cut into. Only 2, 3, 4, 6, 8, 12 and 24 have a branch in
   * loadBitmap.
   */
  int listSize;//摄制的列表大小


  @Override
  public void onCreate() {
    super.onCreate();
    Log.i("log5", "service onCreate");

    final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    final Display display = windowManager.getDefaultDisplay();
    // From API 17, getRealMetrics reports the full display size without subtracting system
    // decorations.
    if (Build.VERSION.SDK_INT >= 17) {
      DisplayMetrics realMetrics = new DisplayMetrics();
      display.getRealMetrics(realMetrics);
      displayWidth = realMetrics.widthPixels;
      displayHeight = realMetrics.heightPixels;
      Log.i("log5", "realWidth=" + displayWidth + "realHeight=" + displayHeight);

    } else if (Build.VERSION.SDK_INT >= 14) {
      // On API 14 to 16 the raw size is read by reflection. If the lookup or the call fails, the
      // size available to the app is used instead.
      try {
        Method mGetRawH = Display.class.getMethod("getRawHeight");
        Method mGetRawW = Display.class.getMethod("getRawWidth");
        displayWidth = (Integer) mGetRawW.invoke(display);
        displayHeight = (Integer) mGetRawH.invoke(display);
      } catch (Exception e) {
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();
      }

    } else {
      // Older versions only offer the size available to the app.
      displayWidth = display.getWidth();
      displayHeight = display.getHeight();
    }


  }

  @Override
  public Engine onCreateEngine() {

    Log.i("log5", "service onCreateEngine");
    // The key of the stored list includes the count, so a count of 6 loads the list saved under
    // "list_size_6".
    listSize = WallpaperPrefs.getWallpaperCount(getApplicationContext());
    images = WallpaperPrefs.loadImages(getApplicationContext(), "list_size_" + listSize);
    engineCreated = true;
    return new WallpaperEngine();
  }

  public final class WallpaperEngine extends Engine implements
      SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Created without a looper argument, so it posts to the thread that constructs the engine.
     */
    private final Handler drawHandler = new Handler();
    private final Runnable drawRunnable = new Runnable() {
      @Override
      public final void run() {
        draw();
      }

    };

    /**
     * Registered only while visible and null otherwise, so stopDrawing can tell whether there is
     * anything to unregister.
     */
    private BroadcastReceiver timeReceiver = null;
    /**
     * Alignment is the fraction of the spare space (display minus bitmap) placed before the image,
     * and 0.5 centres it. No code here sets any other value.
     */
    private float horizontalAlign = 0.5f;
    private float verticalAlign = 0.5f;
    /**
     * Decoded image for the slot of cachedHour, before scaling.
     */
    private Bitmap sourceBitmap = null;
    private Bitmap scaledBitmap = null;
    /**
     * The hour and display size that scaledBitmap was built for. The value -1 forces a build on
     * the first draw, because hours run from 0 to 23 and sizes are never negative.
     */
    private int cachedHour = -1;
    private int cachedWidth = -1;
    private int cachedHeight = -1;

    public WallpaperEngine() {
    }

    // Stops the wallpaper drawing.
    private void stopDrawing() {
      // Drops a first draw that is still queued, so nothing runs once the surface is gone or
      // hidden.
      drawHandler.removeCallbacks(drawRunnable);
      if (timeReceiver != null) {
        unregisterReceiver(timeReceiver);
        timeReceiver = null;
      }
    }

    /**
     * Picks the image whose slot contains the hour and decodes it into sourceBitmap. The slot's
     * start hour from roundToSlot is compared against the same boundaries: with 4 slots and hour
     * 14 the start is 12, which selects index 2. With 24 slots the start hour is the index itself.
     * Any other count leaves image null, so the decode below throws.
     */
    private void loadBitmap(int hourOfDay) {

      File image = null;
      int currentHour = roundToSlot(hourOfDay);
      if (listSize == 2) {
        if (currentHour >= 12) {
          image = new File(images.get(1).imageUrl);
        } else if (currentHour >= 0) {
          image = new File(images.get(0).imageUrl);
        }
      } else if (listSize == 3) {
        if (currentHour >= 16) {
          image = new File(images.get(2).imageUrl);
        } else if (currentHour >= 8) {
          image = new File(images.get(1).imageUrl);
        } else if (currentHour >= 0) {
          image = new File(images.get(0).imageUrl);
        }
      } else if (listSize == 4) {
        if (currentHour >= 18) {
          image = new File(images.get(3).imageUrl);
        } else if (currentHour >= 12) {
          image = new File(images.get(2).imageUrl);
        } else if (currentHour >= 6) {
          image = new File(images.get(1).imageUrl);
        } else if (currentHour >= 0) {
          image = new File(images.get(0).imageUrl);
        }
      } else if (listSize == 6) {
        if (currentHour >= 20) {
          image = new File(images.get(5).imageUrl);
        } else if (currentHour >= 16) {
          image = new File(images.get(4).imageUrl);
        } else if (currentHour >= 12) {
          image = new File(images.get(3).imageUrl);
        } else if (currentHour >= 8) {
          image = new File(images.get(2).imageUrl);
        } else if (currentHour >= 4) {
          image = new File(images.get(1).imageUrl);
        } else if (currentHour >= 0) {
          image = new File(images.get(0).imageUrl);
        }
      } else if (listSize == 8) {
        if (currentHour >= 21) {
          image = new File(images.get(7).imageUrl);
        } else if (currentHour >= 18) {
          image = new File(images.get(6).imageUrl);
        } else if (currentHour >= 15) {
          image = new File(images.get(5).imageUrl);
        } else if (currentHour >= 12) {
          image = new File(images.get(4).imageUrl);
        } else if (currentHour >= 9) {
          image = new File(images.get(3).imageUrl);
        } else if (currentHour >= 6) {
          image = new File(images.get(2).imageUrl);
        } else if (currentHour >= 3) {
          image = new File(images.get(1).imageUrl);
        } else if (currentHour >= 0) {
          image = new File(images.get(0).imageUrl);
        }
      } else if (listSize == 12) {
        if (currentHour >= 22) {
          image = new File(images.get(11).imageUrl);
        } else if (currentHour >= 20) {
          image = new File(images.get(10).imageUrl);
        } else if (currentHour >= 18) {
          image = new File(images.get(9).imageUrl);
        } else if (currentHour >= 16) {
          image = new File(images.get(8).imageUrl);
        } else if (currentHour >= 14) {
          image = new File(images.get(7).imageUrl);
        } else if (currentHour >= 12) {
          image = new File(images.get(6).imageUrl);
        } else if (currentHour >= 10) {
          image = new File(images.get(5).imageUrl);
        } else if (currentHour >= 8) {
          image = new File(images.get(4).imageUrl);
        } else if (currentHour >= 6) {
          image = new File(images.get(3).imageUrl);
        } else if (currentHour >= 4) {
          image = new File(images.get(2).imageUrl);
        } else if (currentHour >= 2) {
          image = new File(images.get(1).imageUrl);
        } else if (currentHour >= 0) {
          image = new File(images.get(0).imageUrl);
        }
      } else if (listSize == 24) {
        image = new File(images.get(currentHour).imageUrl);
      }

      // Default options decode the file at full resolution, with no downsampling.
      BitmapFactory.Options options = new BitmapFactory.Options();
      sourceBitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), options);

    }

    /**
     * Maps an hour from 0 to 23 to the first hour of its slot. With 8 slots, hour 17 falls in the
     * 15 to 17 slot and returns 15. A count with no branch, or an hour below every boundary,
     * returns 0.
     */
    private int roundToSlot(int hour) {
      if (listSize == 2) {
        if (hour >= 12) return 12;
        else if(hour >= 0) return 0;
      } else if(listSize == 3){
        if (hour >= 16) return 16;

        else if(hour >= 8) return 8;

        else if(hour >= 0) return 0;

      } else if(listSize == 4){
        if (hour >= 18) return 18;

        else if(hour >= 12) return 12;

        else if(hour >= 6) return 6;

        else if(hour >= 0) return 0;

      } else if(listSize == 6){
        if (hour >= 20) return 20;

        else if(hour >= 20) return 20;

        else if(hour >= 16) return 16;
        else if(hour >= 12) return 12;

        else if(hour >= 8) return 8;

        else if(hour >= 4) return 4;

        else if(hour >= 0) return 0;

      } else if(listSize == 8){
        if (hour >= 21) return 21;
        else if(hour >= 18) return 18;
        else if(hour >= 15) return 15;
        else if(hour >= 12) return 12;
        else if(hour >= 9) return 9;
        else if(hour >= 6) return 6;
        else if(hour >= 3) return 3;
        else if(hour >= 0) return 0;
      } else if(listSize == 12){
        if (hour >= 22) return 22;
        else if(hour >= 20) return 20;
        else if(hour >= 18) return 18;
        else if(hour >= 16) return 16;
        else if(hour >= 14) return 14;
        else if(hour >= 12) return 12;
        else if(hour >= 10) return 10;
        else if(hour >= 8) return 8;
        else if(hour >= 6) return 6;
        else if(hour >= 4) return 4;
        else if(hour >= 2) return 2;
        else if(hour >= 0) return 0;
      } else if(listSize == 24){
        if (hour >= 23) return 23;
        else if(hour >= 22) return 22;
        else if(hour >= 21) return 21;
        else if(hour >= 20) return 20;
        else if(hour >= 19) return 19;
        else if(hour >= 18) return 18;
        else if(hour >= 17) return 17;
        else if(hour >= 16) return 16;
        else if(hour >= 15) return 15;
        else if(hour >= 14) return 14;
        else if(hour >= 13) return 13;
        else if(hour >= 12) return 12;
        else if(hour >= 11) return 11;
        else if(hour >= 10) return 10;
        else if(hour >= 9) return 9;
        else if(hour >= 8) return 8;
        else if(hour >= 7) return 7;
        else if(hour >= 6) return 6;
        else if(hour >= 5) return 5;
        else if(hour >= 4) return 4;
        else if(hour >= 3) return 3;
        else if(hour >= 2) return 2;
        else if(hour > 0) return 1;
      }
      return 0;
    }
    // Returns the wallpaper bitmap for the current hour, scaled to the display.
    private Bitmap getBackground(Resources resources) {

      Log.i("log5", "omg,getBackground");
      // These locals shadow the static fields and are read on every draw, so a change in display
      // size is noticed below.
      final int displayWidth = LiveBackPaperService2.displayWidth;
      final int displayHeight = LiveBackPaperService2.displayHeight;
      // Hour in 24-hour form, from the device clock and time zone.
      int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

      Log.i("log5", "omg,getBackground l=" + cachedHour + "c=" + hourOfDay);
      // The source image is loaded again whenever the hour differs from the cached one, even when
      // the slot is unchanged.
      if (cachedHour != hourOfDay) {
        updateBitmap(hourOfDay, resources);
      }

      Log.i("log5", "omg,getBackground l=" + cachedWidth + "c=" + displayWidth);

      // cachedHour is still the old value at this point, so a new hour also rescales the image
      // just loaded. The cache fields are written only after scaling returns.
      if (cachedHour != hourOfDay || cachedWidth != displayWidth
          || cachedHeight != displayHeight) {
        scaledBitmap = scaleToFill(sourceBitmap, displayWidth,
            displayHeight);

        cachedHour = hourOfDay;
        cachedWidth = displayWidth;
        cachedHeight = displayHeight;
      }
      // When nothing has changed, the bitmap from an earlier draw is returned and no scaling is
      // done.
      return scaledBitmap;
    }

    /**
     * Scales uniformly by the larger of the two ratios, so the result covers the display in both
     * directions and overflows in one. A 1000x1000 image on a 1080x1920 display gives ratios 1.08
     * and 1.92; the code picks 1.92 and builds a 1920x1920 bitmap. Sizes are truncated to int, and
     * every call allocates a new ARGB_8888 bitmap.
     */
    private static Bitmap scaleToFill(Bitmap sourceBitmap,
                                      float displayWidth, float displayHeight) {
      // Calculate the dimensions we need to scale the image to fill the whole
      // display.
      final float bitmapWidth = sourceBitmap.getWidth();
      final float bitmapHeight = sourceBitmap.getHeight();

      float widthScaleRatio = displayWidth / bitmapWidth;
      float heightScaleRatio = displayHeight / bitmapHeight;

      float scaleRatio = Math.max(widthScaleRatio, heightScaleRatio);

      Log.i("W3W3W", "bitmapWidth=" + bitmapWidth + "bitmapHeight="
          + bitmapHeight);
      Log.i("W3W3W", "displayWidth=" + displayWidth + "displayHeight="
          + displayHeight);

      Bitmap pictureBitmap = Bitmap.createBitmap((int) (bitmapWidth * scaleRatio),
          (int) (bitmapHeight * scaleRatio), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(pictureBitmap);
      Matrix transformation = new Matrix();
      // preScale scales about the origin, so the drawn image fills the new bitmap from its
      // top-left corner.
      transformation.preScale(scaleRatio, scaleRatio);

      Paint paint = new Paint();
      // Filtering smooths the pixels when the image is resized.
      paint.setFilterBitmap(true);
      canvas.drawBitmap(sourceBitmap, transformation, paint);
      return pictureBitmap;
    }

    /**
     * Sets sourceBitmap for the hour, or falls back to the bundled placeholder drawable when the
     * chosen image cannot be loaded.
     */
    private void updateBitmap(int hourOfDay, Resources resources) {

      try {
        // Two handlers cover two failure cases. A list shorter than listSize throws
        // IndexOutOfBoundsException, and an unsupported count or a null list ends in
        // NullPointerException. Both, and an image file that no longer decodes, leave
        // sourceBitmap set to the placeholder, so scaleToFill always has a bitmap to work with.
        try {
          loadBitmap(hourOfDay);
        } catch (IndexOutOfBoundsException exception) {
          sourceBitmap = BitmapFactory.decodeResource(resources, R.drawable.please_add);
          Log.i("VVV", "IndexOutOfBoundsException");
        }
      } catch (NullPointerException exception) {
        sourceBitmap = BitmapFactory.decodeResource(resources, R.drawable.please_add);
        Log.i("VVV", "NullPointerException");
      }
      // decodeFile returns null instead of throwing when a file is missing or unreadable, so
      // neither handler above sees that case.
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
    public final void onSharedPreferenceChanged(
        SharedPreferences sharedPreferences, String key) {

      // Redraws at once. getBackground reloads only if the hour or display size has changed, so
      // otherwise the cached bitmap is drawn again.
      draw();
      Log.i("log5", "omg,sharedPreferences" + sharedPreferences + key);

    }

    @Override
    public final void onSurfaceDestroyed(SurfaceHolder holder) {
      super.onSurfaceDestroyed(holder);
      // Drawing and the clock receiver stop together with the surface.
      stopDrawing();
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
      Log.i("log5", "omg,onVisibilityChanged");
      if (visible) {
        Log.i("log5", "omg,visible");
        // The first draw is posted rather than called, so it runs after this callback returns.
        drawHandler.post(drawRunnable);
        // TIME_TICK arrives every minute. TIME_CHANGED and TIMEZONE_CHANGED cover manual changes
        // to the clock or time zone, which can jump the hour.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

        timeReceiver = new BroadcastReceiver() {
          // Starts at the hour when the receiver is created, so ticks later in that same hour do
          // nothing.
          private int lastHour = Calendar.getInstance().get(
              Calendar.HOUR_OF_DAY);

          @Override
          public final void onReceive(Context context, Intent intent) {
            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            Log.i("log5", "omg,ACTION_TIME_CHANGED");
            // Redraws only when the hour changes; for example, the tick from 09:59 to 10:00 turns
            // 9 into 10. The hour is saved either way.
            if (lastHour != currentHour) {
              draw();
            }
            lastHour = currentHour;
          }
        };

        registerReceiver(timeReceiver, filter);

      } else {
        Log.i("log5", "omg,invisible");
        stopDrawing();
      }
    }

    public final void draw() {
      Log.i("log5", "omg,draw");
      // The preview always centres the image, and 0.5 is also the starting value of both fields.
      if (isPreview()) {
        horizontalAlign = 0.5f;
        verticalAlign = 0.5f;
      }

      SurfaceHolder localSurfaceHolder = getSurfaceHolder();
      Canvas localCanvas = null;
      try {
        // lockCanvas returns null when the surface cannot be drawn on, and then this frame is
        // skipped.
        localCanvas = localSurfaceHolder.lockCanvas();
        if (localCanvas != null) {
          // Black fills any area the bitmap does not cover.
          localCanvas.drawColor(Color.BLACK);
          Resources resources = getResources();
          resources.getDisplayMetrics();
          Bitmap localBitmap = getBackground(resources);
          // Spare space times the alignment. For the 1920x1920 bitmap on a 1080-wide display, x =
          // (1080 - 1920) * 0.5 = -420, so 420 pixels are cut from each side.
          float x = (-localBitmap.getWidth() + displayWidth)
              * horizontalAlign;
          float y = (-localBitmap.getHeight() + displayHeight)
              * verticalAlign;
          Log.i("W3W3W", "x" + x + " y=" + y);

          localCanvas.drawBitmap(localBitmap, x, y, null);
        }
      } finally {
        // Posting in finally releases the lock even when loading or scaling throws, so the surface
        // does not stay locked.
        if (localCanvas != null)
          localSurfaceHolder.unlockCanvasAndPost(localCanvas);
      }
      // Removes any draw still queued, so the frame just drawn is not drawn again.
      drawHandler.removeCallbacks(drawRunnable);
    }
  }
}
