package com.elvitra.master.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.elvitra.master.R;
import com.syvara.core.app.popup.BottomPopupWindow;
import com.syvara.core.photo.photopicker.OnPhotoPickListener;
import com.syvara.core.photo.photopicker.camera.CameraActivity;
import com.syvara.core.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bottom popup for adding photos or videos: "拍照" opens {@link CameraActivity} in its photo-or-video
 * mode ({@link CameraActivity#EXTRA_MEDIA}), "从相册选择" opens the system picker (at most
 * {@link #getTotalPhoto()} images), "取消" closes it.
 * <p>
 * Album picks go to the {@link OnPhotoPickListener} as {@code onPhotoPick(false, paths)} (paths of
 * local copies of the picked images; {@code onPhotoPick(true, empty)} when the user leaves the
 * picker). The camera is always started by the host activity itself, so the host's
 * onActivityResult gets its result under {@link #REQUEST_CODE_MEDIA}: extra
 * {@link CameraActivity#EXTRA_MEDIA_TYPE} 1 with the photo's path in {@link CameraActivity#EXTRA_IMG}, or
 * 0 with the video's path in {@link CameraActivity#EXTRA_VIDEO} (the chat, which has no handler for it,
 * gets the shot from CameraActivity's RxBus post).
 * <p>
 * {@link SelectPhotoOnlyPop}'s camera takes a still photo only ({@link #takeStillPhoto()}): told to
 * the listener as {@code onPhotoCapture(path)} then {@code onPhotoPick(false, [path])}, or, when
 * {@link #setActivityResult(boolean)} is true, to the host's onActivityResult under
 * {@link #REQUEST_CODE_CAMERA} with the extra {@link CameraActivity#EXTRA_IMAGE_PATH}.
 * The host must be a ComponentActivity (every AppCompatActivity is).
 */
public class SelectPhotoPop extends BottomPopupWindow implements View.OnClickListener {
    /**
     * Request code of the photo-only camera ({@link SelectPhotoOnlyPop}) when the host handles its result.
     */
    public static final int REQUEST_CODE_CAMERA = 1201;
    /**
     * Request code under which the host gets the photo-or-video camera's result.
     */
    public static final int REQUEST_CODE_MEDIA = 33;

    private static int sNextKey;

    private final Activity mActivity;
    private final OnPhotoPickListener mListener;
    private final View mCameraView;
    private final View mAlbumView;
    private int totalPhoto = 1;
    private boolean activityResult;

    public SelectPhotoPop(Activity activity, OnPhotoPickListener listener) {
        super(activity);
        mActivity = activity;
        mListener = listener;
        View view = activity.getLayoutInflater().inflate(R.layout.pop_select_photo, null);
        setContentView(view);
        mCameraView = view.findViewById(R.id.tv_select_photo_camera);
        mAlbumView = view.findViewById(R.id.tv_select_photo_album);
        mCameraView.setOnClickListener(this);
        mAlbumView.setOnClickListener(this);
        view.findViewById(R.id.tv_select_photo_cancel).setOnClickListener(this);
    }

    public int getTotalPhoto() {
        return totalPhoto;
    }

    /**
     * Most photos one album pick may return (at least 1).
     */
    public void setTotalPhoto(int totalPhoto) {
        this.totalPhoto = Math.max(1, totalPhoto);
    }

    public boolean getActivityResult() {
        return activityResult;
    }

    public void setActivityResult(boolean activityResult) {
        this.activityResult = activityResult;
    }

    /**
     * Shows or hides the camera entry.
     */
    public void isShowCamera(boolean show) {
        mCameraView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the album entry.
     */
    public void isShowPhotos(boolean show) {
        mAlbumView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the popup at the bottom of the window that holds anchor.
     */
    public void showAtLocation(View anchor) {
        show(anchor);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        if (id == R.id.tv_select_photo_camera) {
            takePhoto();
        } else if (id == R.id.tv_select_photo_album) {
            pickFromAlbum();
        }
    }

    /**
     * The camera entry: the photo-or-video screen, answered to the host under {@link #REQUEST_CODE_MEDIA}.
     */
    protected void takePhoto() {
        mActivity.startActivityForResult(new Intent(mActivity, CameraActivity.class)
                .putExtra(CameraActivity.EXTRA_NEED_EDIT, false).putExtra(CameraActivity.EXTRA_MEDIA, true), REQUEST_CODE_MEDIA);
    }

    /**
     * A still photo only (the camera entry of {@link SelectPhotoOnlyPop}).
     */
    protected final void takeStillPhoto() {
        Intent intent = new Intent(mActivity, CameraActivity.class)
                .putExtra(CameraActivity.EXTRA_NEED_EDIT, false);
        if (activityResult) {
            mActivity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
            return;
        }
        launch(intent, result -> {
            Intent data = result.getData();
            if (result.getResultCode() != Activity.RESULT_OK || data == null) {
                return;
            }
            String path = data.getStringExtra(CameraActivity.EXTRA_IMAGE_PATH);
            if (path == null) {
                return;
            }
            mListener.onPhotoCapture(path);
            mListener.onPhotoPick(false, new ArrayList<>(Collections.singletonList(path)));
        });
    }

    private void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, totalPhoto > 1);
        launch(intent, result -> {
            Intent data = result.getData();
            if (result.getResultCode() != Activity.RESULT_OK || data == null) {
                mListener.onPhotoPick(true, new ArrayList<>());
                return;
            }
            List<String> paths = new ArrayList<>();
            for (Uri uri : pickedUris(data)) {
                if (paths.size() >= totalPhoto) {
                    break;
                }
                String path = toLocalPath(uri, paths.size());
                if (path != null) {
                    paths.add(path);
                }
            }
            mListener.onPhotoPick(paths.isEmpty(), paths);
        });
    }

    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private String toLocalPath(Uri uri, int index) {
        return CameraActivity.toLocalPath(mActivity, uri, "IMG_" + System.currentTimeMillis() + "_" + index, "jpg");
    }

    /**
     * Starts intent through the host's result registry; the one-off registration ends with the
     * result.
     */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent, ActivityResultCallback<ActivityResult> callback) {
        ComponentActivity host = (ComponentActivity) mActivity;
        ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = host.getActivityResultRegistry().register("SelectPhotoPop#" + (sNextKey++),
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher[0].unregister();
                    callback.onActivityResult(result);
                });
        try {
            launcher[0].launch(intent);
        } catch (ActivityNotFoundException e) {
            launcher[0].unregister();
            ToastUtils.showToast(mActivity, "无法打开");
        }
    }
}
