/*
 * Plain holder pairing an image URL with its display text, both mutable fields.
 */
package com.tallerel.launcherwithcamera.MoWallpaperMaker.picker;

public final class ImageItem {
    public String imageUrl;
    public String text;
}
