package com.syvara.core.photo.photopicker.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syvara.core.R;
import com.syvara.core.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one photo with the device camera (the front one when there is one, for a face photo) and
 * returns its file path in the result extra {@link #EXTRA_IMAGE_PATH} with RESULT_OK. Leaving
 * without a photo gives RESULT_CANCELED. The extra {@link #EXTRA_NEED_EDIT} asks for an edit step
 * after the shot; there is no editor here, so the photo is always returned as taken.
 */
@SuppressWarnings("deprecation")
public class CameraActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener {
    public static final String EXTRA_NEED_EDIT = "need_edit";
    public static final String EXTRA_IMAGE_PATH = "image_path";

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
        }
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
        setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_IMAGE_PATH, file.getAbsolutePath()));
        finish();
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
