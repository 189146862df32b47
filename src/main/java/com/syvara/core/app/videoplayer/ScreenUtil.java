package com.syvara.core.app.videoplayer;

/**
 * Size helpers for {@link CustomVideoView}.
 */
public class ScreenUtil {

    /**
     * The largest size with the ratio of realWidth x realHeight that fits in
     * containerWidth x containerHeight, as {width, height}. A zero real size gives the container
     * size.
     */
    public static int[] scaledSize(int containerWidth, int containerHeight, int realWidth, int realHeight) {
        if (realWidth <= 0 || realHeight <= 0) {
            return new int[]{containerWidth, containerHeight};
        }
        // Fit the width first; if the height then overflows, fit the height instead.
        if ((long) realHeight * containerWidth <= (long) containerHeight * realWidth) {
            return new int[]{containerWidth, (int) ((long) realHeight * containerWidth / realWidth)};
        }
        return new int[]{(int) ((long) realWidth * containerHeight / realHeight), containerHeight};
    }
}
