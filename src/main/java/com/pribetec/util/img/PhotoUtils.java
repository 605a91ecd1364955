/*
 * Starts the camera or the gallery picker, decodes images at reduced size, and writes bitmaps as
 * JPEG files in the app's cache folder on external storage. newImageFile supplies the file names.
 * savePhotoToSDCard records the latest saved path in static state, and deleteImageFile later
 * removes that file.
 */
package com.pribetec.util.img;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.pribetec.util.config.AppConfig;
import com.pribetec.view.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照、相册选图，缩放并保存图片
 */
public class PhotoUtils {
	/**
	 * Request codes handed to startActivityForResult; the activity's onActivityResult receives
	 * them back.
	 */
	private static final int REQUEST_ALBUM = 0;
	private static final int REQUEST_CAMERA = 1;

	/** 最近一次保存的图片 **/
	private static String mSavedPath;

	/**
	 * 打开相机，返回照片将写入的路径
	 */
	public static String takePicture(Activity activity) {
		// The camera writes the picture into this file instead of returning it, so the caller must
		// keep the returned path.
		File file = newImageFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
		return file.getPath();
	}

	public static void selectPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	/**
	 * 按宽高缩小读入图片
	 */
	public static Bitmap createBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the first decode only fills outWidth and outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Integer division picks the larger shrink factor, at least 1. A 4000×3000 image for
		// 800×600 gives 5, which the decoder may round down to the power of two 4. width and
		// height must be above 0.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth / width, options.outHeight / height));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 保存为jpg，返回保存的路径
	 */
	public static String savePhotoToSDCard(Bitmap bitmap) {
		File file = newImageFile();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// JPEG at quality 80 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Only the latest path is kept, so after a second save the earlier file is no longer
		// reachable by deleteImageFile.
		mSavedPath = file.getPath();
		return mSavedPath;
	}

	/**
	 * 删除最近一次保存的图片
	 */
	public static void deleteImageFile() {
		if (mSavedPath != null) {
			new File(mSavedPath).delete();
			mSavedPath = null;
		}
	}

	private static File newImageFile() {
		File dir = new File(FileUtil.getSDRootPath() + AppConfig.CACHE_ROOT);
		// mkdirs creates any missing parent folders; its result is not checked.
		dir.mkdirs();
		// Names come from the current time in milliseconds, so two calls in the same millisecond
		// get the same file.
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}
}
