/*
 * Starts the full-screen image viewer or the video player, handing the urls and start index, or
 * the single url, over as intent extras. imageShow always starts from the application context,
 * while playVideo uses the context the caller gives.
 */
package com.syvara.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syvara.core.app.LibraryConfig;
import com.syvara.core.app.imageviewer.ImageViewerActivity;
import com.syvara.core.app.videoplayer.SimpleVideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens pictures and videos full screen.
 */
public class MediaUtils {

    /**
     * Shows urls in the image viewer, starting at index. A null or empty list opens nothing.
     */
    public static void imageShow(int index, List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        Context context = LibraryConfig.getInstance().getAppContext();
        Intent intent = new Intent(context, ImageViewerActivity.class);
        // The extra takes an ArrayList, so any List is copied into one first.
        intent.putStringArrayListExtra(ImageViewerActivity.EXTRA_URLS, new ArrayList<>(urls));
        intent.putExtra(ImageViewerActivity.EXTRA_INDEX, index);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Plays url in {@link SimpleVideoPlayerActivity}.
     */
    public static void playVideo(Context context, String url) {
        Intent intent = new Intent(context, SimpleVideoPlayerActivity.class);
        intent.putExtra(SimpleVideoPlayerActivity.EXTRA_URL, url);
        // Starting an activity from a context that is not an Activity needs a new task, as
        // imageShow always does with the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
