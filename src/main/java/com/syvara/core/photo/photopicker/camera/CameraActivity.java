package com.syvara.core.photo.photopicker.camera;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennolia.base.mediarecord.ChatVideoParamsVO;
import com.syvara.core.R;
import com.syvara.core.app.bus.RxBus;
import com.syvara.core.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes one photo with the device camera (the front one when there is one, for a face photo) and
 * returns its file path in the result extra {@link #EXTRA_IMAGE_PATH} with RESULT_OK. Leaving
 * without a photo gives RESULT_CANCELED. The extra {@link #EXTRA_NEED_EDIT} asks for an edit step
 * after the shot; there is no editor here, so the photo is always returned as taken.
 * <p>
 * With {@link #EXTRA_MEDIA} true the screen takes a photo or a video: a photo answers
 * {@link #EXTRA_MEDIA_TYPE} {@link #MEDIA_IMAGE} with its path in {@link #EXTRA_IMG} (and
 * {@link #EXTRA_IMAGE_PATH}); the record button hands on to the system camera app
 * ({@link MediaStore#ACTION_VIDEO_CAPTURE}) and the video, copied into the cache, answers
 * {@link #MEDIA_VIDEO} with its path in {@link #EXTRA_VIDEO}. In this mode the shot is also posted on
 * {@link RxBus} as a {@link ChatVideoParamsVO} (a video with its first frame as cover), which the
 * chat screen sends as a message.
 */
@SuppressWarnings("deprecation")
public class CameraActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener {
    public static final String EXTRA_NEED_EDIT = "need_edit";
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_MEDIA = "media";
    public static final String EXTRA_MEDIA_TYPE = "mediaType";
    public static final String EXTRA_VIDEO = "videoExtra";
    public static final String EXTRA_IMG = "imgExtra";
    public static final int MEDIA_VIDEO = 0;
    public static final int MEDIA_IMAGE = 1;
    private static final int REQUEST_VIDEO = 2;

    private static final int REQUEST_CAMERA_PERMISSION = 1;

    private Camera mCamera;
    private int mCameraId = -1;
    private SurfaceHolder mHolder;
    private boolean mTakingPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_camera);
        SurfaceView surfaceView = findViewById(R.id.sv_core_camera);
        surfaceView.getHolder().addCallback(this);
        findViewById(R.id.tv_core_camera_close).setOnClickListener(this);
        findViewById(R.id.btn_core_camera_capture).setOnClickListener(this);
        View record = findViewById(R.id.btn_core_camera_video);
        record.setVisibility(getIntent().getBooleanExtra(EXTRA_MEDIA, false) ? View.VISIBLE : View.GONE);
        record.setOnClickListener(this);
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishing()) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        // Granted: onResume, which runs after this result, opens the camera.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_core_camera_close) {
            finish();
        } else if (id == R.id.btn_core_camera_capture) {
            takePicture();
        } else if (id == R.id.btn_core_camera_video) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showToast(this, getString(R.string.core_camera_failed));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VIDEO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = toLocalPath(this, data.getData(), "VID_" + System.currentTimeMillis(), "mp4");
        if (path == null) {
            ToastUtils.showToast(this, getString(R.string.core_camera_failed));
            return;
        }
        setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_MEDIA_TYPE, MEDIA_VIDEO).putExtra(EXTRA_VIDEO, path));
        RxBus.getDefault().post(new ChatVideoParamsVO(saveCover(path), path, MEDIA_VIDEO));
        finish();
    }

    /**
     * A file: uri is used as it is; content is copied into the cache (as name.extension, the
     * extension from its type or else defaultExtension) so that callers get a file path they can
     * upload. Null when it cannot be read.
     */
    public static String toLocalPath(Context context, Uri uri, String name, String defaultExtension) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File dir = new File(context.getCacheDir(), "picked_photos");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name + "." + (extension == null ? defaultExtension : extension));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | SecurityException e) {
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        mHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        mHolder = holder;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
        startPreview();
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        mHolder = null;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCameraId = chooseCamera();
            if (mCameraId < 0) {
                fail();
                return;
            }
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            mCamera = null;
            fail();
            return;
        }
        startPreview();
    }

    /**
     * The front camera if the device has one, else the first camera; -1 when there is none.
     */
    private int chooseCamera() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return count > 0 ? 0 : -1;
    }

    private void startPreview() {
        if (mCamera == null || mHolder == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            applyOrientation();
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the preview and the saved JPEG to match the screen's rotation.
     */
    private void applyOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int degrees;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        int display;
        int jpeg;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            display = (360 - (info.orientation + degrees) % 360) % 360;
            jpeg = (info.orientation - degrees + 360) % 360;
        } else {
            display = (info.orientation - degrees + 360) % 360;
            jpeg = (info.orientation + degrees) % 360;
        }
        mCamera.setDisplayOrientation(display);
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setRotation(jpeg);
        mCamera.setParameters(parameters);
    }

    private void takePicture() {
        if (mCamera == null || mTakingPicture) {
            return;
        }
        mTakingPicture = true;
        try {
            mCamera.takePicture(null, null, (data, camera) -> onPictureTaken(data));
        } catch (RuntimeException e) {
            mTakingPicture = false;
            ToastUtils.showToast(this, getString(R.string.core_camera_failed));
        }
    }

    private void onPictureTaken(byte[] data) {
        File file = new File(pictureDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            mTakingPicture = false;
            ToastUtils.showToast(this, getString(R.string.core_camera_failed));
            if (mCamera != null) {
                mCamera.startPreview();
            }
            return;
        }
        setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_IMAGE_PATH, file.getAbsolutePath())
                .putExtra(EXTRA_MEDIA_TYPE, MEDIA_IMAGE).putExtra(EXTRA_IMG, file.getAbsolutePath()));
        if (getIntent().getBooleanExtra(EXTRA_MEDIA, false)) {
            RxBus.getDefault().post(new ChatVideoParamsVO(file.getAbsolutePath(), "", MEDIA_IMAGE));
        }
        finish();
    }

    /**
     * A JPEG of the video's first frame beside the pictures, its path; empty when no frame can be read.
     */
    private String saveCover(String videoPath) {
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame == null) {
            return "";
        }
        File file = new File(pictureDir(), "COVER_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return "";
        }
        return file.getAbsolutePath();
    }

    private File pictureDir() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        mTakingPicture = false;
    }

    private void fail() {
        ToastUtils.showToast(this, getString(R.string.core_camera_failed));
        finish();
    }
}
