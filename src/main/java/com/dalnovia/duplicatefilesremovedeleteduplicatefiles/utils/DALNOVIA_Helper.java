/*
 * Static helpers that check and request storage permissions, gather file paths from the device's
 * media store or by walking folders, and turn byte counts into readable sizes. The image, video
 * and audio lookups each build and return a new list. The text-file walk instead appends to the
 * shared static textpath list, which keeps growing across calls.
 */
package com.dalnovia.duplicatefilesremovedeleteduplicatefiles.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;

public class DALNOVIA_Helper {

    public static ArrayList<String> textpath = new ArrayList<>();

    /**
     * The result is true when either storage permission is denied, so true means the app lacks at
     * least one of them.
     */
    public static boolean check_permission(Context context) {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_DENIED || result1 == PackageManager.PERMISSION_DENIED;
    }

    public static boolean request_permission(Context context) {
        // The request runs asynchronously, and the answer arrives in the activity's result
        // callback under code 1234. This method returns true before the user has replied.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1234);
        return true;
    }

    public static ArrayList<String> fetchGalleryImages(Activity activity) {
        String[] column = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        // managedQuery leaves the cursor's lifecycle to the activity, which is why the loop never
        // closes it; rows come back newest first by DATE_TAKEN.
        Cursor imagecursor = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        ArrayList<String> AlbumImages = new ArrayList<>();
        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);
            int column_index_data = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            AlbumImages.add(imagecursor.getString(column_index_data));
            Log.i("DUPLICATESOFIMAGES", imagecursor.getString(column_index_data));
        }
        Log.i("TOTALIMAGES", "fetchGalleryImages: " + AlbumImages.size());
        return AlbumImages;
    }

    // get all videos
    public static ArrayList<String> getAllMedia(Context context) {
        // A HashSet keeps each path once but loses the provider's order.
        HashSet<String> videoItemHashSet = new HashSet<>();
        String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
            // On an empty result, moveToFirst fails and the first getString throws; the catch
            // absorbs this, so an empty list is returned.
            cursor.moveToFirst();
            do {
                // Paths containing "http" are skipped, so only entries that look like local files
                // are kept.
                if (!cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).contains("http")) {
                    videoItemHashSet.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                    Log.i("ALLVIDEOS", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return new ArrayList<String>(videoItemHashSet);
    }

    // get all audios
    public static ArrayList<String> getAllMusic(Context context) {

        HashSet<String> audioItemHashSet = new HashSet<>();
        String[] projection = {MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.Media.DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
            cursor.moveToFirst();
            do {
                // Unlike the video lookup, this loop filters no paths.
                audioItemHashSet.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                Log.i("AUDIO", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return new ArrayList<String>(audioItemHashSet);
    }

    public static ArrayList<String> FindAllTxt(File dir) {

        File listfile[] = dir.listFiles();

        if (listfile != null) {
            for (int i = 0; i < listfile.length; i++) {
                if (listfile[i].isDirectory()) {
                    // The recursive call's return value is ignored because it is the same static
                    // list, which the call has already filled.
                    FindAllTxt(listfile[i]);
                } else {
                    // The check is case-sensitive, so a name ending in ".TXT" is not collected.
                    if (listfile[i].getName().endsWith(".txt")) {
                        Log.i("AAAA", "FindAllTxt: " + listfile[i].getAbsolutePath());
                        textpath.add(listfile[i].getAbsolutePath());
                    }
                }
            }
        }
        // Each call returns the shared list, so a second scan of a folder adds its paths again
        // after the first scan's entries.
        return textpath;
    }

    public static String formatFileSize(long fileSize) {

        double KB = fileSize / (double) 1024;
        double MB = KB / 1024;
        double GB = MB / 1024;
        double TB = GB / 1024;

        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        // Each test is strictly greater than 1. For example, 1536 gives KB 1.5 and "1.50 KB",
        // while exactly 1024 gives KB 1.0 and falls through to "1024.00 Bytes".
        if (TB > 1) {
            return decimalFormat.format(TB).concat(" TB");
        } else if (GB > 1) {
            return decimalFormat.format(GB).concat(" GB");
        } else if (MB > 1) {
            return decimalFormat.format(MB).concat(" MB");
        } else if (KB > 1) {
            return decimalFormat.format(KB).concat(" KB");
        } else {
            // The raw count is also shown with two decimals, so 500 becomes "500.00 Bytes".
            return decimalFormat.format(fileSize).concat(" Bytes");
        }
    }
}
