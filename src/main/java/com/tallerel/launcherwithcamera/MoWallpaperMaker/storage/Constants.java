package com.tallerel.launcherwithcamera.MoWallpaperMaker.storage;

/**
 * Holds no members and is never instantiated here.
 */
public final class Constants {
}
