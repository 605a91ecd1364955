package com.pribetec.view.image;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Where the taken or picked photo and its crop are written.
 */
public class CropParams {

    public Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop_cache_file.jpg"));
}
