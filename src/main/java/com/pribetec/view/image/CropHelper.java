/*
 * Builds the intents of the photo flow and decodes the result. Both crop intents carry the same
 * extras through putCropExtras. These extras ask for a 1:1 crop scaled to 300 by 300 and saved as
 * JPEG to the params uri rather than returned as data.
 */
package com.pribetec.view.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;

/**
 * Intents of the photo flow: camera capture, crop of the taken photo, and gallery pick with crop.
 * The crop is a square written to the CropParams uri.
 */
public class CropHelper {

    public static Intent buildCaptureIntent(Uri uri) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    public static Intent buildCropFromGalleryIntent(CropParams params) {
        return putCropExtras(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), params);
    }

    /**
     * The intent reads and writes the same uri, so the cropped image replaces the captured one.
     */
    static Intent buildCropFromUriIntent(CropParams params) {
        return putCropExtras(new Intent("com.android.camera.action.CROP").setDataAndType(params.uri, "image/*"), params);
    }

    private static Intent putCropExtras(Intent intent, CropParams params) {
        return intent.putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("outputX", 300)
                .putExtra("outputY", 300)
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        try {
            // Returns null when the uri cannot be opened; decodeStream also returns null for data
            // it cannot decode.
            return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
