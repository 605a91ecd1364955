/*
 * Routes the results of the camera and crop requests. Cancelling either step reports a cancel, and
 * any other result that is not OK reports a failure. A finished capture starts the crop, and a
 * finished crop reports the CropParams uri.
 */
package com.pribetec.view.image;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.pribetec.BaseActivity;

/**
 * Screen that takes a photo (request 128) and crops it (129), or picks and crops one from the
 * gallery (129), then reports the cropped file.
 */
public abstract class BasePhotoCropActivity extends BaseActivity {

    private static final int REQUEST_CAMERA = 128;
    private static final int REQUEST_CROP = 129;

    public abstract void onPhotoCropped(Uri uri);

    public abstract void onCropCancel();

    public abstract void onCropFailed(String message);

    public abstract CropParams getCropParams();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_CROP) {
            return;
        }
        if (resultCode == RESULT_CANCELED) {
            onCropCancel();
        } else if (resultCode != RESULT_OK) {
            onCropFailed("图片获取失败");
        } else if (requestCode == REQUEST_CAMERA) {
            try {
                // The crop reads from and writes to getCropParams().uri, so the camera must have
                // been told to save there; a device without a crop activity ends as a failure.
                startActivityForResult(CropHelper.buildCropFromUriIntent(getCropParams()), REQUEST_CROP);
            } catch (ActivityNotFoundException e) {
                onCropFailed("无法裁剪图片");
            }
        } else {
            onPhotoCropped(getCropParams().uri);
        }
    }
}
