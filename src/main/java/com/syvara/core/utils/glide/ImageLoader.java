/*
 * Wraps Glide so callers can load images by URL, path or Uri into ImageViews, callbacks, bitmaps
 * or files. The static methods all go through the application context from LibraryConfig, so those
 * requests are not tied to an activity's lifecycle; the instance methods take a Context instead.
 * Most view loads show a gray placeholder and crop the image to fill the view. loadImage(String,
 * String) and the two-argument loadBitmap block the calling thread until Glide finishes, so they
 * belong off the main thread.
 */
package com.syvara.core.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syvara.core.R;
import com.syvara.core.app.LibraryConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;

/**
 * <pre>
 *     desc   : Glide图片加载封装
 * </pre>
 */

public  class ImageLoader {
    public ImageLoader() {
    }

    /**
     * Rounded-corner variant: size is passed to CornerTransform, which is added through
     * transform() after centerCrop. A gray ColorDrawable fills the view until the load finishes.
     */
    public static void loadImage(ImageView imageView, String url, float size) {
        CornerTransform transform = new CornerTransform(LibraryConfig.getInstance().getAppContext(), size);

        ColorDrawable colorDrawable = new ColorDrawable(Color.GRAY);
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(colorDrawable)
                .transform(transform);
        Glide.with(LibraryConfig.getInstance().getAppContext()).load(url)
                .apply(options)
                .into(imageView);
    }


    /**
     * Same as the rounded version but without CornerTransform: the image is center-cropped to fill
     * the view, with a gray placeholder shown meanwhile.
     */
    public static void loadImage(ImageView imageView, String url) {
        ColorDrawable colorDrawable = new ColorDrawable(Color.GRAY);

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(colorDrawable);

        Glide.with(LibraryConfig.getInstance().getAppContext()).load(url)
                .apply(options)
                .into(imageView);
    }


    /**
     * For video URLs, frame(1000000) asks Glide's video decoder for the frame at 1,000,000
     * microseconds, which is the one-second mark. That frame is then shown with rounded corners
     * from CornerTransform.
     */
    public static void loadCover(ImageView imageView, String url, float size) {
        CornerTransform transform = new CornerTransform(LibraryConfig.getInstance().getAppContext(), size);
        ColorDrawable colorDrawable = new ColorDrawable(Color.GRAY);
        RequestOptions options = new RequestOptions()
                .frame(1000000)
                .centerCrop()
                .placeholder(colorDrawable)
                .transform(transform);
        Glide.with(LibraryConfig.getInstance().getAppContext()).load(url)
                .apply(options)
                .into(imageView);

    }


    /**
     * Video cover without corner rounding: it grabs the same one-second frame and center-crops it.
     */
    public static void loadCover(ImageView imageView, String url) {
        ColorDrawable colorDrawable = new ColorDrawable(Color.GRAY);
        RequestOptions options = new RequestOptions()
                .frame(1000000)
                .centerCrop()
                .placeholder(colorDrawable);

        Glide.with(LibraryConfig.getInstance().getAppContext()).load(url)
                .apply(options)
                .into(imageView);
    }



    /**
     * No placeholder is shown while loading; ic_place_holder is drawn only if the load fails.
     */
    public static void loadProfileImage(ImageView imageView, String url) {

        Glide.with(LibraryConfig.getInstance().getAppContext()).load(url)
                .apply(new RequestOptions().error(R.drawable.ic_place_holder))
                .into(imageView);
    }


    /**
     * Cancels any pending load for this view and releases the resource it was showing, so a
     * recycled view does not later receive an old image.
     */
    public static void clear(ImageView imageView) {
        Glide.with(LibraryConfig.getInstance().getAppContext()).clear(imageView);
    }


    public static void loadImage(ImageView imageView, Uri uri) {
        // A null Uri returns before Glide is called, so the view keeps whatever it currently
        // shows.
        if (uri == null) return;
        Glide.with(LibraryConfig.getInstance().getAppContext()).load(uri)
                .apply(new RequestOptions().error(R.drawable.ic_place_holder))
                .into(imageView);
    }

    /**
     * Downloads url and places the file at path, blocking the caller. Any failure is only printed,
     * so the caller cannot tell whether the file arrived.
     */
    public static void loadImage(String path, String url) {
        try {
            // asFile() yields the file Glide holds on disk for this url, and submit().get() waits
            // until that file is available.
            File file = Glide.with(LibraryConfig.getInstance().getAppContext()).asFile().load(url).submit().get();
            File target = new File(path);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Renaming moves the file out of Glide's disk cache. When the move fails, for example
            // across storage volumes, the bytes are copied instead.
            if (!file.renameTo(target)) {
                copyFile(file, target);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies src to dst in 8192-byte chunks: a 20000-byte file is typically read as 8192, 8192 and
     * 3616 bytes, after which read returns -1 and the loop ends. The nested finally blocks close
     * the output before the input, and the input is still closed if opening the output throws.
     */
    private static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Returns null for a null or empty path. Otherwise it blocks until Glide decodes the image at
     * size by size pixels, and passes interruption or load failure up as exceptions.
     */
    public static Bitmap loadBitmap(String path, final int size) throws InterruptedException, ExecutionException {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return Glide.with(LibraryConfig.getInstance().getAppContext())
                .asBitmap()
                .load(path)
                .apply(new RequestOptions().error(R.drawable.ic_place_holder))
                .into(size, size)
                .get();
    }

    /**
     * Asynchronous circular variant: the bitmap reaches loadImage only on success. On failure the
     * callback is never invoked, so the caller receives nothing.
     */
    public static void loadBitmap(String path, final int size, final LoadImage loadImage) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // CenterCrop first cuts the image down to fill a square, and CircleCrop then masks it to a
        // circle.
        MultiTransformation<Bitmap> multiTransformation = new MultiTransformation<>(new CenterCrop(), new CircleCrop());
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = RequestOptions.bitmapTransform(multiTransformation)
                .error(R.drawable.ic_place_holder);

        Glide.with(LibraryConfig.getInstance().getAppContext())
                .asBitmap()
                .load(path)
                .apply(requestOptions)
                .into(new SimpleTarget<Bitmap>(size, size) {

                    // SimpleTarget was given size by size as its dimensions, because there is no
                    // view to measure; this is the only place the callback is reached.
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        loadImage.getBitmap(resource);
                    }

                });
    }

    /**
     * Callback for the asynchronous loadBitmap; getBitmap receives the finished circular bitmap.
     */
    public interface LoadImage {
        public void getBitmap(Bitmap bitmap);
    }

    /**
     * Same circular crop as the callback variant, but Glide takes the size from the ImageView and
     * sets the result on it directly. An empty path leaves the view untouched.
     */
    public static void loadBitmap(String path, ImageView imageView) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MultiTransformation<Bitmap> multiTransformation = new MultiTransformation<>(new CenterCrop(), new CircleCrop());
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = RequestOptions.bitmapTransform(multiTransformation)
                .error(R.drawable.ic_place_holder);
        Glide.with(LibraryConfig.getInstance().getAppContext())
                .asBitmap()
                .load(path)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Always reports true.
     */
    public boolean supportAnimatedGif() {
        return true;
    }

    /**
     * Loads a still thumbnail of uri. resId is used as both the width and the height of the
     * override, so the bitmap is decoded at that square size before centerCrop.
     */
    public void loadThumbnail(Context context, int resId, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context).asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resId, resId)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }

    /**
     * Same as loadThumbnail. asBitmap decodes a single still frame, so an animated GIF appears
     * without animation in the thumbnail.
     */
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        RequestOptions requestOptions = new RequestOptions()
                .override(resize, resize)
                .placeholder(placeholder)
                .centerCrop();
        Glide.with(context).asBitmap()
                .load(uri)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Loads at most resizeX by resizeY pixels with fitCenter, which scales the whole image inside
     * the view without cropping. Priority.HIGH lets this request start ahead of normal-priority
     * ones.
     */
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .fitCenter();
        Glide.with(context).load(uri)
                .apply(options)
                .into(imageView);
    }

    /**
     * Same sizing as loadImage, but asGif() keeps the animation. A Uri that does not hold a GIF
     * fails to decode.
     */
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        RequestOptions requestOptions = new RequestOptions()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .fitCenter();
        Glide.with(context).asGif()
                .load(uri)
                .apply(requestOptions)
                .into(imageView);
    }
}
