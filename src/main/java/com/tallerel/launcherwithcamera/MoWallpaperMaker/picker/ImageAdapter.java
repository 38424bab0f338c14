/*
 * Binds a list of image entries to item views and starts a gallery pick when one is tapped.
 * onBindViewHolder loads each entry's URL through Glide and sets its text; the click handler
 * records the tapped entry's text in a static field on WallpaperConstants, then opens the gallery
 * only if hasStoragePermission passes, otherwise shows a toast. The context passed in must be an
 * Activity, since both the pick and the permission request cast it.
 */
package com.tallerel.launcherwithcamera.MoWallpaperMaker.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.storage.WallpaperConstants;
import com.tallerel.launcherwithcamera.R;

import java.util.List;

public final class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<ImageItem> items;

    public ImageAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates hourly_item for every view type; the viewType argument is not used.
        View view = LayoutInflater.from(context).inflate(R.layout.hourly_item, viewGroup, false);
        return new ImageViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;

        String imageUrl = this.items.get(position).imageUrl;
        // DiskCacheStrategy.ALL keeps loaded data on disk, so rebinding the same URL can be served
        // from the disk cache.
        Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageViewHolder.imageView);

        imageViewHolder.textView.setText(this.items.get(position).text);


        for (ImageItem s : items) {
            Log.i("log5", "omg=" + s.text + " getText=" + items.get(position).text);
        }


        imageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {

                // Stored before the permission check, so it is set even when the gallery is not
                // opened.
                WallpaperConstants.chosenItemText = items.get(position).text;


                if (hasStoragePermission(context)) {

                    // Opens the media store image picker; its result returns to the Activity's
                    // onActivityResult with request code 100.
                    Intent choosePhotoIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    ((Activity) context).startActivityForResult(choosePhotoIntent, 100);
                } else {

                    Toast.makeText(context, "Choose Photo Need This Permission", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    // True when storage access is already granted; otherwise asks for it and returns false.
    static boolean hasStoragePermission(Context context) {

        // Only from Android M upward are runtime grants checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // Uses request code 1; the grant arrives asynchronously, so this tap opens nothing and
            // the user has to tap again after granting.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            return false;
        }
        return true;
    }

    /**
     * Holds the row's image and text views so binding does not look them up again.
     */
    final class ImageViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);//set up which ID UI for this image adapter
            textView = (TextView) itemView.findViewById(R.id.text);//set up which ID UI for this text adapter
        }


    }
}
