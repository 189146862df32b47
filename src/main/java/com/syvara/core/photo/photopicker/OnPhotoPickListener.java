package com.syvara.core.photo.photopicker;

import java.util.List;

/**
 * Result of a photo chooser: photos picked from the album, or one taken with the camera.
 */
public interface OnPhotoPickListener {
    /**
     * @param userCancel true when the user left the album without picking
     * @param list       paths of the picked photos (empty when cancelled)
     */
    void onPhotoPick(boolean userCancel, List<String> list);

    /**
     * @param path path of the photo just taken
     */
    void onPhotoCapture(String path);
}
