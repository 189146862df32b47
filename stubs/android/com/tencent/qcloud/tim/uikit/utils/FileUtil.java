/*
 * Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit.utils.FileUtil): the folders TUIKit
 * keeps its media in, under the app's files folder: tuikit/record (voice recordings), tuikit/image,
 * tuikit/video and tuikit/file.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;

import com.tencent.qcloud.tim.uikit.TUIKit;

import java.io.File;

public final class FileUtil {
    private static final String[] FOLDERS = {"record", "image", "video", "file"};

    private FileUtil() {
    }

    /** Makes the media folders if they are missing. */
    public static void initPath() {
        File root = root();
        if (root == null) {
            return;
        }
        for (String folder : FOLDERS) {
            new File(root, folder).mkdirs();
        }
    }

    /** The folder voice recordings are written to (made if missing). */
    public static File getRecordDir(Context context) {
        File dir = new File(new File(context.getApplicationContext().getFilesDir(), "tuikit"), "record");
        dir.mkdirs();
        return dir;
    }

    private static File root() {
        Context context = TUIKit.getAppContext();
        return context == null ? null : new File(context.getFilesDir(), "tuikit");
    }
}
