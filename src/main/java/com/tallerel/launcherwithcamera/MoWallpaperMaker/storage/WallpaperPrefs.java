/*
 * Stores image lists and a wallpaper count in shared preferences. saveImages and loadImages must
 * be given the same prefsKey, which names both the preferences file and the key holding the item
 * count.
 */
package com.tallerel.launcherwithcamera.MoWallpaperMaker.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallerel.launcherwithcamera.MoWallpaperMaker.picker.ImageItem;

import java.util.ArrayList;
import java.util.List;

public final class WallpaperPrefs {
    public static int wallpaperCount;

    public static int getWallpaperCount(Context context) {
        // Returns 6 when no count has been stored.
        return context.getSharedPreferences("WALLPAPER_NUM_SP", Context.MODE_PRIVATE).getInt("WALLPAPER_NUM", 6);
    }

    public static boolean saveImages(List<ImageItem> items, Context context, String prefsKey) {
        SharedPreferences pref = context.getSharedPreferences(prefsKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Saving three items writes count 3 plus ImageUrl_0..2 and text_0..2; entries past the
        // count from an earlier, longer save stay in the file, but loadImages never reads them.
        editor.putInt(prefsKey, items.size());
        for (int i = 0; i < items.size(); i++) {
            editor.remove("ImageUrl_" + String.valueOf(i));
            editor.putString("ImageUrl_" + String.valueOf(i), items.get(i).imageUrl);
            editor.remove("text_" + String.valueOf(i));
            editor.putString("text_" + String.valueOf(i), items.get(i).text);
        }
        // commit writes synchronously and returns whether it succeeded.
        return editor.commit();
    }

    public static List<ImageItem> loadImages(Context context, String prefsKey) {
        List<ImageItem> imagesArray = new ArrayList<>();
        SharedPreferences pref = context.getSharedPreferences(prefsKey, Context.MODE_PRIVATE);
        imagesArray.clear();
        int size = pref.getInt(prefsKey, 0);

        for (int i = 0; i < size; i++) {

            ImageItem item = new ImageItem();
            item.imageUrl = pref.getString("ImageUrl_" + String.valueOf(i), null);
            // Missing keys leave the fields null; a missing count gives an empty list.
            item.text = pref.getString("text_" + String.valueOf(i), null);
            imagesArray.add(item);
        }

        return imagesArray;

    }


}
