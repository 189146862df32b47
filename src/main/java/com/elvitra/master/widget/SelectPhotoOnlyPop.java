package com.elvitra.master.widget;

import android.app.Activity;

import com.syvara.core.photo.photopicker.OnPhotoPickListener;

/**
 * The photo chooser used where only a still photo is wanted (avatar, ID card, web pages asking
 * for an image): camera (a still photo, {@link #takeStillPhoto()}) or album, with the results
 * delivered as {@link SelectPhotoPop} describes.
 */
public class SelectPhotoOnlyPop extends SelectPhotoPop {

    public SelectPhotoOnlyPop(Activity activity, OnPhotoPickListener listener) {
        super(activity, listener);
    }

    @Override
    protected void takePhoto() {
        takeStillPhoto();
    }
}
