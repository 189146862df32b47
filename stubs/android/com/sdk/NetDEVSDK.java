/*
 * Stand-in for com.sdk.NetDEVSDK, the native SDK of the NetDEV video recorders (NVR/VMS) that
 * com.monitor drives. The SDK and the recorder cannot be had here, so this plain stand-in keeps
 * the state that com.monitor's code relies on: a login with an address, user and password gives a
 * handle, a live view on a logged-in handle gives a handle, and a snapshot of a live view saves
 * the play window's picture (no device sends video, so the frame is black) as a JPEG file; a failed
 * call keeps its reason for NETDEV_GetLastError.
 */
package com.sdk;

import java.util.HashSet;
import java.util.Set;

public class NetDEVSDK {

    public static final int NETDEV_E_SUCCEED = 0;
    public static final int NETDEV_E_FAILED = -1;
    /** Not initialised, or a handle that does not belong to a login or live view. */
    public static final int NETDEV_E_INVALID_PARAM = 2;
    /** The captured picture could not be saved. */
    public static final int NETDEV_E_NO_PICTURE = 3;

    /** The handle of the current login, 0 when logged out. */
    public static long lpUserID = 0;
    /** The play window the live view goes to. */
    public static int gdwWinIndex = 0;
    /** 1 for a VMS platform, 0 for a recorder. */
    public static int dwDeviceType = 0;

    private static boolean initialised = false;
    private static long nextHandle = 1;
    private static int lastError = NETDEV_E_SUCCEED;
    private static final Set<Long> logins = new HashSet<>();
    private static final Set<Long> liveViews = new HashSet<>();

    /** Returns non-zero on success. */
    public static synchronized int NETDEV_Init() {
        initialised = true;
        lastError = NETDEV_E_SUCCEED;
        return 1;
    }

    public static synchronized int NETDEV_Cleanup() {
        initialised = false;
        logins.clear();
        liveViews.clear();
        lastError = NETDEV_E_SUCCEED;
        return 1;
    }

    /** A user handle, or 0 when not initialised or the address, user or password is missing. */
    public static synchronized long NETDEV_Login_V30(NETDEV_DEVICE_LOGIN_INFO_S loginInfo, NETDEV_SELOG_INFO_S seLogInfo) {
        if (!initialised || loginInfo == null || isEmpty(loginInfo.szIPAddr)
                || isEmpty(loginInfo.szUserName) || isEmpty(loginInfo.szPassword)) {
            lastError = NETDEV_E_INVALID_PARAM;
            return 0;
        }
        long handle = nextHandle++;
        logins.add(handle);
        lastError = NETDEV_E_SUCCEED;
        return handle;
    }

    public static synchronized int NETDEV_Logout(long userID) {
        if (!logins.remove(userID)) {
            lastError = NETDEV_E_INVALID_PARAM;
            return 0;
        }
        lastError = NETDEV_E_SUCCEED;
        return 1;
    }

    /** A live-view handle for a logged-in user, or 0. */
    public static synchronized long NETDEV_RealPlay(long userID, NETDEV_PREVIEWINFO_S previewInfo, int winIndex) {
        if (!logins.contains(userID) || previewInfo == null) {
            lastError = NETDEV_E_INVALID_PARAM;
            return 0;
        }
        long handle = nextHandle++;
        liveViews.add(handle);
        lastError = NETDEV_E_SUCCEED;
        return handle;
    }

    public static synchronized int NETDEV_StopRealPlay(long playHandle, int winIndex) {
        if (!liveViews.remove(playHandle)) {
            lastError = NETDEV_E_INVALID_PARAM;
            return 0;
        }
        lastError = NETDEV_E_SUCCEED;
        return 1;
    }

    /** Sets the zoom of a play window; there is no picture to zoom, so it only answers success. */
    public static synchronized int Scale(float scale, float centerX, float centerY, int winIndex) {
        lastError = NETDEV_E_SUCCEED;
        return 1;
    }

    /** Picture format of NETDEV_CapturePicture: JPEG (the SDK adds ".jpg" to the name). */
    public static final int NETDEV_PICTURE_JPG = 1;

    /**
     * Saves the live view's current frame as fileName + ".jpg" (format 1) or ".bmp": non-zero on
     * success, 0 for an unknown live view or a file that cannot be written.
     */
    public static synchronized int NETDEV_CapturePicture(long playHandle, String fileName, int format) {
        if (!liveViews.contains(playHandle) || fileName == null) {
            lastError = NETDEV_E_INVALID_PARAM;
            return 0;
        }
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(
                352, 288, android.graphics.Bitmap.Config.ARGB_8888);
        frame.eraseColor(android.graphics.Color.BLACK);
        String path = fileName + (format == NETDEV_PICTURE_JPG ? ".jpg" : ".bmp");
        try (java.io.OutputStream out = new java.io.FileOutputStream(path)) {
            // The stand-in writes a JPEG for either format: it has no BMP encoder.
            frame.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            lastError = NETDEV_E_NO_PICTURE;
            return 0;
        } finally {
            frame.recycle();
        }
        lastError = NETDEV_E_SUCCEED;
        return 1;
    }

    public static synchronized int NETDEV_GetLastError() {
        return lastError;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
